package jp.quarotia.indicator;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Page indicator under the new-order pagers. It holds the dot row (pageIndicator) bound to the
 * pager, and on each page change it broadcasts PAGE_CHANGED with the page index, so that the
 * order fragments of the screen (BaseOrderFragment's receiver) learn which page shows. The
 * receiver is registered as not exported, so the broadcast names this package.
 */
public class CustomIndicator extends LinearLayout implements CirclePageIndicator.PageSelectedListener {

    /** Action of the page-change broadcast; the page index is the int extra EXTRA_PAGE_INDEX. */
    public static final String PAGE_CHANGED = "jp.quarotia.action.pagechaged";
    public static final String EXTRA_PAGE_INDEX = "pageindex";

    public final CirclePageIndicator pageIndicator;

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        pageIndicator = new CirclePageIndicator(context);
        pageIndicator.setPageSelectedListener(this);
        addView(pageIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Colour behind the dot row. */
    public void setBtnColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onPageSelected(int position) {
        Intent intent = new Intent(PAGE_CHANGED);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra(EXTRA_PAGE_INDEX, position);
        getContext().sendBroadcast(intent);
    }
}
