// Stands in for the outside library's pending-result (task) type that data/source/StringSource
// returns from observeValues(); nothing in the app calls into it.
package async;

public interface PendingValue<T> {
}
