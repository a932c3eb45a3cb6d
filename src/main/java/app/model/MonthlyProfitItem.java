package app.model;

/**
 * One month of the monthly profit list (TR8814, Month_Income). The last item of a reply is the
 * total row: it carries the record count instead of a month.
 */
public class MonthlyProfitItem {
    public int backgroundRes;
    public String yearMonth = "";
    public String agreementClose = "";
    public String closeLot = "";
    public String commission = "";
    public String totalIncome = "";
    /** Number of months in the whole result (total row only). */
    public String recordCount = "";
}
