package app.model;

/**
 * One executed contract of the contract inquiry (TR8601, ResponseParser.parseRateList), shown as
 * a list row (AgreementSelectAdapter) and on the detail page (AgreementSelectPagerAdapter).
 */
public class AgreementItem {
    /** Stripe background of odd rows. */
    public int itemBgResId;
    /** Flag drawable of the currency pair. */
    public int curNoResId;
    /** Currency pair code, for the detail page's flag lookup. */
    public String flagName;
    /** Ask/bid icon drawable. */
    public int askBidResId;
    /** Ask/bid code ("icon/ask", "icon/bid"), for the detail page's icon lookup. */
    public String imageCode;
    /** Trade type (new or close). */
    public String askBidText;
    public String quantityText;
    public String priceText;
    /** Trade profit. */
    public String tradingText;
    /** Swap profit. */
    public String closeText;
    /** Contract number. */
    public String titleText;
    /** Fee. */
    public String statusText;
    /** Order date. */
    public String remarkText;
    /** Contract date. */
    public String noteText;

    public AgreementItem(int itemBgResId, int curNoResId, String flagName, int askBidResId,
            String imageCode, String askBidText, String quantityText, String priceText,
            String tradingText, String closeText, String titleText, String statusText,
            String remarkText, String noteText) {
        this.itemBgResId = itemBgResId;
        this.curNoResId = curNoResId;
        this.flagName = flagName;
        this.askBidResId = askBidResId;
        this.imageCode = imageCode;
        this.askBidText = askBidText;
        this.quantityText = quantityText;
        this.priceText = priceText;
        this.tradingText = tradingText;
        this.closeText = closeText;
        this.titleText = titleText;
        this.statusText = statusText;
        this.remarkText = remarkText;
        this.noteText = noteText;
    }
}
