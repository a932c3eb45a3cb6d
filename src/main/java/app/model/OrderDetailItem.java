package app.model;

import java.util.Comparator;

/**
 * One order of an order's detail (TR8808, ResponseParser.parseOrderDetails, OrderDetailAdapter).
 * As a Comparator it orders items by order number, the first order first.
 */
public class OrderDetailItem implements Comparator<OrderDetailItem> {
    public String orderNo;
    /** Flag drawable of the currency pair. */
    public int currencyImageRes;
    /** Currency pair code. */
    public String orderCode;
    /** Ask/bid icon drawable. */
    public int askBidImageRes;
    /** Order method (normal, OCO, IFD, streaming ...). */
    public String orderType;
    /** Trade type (new or close). */
    public String tradeType;
    /** First and second execution type (market, limit, stop ...). */
    public String executionType;
    public String subExecutionType;
    public String quantity;
    public String price;
    public String price2;
    public String agreedPrice;
    public String state;
    /** Validity. */
    public String adjustValue;
    /** "1" when the order can be cancelled / changed. */
    public String cancelFlag;
    public String changeFlag;
    public String trailWidth;
    public String slippage;
    /** A close order (set by Order_Select from the trade type). */
    public boolean closeable;
    /** The close order has positions to show (TR8828 answered with a count above 0). */
    public boolean hasCloseInfo;

    /** The comparator instance. */
    public OrderDetailItem() {
    }

    public OrderDetailItem(String orderNo, int currencyImageRes, String orderCode, int askBidImageRes,
            String askBid, String orderType, String tradeType, String executionType,
            String subExecutionType, String quantity, String price, String price2, String agreedPrice,
            String state, String adjustValue, String orderDate, String cancelFlag, String changeFlag,
            String trailWidth, String slippage, boolean closeable, boolean hasCloseInfo) {
        this.orderNo = orderNo;
        this.currencyImageRes = currencyImageRes;
        this.orderCode = orderCode;
        this.askBidImageRes = askBidImageRes;
        this.orderType = orderType;
        this.tradeType = tradeType;
        this.executionType = executionType;
        this.subExecutionType = subExecutionType;
        this.quantity = quantity;
        this.price = price;
        this.price2 = price2;
        this.agreedPrice = agreedPrice;
        this.state = state;
        this.adjustValue = adjustValue;
        this.cancelFlag = cancelFlag;
        this.changeFlag = changeFlag;
        this.trailWidth = trailWidth;
        this.slippage = slippage;
        this.closeable = closeable;
        this.hasCloseInfo = hasCloseInfo;
    }

    @Override
    public int compare(OrderDetailItem first, OrderDetailItem second) {
        return first.orderNo.trim().compareTo(second.orderNo.trim());
    }
}
