package app.model;

/**
 * One notice of the all-notices list (Notice_Notice, NoticeAdapter, TR8605 and push 504): row
 * background, registration date and time, title, date text, notice id, link, notice type and the
 * "new" badge drawable (0 for none). The customer fields are copied to INFORMATION when a row is
 * opened.
 */
public class NoticeItem {
    public int background;
    public String dateTime;
    public String title;
    public String dateText;
    public String id;
    public String url;
    public String type;
    public int newIcon;
    public String customerNo;
    public String accountType;
    public String customerName;

    public NoticeItem(int background, String dateTime, String title, String dateText, String id, String url,
            String type, int newIcon) {
        this.background = background;
        this.dateTime = dateTime;
        this.title = title;
        this.dateText = dateText;
        this.id = id;
        this.url = url;
        this.type = type;
        this.newIcon = newIcon;
    }
}
