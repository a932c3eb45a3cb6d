package app.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fourteen string parameters of an order placed from the chart, in the order the order
 * requests (8171 check, 8071 order) take them: account type, pair, lot, order type, side flag
 * ("true" = bid), new/close, price, expiry, then six parameters of a second leg that a chart order
 * leaves empty.
 */
public class OrderRequest {
    /** The order price (seventh parameter). */
    public String requestId;
    private final String[] values;

    public OrderRequest(String accountType, String symbol, String lot, String orderType, String sellFlag,
                        String openClose, String price, String expiry, String extra1, String extra2,
                        String extra3, String extra4, String extra5, String extra6) {
        this.requestId = price;
        this.values = new String[]{accountType, symbol, lot, orderType, sellFlag, openClose, price, expiry,
                extra1, extra2, extra3, extra4, extra5, extra6};
    }

    /** A new, modifiable list of the request's parameters in constructor order. */
    public static ArrayList<String> toParams(OrderRequest request) {
        return new ArrayList<String>(Arrays.asList(request.values));
    }
}
