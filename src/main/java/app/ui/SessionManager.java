/*
 * Acts as a singleton hub that forwards every ResponseCallback event to the responseCallback of
 * each subscribed SettingsHolder, in order of subscription. Along the way it keeps the first quote
 * of a list delivered with kind 2809 and swaps it for a notified quote of the same currency pair
 * with kind 7432. init must run before subscribers can be added; before init and after release the
 * subscriber list is null, so events are dropped and addSubscriber returns false. It also holds a
 * tag, message listeners, a response listener, two dialogs and a dialog callback, all cleared by
 * release.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

import app.model.QuoteFormatter;
import app.core.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class SessionManager implements ResponseCallback
{
    /**
     * Volatile so dispatching threads see the list that init sets or release nulls; each method
     * copies it to a local first, so a concurrent release cannot null it between the check and the
     * loop.
     */
    private volatile ArrayList<SettingsHolder> subscribers = null;
    private static volatile SessionManager instance = null;
    private Context context = null;
    private String tag = "";
    private ArrayList<MessageListener> listeners = null;
    /**
     * Latest quote kept from kind 2809 and kind 7432 traffic; null until the first such list
     * arrives, and again after release.
     */
    private QuoteFormatter lastPacket = null;
    private ResponseCallback listener = null;
    private CustomDialog loadingDialog = null;
    private Dialog dialog = null;
    private DialogCallback callback = null;

    private SessionManager()
    {
    }

    public static SessionManager getInstance()
    {
        // Double-checked locking on the class; the volatile instance field makes the built object
        // visible to threads that skip the lock.
        if(instance == null)
        {
            synchronized (SessionManager.class) {
                if(instance == null) {
                    instance = new SessionManager();
                }}
        }
        return instance;
    }

    @Override
    public void onPacket(int kind, int code, byte[] data) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            // Subscribers are called in the order added while the list's lock is held. A callback
            // that adds or removes a subscriber on the same thread during the loop changes the
            // list under its iterator, which then throws ConcurrentModificationException, and an
            // exception from any callback stops delivery to the rest.
            synchronized(subscribers) {
                Iterator iterator = subscribers.iterator();

                while(iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder)iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onPacket(kind, code, data);
                }
            }
        }
    }


    @Override
    public void onResponse(int kind, byte[] data, Object payload) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                // The quote is kept only when at least one subscriber exists, since this block
                // sits inside the non-empty check; an empty list makes get(0) throw before any
                // subscriber is called.
                if (payload != null && kind == 2809) {
                    // Remember the first quote of the list.
                    if (payload instanceof ArrayList) {
                        this.lastPacket = (QuoteFormatter) ((ArrayList) payload).get(0);
                    }
                }
                Iterator iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder) iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onResponse(kind, data, payload);
                }
            }
        }
    }

    @Override
    public void onEvent(int kind, byte[] data, Object payload) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                // Same rule as onResponse: the first element of a non-empty kind 2809 list becomes
                // the kept quote.
                if(payload != null && kind == 2809) {
                    // Remember the first quote of the list.
                    if (payload instanceof ArrayList) {
                        this.lastPacket = (QuoteFormatter)((ArrayList)payload).get(0);
                    }
                }
                Iterator iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder) iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onEvent(kind, data, payload);
                }
            }
        }
    }

    @Override
    public void onNotify(int kind, byte[] data, Object payload) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                // For example, with a kept quote for pair A, a kind 7432 quote for A replaces it
                // and one for B leaves it; the catch covers a null kept quote or a null pair on
                // the incoming quote.
                if(payload != null && kind == 7432) {
                    if (payload instanceof QuoteFormatter) {
                        try {
                            QuoteFormatter quote = (QuoteFormatter) payload;
                            // Replace the kept quote when it has the same key.
                            if (quote.currencyPair.equals(this.lastPacket.currencyPair)) {
                                this.lastPacket = quote;
                            }
                        } catch(NullPointerException e) {
                            // No kept quote or key; leave it as is.
                        }
                    }
                }
                Iterator iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder) iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onNotify(kind, data, payload);
                }
            }
        }
    }

    @Override
    public void onStatus(int status) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if(subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                Iterator iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder) iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onStatus(status);
                }
            }
        }
    }

    @Override
    public void onError(int kind, int code) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                Iterator iterator = subscribers.iterator();

                while(iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder)iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onError(kind, code);
                }
            }
        }
    }

    @Override
    public void onList(ArrayList<Integer> ids) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                Iterator iterator = subscribers.iterator();

                while(iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder)iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onList(ids);
                }
            }
        }
    }

    @Override
    public void onMessage2(String message) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if(subscribers != null && subscribers.size() != 0) {
            synchronized(subscribers) {
                Iterator iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    SettingsHolder subscriber = (SettingsHolder) iterator.next();
                    ResponseCallback target = subscriber.responseCallback;
                    target.onMessage2(message);
                }
            }
        }
    }

    /**
     * Locks the manager and then the list, the same order release uses. Duplicates are allowed, so
     * one holder added twice gets each event twice; ArrayList.add returns true, so false only
     * means init has not run or release has.
     */
    public synchronized boolean addSubscriber(SettingsHolder subscriber) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers == null) {
            return false;
        }
        synchronized(subscribers) {
            return subscribers.add(subscriber);
        }
    }

    public synchronized boolean removeSubscriber(SettingsHolder subscriber) {
        ArrayList<SettingsHolder> subscribers = this.subscribers;
        if (subscribers == null) {
            // With no list there is nothing to remove, so it reports success.
            return true;
        }
        synchronized(subscribers) {
            // Removes only the first occurrence of a holder added more than once.
            return subscribers.remove(subscriber);
        }
    }

    public void init(Context context, String tag) {
        this.context = context;
        // Each call replaces the list, dropping any existing subscribers; unlike add and remove,
        // this method is not synchronized.
        this.subscribers = new ArrayList();
        this.listeners = new ArrayList();
        this.setTag(tag);
    }

    public synchronized void release() {
        if(this.context != null) {
            this.context = null;
        }

        if(this.subscribers != null) {
            // Clearing under the list's lock waits for a dispatch already inside its loop to
            // finish before the subscribers go.
            synchronized(this.subscribers) {
                this.subscribers.clear();
            }
            // Once null, later events are dropped and addSubscriber fails until init runs again.
            this.subscribers = null;
        }

        if(this.tag != null) {
            this.tag = null;
        }

        if(this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }

        if(this.lastPacket != null) {
            this.lastPacket = null;
        }

        if(this.listener != null) {
            this.listener = null;
        }

        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

        if(this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        if(this.callback != null) {
            this.callback = null;
        }

    }

    /**
     * Listeners added before init or after release are silently dropped.
     */
    public synchronized void addListener(MessageListener listener) {
        if(this.listeners == null) {
            return;
        }

        this.listeners.add(listener);
    }

    public synchronized void removeListener(MessageListener listener) {
        if(this.listeners == null) {
            return;
        }

        this.listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        if(this.listeners == null) {
            return;
        }

        this.listeners.clear();
    }

    /**
     * Creates an empty list when none exists, so calling this after release makes addListener work
     * again without init; the returned list is the live one, not a copy.
     */
    public ArrayList<MessageListener> getListeners() {
        if(this.listeners == null) {
            this.listeners = new ArrayList();
        }

        return this.listeners;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // init also goes through here, so every init logs the tag.
        DebugLog.info("KSM", tag);
    }

    public CustomDialog getLoadingDialog()
    {
        return this.loadingDialog;
    }

    public String getTag() {
        return this.tag;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public DialogCallback getCallback() {
        return this.callback;
    }

    public ResponseCallback getListener()
    {
        return this.listener;
    }

    /**
     * Null until a qualifying kind 2809 list has arrived with subscribers present, and again after
     * release.
     */
    public QuoteFormatter getLastPacket() {
        return this.lastPacket;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public interface DialogCallback {
        void onDialogReady(CustomDialog loadingDialog, Dialog dialog);
    }

    public interface MessageListener {
        void onMessage(String first, String second);
    }
}
