package app.model;

/**
 * One row of the currency-pair list (ItemListAdapter): row background colour, the pair's flag
 * drawable, the pair text and the check mark drawable (checked or blank).
 */
public class CurnoItem {
    public int backgroundColor;
    public int imageResId;
    public String text;
    public int checkResId;

    public CurnoItem() {
    }

    public CurnoItem(int backgroundColor, int imageResId, String text, int checkResId) {
        this.backgroundColor = backgroundColor;
        this.imageResId = imageResId;
        this.text = text;
        this.checkResId = checkResId;
    }
}
