// Stands in for firebase-encoders' ObjectEncoderContext, the context an object encoder is handed;
// app/json calls none of its members.
package d2;

public interface e_2 {
}
