// Stands in for Play services' connection-failed listener of a client; app/ranges calls none of
// its members.
package x0;

public interface h_2 {
}
