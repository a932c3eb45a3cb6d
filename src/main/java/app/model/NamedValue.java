/*
 * Plain holder pairing a text label with an integer value.
 */
package app.model;

public class NamedValue {
    public String label;
    public int value;
    public NamedValue(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
