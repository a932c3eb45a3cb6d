// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (no
// Firebase project or Play services here). It hands out one registration token per process and
// keeps the app's topic subscriptions in memory, so the app's token and topic code runs; no
// message is ever delivered through it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Task.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Task.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.add(topic);
        return Task.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Task.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.remove(topic);
        return Task.forResult(null);
    }
}
