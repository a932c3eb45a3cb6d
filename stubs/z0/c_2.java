// Stands in for Play services' ClientSettings, handed to each client it builds; app/ranges reads
// nothing from it.
package z0;

public final class c_2 {
}
