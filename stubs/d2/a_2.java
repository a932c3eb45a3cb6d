// Stands in for firebase-encoders' DataEncoder (the library's own is an interface with a second,
// String-returning method that app/json/JsonWriterBuilder's writer does not implement): writes one
// value to a Writer.
package d2;

import java.io.IOException;
import java.io.Writer;

public interface a_2 {
    void a(Object value, Writer writer) throws IOException;
}
