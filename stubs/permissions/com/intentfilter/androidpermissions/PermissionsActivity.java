// Stand-in for com.intentfilter.androidpermissions (android-permissions, not served by any
// registry): the invisible activity that asks the user for the permissions PermissionManager
// names, and hands the answer back to it. The app's manifest declares it.
package com.intentfilter.androidpermissions;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "com.intentfilter.androidpermissions.PERMISSIONS";

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance(this).onPermissionsResult(permissions, grantResults);
        finish();
    }
}
