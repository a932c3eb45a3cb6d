// Stands in for firebase-encoders' EncoderConfig: the registry of object encoders by type.
package e2;

import d2.d_2;

public interface b_2<T extends b_2<T>> {
    <U> T a(Class<U> type, d_2<? super U> encoder);
}
