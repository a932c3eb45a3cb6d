/*
 * Declares named int constants for drawables, one distinct value per name, with no behaviour of
 * its own.
 */
package resource;

/**
 * Drawable resource ids.
 */
public final class DrawableResources
{
    /**
     * Each field is a compile-time constant, so its value is copied into every class that reads
     * it; changing a value here takes effect elsewhere only after those classes are recompiled.
     */
    public static final int common_full_open_on_phone = 2131231066;
    public static final int common_google_signin_btn_icon_dark = 2131231067;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231068;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231069;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231070;
    public static final int common_google_signin_btn_icon_disabled = 2131231071;
    public static final int common_google_signin_btn_icon_light = 2131231072;
    public static final int common_google_signin_btn_icon_light_focused = 2131231073;
    public static final int common_google_signin_btn_icon_light_normal = 2131231074;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231075;
    public static final int common_google_signin_btn_text_dark = 2131231076;
    public static final int common_google_signin_btn_text_dark_focused = 2131231077;
    public static final int common_google_signin_btn_text_dark_normal = 2131231078;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231079;
    public static final int common_google_signin_btn_text_disabled = 2131231080;
    public static final int common_google_signin_btn_text_light = 2131231081;
    public static final int common_google_signin_btn_text_light_focused = 2131231082;
    public static final int common_google_signin_btn_text_light_normal = 2131231083;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231084;
    /**
     * The fields above run consecutively from 2131231066 to 2131231084, then the values jump to
     * 2131231105 and 2131231106 here, so no two names share a value.
     */
    public static final int googleg_disabled_color_18 = 2131231105;
    public static final int googleg_standard_color_18 = 2131231106;
}
