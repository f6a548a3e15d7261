// Stand-in for com.intentfilter.androidpermissions (android-permissions, not served by any
// registry): checks permissions with Android's own calls and, for those not granted yet, asks the
// user through PermissionsActivity (Activity.requestPermissions), then tells each listener.
package com.intentfilter.androidpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.intentfilter.androidpermissions.models.DeniedPermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionManager {

    public interface PermissionRequestListener {
        void onPermissionGranted();

        void onPermissionDenied(DeniedPermissions deniedPermissions);
    }

    private static PermissionManager instance;

    private final Context context;
    private final List<PermissionRequestListener> pendingListeners = new ArrayList<>();

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Calls onPermissionGranted at once when every permission is granted; otherwise asks for the
     * missing ones and answers when the user has decided.
     */
    public void checkPermissions(Collection<String> permissions, PermissionRequestListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        synchronized (pendingListeners) {
            pendingListeners.add(listener);
        }
        context.startActivity(new Intent(context, PermissionsActivity.class)
                .putStringArrayListExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The user's answer, from PermissionsActivity */
    void onPermissionsResult(String[] permissions, int[] grantResults) {
        DeniedPermissions denied = new DeniedPermissions();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        List<PermissionRequestListener> listeners;
        synchronized (pendingListeners) {
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        for (PermissionRequestListener listener : listeners) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
