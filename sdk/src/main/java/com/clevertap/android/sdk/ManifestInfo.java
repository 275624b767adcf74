package com.clevertap.android.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values the app sets as meta-data in its AndroidManifest.xml application element.
 */
public class ManifestInfo {

    private static ManifestInfo instance;

    private final String notificationIcon;

    private ManifestInfo(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (Throwable t) {
            Logger.logFine("Could not read the manifest meta-data: " + t);
        }
        notificationIcon = metaData != null ? metaData.getString("CLEVERTAP_NOTIFICATION_ICON") : null;
    }

    public static synchronized ManifestInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ManifestInfo(context);
        }
        return instance;
    }

    /**
     * Name of the drawable for the small notification icon, or null when none is set.
     */
    public String getNotificationIcon() {
        return notificationIcon;
    }
}
