package app.model;

/**
 * One row of the margin status list (Margin_Status_Select, MarginStatusAdapter): title, value and
 * the badge drawable behind the first row's value.
 */
public class ListItem {
    public String title;
    public String value;
    public int badgeResId;

    public ListItem(int background, String title, String value, int badgeResId) {
        this.title = title;
        this.value = value;
        this.badgeResId = badgeResId;
    }

    /**
     * The value with its unit: "25" and "倍" give "25倍". An empty value or the "-" placeholder
     * gives "-" (the screen adds the unit to the placeholder itself).
     */
    public static String formatValue(String value, String suffix) {
        String v = value == null ? "" : value.trim();
        if (v.equals("") || v.equals("-")) {
            return "-";
        }
        return v + suffix;
    }
}
