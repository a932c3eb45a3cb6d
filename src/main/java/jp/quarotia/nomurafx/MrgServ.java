package jp.quarotia.nomurafx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that Intro starts once the app version has been sent and that
 * LauncherActivity stops when the app shuts down. It binds nothing and keeps running until it is
 * stopped.
 */
public class MrgServ extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
