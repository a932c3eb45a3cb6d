/*
 * Holds the device token, one on/off flag per notice kind and a country list for push
 * registration; each getter and setter reads or writes its field as is, with no checks.
 * getCountryCodes turns the list into the codes of the countries whose isEnabled is true, so a
 * country can be switched off without being removed from the list.
 */
package app.model;

import java.util.ArrayList;

import jp.quarotia.item.PUSH_COUNTRY;

/**
 * The push notification settings sent with the device token (PushUtils, PushAlarmSet): which
 * notices are wanted and the countries whose economic indicators are followed.
 */
public class PushSettings {
    /**
     * Starts as an empty string rather than null, so reading the token before setPushToken gives
     * an empty string.
     */
    private String pushToken = "";
    private boolean marketFluctuation;
    private boolean indicatorNotice;
    private boolean indicatorResult;
    private boolean topicHigh;
    private boolean topicMid;
    private boolean topicLow;
    private ArrayList<PUSH_COUNTRY> countries = new ArrayList<PUSH_COUNTRY>();
    private boolean information;
    private boolean execution;
    private boolean preAlert;
    private boolean alert;
    private boolean lossCut;

    public String getPushToken() { return pushToken; }
    public void setPushToken(String pushToken) { this.pushToken = pushToken; }

    public boolean isMarketFluctuation() { return marketFluctuation; }
    public void setMarketFluctuation(boolean value) { this.marketFluctuation = value; }

    public boolean isIndicatorNotice() { return indicatorNotice; }
    public void setIndicatorNotice(boolean value) { this.indicatorNotice = value; }

    public boolean isIndicatorResult() { return indicatorResult; }
    public void setIndicatorResult(boolean value) { this.indicatorResult = value; }

    public boolean isTopicHigh() { return topicHigh; }
    public void setTopicHigh(boolean value) { this.topicHigh = value; }

    public boolean isTopicMid() { return topicMid; }
    public void setTopicMid(boolean value) { this.topicMid = value; }

    public boolean isTopicLow() { return topicLow; }
    public void setTopicLow(boolean value) { this.topicLow = value; }

    /**
     * Returns the held list itself, so changes made through it change these settings.
     */
    public ArrayList<PUSH_COUNTRY> getCountries() { return countries; }
    /**
     * Accepts null; getCountryCodes treats a null list as having no countries.
     */
    public void setCountries(ArrayList<PUSH_COUNTRY> countries) { this.countries = countries; }

    /** Codes of the enabled countries, in list order. */
    public String[] getCountryCodes() {
        // Walks the list in order and keeps the code of each enabled entry: for entries A (on), B
        // (off), C (on) the result is A's code, then C's code.
        ArrayList<String> codes = new ArrayList<String>();
        if (countries != null) {
            for (PUSH_COUNTRY country : countries) {
                if (country.isEnabled()) {
                    codes.add(country.getCode());
                }
            }
        }
        // No enabled countries, or a null list, gives a zero-length array, never null.
        return codes.toArray(new String[0]);
    }

    public boolean isInformation() { return information; }
    public void setInformation(boolean value) { this.information = value; }

    public boolean isExecution() { return execution; }
    public void setExecution(boolean value) { this.execution = value; }

    public boolean isPreAlert() { return preAlert; }
    public void setPreAlert(boolean value) { this.preAlert = value; }

    public boolean isAlert() { return alert; }
    public void setAlert(boolean value) { this.alert = value; }

    public boolean isLossCut() { return lossCut; }
    public void setLossCut(boolean value) { this.lossCut = value; }
}
