// Stands in for Play services' connection callbacks of a client; app/ranges calls none of their
// members.
package x0;

public interface c_2 {
}
