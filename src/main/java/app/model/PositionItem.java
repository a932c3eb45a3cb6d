package app.model;

/**
 * One position summary row (TR8815, ResponseParser.parsePositionSummary): fields in
 * constructor order.
 */
public class PositionItem {
    /** Stripe background of odd rows. */
    public int backgroundRes;
    /** Flag drawable of the currency pair. */
    public int currencyImageRes;
    /** Currency pair code. */
    public String currencyPairCode;
    /** Ask/bid icon drawable. */
    public int askBidImageRes;
    /** Ask/bid code ("icon/ask", "icon/bid"). */
    public String askBidCode;
    /** Average income. */
    public String averageIncome;
    /** Average price. */
    public String averagePrice;
    /** Total quantity. */
    public String totalQuantity;
    /** Deduct (valuation). */
    public String deduct;
    /** Average. */
    public String average;
    /** Swap. */
    public String swap;
    /** Currency pair number. */
    public String currencyPairNo;
    /** Previous close. */
    public String previousClose;
    /** Yen average. */
    public String yenAverage;
    /** Confirmed. */
    public String confirmed;
    /** Commission. */
    public String commission;
    /** Payment ("1" shows the detail button). */
    public String payment;
    /** Buy quantity. */
    public String buyQuantity;
    /** Buy valuation. */
    public String buyValuation;

    public PositionItem(int backgroundRes, int currencyImageRes, String currencyPairCode,
            int askBidImageRes, String askBidCode, String averageIncome, String averagePrice,
            String totalQuantity, String deduct, String average, String swap, String currencyPairNo,
            String previousClose, String yenAverage, String confirmed, String commission,
            String payment, String buyQuantity, String buyValuation) {
        this.backgroundRes = backgroundRes;
        this.currencyImageRes = currencyImageRes;
        this.currencyPairCode = currencyPairCode;
        this.askBidImageRes = askBidImageRes;
        this.askBidCode = askBidCode;
        this.averageIncome = averageIncome;
        this.averagePrice = averagePrice;
        this.totalQuantity = totalQuantity;
        this.deduct = deduct;
        this.average = average;
        this.swap = swap;
        this.currencyPairNo = currencyPairNo;
        this.previousClose = previousClose;
        this.yenAverage = yenAverage;
        this.confirmed = confirmed;
        this.commission = commission;
        this.payment = payment;
        this.buyQuantity = buyQuantity;
        this.buyValuation = buyValuation;
    }
}
