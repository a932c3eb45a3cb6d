// Stands in for firebase-encoders-json's JSON encoder context (package-private in that library,
// so app/json/JsonWriterBuilder cannot reach it): writes one value as JSON through the encoder
// registered for its class, as a JSON number, array or object, or through the fallback encoder.
package app.json;

import android.util.JsonWriter;

import d2.d_2;
import d2.f_2;
import d2.g_2;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

final class e_2 implements d2.e_2, g_2 {
    private final JsonWriter out;
    private final Map<Class<?>, d_2<?>> objectEncoders;
    private final Map<Class<?>, f_2<?>> valueEncoders;
    private final d_2<Object> fallbackEncoder;

    e_2(Writer writer, Map<Class<?>, d_2<?>> objectEncoders, Map<Class<?>, f_2<?>> valueEncoders,
            d_2<Object> fallbackEncoder, boolean prettyPrint) {
        this.out = new JsonWriter(writer);
        // A single string, number or boolean is a whole document too.
        this.out.setLenient(true);
        if (prettyPrint) {
            this.out.setIndent("  ");
        }
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /** Writes value; an inline object adds its fields to the object being written. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    e_2 h(Object value, boolean inline) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value instanceof Number) {
            out.value((Number) value);
        } else if (value.getClass().isArray()) {
            out.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                h(Array.get(value, i), false);
            }
            out.endArray();
        } else if (value instanceof Collection) {
            out.beginArray();
            for (Object element : (Collection<?>) value) {
                h(element, false);
            }
            out.endArray();
        } else if (value instanceof Map) {
            out.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.name(String.valueOf(entry.getKey()));
                h(entry.getValue(), false);
            }
            out.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            encodeObject((d_2) objectEncoders.get(value.getClass()), value, inline);
        } else if (valueEncoders.containsKey(value.getClass())) {
            ((f_2) valueEncoders.get(value.getClass())).a(value, this);
        } else if (value instanceof Enum) {
            out.value(((Enum<?>) value).name());
        } else {
            encodeObject(fallbackEncoder, value, inline);
        }
        return this;
    }

    private void encodeObject(d_2<Object> encoder, Object value, boolean inline) throws IOException {
        if (!inline) {
            out.beginObject();
        }
        encoder.a(value, this);
        if (!inline) {
            out.endObject();
        }
    }

    /** Flushes what was written to the underlying writer. */
    void p() throws IOException {
        out.flush();
    }

    @Override
    public g_2 b(String value) throws IOException {
        out.value(value);
        return this;
    }

    @Override
    public g_2 c(boolean value) throws IOException {
        out.value(value);
        return this;
    }
}
