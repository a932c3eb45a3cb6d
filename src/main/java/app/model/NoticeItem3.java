package app.model;

/**
 * One exchange notice (Notice_Exchange, ExchangeNoticeAdapter): row background, date and time,
 * title and body.
 */
public class NoticeItem3 {
    public int background;
    public String datetime;
    public String title;
    public String body;

    public NoticeItem3(int background, String datetime, String title, String body) {
        this.background = background;
        this.datetime = datetime;
        this.title = title;
        this.body = body;
    }
}
