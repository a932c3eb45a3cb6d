package app.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.text.DecimalFormat;

/**
 * One quote row. Each constructor fills a different field group. backgroundResId, flagResId and
 * currencyPair are always set, and the rest stay null or 0.
 */
public class QuoteFormatter {
    /** Row background drawable. */
    public int backgroundResId;
    /** Flag drawable of the currency pair. */
    public int flagResId;
    /** Currency pair code, e.g. "USD/JPY". */
    public String currencyPair;
    /** Bid rate text (TR2809, push 7432). */
    public String bidRate;
    public String unused;
    /** Sell swap points text (TR2814). */
    public String sellSwap;
    /** Buy swap points text (TR2814). */
    public String buySwap;
    /** Bid tick direction (TR2809, push 7432). */
    public int bidTick;
    /** Ask rate text (TR2809, push 7432). */
    public String askRate;
    /** Open rate text (TR2809, push 7432). */
    public String openRate;
    /** High rate text (TR2809, push 7432). */
    public String highRate;
    /** Low rate text (TR2809, push 7432). */
    public String lowRate;
    /** Change against the previous close, signed (TR2809, push 7434). */
    public String changeRate;
    /** Ask tick direction (TR2809, push 7432). */
    public int askTick;
    /** Text colour of the change (TR2809, push 7434). */
    public int textColor;

    public QuoteFormatter(int backgroundResId, int flagResId, String currencyPair, String sellSwap, String buySwap) {
        this.backgroundResId = backgroundResId;
        this.flagResId = flagResId;
        this.currencyPair = currencyPair;
        this.sellSwap = sellSwap;
        this.buySwap = buySwap;
    }

    public QuoteFormatter(int backgroundResId, int flagResId, String currencyPair, String openRate, String highRate, String lowRate, String changeRate, int textColor, String unused) {
        this.backgroundResId = backgroundResId;
        this.flagResId = flagResId;
        this.currencyPair = currencyPair;
        this.openRate = openRate;
        this.highRate = highRate;
        this.lowRate = lowRate;
        this.changeRate = changeRate;
        this.textColor = textColor;
        this.unused = unused;
    }

    public QuoteFormatter(int backgroundResId, int flagResId, String currencyPair, String bidRate, int bidTick, String askRate, int askTick, String unused) {
        this.backgroundResId = backgroundResId;
        this.flagResId = flagResId;
        this.currencyPair = currencyPair;
        this.bidRate = bidRate;
        this.bidTick = bidTick;
        this.askRate = askRate;
        this.askTick = askTick;
        this.unused = unused;
    }

    /**
     * Formats a numeric string to xp decimals, where xp must be 1, 2, 3 or 5. Only 2 adds
     * grouping, so formatPrice("1234.5", 2) gives "1,234.50". "" returns "". Non-numeric text throws
     * NumberFormatException.
     */
    public static String formatPrice(String nf, int xp) {
        if (nf.equals("")) {
            return "";
        }
        DecimalFormat df;
        double fNf = Double.parseDouble(nf);
        if (xp == 1) {
            df = new DecimalFormat("##0.0");
        } else if (xp == 2) {
            df = new DecimalFormat("#,##0.00");
        } else if (xp == 3) {
            df = new DecimalFormat("##0.000");
        } else if (xp == 5) {
            df = new DecimalFormat("##0.00000");
        } else {
            df = null;
        }
        return df.format(fNf);
    }

    /**
     * Codes containing JPY or jpy get 3 decimals and others get 5. For example, "1.23456789" gives
     * "1.23457".
     */
    public static String formatRate(String nf, String productCodeStr) {
        if (nf.equals("")) {
            return "";
        }
        DecimalFormat df;
        double fNf = Double.parseDouble(nf);
        if (productCodeStr.contains("JPY") || productCodeStr.contains("jpy")) {
            df = new DecimalFormat("##0.000");
        } else {
            df = new DecimalFormat("##0.00000");
        }
        return df.format(fNf);
    }

    /**
     * Drawable id for a product's flag. "MINI_" is stripped and lowercased, which leads to the
     * "_m" branch. With prefix "flag_", "USD/KRW" gives "flag_usd_krw" and "MINI_USD/KRW" gives
     * "flag_usd_krw_m". A non-letter first character gives an empty name, so the result is 0. An
     * empty code throws at charAt.
     */
    public static int getFlagResourceId(Context context, String imgPre, String productCodeStr) {
        char first = productCodeStr.charAt(0);
        if (productCodeStr.startsWith("MINI_")) {
            productCodeStr = productCodeStr.substring(5).toLowerCase();
            first = productCodeStr.charAt(0);
        }
        String imgName = "";
        if (first >= 'A' && first <= 'Z') {
            imgName = imgPre + productCodeStr.toLowerCase().replace("/", "_");
        } else if (first >= 'a' && first <= 'z') {
            imgName = imgPre + productCodeStr.replace("/", "_") + "_m";
        }
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

    /**
     * Styles two characters after the decimal point. For JPY these are digits 1 to 2, otherwise
     * digits 3 to 4. With "1.23456", poi is 1 and chars 4 to 6 ("45") are styled. Positions come
     * from nf even when the placeholder is shown, and they must fall within the appended text.
     */
    public static SpannableStringBuilder buildSpannedRate(String nf, String productCodeStr, int fontColor, int fontSize) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        int poi = nf.indexOf(".");
        double fNf = Double.parseDouble(nf);
        if (productCodeStr.contains("JPY") || productCodeStr.contains("jpy")) {
            if (fNf == 0) {
                sp.append("  --  ");
            } else {
                sp.append(nf);
            }
            sp.setSpan(new TextAppearanceSpan("monospace", 1, fontSize,
                            ColorStateList.valueOf(fontColor), null),
                    poi + 1, poi + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (fNf == 0) {
                sp.append("    --  ");
            } else {
                sp.append(nf);
            }
            sp.setSpan(new TextAppearanceSpan("monospace", 1, fontSize,
                            ColorStateList.valueOf(fontColor), null),
                    poi + 3, poi + 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
