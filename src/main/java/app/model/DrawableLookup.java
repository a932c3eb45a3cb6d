package app.model;

import android.content.Context;

/**
 * One order of the order inquiry (TR8810, ResponseParser.parseOrderStateList, OrderSelectAdapter),
 * and the name-to-drawable lookup the list screens use for their icons.
 */
public class DrawableLookup {
    /** Stripe background of odd rows. */
    public int rowBackgroundRes;
    /** Flag drawable of the currency pair. */
    public int currencyImageRes;
    /** Ask/bid icon drawable. */
    public int askBidImageRes;
    /** Trade type (new or close). */
    public String title1;
    /** Order state. */
    public String title2;
    /** Order method (normal, OCO, IFD ...). */
    public String orderType;
    public String quantity;
    /** First execution type (market, limit, stop; stop-limit label for either stop-limit leg). */
    public String executionType;
    public String price1;
    public String price2;
    public String orderNo;
    /** Order date. */
    public String topic;
    /** "FIFO" for a FIFO order, otherwise empty. */
    public String pushToken;

    public DrawableLookup(int rowBackgroundRes, int currencyImageRes, String symbol, int askBidImageRes,
            String askBid, String title1, String title2, String orderType, String quantity,
            String executionType, String price1, String executionType2, String price2, String orderNo,
            String header, String topic, String pushToken) {
        this.rowBackgroundRes = rowBackgroundRes;
        this.currencyImageRes = currencyImageRes;
        this.askBidImageRes = askBidImageRes;
        this.title1 = title1;
        this.title2 = title2;
        this.orderType = orderType;
        this.quantity = quantity;
        this.executionType = executionType;
        this.price1 = price1;
        this.price2 = price2;
        this.orderNo = orderNo;
        this.topic = topic;
        this.pushToken = pushToken;
    }

    /**
     * Drawable id for a code: prefix plus the code with "/" as "_". With prefix "img_", "icon/ask"
     * gives img_icon_ask. An unknown name gives 0.
     */
    public static int getIconResId(Context context, String prefix, String code) {
        String name = prefix + code.trim().replace("/", "_");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
