/*
 * A RadioGroup built from layout XML whose onFinishInflate runs the private initViews hook after
 * the parent's inflation step.
 */
package jp.quarotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup_HighLow extends RadioGroup {

	public SegmentedRadioGroup_HighLow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
