// Stands in for firebase-encoders' ObjectEncoder: encodes a value as a JSON object.
package d2;

public interface d_2<T> extends c_2<T, e_2> {
}
