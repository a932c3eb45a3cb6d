package b;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import u3.e_2;
import u3.g_2;

/**
 * Pass-through contract. The given Intent is launched unchanged, and the raw result code and data
 * are wrapped as they come. There is no synchronous result.
 */
public final class c_2 extends b.a_2<Intent, ActivityResult> {
    public static final a_2 a = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(e_2 marker) {
            this();
        }
    }

    @Override
    public Intent a(Context context, Intent input) {
        g_2.e(context, "context");
        g_2.e(input, "input");
        return input;
    }

    @Override
    public ActivityResult c(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
