package com.clevertap.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks the system for the notification permission and tells the CleverTapAPI instance of the
 * account in the "accountId" extra what the user answered.
 */
public class PushPermissionActivity extends Activity {

    static final String EXTRA_ACCOUNT_ID = "accountId";

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(this, getIntent().getStringExtra(EXTRA_ACCOUNT_ID));
        if (api != null) {
            api.notifyPushPermissionResponse(granted);
        }
        finish();
    }
}
