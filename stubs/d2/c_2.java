// Stands in for firebase-encoders' Encoder: encodes a value through a context.
package d2;

import java.io.IOException;

public interface c_2<TValue, TContext> {
    void a(TValue value, TContext context) throws IOException;
}
