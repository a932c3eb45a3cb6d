/*
 * Contract that launches the given Intent unchanged and returns the result code and data Intent
 * together as an ActivityResult. It keeps the base b, so it never answers before launching.
 */
package b;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class c_2 extends b.a_2<Intent, ActivityResult> {
    public static final a_2 a = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Intent a(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult c(int resultCode, Intent intent) {
        // The Intent is stored as received, without being read, and may be null.
        return new ActivityResult(resultCode, intent);
    }
}
