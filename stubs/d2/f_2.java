// Stands in for firebase-encoders' ValueEncoder: encodes a value as one JSON value.
package d2;

public interface f_2<T> extends c_2<T, g_2> {
}
