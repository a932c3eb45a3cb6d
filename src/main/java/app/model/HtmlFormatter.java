package app.model;

/**
 * One news item (TR8607, Main_News, NewsListAdapter), and the wrapping of notice and news text
 * into an HTML page for the WebViews.
 */
public class HtmlFormatter {
    public int background;
    public String detailYn;
    public String vendorId;
    public String newsId;
    /** News category, shown as the row's label. */
    public String category;
    public int color;
    public String origin;
    public String dateTime;
    public String headLine;

    public HtmlFormatter(int background, String detailYn, String vendorId, String newsId,
            String category, int color, String origin, String dateTime, String headLine,
            String extra) {
        this.background = background;
        this.detailYn = detailYn;
        this.vendorId = vendorId;
        this.newsId = newsId;
        this.category = category;
        this.color = color;
        this.origin = origin;
        this.dateTime = dateTime;
        this.headLine = headLine;
    }

    /**
     * A whole UTF-8 HTML page around the given body text (which may hold tags such as <BR>).
     */
    public static String format(String body) {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + (body == null ? "" : body)
                + "</body></html>";
    }
}
