/*
 * Pairs each attribute array with index constants that pick its entries, e.g.
 * SignInButton_colorScheme = 1 selects SignInButton[1].
 */
package resource;

/**
 * Styleable attribute arrays and their indices.
 */
public final class StyleableResources
{

    public static final int[] LoadingImageView = { 2130968654, 2130968756, 2130968757 };
    /**
     * Indices 0 to 2 match the three-element array above and must stay in step with its order.
     */
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = { 2130968643, 2130968673, 2130968854 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
}
