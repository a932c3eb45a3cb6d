package app.model;

/**
 * One row of a single-choice list (NormalListAdapter, ChartSelectAdapter): row background colour,
 * the text shown and the check mark drawable (checked or blank).
 */
public class SelectItem {
    public int backgroundColor;
    public String text;
    public int checkResId;
    /** Code the row stands for in filter lists ("label|code" entries), not shown. */
    public String code;

    public SelectItem() {
    }

    public SelectItem(int backgroundColor, String text, int checkResId) {
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.checkResId = checkResId;
    }
}
