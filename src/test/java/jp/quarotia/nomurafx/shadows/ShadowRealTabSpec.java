package jp.quarotia.nomurafx.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Test side: lets the real TabHost.TabSpec run, in place of Robolectric's recording one (see ShadowRealTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
