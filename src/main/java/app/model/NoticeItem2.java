package app.model;

/**
 * One customer notice (Notice_Customer_Notice, CustomerNoticeAdapter, TR8606 and push 8956): row
 * background, the title line (its date and time), the body line, the status, the notice key,
 * the date, the read flag and the "new" badge drawable (0 for none). The customer fields are copied
 * to INFORMATION when a row is opened.
 */
public class NoticeItem2 {
    public int background;
    public String title;
    public String body;
    public String readFlag;
    public String noticeKey;
    public String date;
    public String status;
    public int badgeResId;
    public String customerNo;
    public String customerCode;
    public String accountType;
    public String customerName;

    public NoticeItem2(int background, String title, String body, String status, String noticeKey, String date,
            String readFlag, int badgeResId) {
        this.background = background;
        this.title = title;
        this.body = body;
        this.readFlag = readFlag;
        this.noticeKey = noticeKey;
        this.date = date;
        this.status = status;
        this.badgeResId = badgeResId;
    }
}
