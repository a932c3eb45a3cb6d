package app.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.text.DecimalFormat;

/**
 * One quote row. Each constructor fills a different field group. a, b and c are always set, and
 * the rest stay null or 0.
 */
public class QuoteFormatter {
    /** Row background drawable. */
    public int a;
    /** Flag drawable of the currency pair. */
    public int b;
    /** Currency pair code, e.g. "USD/JPY". */
    public String c;
    /** Bid rate text (TR2809, push 7432). */
    public String d;
    public String m;
    /** Last rate text (TR2814). */
    public String n;
    /** Change text (TR2814). */
    public String o;
    /** Bid tick direction (TR2809, push 7432). */
    public int e;
    /** Ask rate text (TR2809, push 7432). */
    public String f;
    /** Open rate text (TR2809, push 7432). */
    public String h;
    /** High rate text (TR2809, push 7432). */
    public String i;
    /** Low rate text (TR2809, push 7432). */
    public String j;
    /** Change against the previous close, signed (TR2809, push 7434). */
    public String k;
    /** Ask tick direction (TR2809, push 7432). */
    public int g;
    /** Text colour of the change (TR2809, push 7434). */
    public int l;

    public QuoteFormatter(int pos, int keyCode, String productCodeStr, String usdPrice, String signalStr) {
        this.a = pos;
        this.b = keyCode;
        this.c = productCodeStr;
        this.n = usdPrice;
        this.o = signalStr;
    }

    public QuoteFormatter(int pos, int keyCode, String productCodeStr, String nppPrice, String npPrice, String diffSpriceStr, String diffPriceStr, int diffRate, String signalStr) {
        this.a = pos;
        this.b = keyCode;
        this.c = productCodeStr;
        this.h = nppPrice;
        this.i = npPrice;
        this.j = diffSpriceStr;
        this.k = diffPriceStr;
        this.l = diffRate;
        this.m = signalStr;
    }

    public QuoteFormatter(int pos, int keyCode, String productCodeStr, String pp, int xp, String step, int iFlagImgCode, String signalStr) {
        this.a = pos;
        this.b = keyCode;
        this.c = productCodeStr;
        this.d = pp;
        this.e = xp;
        this.f = step;
        this.g = iFlagImgCode;
        this.m = signalStr;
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
