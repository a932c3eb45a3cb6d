package app.model;

/**
 * The dealing conditions of one currency pair (TR8602, ResponseParser.parseHeaderList): the 34
 * texts of the record, in record order.
 */
public class ContractItem {
    private final String[] values;

    public ContractItem(String... values) {
        this.values = values;
    }
}
