package jp.quarotia.nomurafx.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test side: lets the real TabHost run. Robolectric's own TabHost shadow only records the tabs and never shows
 * their content (no tab activity is ever started); with this one in its place TabHost's own code adds the tabs,
 * starts a tab's activity through the group's LocalActivityManager when the tab is chosen, and puts its window
 * into the tab content. Use with {@link ShadowRealTabSpec} and {@link ShadowLocalActivityManager}.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
