package app.model;

/**
 * One row of the account information list (Custom_Status_Select, StatusSelectAdapter): row
 * background drawable, title and body text.
 */
public class StatusSelectItem {
    public int background;
    public String title;
    public String body;

    public StatusSelectItem(int background, String title, String body) {
        this.background = background;
        this.title = title;
        this.body = body;
    }
}
