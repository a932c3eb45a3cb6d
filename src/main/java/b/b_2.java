/*
 * Permission request contract: the Intent carries the requested names, b answers early when every
 * permission is already granted, and c maps each returned name to whether its grant result is 0.
 */
package b;

import android.content.Context;
import android.content.Intent;

import kotlin.core.Pair2;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class b_2 extends b.a_2<String[], Map<String, Boolean>> {
    public static final a_2 a = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent a(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The action and the permissions extra key form the Intent that the permission request
            // is launched with.
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }

    @Override
    public Intent a(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return a.a(input);
    }

    @Override
    public b.a_2.a_3<Map<String, Boolean>> b(Context context, String[] input) {
        b.a_2.a_3<Map<String, Boolean>> synchronousResult;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        int length = input.length;
        int allGranted = 1;
        // An empty request is answered at once with an empty map, so nothing is launched.
        if ((length == 0 ? 1 : 0) != 0) {
            return new b.a_2.a_3<>(MapsKt.emptyMap());
        }
        for (String permission : input) {
            // A check result of 0 (PERMISSION_GRANTED) counts as granted; the first permission not
            // granted ends the loop.
            if ((androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0 ? 1 : 0) == 0) {
                allGranted = 0;
                break;
            }
        }
        if (allGranted != 0) {
            // The LinkedHashMap keeps input order, with a capacity of at least 16, and maps every
            // name to TRUE.
            Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
            for (int index = 0; index < input.length; index++) {
                Pair2 pair = new Pair2<>(input[index], Boolean.TRUE);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }
            synchronousResult = new b.a_2.a_3<>(linkedHashMap);
        } else {
            // null makes the caller launch the request Intent.
            synchronousResult = null;
        }
        return synchronousResult;
    }

    @Override
    public Map<String, Boolean> c(int resultCode, Intent intent) {
        // Only -1 (RESULT_OK) is read; any other code, a null Intent or a missing extra yields an
        // empty map.
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults != null && stringArrayExtra != null) {
            Collection arrayList = new ArrayList(grantResults.length);
            for (int grantResult : grantResults) {
                arrayList.add(Boolean.valueOf(grantResult == 0));
            }
            // Null names are dropped before zipping, and zip stops at the shorter list; e.g. names
            // [CAMERA, MIC] with results [0, -1] give {CAMERA=true, MIC=false}.
            return MapsKt.toMap(CollectionsKt.zip(kotlin.collections.ArraysKt.filterNotNull(stringArrayExtra), arrayList));
        }
        return MapsKt.emptyMap();
    }
}
