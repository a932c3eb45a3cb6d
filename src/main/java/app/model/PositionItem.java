package app.model;

/**
 * One position summary row (TR8815, ResponseParser.parsePositionSummary): fields a to s in
 * constructor order.
 */
public class PositionItem {
    /** Stripe background of odd rows. */
    public int a;
    /** Flag drawable of the currency pair. */
    public int b;
    /** Currency pair code. */
    public String c;
    /** Ask/bid icon drawable. */
    public int d;
    /** Ask/bid code ("icon/ask", "icon/bid"). */
    public String e;
    /** Average income. */
    public String f;
    /** Average price. */
    public String g;
    /** Total quantity. */
    public String h;
    /** Deduct (valuation). */
    public String i;
    /** Average. */
    public String j;
    /** Swap. */
    public String k;
    /** Currency pair number. */
    public String l;
    /** Previous close. */
    public String m;
    /** Yen average. */
    public String n;
    /** Confirmed. */
    public String o;
    /** Commission. */
    public String p;
    /** Payment ("1" shows the detail button). */
    public String q;
    /** Buy quantity. */
    public String r;
    /** Buy valuation. */
    public String s;

    public PositionItem(int a, int b, String c, int d, String e, String f, String g, String h, String i,
            String j, String k, String l, String m, String n, String o, String p, String q, String r,
            String s) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
    }
}
