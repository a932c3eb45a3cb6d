/*
 * Static helpers for the app's screens, with no state of their own. They pad account numbers, turn
 * coded order and expiration values into labels from string-array resources and back, and compare
 * dotted version strings. They also copy push-notification extras between intents, lock the screen
 * rotation, open the loading screen while the socket is closed, and detach drawables from view
 * trees. The only state they share is the "CommonSettings" preferences file. saveDisclaimerState
 * writes the disclaimer keys, and isDisclaimerAccepted reads them after resetDisclaimerIfOutdated
 * may clear the read flag.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.SocketClient;
import app.model.EventData;
import jp.quarotia.nomurafx.LoadingActivity;
import jp.quarotia.nomurafx.R;
import jp.quarotia.push.data.PushData;

public class AppUtils {

	/**
	 * 口座番号を10桁にフォーマット
	 * 
	 * @param branchCode
	 *            支店番号
	 * @param accountNo
	 *            口座番号
	 * @return 10桁の口座番号
	 */
	public static String formatAccountNo(String branchCode, String accountNo)
			throws Exception {
		// Builds the result as a zero-padded 3-character branch part followed by a zero-padded
		// 7-character account part. For example, branch "12" and account "3456" give "012" +
		// "0003456" = "0120003456". An empty string passes the checks and pads to all zeros.
		StringBuilder sb = new StringBuilder();
		// 支店番号は3桁以内
		if (branchCode == null || branchCode.length() < 0
				|| branchCode.length() > 3) {
			// The branch code is checked first, so when both arguments are bad this exception is
			// the one thrown.
			throw new Exception("Invalid Argument Exception(branchCode)");
		} else {
			int dls = 3 - branchCode.length();
			for (int i = 0; i < dls; i++) {
				sb.append("0");
			}
			sb.append(branchCode);
		}

		// 口座番号は7桁以内

		if (accountNo == null || accountNo.length() < 0
				|| accountNo.length() > 7) {
			throw new Exception("Invalid Argument Exception(AccountNo)");
		} else {
			// The pad count is 7 minus the length, so a 7-character account number gets no
			// padding.
			int dls = 7 - accountNo.length();
			for (int i = 0; i < dls; i++) {
				sb.append("0");
			}
			sb.append(accountNo);
		}

		String acno = sb.toString();
		if (acno.length() > 10) {
			throw new Exception("Overflow Exception(result)");
		}
		return acno;
	}

	/**
	 * Copies the "pushData" parcelable and the "pushBundle" bundle from the activity's launching
	 * intent into the given intent, each only if present. The same intent object is returned, so
	 * the push payload goes along to the next screen. A null activity, launching intent or target
	 * intent leaves the target untouched.
	 */
	public static Intent copyPushExtras(Activity a, Intent intent) {
		if (a != null && a.getIntent() != null) {
			Intent actIntent = a.getIntent();
			if (actIntent != null && intent != null) {
				PushData pd = actIntent.getParcelableExtra("pushData");
				Bundle bundle = actIntent.getBundleExtra("pushBundle");
				if (pd != null) {
					intent.putExtra("pushData", pd);
				}
				if (bundle != null) {
					intent.putExtra("pushBundle", bundle);
				}
			}
		}
		return intent;
	}

	/**
	 * 保存されているアプリバージョンが古い場合は免責事項のread状態をリセット
	 */
	public static void resetDisclaimerIfOutdated(Context context) {
		// Folds each version into major*10000 + minor*100 + patch. A stored "3.2.1" gives 30201,
		// which is below the 40000 of "4.0.0", so the read flag is cleared; a stored "4.0.0"
		// leaves it alone. Each version needs at least three numeric dot-separated parts, or
		// parseInt or the array index throws.
		final String KEY_CMNCFG = "CommonSettings";
		SharedPreferences setting = context.getSharedPreferences(KEY_CMNCFG, Context.MODE_PRIVATE);
		String prefAppVer = setting.getString("Disclaimer_App_ver", "0.0.0");
		String appVer = "4.0.0";
		String[] vs0 = prefAppVer.split("\\.");
		String[] vs1 = appVer.split("\\.");
		int i0 = Integer.parseInt(vs0[0]);
		int i1 = Integer.parseInt(vs0[1]);
		int i2 = Integer.parseInt(vs0[2]);
		int vs0Val = i0 * 10000 + i1 * 100 + i2;
		int u0 = Integer.parseInt(vs1[0]);
		int u1 = Integer.parseInt(vs1[1]);
		int u2 = Integer.parseInt(vs1[2]);
		int vs1Val = u0 * 10000 + u1 * 100 + u2;
		if (vs1Val > vs0Val) {
			SharedPreferences.Editor edit = setting.edit();
			edit.putBoolean("Disclaimer_read", false);
			// commit writes synchronously, so a getBoolean right after this call sees false.
			edit.commit();
		}
	}

	/**
	 * 未接続でフラグが立っている場合にLoadingActivityを起動する
	 */
	public static void launchLoadingIfPending(Activity activity,
			AtomicBoolean pending) {
		// A null activity returns at once and leaves the pending flag as it was.
		if (activity == null) {
			return;
		}
		SocketClient sc = SocketClient.getInstance();
		// 接続済みの場合は処理をスキップ
		if (sc.isOpen()) {
			// Once connected, the request is dropped, so a later disconnect does not open the
			// loading screen for a request made earlier.
			pending.set(false);
			return;
		}
		// ここでLoadingActivityを起動する
		if (pending.get()) {
			// CLEAR_TOP with SINGLE_TOP reuses a LoadingActivity already in the task and closes
			// the screens above it. NEW_TASK allows the start from any context. The "Sock" extra
			// is always true here.
			Intent intent = new Intent(activity, LoadingActivity.class);
			intent.putExtra("Sock", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			// The flag is cleared after launching, so repeated calls open the screen once until
			// the caller sets the flag again.
			pending.set(false);
		}
	}

	/**
	 * context must be an Activity, or the cast throws. Rotation 0 is portrait, 180 reverse
	 * portrait, 90 landscape and 270 reverse landscape. Any other value leaves the orientation
	 * unchanged.
	 */
	public static void applyScreenOrientation(Context context) {
		// Locks the activity to the rotation it currently has. The rotation is queried again in
		// each branch instead of once.
		SocketClient sc = SocketClient.getInstance();
		// 縦画面
		if (sc.info.getScreenOrientation(context) == Surface.ROTATION_0) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 逆向きの縦画面
		else if (sc.info.getScreenOrientation(context) == Surface.ROTATION_180) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		// 横画面
		else if (sc.info.getScreenOrientation(context) == Surface.ROTATION_90) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// 逆向きの横画面（APIレベル9以上）
		else if (sc.info.getScreenOrientation(context) == Surface.ROTATION_270 && sc.info.getSdkVersion() > Build.VERSION_CODES.FROYO) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}

	/**
	 * Uses the label resource when labelRes is nonzero and otherwise the raw nonLocalizedLabel. A
	 * null context gives "".
	 */
	public static String getAppLabel(Context context) {
		String appName;
		if (context != null) {
			ApplicationInfo ai = context.getApplicationInfo();
			int stringId = ai.labelRes;
			appName = stringId == 0 ? ai.nonLocalizedLabel.toString() : context
					.getString(stringId);
		} else {
			appName = "";
		}
		return appName;
	}

	/**
	 * 有効期限の項目名を取得
	 * 
	 * @param btype
	 *            有効期限の区分
	 * @return 有効期限の項目名
	 */
	public static String getExpirationDateText(Context context, String btype) {
		// Codes "1" to "7" map to array index code-1, so "3" gives the third entry. Any other code
		// returns null, and a null btype throws on equals. getExpirationDateIndex performs the
		// reverse lookup.
		String retText = null;
		String[] expirationText = context.getResources().getStringArray(
				R.array.arrExpirationDate_change);

		if (btype.equals("1"))
		{
			retText = expirationText[0];
		} else if (btype.equals("2"))
		{
			retText = expirationText[1];
		} else if (btype.equals("3"))
		{
			retText = expirationText[2];
		} else if (btype.equals("4"))
		{
			retText = expirationText[3];
		} else if (btype.equals("5"))
		{
			retText = expirationText[4];
		} else if (btype.equals("6"))
		{
			retText = expirationText[5];
		} else if (btype.equals("7"))
		{
			retText = expirationText[6];
		}
		return retText;
	}

	/**
	 * 名称のリストを取得
	 * 
	 * @param context
	 * @param valueAll
	 *            true: "全て" を含める
	 * @return 名称のリスト
	 */
	public static ArrayList<String> getBranchNames(Context context,
			boolean valueAll) {
		// The "all" label, when requested, goes first, followed by each loaded event's getCurNo in
		// load order. Both initial lists are replaced before use.
		ArrayList<EventData> branchdatas = new ArrayList<EventData>();
		ArrayList<String> branchnamearry = new ArrayList<String>();
		branchdatas = EventData.loadEvents(context);
		branchnamearry = new ArrayList<String>();

		// 全て
		if (valueAll) {
			branchnamearry.add(context.getString(R.string.all));
		}
		for (EventData ed : branchdatas) {
			branchnamearry.add(ed.item.getCurNo());
		}
		return branchnamearry;
	}

	/**
	 * 「/」を含む名称に限定してリストを取得
	 * 
	 * @param context
	 * @param valueAll
	 *            true: "全て" を含める
	 * @return 名称のリスト
	 */
	public static ArrayList<String> getBranchNamesWithSlash(Context context,
			boolean valueAll) {
		// Same order as getBranchNames, but only names containing "/" are kept, so the result may
		// hold just the "all" label.
		ArrayList<EventData> branchdatas = new ArrayList<EventData>();
		ArrayList<String> branchnamearry = new ArrayList<String>();
		branchdatas = EventData.loadEvents(context);
		branchnamearry = new ArrayList<String>();

		// 全て
		if (valueAll) {
			branchnamearry.add(context.getString(R.string.all));
		}
		for (EventData ed : branchdatas) {

			if (ed.item.getCurNo().contains("/")) {
				branchnamearry.add(ed.item.getCurNo());
			}
		}
		return branchnamearry;
	}

	/**
	 * 名称の文字列配列を取得
	 * 
	 * @param context
	 * @param valueAll
	 *            true: "全て" を含める
	 * @return 名称の配列
	 */
	public static String[] getBranchNameArray(Context context, boolean valueAll) {
		// An empty load returns an empty array even when valueAll is true. Three events with
		// valueAll give a length-4 array with "all" at index 0. The array built first is discarded
		// in that case.
		ArrayList<EventData> branchdatas = new ArrayList<EventData>();
		branchdatas = EventData.loadEvents(context);
		if (branchdatas.size() == 0) {
			return new String[0];
		} else {
			String[] branchname = new String[branchdatas.size()];
			int i = 0;
			for (EventData ed : branchdatas) {
				branchname[i] = ed.item.getCurNo();
				i++;
			}
			if (!valueAll) {
				return branchname;
			} else {
				String[] branchsAll = new String[branchdatas.size() + 1];
				// 全て
				branchsAll[0] = context.getString(R.string.all);
				int j = 1;
				for (EventData ed : branchdatas) {
					branchsAll[j] = ed.item.getCurNo();
					j++;
				}
				return branchsAll;
			}
		}
	}

	/**
	 * 注文方法の文字列を取得
	 * 
	 * @param context
	 * @param btype
	 *            注文方法の区分
	 * @return 注文方法を表す文字列
	 */
	public static String getOrderMethodText(Context context, String btype) {
		// Codes "1" to "8" map to indexes 0 to 7; any other code returns null.
		String retText = null;
		String[] methodText = context.getResources().getStringArray(
				R.array.order_method);

		if (btype.equals("1"))
		{
			retText = methodText[0];
		} else if (btype.equals("2"))
		{
			retText = methodText[1];
		} else if (btype.equals("3"))
		{
			retText = methodText[2];
		} else if (btype.equals("4"))
		{
			retText = methodText[3];
		} else if (btype.equals("5"))
		{
			retText = methodText[4];
		} else if (btype.equals("6"))
		{
			retText = methodText[5];
		} else if (btype.equals("7"))
		{
			retText = methodText[6];
		} else if (btype.equals("8"))
		{
			retText = methodText[7];
		}
		return retText;
	}

	/**
	 * 「_」を含む場合、「/」区切りの大文字表記にして先頭に「ミニ」を付ける
	 * 
	 * @param mini
	 *            内部用の文字列
	 * @return 表示用の文字列
	 */
	public static String toMiniFormat(String mini) {
		// Only an underscore triggers the change; for example, "ab_cd" becomes "ミニAB/CD". Strings
		// without one come back unchanged, including their case.
		String retString = mini;
		if (mini.contains("_")) // _　は半角アンダーバー
		{
			retString = "ミニ" + mini.replace('_', '/').toUpperCase();
		}
		return retString;
	}

	/**
	 * 「ミニ」を含む場合、先頭2文字を除いて「_」区切りの小文字表記に戻す
	 * 
	 * @param mini
	 *            表示用の文字列
	 * @return 内部用の文字列
	 */
	public static String fromMiniFormat(String mini) {
		String retString = mini;
		if (mini.contains("ミニ")) // ミニ
		{
			// substring(2) removes the first two characters, so the input must start with the
			// prefix; contains only checks that the prefix appears somewhere. For example,
			// "ミニAB/CD" becomes "ab_cd". A round trip with toMiniFormat restores the original only
			// when it was lowercase.
			retString = mini.replace('/', '_').toLowerCase().substring(2);
		}
		return retString;
	}

	/**
	 * 指値方法の文字列を取得
	 * 
	 * @param context
	 * @param btype
	 *            指値方法の区分
	 * @return 指値方法を表す文字列
	 */
	public static String getOrderTypeText(Context context, String btype) {
		// Unlike the other lookups, codes "0" to "9" use the same number as the array index.
		// getOrderTypeIndex follows the same 0-based rule.
		String retText = null;
		String[] typeText = context.getResources().getStringArray(
				R.array.order_type);

		if (btype.equals("0"))
		{
			retText = typeText[0];
		} else if (btype.equals("1"))
		{
			retText = typeText[1];
		} else if (btype.equals("2"))
		{
			retText = typeText[2];
		} else if (btype.equals("3"))
		{
			retText = typeText[3];
		} else if (btype.equals("4"))
		{
			retText = typeText[4];
		} else if (btype.equals("5"))
		{
			retText = typeText[5];
		} else if (btype.equals("6"))
		{
			retText = typeText[6];
		} else if (btype.equals("7"))
		{
			retText = typeText[7];
		} else if (btype.equals("8"))
		{
			retText = typeText[8];
		} else if (btype.equals("9"))
		{
			retText = typeText[9];
		}
		return retText;
	}

	/**
	 * 注文状態を取得
	 * 
	 * @param context
	 * @param btype
	 *            注文状態の区分
	 * @return 注文状態を表す文字列
	 */
	public static String getOrderStatusText(Context context, String btype) {
		// Codes "1" to "16" map to indexes 0 to 15; "10" and up are compared as whole strings, so
		// "010" returns null.
		String retText = null;

		String[] statusText = context.getResources().getStringArray(
				R.array.order_staus);

		if (btype.equals("1"))
		{
			retText = statusText[0];
		} else if (btype.equals("2"))
		{
			retText = statusText[1];
		} else if (btype.equals("3"))
		{
			retText = statusText[2];
		} else if (btype.equals("4"))
		{
			retText = statusText[3];
		} else if (btype.equals("5"))
		{
			retText = statusText[4];
		} else if (btype.equals("6"))
		{
			retText = statusText[5];
		} else if (btype.equals("7"))
		{
			retText = statusText[6];
		} else if (btype.equals("8"))
		{
			retText = statusText[7];
		} else if (btype.equals("9"))
		{
			retText = statusText[8];
		} else if (btype.equals("10"))
		{
			retText = statusText[9];
		} else if (btype.equals("11"))
		{
			retText = statusText[10];
		} else if (btype.equals("12"))
		{
			retText = statusText[11];
		} else if (btype.equals("13"))
		{
			retText = statusText[12];
		} else if (btype.equals("14"))
		{
			retText = statusText[13];
		} else if (btype.equals("15"))
		{
			retText = statusText[14];
		} else if (btype.equals("16"))
		{
			retText = statusText[15];
		}
		return retText;
	}

	/**
	 * サーバーバージョンを取得
	 * 
	 * @param context
	 * @return サーバーバージョン（未保存の場合は "1.0.0"）
	 */
	public static String getServerVersion(Context context) {
		// Reads from the same "CommonSettings" file as the disclaimer keys.
		String KEY_CMNCFG = "CommonSettings";
		SharedPreferences setting = context.getSharedPreferences(KEY_CMNCFG, Context.MODE_PRIVATE);
		String value = setting.getString("SERVER_VERSION", "1.0.0");
		return value;

	}

	/**
	 * 約定区分の文字列を取得
	 * 
	 * @param context
	 * @param btype
	 *            約定区分
	 * @return 約定区分を表す文字列
	 */
	public static String getOrderTradeText(Context context, String btype) {
		// Codes "1" to "4" map to indexes 0 to 3; anything else returns null.
		String retText = null;
		String[] tradeText = context.getResources().getStringArray(
				R.array.order_trade);

		if (btype.equals("1"))
		{
			retText = tradeText[0];
		} else if (btype.equals("2"))
		{
			retText = tradeText[1];
		} else if (btype.equals("3"))
		{
			retText = tradeText[2];
		} else if (btype.equals("4"))
		{
			retText = tradeText[3];
		}
		return retText;
	}

	/**
	 * バージョンを比較
	 * 
	 * @param lockVer
	 * @param appVer
	 * @return 1000: lockVerの方が新しく、メジャーまたはマイナー番号が大きい
	 * @return 2000: lockVerの方が新しく、パッチ番号のみ大きい
	 * @return -1: それ以外
	 */
	public static int compareAppVersion(String lockVer, String appVer) {
		// Checks the folded totals first, then the parts one at a time. "4.1.0" against "4.0.5"
		// gives 40100 > 40005 and minor 1 > 0, so 1000. "4.0.7" against "4.0.5" differs only in
		// patch, so 2000. An equal or older lockVer gives -1.
		String[] vs0 = lockVer.split("\\.");
		String[] vs1 = appVer.split("\\.");
		int i0 = Integer.parseInt(vs0[0]);
		int i1 = Integer.parseInt(vs0[1]);
		int i2 = Integer.parseInt(vs0[2]);
		int vs0Val = i0 * 10000 + i1 * 100 + i2;
		int u0 = Integer.parseInt(vs1[0]);
		int u1 = Integer.parseInt(vs1[1]);
		int u2 = Integer.parseInt(vs1[2]);
		int vs1Val = u0 * 10000 + u1 * 100 + u2;
		if (vs0Val <= vs1Val) {
			return -1;
		} else {
			if ((i0 > u0) || (i1 > u1)) {
				return 1000;
			} else if (i2 > u2) {
				return 2000;
			}
		}
		return -1;
	}

	/**
	 * True when the launching intent holds either push extra, which is what copyPushExtras would
	 * carry forward.
	 */
	public static boolean hasPushData(Activity activity) {
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			if (intent == null) {
				return false;
			}
			if (intent.hasExtra("pushData") || intent.hasExtra("pushBundle")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 免責事項に同意している場合はtrue
	 */
	public static boolean isDisclaimerAccepted(Context context) {
		// A never-saved disclaimer version reads as "", which never equals the current one, so
		// acceptance is false until saveDisclaimerState runs.
		final String KEY_CMNCFG = "CommonSettings";
		SharedPreferences setting = context.getSharedPreferences(KEY_CMNCFG, Context.MODE_PRIVATE);
		String prefVer = setting.getString("Disclaimer_ver", "");
		setting.getString("Disclaimer_App_ver", "");
		// 保存している免責文言のバージョンが最新でない場合
		String CUR_DISC_VER = "20250203";
		if (!prefVer.equals(CUR_DISC_VER)) {
			return false;
		}
		// 保存しているアプリバージョンが古い場合、同意済みの状態をリセットする
		resetDisclaimerIfOutdated(context);
		// This read follows the reset, so an acceptance saved under an older app version comes
		// back false.
		boolean isAccepted = setting.getBoolean("Disclaimer_read", false);
		return isAccepted;
	}

	/**
	 * Writes the disclaimer version, the app version and the flag in a single commit. After saving
	 * true, isDisclaimerAccepted returns true, because both versions match. These constants must
	 * match the ones in isDisclaimerAccepted and resetDisclaimerIfOutdated.
	 */
	public static void saveDisclaimerState(Context context, boolean accepted) {
		final String KEY_CMNCFG = "CommonSettings";
		SharedPreferences setting = context.getSharedPreferences(KEY_CMNCFG, Context.MODE_PRIVATE);
		String CUR_DISC_VER = "20250203";
		String APP_VER = "4.0.0";
		SharedPreferences.Editor edit = setting.edit();
		edit.putString("Disclaimer_ver", CUR_DISC_VER);
		edit.putString("Disclaimer_App_ver", APP_VER);
		edit.putBoolean("Disclaimer_read", accepted);
		edit.commit();
	}

	/**
	 * 有効期限の項目Indexを取得
	 * 
	 * @param index
	 *            有効期限の項目名
	 * @return 有効期限の項目Index
	 */
	public static String getExpirationDateIndex(Context context, String index) {
		// Returns the 1-based position of the first exact match as a string, or "" if nothing
		// matches. For example, the second entry gives "2".
		String retText = "";
		String[] expirationText = context.getResources().getStringArray(
				R.array.arrExpirationDate_change);

		for (int i = 0; i < expirationText.length; i++) {
			if (expirationText[i].equals(index)) {
				retText = String.valueOf(i + 1);
				break;
			}
		}
		return retText;
	}

	/**
	 * Index：注文方法の取得
	 * 
	 * @param context
	 * @param index
	 *            方法を表す文字列
	 * @return　Index
	 */
	public static String getOrderMethodIndex(Context context, String index) {
		// Returns the 1-based position, matching the code scheme of getOrderMethodText; no match
		// gives "".
		String retText = "";
		String[] methodText = context.getResources().getStringArray(
				R.array.order_method);

		for (int i = 0; i < methodText.length; i++) {
			if (methodText[i].equals(index)) {
				retText = String.valueOf(i + 1);
				break;
			}
		}
		return retText;
	}

	/**
	 * Index：指値方法の取得
	 * 
	 * @param context
	 * @param index
	 *            方法を表す文字列
	 * @return　Index
	 */
	public static String getOrderTypeIndex(Context context, String index) {
		// Returns the 0-based position, unlike the other index lookups, because getOrderTypeText
		// uses the same number as the index.
		String retText = "";
		String[] methodText = context.getResources().getStringArray(
				R.array.order_type);

		for (int i = 0; i < methodText.length; i++) {
			if (methodText[i].equals(index)) {
				retText = String.valueOf(i);
				break;
			}
		}
		return retText;
	}

	/**
	 * Index：約定区分の取得
	 * 
	 * @param context
	 * @param index
	 *            区分を表す文字列
	 * @return Index
	 */
	public static String getOrderTradeIndex(Context context, String index) {
		// Returns the 1-based position as a string, the reverse of getOrderTradeText; no match
		// gives "".
		String retText = "";
		String[] TradeText = context.getResources().getStringArray(
				R.array.order_trade);

		for (int i = 0; i < TradeText.length; i++) {
			if (TradeText[i].equals(index)) {
				retText = String.valueOf(i + 1);
				break;
			}
		}
		return retText;
	}

	/**
	 * The work is posted, so it runs later on the view's thread. The runnable detaches and clears
	 * the background and, for an ImageView, the image drawable. It then calls this method on each
	 * child, and each child posts its own runnable.
	 */
	public static void recycleView(final View v) {

		if (v == null) {
			return;
		}

		v.post(new Runnable() {

			@Override
			public void run() {
				if (v != null && v.getBackground() != null) {
					v.getBackground().setCallback(null);
					v.setBackgroundDrawable(null);
				}

				if (v != null && v instanceof ImageView
						&& ((ImageView) v).getDrawable() != null) {
					((ImageView) v).getDrawable()
							.setCallback(null);
					((ImageView) v).setImageDrawable(null);
				}
				if (v instanceof ViewGroup) {
					// The child count is read before any removal, and each child runnable keeps
					// its own view reference. Children are therefore still cleared after
					// removeAllViews detaches them.
					int count = ((ViewGroup) v).getChildCount();
					for (int i = 0; i < count; i++) {
						AppUtils.recycleView(((ViewGroup) v).getChildAt(i));
					}

					// AdapterView throws UnsupportedOperationException from removeAllViews, so its
					// children are only recycled, not removed.
					if (!(v instanceof AdapterView)) {
						((ViewGroup) v).removeAllViews();
					}
				}
			}
		});
	}

}
