/*
 * Stores and rebuilds a list of per-currency auto-update entries in the private "SPF_AUTO_UPDATE"
 * preferences. It uses a "COUNT" key, the indexed keys "INTEREST_CURNO"i and "SAVE_YN"i for i from
 * 0 to COUNT-1, and one shared "AUTO_UPDATE_TIME". saveSettings rewrites the whole file, and
 * loadSettings and loadInterestCodes read it back, falling back to AppUtils branch names.
 * createSetting(s) match codes to saved slots, and the list helpers merge code lists in first-seen
 * order without duplicates.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.ui.AppUtils;
import app.ui.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AutoUpdateSettings {
    public int index;
    public int order;
    public String code;
    public boolean checked;
    public String name;
    public Bitmap flagImage;

    /**
     * The five-argument constructor leaves these four unset; only loadSettings fills
     * autoUpdateTime and count, copying the same shared values into every entry.
     */
    public String autoUpdateTime;
    public int count;
    public String currencyCode;
    public String saveEnabled;

    public AutoUpdateSettings() { }

    public AutoUpdateSettings(int index, int order, String code, boolean checked, String name) {
        this.index = index;
        this.order = order;
        this.code = code;
        this.checked = checked;
        this.name = name;
        this.flagImage = null;
    }

    public static ArrayList<AutoUpdateSettings> loadSettings(Context context) {
        ArrayList<AutoUpdateSettings> list = new ArrayList<AutoUpdateSettings>();
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        // With no saved COUNT, the entry count is the branch-name array length, and each missing
        // code defaults to the branch name at the same index i.
        int c = pref.getInt("COUNT", AppUtils.getBranchNameArray(context, false).length);
        for (int i = 0; i < c; i++) {
            AutoUpdateSettings aus = new AutoUpdateSettings();
            aus.autoUpdateTime = pref.getString("AUTO_UPDATE_TIME", "4");
            aus.count = pref.getInt("COUNT", AppUtils.getBranchNameArray(context, false).length);
            aus.currencyCode = pref.getString("INTEREST_CURNO" + String.valueOf(i), AppUtils.getBranchNameArray(context, false)[i]);
            aus.saveEnabled = pref.getString("SAVE_YN" + String.valueOf(i), "true");
            list.add(aus);
        }
        return list;
    }

    public static ArrayList<String> loadInterestCodes(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        // saveSettings always writes a size of zero or more, so -1 means nothing was ever saved,
        // and the branch names are returned instead.
        int c = pref.getInt("COUNT", -1);
        if (c < 0) {
            return AppUtils.getBranchNames(context, false);
        }
        String[] branches = AppUtils.getBranchNameArray(context, false);
        for (int i = 0; i < c; i++) {
            // Unlike loadSettings, a missing indexed code here defaults to the first branch name,
            // not to the one at index i.
            list.add(pref.getString("INTEREST_CURNO" + String.valueOf(i), branches[0]));
            DebugLog.error("DEV", "LOAD INTEST CURNO : " + pref.getString("INTEREST_CURNO" + String.valueOf(i), branches[0]));
        }
        return list;
    }

    public static String loadUpdateTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        return pref.getString("AUTO_UPDATE_TIME", "4");
    }

    // 공통 항목 뒤에 list2에만 있는 항목을 붙인 중복 없는 목록
    public static ArrayList<String> combineUnique(ArrayList<String> list1, ArrayList<String> list2) {
        // Common items come first in list1's order, then list2-only items; e.g. list1 [A,B,C] and
        // list2 [C,D,A,D] give [A,C] plus [D], so [A,C,D].
        ArrayList<String> set = new ArrayList<>(intersectList(list1, list2));
        set.addAll(subtractList(list2, list1));
        return set;
    }

    // 차집합 구하기
    public static ArrayList<String> subtractList(ArrayList<String> a, ArrayList<String> b) {
        ArrayList<String> result;
        ArrayList<String> list1 = new ArrayList<>(a);
        ArrayList<String> list2 = new ArrayList<>(b);

        // removeAll drops every copy of each value found in b, then distinctList collapses
        // repeats; e.g. [X,Y,X,Z] minus [Z] gives [X,Y].
        result = new ArrayList<>(list1);
        result.removeAll(list2); // retainAll: 교집합, removeAll: 차집합
        return distinctList(result);
    }

    public static AutoUpdateSettings createSetting(Context context, String code) {
        // A null or empty code yields null, and createSettings adds that null to its list
        // unchanged.
        if (code == null || code.equals("")) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        AutoUpdateSettings aus = new AutoUpdateSettings();
        // The slot is the code's first position in the saved codes; without saved settings the
        // defaults below are used whatever idx is.
        int idx = loadInterestCodes(context).indexOf(code);
        if (hasSavedSettings(context) && idx >= 0) {
            aus.currencyCode = pref.getString("INTEREST_CURNO" + String.valueOf(idx), code);
            aus.saveEnabled = pref.getString("SAVE_YN" + String.valueOf(idx), "true");
        } else {
            aus.currencyCode = code;
            aus.saveEnabled = "true";
        }
        return aus;
    }

    public static ArrayList<String> distinctList(List<String> list) {
        ArrayList<String> newList = new ArrayList<>();
        // Keeps the first occurrence of each value in input order; contains makes the cost grow
        // with the square of the size.
        for (int i = 0; i < list.size(); i++) {
            if(!newList.contains(list.get(i))) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    // 교집합 구하기
    public static ArrayList<String> intersectList(ArrayList<String> a, ArrayList<String> b) {
        ArrayList<String> result;
        ArrayList<String> list = new ArrayList<>(a);
        list = distinctList(list);

        ArrayList<String> list2 = new ArrayList<>(b);
        list2 = distinctList(list2);

        result = new ArrayList<>(list);
        // Both sides are deduplicated first, so the result has no repeats and follows the order of
        // a.
        result.retainAll(list2);
        return result;
    }

    public static boolean hasSavedSettings(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        return (pref.getInt("COUNT", -1) >= 0);
    }

    public static ArrayList<AutoUpdateSettings> createSettings(Context context, ArrayList<String> codes) {
        ArrayList<AutoUpdateSettings> list = new ArrayList<>();
        for(String code : codes) {
            list.add(createSetting(context, code));
        }
        return list;
    }

    public static boolean saveSettings(Context context, ArrayList<AutoUpdateSettings> list, String autoUpdateTime) {
        if (context == null) return false;
        if (list == null) return false;
        SharedPreferences pref = context.getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // clear() removes every key, including indexed entries beyond the new size left from a
        // longer earlier list.
        edit.clear();
        edit.putString("AUTO_UPDATE_TIME", (autoUpdateTime == null || autoUpdateTime.isEmpty()) ? "4" : autoUpdateTime);
        edit.putInt("COUNT", list.size());
        for (int i = 0; i < list.size(); i++) {
            edit.putString("INTEREST_CURNO" + String.valueOf(i), AppUtils.fromMiniFormat(list.get(i).currencyCode));
            // String.valueOf stores a null saveEnabled as the text "null".
            edit.putString("SAVE_YN" + String.valueOf(i), String.valueOf(list.get(i).saveEnabled));
        }
        // commit writes synchronously, and true is returned whatever commit reports.
        edit.commit();
        return true;
    }
}
