// Stands in for firebase-encoders' EncodingException: thrown when a value cannot be encoded.
package d2;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
