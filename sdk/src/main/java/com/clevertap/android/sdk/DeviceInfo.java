/*
 * Keeps the device ID in SharedPreferences under deviceId and mirrors it to a file on external
 * storage as the ID, a pipe and a checksum. updateDeviceIdIfRequired fills the preference from
 * that file, else from the telephony device ID prefixed with _, else with an empty string. Once
 * any value is stored, even the empty one, later calls only rewrite the file. forceUpdateDeviceId
 * overwrites both copies, and this is how an ID from the server reply replaces the empty
 * placeholder. The permission helpers report or enforce a grant and turn any lookup failure into
 * false.
 */
package com.clevertap.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/*
    Tries to extract a long-lived device ID in this order:
        - Cached ID value written to SharedPreferences from a previous successful run
        - Cached ID value written to an SD card file
        - IMEI
        - Generated from a request from the server
 */
public final class DeviceInfo {

    public static void updateDeviceIdIfRequired(Context context) {

        // already set?
        final SharedPreferences prefs = StorageHelper.getPreferences(context);
        // An empty string counts as set, so a device without an ID keeps the placeholder until
        // forceUpdateDeviceId stores one.
        if (prefs.getString("deviceId", null) != null) {
            // The file is rewritten from preferences on every call, unless writeDeviceIdToFile
            // skips it for an _ ID or a missing storage permission.
            writeDeviceIdToFile(context, targetDeviceIdFile, prefs.getString("deviceId", ""));
            return;
        }

        // look for a cached device ID from a previous run
        try {
            if (targetDeviceIdFile.exists() && targetDeviceIdFile.isFile()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(targetDeviceIdFile));
                    String restoredDeviceId = br.readLine();
                    // Only the first line is read. An empty line or one failing the checksum is
                    // skipped, and the IMEI path is tried next.
                    if (restoredDeviceId != null && !restoredDeviceId.equals("") && !isDeviceIdCorrupted(restoredDeviceId)) {
                        // Keeps the part before the pipe; for example, a|9416 restores a. A file
                        // holding |0, written for the empty placeholder, passes the checksum and
                        // restores an empty ID.
                        restoredDeviceId = restoredDeviceId.split(separator)[0];
                        SharedPreferences.Editor editor = prefs.edit().putString("deviceId", restoredDeviceId);
                        StorageHelper.persist(editor);
                        Logger.logFine("Restored existing GUID!");
                        return;
                    }
                } catch (FileNotFoundException e) {
                    // ignore
                } catch (IOException e) {
                    Logger.logFine("IOException when attempting to read device ID from file: " + e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Throwable ignore) {
                            // ignore
                        }
                    }
                }
            }
        } catch (Throwable t) { // some random unforeseen error
            Logger.logFine("Failed to read the GUID from persistent storage");
        }

        // try to use the IMEI
        try {
            TelephonyManager tman = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure here, such as a SecurityException without the phone permission, falls
            // through to the empty placeholder.
            String imei = tman.getDeviceId();
            if (imei != null && !imei.equals("")) {
                // The _ prefix marks a telephony-derived ID, and writeDeviceIdToFile checks for
                // it.
                imei = "_" + imei;

                SharedPreferences.Editor editor = prefs.edit().putString("deviceId", imei);
                StorageHelper.persist(editor);

                writeDeviceIdToFile(context, targetDeviceIdFile, imei);

                return;
            }
        } catch (Throwable ignore) {
            Logger.logFine("Couldn't get IMEI/ESN. Will fallback to GUID after the first request is made.");
        }

        // fail. will fallback to using a GUID created by the server
        String devId = "";
        // The empty ID is still persisted, so later calls return early at the preference check
        // instead of retrying the file and IMEI.
        SharedPreferences.Editor editor = prefs.edit().putString("deviceId", devId);
        StorageHelper.persist(editor);

        // When permitted, this writes |0 to the file, since the checksum of an empty string is 0.
        writeDeviceIdToFile(context, targetDeviceIdFile, devId);
    }

    private static void writeDeviceIdToFile(Context context, File targetDeviceIdFile, String deviceId) {
        FileWriter writer = null;
        try {
            // An id made from the IMEI ("_" prefix) stays out of shared storage: the phone gives it
            // again.
            if (!deviceId.startsWith("_") && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The mkdirs result is ignored; if the directory cannot be made, the FileWriter
                // throws and the catch logs it.
                targetDeviceIdFile.getParentFile().mkdirs();
                writer = new FileWriter(targetDeviceIdFile);
                // The format is the ID, a literal pipe and the decimal checksum, which is what
                // isDeviceIdCorrupted splits apart.
                writer.write(deviceId + "|" + generateChecksum(deviceId));
                writer.flush();
            }
        } catch (Throwable t) {
            Logger.logFine("Failed when attempting to write device ID to file: " + t);
        } finally {
            if(writer != null) {
                try {
                    writer.close();
                } catch (Throwable t) {
                    Logger.logFine("Failed when attempting to close FileWriter: " + t);
                }
            }
        }
    }

    /**
     * Unlike updateDeviceIdIfRequired, this overwrites any stored value unconditionally.
     */
    public static void forceUpdateDeviceId(Context context, String deviceId) {
        final SharedPreferences prefs = StorageHelper.getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit().putString("deviceId", deviceId);
        StorageHelper.persist(editor);

        writeDeviceIdToFile(context, targetDeviceIdFile, deviceId);
    }

    /**
     * Throws CleverTapPermissionsNotSatisfied naming the permission when hasPermission returns
     * false.
     */
    public static void testPermission(Context context, String permission) throws CleverTapPermissionsNotSatisfied {
        final boolean hasPermission = hasPermission(context, permission);
        if (!hasPermission) {
            throw new CleverTapPermissionsNotSatisfied("Permission required: " + permission);
        }
    }

    /**
     * Checks the grant for this app's own package; any exception from the package manager yields
     * false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        try {
            if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission,
                    context.getPackageName())) {
                result = true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return result;
    }

    public static int getAppIconAsIntId(Context context) {
        final ApplicationInfo ai = context.getApplicationInfo();
        // The icon resource id declared for the application, or 0 when none is set.
        return ai.icon;
    }

    // simple checksum stored next to the device ID in the file, used to detect tampering
    private static int generateChecksum(String key) {
        // For example, a (char 97) at index 0 gives 9409 + 7 = 9416, and the empty string gives 0.
        // Large sums overflow int and wrap the same way when writing and when checking.
        int amount = 0;
        final int len = key.length();
        for(int i = 0; i < len; i++) {
            final char x = key.charAt(i);
            amount += (x * x) + (i * i) + (3 * i * x) + (5 * i) + 7;
        }
        return amount;
    }

    private static boolean isDeviceIdCorrupted(String restoredLine) {
        try {
            // A line without a pipe throws on splitLine[1], and a non-numeric checksum throws on
            // parse; both count as corrupted.
            final String[] splitLine = restoredLine.split(separator);
            final String key = splitLine[0];
            final int expectedAmount = Integer.parseInt(splitLine[1]);
            final int actualAmount = generateChecksum(key);
            return actualAmount != expectedAmount;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Resolved once at class load from the external storage root.
     */
    private static final File targetDeviceIdFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.wizrocket/device_id");
    /**
     * This is a regex for split, so the pipe is escaped; the writer uses a literal pipe.
     */
    private static final String separator = "\\|";
}
