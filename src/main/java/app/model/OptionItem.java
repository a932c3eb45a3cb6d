/*
 * Plain holder of an enabled flag, a title and a subtitle, all set by the constructor.
 */
package app.model;

public class OptionItem {
    public boolean enabled;
    public String title;
    public String subtitle;
    public OptionItem(boolean enabled, String title, String subtitle) {
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
    }
}
