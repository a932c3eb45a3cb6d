package app.model;

/**
 * One rate-alert row (Define_Sise_Set, DefineSiseAdapter, TR8102): row background, flag drawable,
 * the pair and market, what is watched (bid or ask), the rate, the condition (over or below), the
 * notice status, the server's setting number and, for an empty slot, its row number.
 */
public class DefineSiseItem {
    public int background;
    public int iconResId;
    public String currencyPair;
    public String market;
    public String triggerTarget;
    public String rate;
    public String triggerCondition;
    public String notifyStatus;
    public String settingNo;
    public String rowNumber;

    public DefineSiseItem(int background, int iconResId, String currencyPair, String market, String triggerTarget,
            String rate, String triggerCondition, String notifyStatus, String settingNo, String rowNumber) {
        this.background = background;
        this.iconResId = iconResId;
        this.currencyPair = currencyPair;
        this.market = market;
        this.triggerTarget = triggerTarget;
        this.rate = rate;
        this.triggerCondition = triggerCondition;
        this.notifyStatus = notifyStatus;
        this.settingNo = settingNo;
        this.rowNumber = rowNumber;
    }
}
