package b;

import android.content.Context;
import android.content.Intent;

import kotlin.core.j_2;
import kotlin.core.n_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import k3.w_2;

import u3.e_2;
import u3.g_2;

import app.ranges.d_2;

public final class b_2 extends b.a_2<String[], Map<String, Boolean>> {
    public static final a_2 a = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(e_2 marker) {
            this();
        }

        public final Intent a(String[] input) {
            g_2.e(input, "input");
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            g_2.d(putExtra, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }

    @Override
    public Intent a(Context context, String[] input) {
        g_2.e(context, "context");
        g_2.e(input, "input");
        return a.a(input);
    }

    /**
     * Answers without launching when it can. Empty input gives an empty map. If every permission
     * already checks as 0 (PERMISSION_GRANTED), each maps to true. Any other result returns null
     * so the request is launched.
     */
    @Override
    public b.a_2.a_3<Map<String, Boolean>> b(Context context, String[] input) {
        b.a_2.a_3<Map<String, Boolean>> synchronousResult;
        g_2.e(context, "context");
        g_2.e(input, "input");
        int length = input.length;
        int allGranted = 1;
        if ((length == 0 ? 1 : 0) != 0) {
            return new b.a_2.a_3<>(w_2.d());
        }
        for (String permission : input) {
            if ((androidx.core.content.a_2.a(context, permission) == 0 ? 1 : 0) == 0) {
                allGranted = 0;
                break;
            }
        }
        if (allGranted != 0) {
            Map linkedHashMap = new LinkedHashMap(d_2.a(w_2.a(input.length), 16));
            for (int index = 0; index < input.length; index++) {
                j_2 pair = n_2.a(input[index], Boolean.TRUE);
                linkedHashMap.put(pair.c(), pair.d());
            }
            synchronousResult = new b.a_2.a_3<>(linkedHashMap);
        } else {
            synchronousResult = null;
        }
        return synchronousResult;
    }

    @Override
    public Map<String, Boolean> c(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other code, missing data or missing arrays yield an empty
        // map, not denials.
        if (resultCode != -1) {
            return w_2.d();
        }
        if (intent == null) {
            return w_2.d();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults != null && stringArrayExtra != null) {
            // A grant result of 0 becomes true. Names pair with results by position.
            Collection arrayList = new ArrayList(grantResults.length);
            for (int grantResult : grantResults) {
                arrayList.add(Boolean.valueOf(grantResult == 0));
            }
            return w_2.g(k3.g_2.m(k3.a_2.d(stringArrayExtra), arrayList));
        }
        return w_2.d();
    }
}
