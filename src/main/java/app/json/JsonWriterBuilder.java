/*
 * Builds a writer object that encodes values with per-class encoders held in two maps, one for
 * general encoders and one for text encoders. Registering a class in either map removes it from
 * the other, so each class has at most one entry across both maps. The constructor seeds text
 * encoders for String, Boolean and Date. On each call, the object from createWriter builds a new
 * context from the current maps, fallback encoder and pretty-print flag, encodes the value, then
 * calls p on that context.
 */
package app.json;

import d2.a_2;
import d2.f_2;
import d2.g_2;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonWriterBuilder implements e2.b_2<JsonWriterBuilder> {
    private final Map<Class<?>, d2.d_2<?>> encoders;
    private final Map<Class<?>, f_2<?>> textEncoders;
    private d2.d_2<Object> fallbackEncoder;
    /**
     * Default fallback: it never writes anything and always throws through reportUnknownType.
     */
    private static final d2.d_2<Object> unknownTypeEncoder = (value, context) -> {
        reportUnknownType(value, context);
    };
    private static final f_2<String> stringEncoder;
    private static final f_2<Boolean> booleanEncoder;
    private static final DateEncoder dateEncoder;
    private boolean prettyPrint;

    private static void reportUnknownType(Object value, d2.e_2 context) {
        // The message carries the canonical class name, so a java.util.UUID value gives "Couldn't
        // find encoder for type java.util.UUID"; a class with no canonical name, such as an
        // anonymous one, shows as null.
        throw new d2.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }

    @Override
    public <T> JsonWriterBuilder a(Class<T> type, d2.d_2<? super T> encoder) {
        this.encoders.put(type, encoder);
        // Dropping any text encoder for the same class keeps the two maps disjoint;
        // registerTextEncoder does the reverse.
        this.textEncoders.remove(type);
        return this;
    }

    public <T> JsonWriterBuilder registerTextEncoder(Class<T> type, f_2<? super T> encoder) {
        this.textEncoders.put(type, encoder);
        this.encoders.remove(type);
        return this;
    }

    private static void writeString(String value, g_2 writer) throws IOException {
        writer.b(value);
    }

    private static void writeBoolean(Boolean value, g_2 writer) throws IOException {
        writer.c(value);
    }

    public JsonWriterBuilder() {
        this.encoders = new HashMap();
        this.textEncoders = new HashMap();
        this.fallbackEncoder = unknownTypeEncoder;
        this.prettyPrint = false;
        this.registerTextEncoder(String.class, stringEncoder);
        this.registerTextEncoder(Boolean.class, booleanEncoder);
        this.registerTextEncoder(Date.class, dateEncoder);
    }

    public a_2 createWriter() {
        return new a_2() {
            @Override
            public void a(Object value, Writer writer) throws IOException {
                // Fields are read when the writer is used, not when createWriter ran, so a later
                // setPrettyPrint or registration reaches writers created earlier.
                e_2 context = new e_2(writer, JsonWriterBuilder.this.encoders, JsonWriterBuilder.this.textEncoders, JsonWriterBuilder.this.fallbackEncoder, JsonWriterBuilder.this.prettyPrint);
                context.h(value, false);
                context.p();
            }
        };
    }

    public JsonWriterBuilder configure(e2.a_2 configurator) {
        configurator.a(this);
        return this;
    }

    public JsonWriterBuilder setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    static {
        stringEncoder = (value, writer) -> {
            writeString(value, writer);
        };
        booleanEncoder = (value, writer) -> {
            writeBoolean(value, writer);
        };
        dateEncoder = new DateEncoder();
    }

    private static final class DateEncoder implements f_2 {
        private static final DateFormat DATE_FORMAT;

        @Override
        public void a(Object value, Object writer) throws IOException {
            encode((Date) value, (g_2) writer);
        }

        public void encode(Date date, g_2 writer) throws IOException {
            writer.b(DATE_FORMAT.format(date));
        }

        static {
            // The 'Z' is a literal letter, and it is correct only because the zone is set to UTC
            // below: a Date at epoch 0 formats as 1970-01-01T00:00:00.000Z.
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }
}
