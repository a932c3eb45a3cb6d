/*
 * Manages Firebase Cloud Messaging setup and the push preferences kept in the "PushPref_prod"
 * SharedPreferences file. The token is fetched on a daemon thread, which blocks on a latch, and is
 * then delivered to the caller on the main looper. Indicator topics are the two categories
 * (announce, result) crossed with three levels (high, mid, low), and each category and level is
 * switched by a saved boolean. subscribeIndicatorTopics first requests removal of all six topics
 * and then subscribes the enabled ones. A CountDownLatch counts their completions, and a waiting
 * thread posts the failed names back through CallbackRunnable. uploadSettings reads every flag,
 * builds the country list from a string-array resource and the saved indicator list, and sends
 * them in one request.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.core.RequestBuilder;
import app.core.ResponseCallback;
import app.model.PushSettings;
import jp.quarotia.item.PUSH_COUNTRY;
import jp.quarotia.nomurafx.R;

public class PushUtils {

    /**
     * Called on the main thread with the token, or with "" when the fetch failed, returned null or
     * did not finish within the wait.
     */
    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * Receives the names of topics whose subscription failed; an empty list means every requested
     * subscription succeeded or none was requested.
     */
    public interface TopicsCallback {
        void onResult(ArrayList<String> failed);
    }

    /**
     * One-shot helper: start runs fetchToken on a daemon thread and posts the result back to the
     * main looper.
     */
    static class TokenFetcher {
        private TokenCallback callback;
        /**
         * Starts empty, so any failure path returns "" rather than null.
         */
        private String token = "";

        TokenFetcher(TokenCallback cb) {
            this.callback = cb;
        }

        // Blocks up to 30 seconds waiting for the FCM token.
        private String fetchToken() {
            // Both paths of onTokenResult count this down exactly once, releasing the wait.
            CountDownLatch latch = new CountDownLatch(1);
            // A Task listener added without an executor runs on the main thread, which is why this
            // blocking wait must stay on the worker thread that start creates.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenResult(latch, task));
            try {
                // The boolean from await is ignored, so after 30 seconds whatever token holds,
                // usually "", is returned.
                latch.await(30L, TimeUnit.SECONDS);
            } catch (Exception e) {
                DebugLog.error("PushUtils", "TOKEN TIMEOUT!!!");
            }
            return token;
        }

        /**
         * A failed task only logs and releases the latch, leaving token empty.
         */
        private void onTokenResult(CountDownLatch latch, Task<String> task) {
            if (!task.isSuccessful()) {
                DebugLog.debug("PushUtils", "getInstanceId failed");
                DebugLog.debug("PushUtils", "" + task.getException());
                latch.countDown();
                return;
            }
            String result = task.getResult();
            // A successful task with a null result also leaves token as "".
            if (result != null) {
                token = result;
            }
            latch.countDown();
            DebugLog.debug("PushUtils", ">>>>>>FCM getToken[" + token + "]");
        }

        /**
         * Runs on the worker thread; the handler hands the value over to the main looper.
         */
        private void postToken(Handler handler) {
            String t = fetchToken();
            handler.post(() -> deliverToken(t));
        }

        private void deliverToken(String token) {
            invokeCallback(token);
        }

        private void invokeCallback(String token) {
            if (callback != null) {
                callback.onToken(token);
            }
        }

        public void start() {
            // The handler is bound to the main looper, so the callback runs on the main thread
            // whichever thread calls start.
            final Handler handler = new Handler(Looper.getMainLooper());
            Thread th = new Thread(() -> postToken(handler));
            // A daemon thread does not keep the process alive while it waits.
            th.setDaemon(true);
            th.start();
        }
    }

    /**
     * Returns at once; the token arrives later through cb.
     */
    public static void fetchFcmToken(TokenCallback cb) {
        new TokenFetcher(cb).start();
    }

    /**
     * Does nothing for a null intent or one without extras.
     */
    public static void dumpIntent(Intent result) {
        if (result == null || result.getExtras() == null) {
            return;
        }
        dumpBundle(result.getExtras());
    }

    /**
     * Logs each key=value pair between start and end markers; any exception is logged, not
     * rethrown.
     */
    public static void dumpBundle(Bundle result) {
        if (result == null) {
            return;
        }
        try {
            Iterator it = result.keySet().iterator();
            DebugLog.debug("PushUtils", "Dumping data start");
            while (it.hasNext()) {
                String key = (String) it.next();
                DebugLog.debug("PushUtils", "[" + key + "=" + result.get(key) + "]");
            }
            DebugLog.debug("PushUtils", "Dumping data end");
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * Builds countries keyed by code in resource order, all disabled. The icon is looked up by
     * drawable name: code "USD" gives "img_push_usd", and getIdentifier returns 0 when no such
     * drawable exists. With a repeated code, the later entry replaces the value but keeps the
     * first position.
     */
    public static LinkedHashMap<String, PUSH_COUNTRY> getCountryMap(Context ctx) {
        LinkedHashMap<String, PUSH_COUNTRY> result = new LinkedHashMap<>();
        String[] resArr = ctx.getResources().getStringArray(R.array.arrCountries);
        for (String item : resArr) {
            try {
                // Entries are "CODE|Name"
                String[] pair = item.split("\\|");
                if (pair.length > 1) {
                    String code = pair[0];
                    String name = pair[1];
                    final String resName = "img_push_" + code.toLowerCase();
                    final int resId = ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());
                    PUSH_COUNTRY country = new PUSH_COUNTRY(code, name, resId, false);
                    result.put(code, country);
                }
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Marks each country whose code appears in the saved indicator list as enabled and returns all
     * countries in resource order; saved codes not in the resource are ignored.
     */
    public static ArrayList<PUSH_COUNTRY> getCountryList(Context ctx) {
        LinkedHashMap<String, PUSH_COUNTRY> map = getCountryMap(ctx);
        ArrayList<String> indicatorList = getCurrentIndicatorList(ctx);
        ArrayList<PUSH_COUNTRY> result = new ArrayList<>();

        for (String key : indicatorList) {
            if (map.containsKey(key)) {
                map.get(key).setEnabled(true);
            }
        }
        for (String key : map.keySet()) {
            result.add(map.get(key));
        }

        return result;
    }

    /**
     * True when at least one saved indicator code is also in otherSet.
     */
    public static boolean hasMatchingIndicator(Context ctx, ArrayList<String> otherSet) {
        ArrayList<String> myList = getCurrentIndicatorList(ctx);
        List<String> result = null;
        // Streams need API 24 (N); older devices build the same intersection with a HashSet
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = (List<String>) myList.stream()
                    .filter(otherSet::contains)
                    .collect(Collectors.toList());
        } else {
            result = new ArrayList<>();
            HashSet<String> finder = new HashSet<>(otherSet);
            for (String code : myList) {
                if (finder.contains(code)) {
                    result.add(code);
                }
            }
        }
        return !result.isEmpty();
    }

    /**
     * Reads the same preferences file as getBooleanPref; the two differ only in how MODE_PRIVATE
     * is referenced.
     */
    private static boolean getPrefBoolean(Context ctx, String key, boolean defVal) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defVal);
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defVal) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", ctx.MODE_PRIVATE);
        return prefs.getBoolean(key, defVal);
    }

    // Waits for all topic requests, then reports the failed topics on the handler's thread.
    // If the wait is interrupted and nothing has failed yet, every requested topic is reported as failed.
    private static void awaitAndNotify(CountDownLatch latch, ArrayList<String> failed,
                                       ArrayList<String> needed, Handler handler, TopicsCallback cb) {
        try {
            // Waits with no timeout, so every topic must count down once, either in its listener
            // or in the request's catch block.
            latch.await();
        } catch (Exception e) {
            // For example, three requested topics interrupted before any failure are all reported
            // as failed.
            if (failed.isEmpty()) {
                failed.addAll(needed);
            }
            return;
        } finally {
            // The finally block still runs after the return above, so the callback is posted on
            // every path, interrupted or not.
            CallbackRunnable callbackRunnable = new CallbackRunnable(cb, failed);
            handler.post(callbackRunnable);
        }
    }

    public static ArrayList<String> getCurrentIndicatorList(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        // Defaults to "USD" when nothing is saved, and the split allows spaces after commas: "USD,
        // EUR,JPY" gives [USD, EUR, JPY].
        String[] arr = prefs.getString("setting_indicator_cur_list", "USD").split(",\\s*");
        return new ArrayList<>(Arrays.asList(arr));
    }

    public static String getPushToken(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        // Returns "" when no token has been saved.
        return prefs.getString("pushToken", "");
    }

    /**
     * Reads every push setting with its default and sends it in one request. False means an
     * exception was thrown while building or sending the settings.
     */
    public static boolean uploadSettings(ResponseCallback cb, Context ctx) {
        // Defaults differ by key: market fluctuation, mid and low default to false, and the other
        // flags to true.
        try {
            PushSettings settings = new PushSettings();
            settings.setPushToken(getPushToken(ctx));
            settings.setMarketFluctuation(getBooleanPref(ctx, "setting_market_fluctuation", false));
            settings.setIndicatorNotice(getBooleanPref(ctx, "setting_indicator_notice", true));
            settings.setIndicatorResult(getBooleanPref(ctx, "setting_indicator_result", true));
            settings.setTopicHigh(getBooleanPref(ctx, "setting_indicator_topic_high", true));
            settings.setTopicMid(getBooleanPref(ctx, "setting_indicator_topic_mid", false));
            settings.setTopicLow(getBooleanPref(ctx, "setting_indicator_topic_low", false));
            // Country entries carry enabled flags taken from the saved indicator list.
            settings.setCountries(getCountryList(ctx));
            settings.setInformation(getBooleanPref(ctx, "settings_information", true));
            settings.setExecution(getBooleanPref(ctx, "setting_execution", true));
            settings.setPreAlert(getBooleanPref(ctx, "setting_preAlert", true));
            settings.setAlert(getBooleanPref(ctx, "setting_alert", true));
            settings.setLossCut(getBooleanPref(ctx, "setting_losscut", true));

            String[] codes = settings.getCountryCodes();
            // A false return means only that sending threw; the response itself goes to cb.
            if (!sendSettingsRequest(cb, settings.getPushToken(), settings.isMarketFluctuation(),
                    settings.isIndicatorNotice(), settings.isIndicatorResult(),
                    settings.isTopicHigh(), settings.isTopicMid(), settings.isTopicLow(),
                    settings.isInformation(), settings.isExecution(),
                    settings.isPreAlert(), settings.isAlert(), settings.isLossCut(), codes)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sends all six unsubscribe requests without waiting for them; an exception on one topic is
     * logged so the rest are still attempted.
     */
    private static void removeAllIndicatorTopics() {
        DebugLog.debug("PushUtils", "=============[removeAllIndicatorTopics]START============");

        ArrayList<String> allTopics = new ArrayList<>();
        allTopics.add("TopicHighAnnounce");
        allTopics.add("TopicMidAnnounce");
        allTopics.add("TopicLowAnnounce");
        allTopics.add("TopicHighResult");
        allTopics.add("TopicMidResult");
        allTopics.add("TopicLowResult");
        for (String topic : allTopics) {
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            } catch (Exception e) {
                DebugLog.debug("PushUtils", "[removeAllIndicatorTopics][" + topic + "]ERROR!!!" + e.getMessage());
                DebugLog.printStackTrace(e);
            }
        }
        DebugLog.debug("PushUtils", "=============[removeAllIndicatorTopics]END============");
    }

    /**
     * A null context is ignored; the comma-separated string is the one getCurrentIndicatorList
     * reads back.
     */
    public static void saveIndicatorList(Context ctx, String stringList) {
        if(ctx == null){
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("setting_indicator_cur_list", stringList);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    /**
     * Same file and behaviour as saveBooleanSetting.
     */
    public static void saveBooleanPref(Context ctx, String key, boolean val) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static void saveBooleanSetting(Context ctx, String key, boolean val) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Stores the token that getPushToken and uploadSettings read.
     */
    public static void savePushToken(Context ctx, String pushToken) {
        SharedPreferences prefs = ctx.getSharedPreferences("PushPref_prod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pushToken", pushToken);
        editor.commit();
    }

    public static void subscribeIndicatorTopics(Context ctx, TopicsCallback cb) {
        // Clears every indicator topic before the enabled ones are requested again below.
        removeAllIndicatorTopics();

        // Binds delivery to the main thread for both the empty case and the final report.
        final Handler handler = new Handler(Looper.getMainLooper());
        DebugLog.debug("PushUtils", "=============[subscribeIndicatorTopics]============");

        // Category flags default to true when never saved.
        boolean isIndicatorNotice = isSettingEnabled(ctx,"setting_indicator_notice");
        boolean isIndicatorResult = isSettingEnabled(ctx,"setting_indicator_result");
        // Unset keys read as true here, except the mid and low levels (see isTopicEnabled).
        boolean isHigh = isTopicEnabled(ctx,"setting_indicator_topic_high");
        boolean isMid = isTopicEnabled(ctx,"setting_indicator_topic_mid");
        boolean isLow = isTopicEnabled(ctx,"setting_indicator_topic_low");

        DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]Notice=" + isIndicatorNotice + " Result=" + isIndicatorResult);
        DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]High="
                + isHigh + " Mid=" + isMid + " Low=" + isLow);

        // Shared between the completion listeners, the catch block and the waiting thread, which
        // hands it to the callback.
        final ArrayList<String> failedTopics = new ArrayList<>();
        final ArrayList<String> allTopics = new ArrayList<>();


        // A topic is added only when its category and level are both on. With defaults (both
        // categories on, high on, mid and low off) the list is TopicHighAnnounce and
        // TopicHighResult.
        if (isIndicatorNotice) {
            if (isHigh) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicHighAnnounce");
                allTopics.add("TopicHighAnnounce");
            }
            if (isMid) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicMidAnnounce");
                allTopics.add("TopicMidAnnounce");
            }
            if (isLow) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicLowAnnounce");
                allTopics.add("TopicLowAnnounce");
            }
        }
        if (isIndicatorResult) {
            if (isHigh) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicHighResult");
                allTopics.add("TopicHighResult");
            }
            if (isMid) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicMidResult");
                allTopics.add("TopicMidResult");
            }
            if (isLow) {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]ADD|TopicLowResult");
                allTopics.add("TopicLowResult");
            }
        }
        // With nothing to subscribe, the callback gets an empty list and no latch or thread is
        // created.
        if(allTopics.isEmpty()){
            handler.post(() -> notifyEmptyTopics(cb));
            return;
        }

        // One count per topic; a missing countDown would leave the waiting thread blocked forever.
        final CountDownLatch latch = new CountDownLatch(allTopics.size());

        for (String topic : allTopics) {
            try {
                DebugLog.debug("PushUtils", "[subscribeIndicatorTopics]START|" + topic);
                FirebaseMessaging.getInstance()
                        .subscribeToTopic(topic)
                        .addOnCompleteListener(new TopicListener<Void>(topic) {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    DebugLog.debug("PushUtils", "[TOPIC][" + getTopic() + "]subscribeToTopic success");
                                } else {
                                    DebugLog.debug("PushUtils", "[TOPIC][" + getTopic() + "]subscribeToTopic fail");
                                    // Failed subscriptions are collected here and reported to cb
                                    // after every topic completes.
                                    failedTopics.add(getTopic());
                                }
                                latch.countDown();
                            }
                        });
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
                DebugLog.debug("PushUtils", "[" + topic + "]REQUEST FAIL TOPIC");
                // When the request itself throws, no listener is attached, so the failure is
                // recorded and counted down here.
                failedTopics.add(topic);
                latch.countDown();
            }
        }

        // The wait runs off the caller's thread, which may be the main thread, so the caller is
        // never blocked.
        Thread th = new Thread(() -> {
            awaitAndNotify(latch, failedTopics, allTopics, handler, cb);
        });
        th.setDaemon(true);
        th.start();
    }

    /**
     * isClearAll removes all six topics. Otherwise a topic is removed when its category or its
     * level is disabled, leaving what subscribeIndicatorTopics adds.
     */
    public static void unsubscribeIndicatorTopics(Context ctx, boolean isClearAll) {
        if(isClearAll){
            removeAllIndicatorTopics();
            return;
        }
        DebugLog.debug("PushUtils", "=============[unsubscribeIndicatorTopics]============");

        boolean isIndicatorNotice = isSettingEnabled(ctx,"setting_indicator_notice");
        boolean isIndicatorResult = isSettingEnabled(ctx,"setting_indicator_result");
        boolean isHigh = isTopicEnabled(ctx,"setting_indicator_topic_high");
        boolean isMid = isTopicEnabled(ctx,"setting_indicator_topic_mid");
        boolean isLow = isTopicEnabled(ctx,"setting_indicator_topic_low");

        DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]Notice=" + isIndicatorNotice + " Result=" + isIndicatorResult);
        DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]High="
                + isHigh + " Mid=" + isMid + " Low" + isLow);

        final ArrayList<String> allTopics = new ArrayList<>();


        // Example: Notice off, High on, Mid and Low off removes all three announce topics;
        // Result on removes TopicMidResult and TopicLowResult.
        if (!isIndicatorNotice || !isHigh) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicHighAnnounce");
            allTopics.add("TopicHighAnnounce");
        }
        if (!isIndicatorNotice || !isMid) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicMidAnnounce");
            allTopics.add("TopicMidAnnounce");
        }
        if (!isIndicatorNotice || !isLow) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicLowAnnounce");
            allTopics.add("TopicLowAnnounce");
        }

        // Result topics follow the same rule as announce topics, tested with the result flag.
        if (!isIndicatorResult || !isHigh) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicHighResult");
            allTopics.add("TopicHighResult");
        }
        if (!isIndicatorResult || !isMid) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicMidResult");
            allTopics.add("TopicMidResult");
        }
        if (!isIndicatorResult || !isLow) {
            DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]ADD|TopicLowResult");
            allTopics.add("TopicLowResult");
        }

        // Requests are not awaited and no callback is given; outcomes are only logged.
        for (String topic : allTopics) {
            try {
                DebugLog.debug("PushUtils", "[unsubscribeIndicatorTopics]START|" + topic);
                FirebaseMessaging.getInstance()
                        .unsubscribeFromTopic(topic)
                        .addOnCompleteListener(new TopicListener<Void>(topic) {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    DebugLog.debug("PushUtils", "[TOPIC][" + getTopic() + "]unsubscribeToTopic success");
                                } else {
                                    DebugLog.debug("PushUtils", "[TOPIC][" + getTopic() + "]unsubscribeToTopic fail");
                                }
                            }
                        });
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
                DebugLog.debug("PushUtils", "[" + topic + "]REQUEST FAIL TOPIC(unsubscribe)");
            }
        }

    }

    /**
     * When never saved, the high level flag defaults to true and mid and low to false, as on the
     * settings screen.
     */
    public static boolean isTopicEnabled(Context ctx, String key){
        return getPrefBoolean(ctx, key, "setting_indicator_topic_high".equals(key));
    }

    /**
     * Any key read this way defaults to true when never saved.
     */
    public static boolean isSettingEnabled(Context ctx, String key){
        return getBooleanPref(ctx, key, true);
    }

    /**
     * Delivers an empty list, meaning nothing failed; a null cb is skipped.
     */
    private static void notifyEmptyTopics(TopicsCallback cb) {
        if (cb != null)
            cb.onResult(new ArrayList<String>());
    }

    // Completion listener that remembers which topic it was registered for.
    abstract static class TopicListener<T> implements OnCompleteListener<T> {

        /**
         * Fixed at construction so each listener body can name its own topic through getTopic.
         */
        private String topic;

        public TopicListener(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return this.topic;
        }
    }

    /**
     * Returns false only when sendFlagsRequest throws; the result of the request goes to cb.
     */
    public static boolean sendSettingsRequest(ResponseCallback cb, String token, boolean isMarketFluctuation,
                                              boolean isIndicatorNotice, boolean isIndicatorResult,
                                              boolean isHigh, boolean isMid, boolean isLow,
                                              boolean isInformation, boolean isExecution,
                                              boolean isPreAlert, boolean isAlert, boolean isLossCut,
                                              String[] countryCodes) {
        try {
            // The argument order differs from this method's parameters: the level flags come
            // before the category flags and market fluctuation follows them, so keep both lists in
            // step when editing.
            RequestBuilder.OrderRequests.sendFlagsRequest(cb
                    , token, isHigh, isMid, isLow, isIndicatorNotice, isIndicatorResult, isMarketFluctuation,
                    isInformation, isExecution, isPreAlert, isAlert, isLossCut
                    , countryCodes
            );
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
