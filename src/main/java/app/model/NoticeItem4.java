package app.model;

/**
 * One entry of the push history (Notice_Push_Notice, PushNoticeAdapter, TR8306): row background,
 * push type (e.g. "execution", "information"), date, subtitle (the pair of a market push), name,
 * category (the name's text before its first comma), body text and the unread flag (1 for
 * unread). The name is also the detail key a tap acts on: for a market push its second
 * comma-separated part is the chart interval, for an execution or a notice it is the key that the
 * detail request sends.
 */
public class NoticeItem4 {
    public int background;
    public String type;
    public String noticeDate;
    public String itemSubtitle;
    public String itemName;
    public String category;
    public String data;
    public int newFlag;

    public NoticeItem4(int background, String type, String noticeDate, String itemSubtitle, String itemName,
            String category, String data, int newFlag) {
        this.background = background;
        this.type = type;
        this.noticeDate = noticeDate;
        this.itemSubtitle = itemSubtitle;
        this.itemName = itemName;
        this.category = category;
        this.data = data;
        this.newFlag = newFlag;
    }
}
