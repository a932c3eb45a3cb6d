package app.model;

/**
 * One cash-flow entry (TR8612, Bank_Detail): the list row shows body, memo and date
 * (BankDetailAdapter), the detail page all eight texts in order (BankDetailPagerAdapter).
 */
public class BankDetailItem {
    /** Stripe background of odd rows. */
    public int background;
    public String name;
    public String date;
    public String amount;
    public String type;
    /** Division of the entry (list row). */
    public String body;
    public String status;
    public String balance;
    /** Amount of the entry (list row). */
    public String memo;

    public BankDetailItem(int background, String name, String date, String amount, String type,
            String body, String status, String balance, String memo) {
        this.background = background;
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.type = type;
        this.body = body;
        this.status = status;
        this.balance = balance;
        this.memo = memo;
    }
}
