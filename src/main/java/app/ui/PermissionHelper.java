/*
 * Requests the notification-posting permission from an Activity and reports the outcome to one
 * PermissionCallback. requestPermissions answers granted at once when no request is needed, the
 * platform is below Android M, or the permission is already held. Otherwise it posts the system
 * request to the main thread with request code 117. The owning Activity has to forward its
 * onRequestPermissionsResult here; that method reports the granted flag and the denied names, then
 * clears the in-flight flag.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {

    private final static String[] REQUIRED_PERMISSIONS = new String[] { Manifest.permission.POST_NOTIFICATIONS };
    private Context context;
    private PermissionCallback listener = null;
    /**
     * Set when a request is posted and cleared only by a result with code 117. While it is true,
     * requestPermissions returns without any callback.
     */
    private boolean requesting = false;
    /**
     * Cleared after the first result that is not cancelled. Later requestPermissions calls then
     * report granted without checking.
     */
    private boolean requestNeeded = true;
    /**
     * Bound to the main looper so the system request is always issued on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Below Android M permissions are granted at install time, so this always returns true there.
     */
    public boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> neededPermissions = new ArrayList<>();
            for (String perm : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(perm);
                }
            }
            if (neededPermissions.size() > 0) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts true only for a non-empty result, so an empty result (an interrupted request)
        // reports not granted with an empty denied list.
        boolean isAllGranted = grantResults.length > 0;
        if (requestCode == 117){
            ArrayList<String> neededPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(permission);
                    isAllGranted = false;
                }
            }
            DebugLog.debug("PermissionHelper", "[onPermissionResult]" + "isAllGranted : " + isAllGranted + " | " + neededPermissions.toString());
            if (listener != null) {
                listener.onResult(isAllGranted, neededPermissions);
            }
            requesting = false;
            // An empty result keeps requestNeeded true, so the next call asks again.
            requestNeeded = grantResults.length == 0;
        }
    }

    public void requestPermissions() {
        if (requesting) {
            return;
        }
        //요청 결과를 받은 이후에는 다시 요청하지 않습니다.
        if (requestNeeded == false) {
            if (listener != null) {
                listener.onResult(true, new ArrayList<String>() );
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasPermissions() == true) {
                if (listener != null) {
                    listener.onResult(true, new ArrayList<String>());
                }
                return;
            }

            // A null or non-Activity context ends the call with no callback and without setting
            // requesting.
            if (context == null || context instanceof Activity == false) {
                return;
            }

            // Set before posting, so calls made before the result arrives return early.
            requesting = true;
            //메인스레드 실행
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(
                            (Activity)context,
                            REQUIRED_PERMISSIONS,
                            117);
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(true, new ArrayList<String>());
            }
            return;
        }
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public interface PermissionCallback {
        // 권한 요청 결과
        void onResult(boolean granted, ArrayList<String> deniedList);
    }
}
