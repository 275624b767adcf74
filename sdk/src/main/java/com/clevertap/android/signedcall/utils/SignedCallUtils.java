/*
 * Static helpers that the calling SDK uses to handle incoming-call pushes, notifications, audio
 * routing, connectivity checks and the signalling socket. Most methods read the shared
 * SignedCallAPI singleton for its core state, logger or CleverTap config, and return early or log
 * when that state is missing. Call teardown is one path: callDeclined and callCancelled both go
 * through freeResources, which dismisses the incoming notification, stops the ringtone, cancels
 * the incoming timer and closes the incoming-call screen. Socket preferences are written to
 * storage on a background IO task, and restoring them closes the socket only when the stored flag
 * says it should stay closed. Blocking helpers such as getBitmapFromURL, hasInternetAccess and
 * ping must run off the main thread.
 */
package com.clevertap.android.signedcall.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.DeviceInfo;
import com.clevertap.android.sdk.ManifestInfo;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.SignedCallFactory;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.services.CallNotificationService;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignedCallUtils {

    /**
     * Prefix passed to every logger call in this class.
     */
    private static final String TAG = "[SignedCall]";

    /**
     * Holds only static helpers, so no instances are created.
     */
    private SignedCallUtils() {
    }

    /**
     * Reads the account id from the push payload under the "wzrk_acct_id" key. A null bundle or a
     * missing key both give an empty string, never null.
     */
    public static String getAccountIdFromNotificationBundle(Bundle message) {
        String defaultValue = "";
        return (message != null ? message.getString("wzrk_acct_id", defaultValue) : defaultValue);
    }

    /**
     * Both the device's API level and the app's targetSdkVersion must be strictly greater than
     * apiLevel. For example, with apiLevel 32, a device on 33 and target 33 gives true, but target
     * 32 gives false.
     */
    public static boolean isDeviceAndApplicationTargetsAbove(
            @NonNull Context context,
            int apiLevel
    ) {
        Context mContext = context.getApplicationContext();
        int targetSdkVersion = mContext.getApplicationInfo().targetSdkVersion;
        int deviceSdkVersion = Build.VERSION.SDK_INT;
        return deviceSdkVersion > apiLevel && targetSdkVersion > apiLevel;
    }

    /**
     * Checks only POST_NOTIFICATIONS, a permission that exists from API 33, which is why the
     * method carries that requirement.
     */
    @RequiresApi(api = 33)
    public static boolean isPushPermissionGranted(Context context){
        int permissionStatus = ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS);
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty list of permissions all give true.
     */
    public static boolean hasPermissions(Context context,
                                         String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks Glide to fetch the branding logo at 500x500 into its cache ahead of time, so the call
     * screen can show it later without waiting. A null config or branding does nothing, and any
     * error is only logged.
     */
    public static void preloadBrandLogo(Context context, @Nullable SignedCallSessionConfig sessionConfig) {
        try {
            if (sessionConfig != null) {
                SignedCallScreenBranding branding = sessionConfig.getBranding();
                if (branding != null) {
                    Glide.with(context)
                            .asBitmap()
                            .load(branding.getLogoUrl())
                            .preload(500, 500);
                }
            }
        }catch (Exception e){
            SignedCallAPI.getLogger().debug(TAG, "Error while preloading the brand logo: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resolves the drawable named in the manifest's notification-icon entry. A missing name or an
     * unknown drawable (identifier 0) throws on purpose, so one catch falls back to the app icon
     * id.
     */
    public static int getSmallNotificationIcon(Context context) {
        int smallIcon;
        try {
            String x = ManifestInfo.getInstance(context).getNotificationIcon();

            if (x == null) {
                throw new IllegalArgumentException();
            }

            smallIcon = context.getResources().getIdentifier(x, "drawable", context.getPackageName());

            if (smallIcon == 0) {
                throw new IllegalArgumentException();
            }
        } catch (Throwable t) {
            smallIcon = DeviceInfo.getAppIconAsIntId(context);
        }
        return smallIcon;
    }

    /**
     * Acts only while the screen is off. The bright lock with ACQUIRE_CAUSES_WAKEUP switches the
     * display on, and the partial lock keeps the CPU running. Both locks end after
     * Constants.WAKE_LOCK_TIMEOUT, and any failure is silently ignored.
     */
    public static void lightUpScreen(Context context) {
        try {
            @SuppressLint("WakelockTimeout") PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();

            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SignedCall:MyLock");
                if(!wl.isHeld()){
                    wl.acquire(Constants.WAKE_LOCK_TIMEOUT);
                }
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SignedCall:MyCpuLock");
                if(!wl_cpu.isHeld()){

                    wl_cpu.acquire(Constants.WAKE_LOCK_TIMEOUT);
                }
            }
        }catch (Exception ignored){

        }
    }

    /**
     * On API 29 and 30 the incoming call runs in CallNotificationService, so that service is
     * stopped and the notification is removed by its numeric id. Other API levels remove the
     * notification tagged "incoming". Errors are swallowed.
     */
    public static void dismissIncomingCallNotification(Context context){
        try {
            if(Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31) {
                if (CallNotificationService.getInstance() != null) {
                    Intent intent = new Intent(context, CallNotificationService.class);
                    context.stopService(intent);
                }

                CallNotificationHandler.getInstance(context).removeNotification(Constants.INCOMING_CALL_NOTIFICATION_ID);
            }else{
                CallNotificationHandler.getInstance(context).removeNotification("incoming");
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Posts with zero delay, so the runnable always runs on a later pass of the main looper, even
     * when the caller is already on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        delayedHandler(0, runnable);
    }

    /**
     * Delay is in milliseconds and the runnable always runs on the main thread.
     */
    public static void delayedHandler(int delay, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * Fills in this process's importance. Anything other than IMPORTANCE_FOREGROUND counts as
     * background, including a visible process or one with only a foreground service.
     */
    public static Boolean isAppInBackground(){
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Builds the signalling connection strategy with the session's persist flag before reading
     * that strategy back from core state and connecting. Does nothing when core state is missing,
     * and sessionConfig must be non-null whenever core state exists.
     */
    public static void connectToSigSock(Context context, SignedCallSessionConfig sessionConfig) {
        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
        if (coreState != null) {
            boolean canPersist = sessionConfig.canPersistSocketConnection();
            SignedCallFactory.initSignallingConnectionStrategy(context, canPersist);
            coreState.getSignallingConnectionStrategy().setupAndMakeConnection();
        }
    }

    /**
     * true stores KEEP_OPEN and false stores KEEP_CLOSED. Both writes happen later on an IO task.
     */
    public static void keepSignallingSocketConnectionOpen(@NonNull Context context, boolean keep) {
        executeSignallingSocketConnectionPrefs(context, keep ? SignallingSocketConnectionPrefs.KEEP_OPEN : SignallingSocketConnectionPrefs.KEEP_CLOSED);
    }

    /**
     * Applies the stored preference on an IO task; see restoreSignallingSocketPrefs.
     */
    public static void restoreSignallingSocketConnectionPrefs(@NonNull Context context) {
        executeSignallingSocketConnectionPrefs(context, SignallingSocketConnectionPrefs.RESTORE);
    }

    /**
     * Allowed action strings, checked only at compile time. Each value is also used as the prefix
     * of the background task's name, for example "keepOpenSignallingSocketConnectionPrefs".
     */
    @StringDef({SignallingSocketConnectionPrefs.KEEP_OPEN, SignallingSocketConnectionPrefs.KEEP_CLOSED, SignallingSocketConnectionPrefs.RESTORE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignallingSocketConnectionPrefs {
        String KEEP_OPEN = "keepOpen";
        String KEEP_CLOSED = "keepClosed";
        String RESTORE = "restore";
    }

    /**
     * Runs the storage write or the restore on the IO executor of the CleverTap config, so the
     * caller never blocks. Without a config nothing runs and the request is dropped after a log
     * line.
     */
    private static void executeSignallingSocketConnectionPrefs(
            @NonNull Context context,
            @SignallingSocketConnectionPrefs String action) {
        final CleverTapInstanceConfig cleverTapConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapConfig == null) {
            SignedCallAPI.getLogger().verbose(TAG, "CleverTap config is null, can't execute the signalling socket connection prefs for "+action+"operation.");
            return;
        }
        final Task<Void> task = CTExecutorFactory.executors(cleverTapConfig).ioTask();
        task.execute(action + "SignallingSocketConnectionPrefs", () -> {
            switch (action) {
                case SignallingSocketConnectionPrefs.KEEP_OPEN:
                    SCStorageHelper.putBoolean(context, "keepSignallingSocketOpened", true);
                    break;
                case SignallingSocketConnectionPrefs.KEEP_CLOSED:
                    SCStorageHelper.putBoolean(context, "keepSignallingSocketOpened", false);
                    break;
                case SignallingSocketConnectionPrefs.RESTORE:
                    restoreSignallingSocketPrefs(context);
                    break;
                default:
                    break;
            }
            return null;
        });
    }

    /**
     * The stored flag defaults to true, so a preference never saved leaves the socket connected.
     * Only an explicit false disconnects it through the core handlers.
     */
    private static void restoreSignallingSocketPrefs(Context context) {
        boolean keepSignallingSocketOpened = SCStorageHelper.getBoolean(context, "keepSignallingSocketOpened", true);
        if (!keepSignallingSocketOpened) {
            SignedCallAPI.getLogger().verbose(TAG, "closing signalling socket to restore the connection preference");
            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
            if (coreState != null) {
                coreState.getCoreHandlers().getSignallingSocketHandler().disconnectSocket();
            }
        }
    }

    /**
     * A null or empty path skips the download. Both that case and a failed download return the app
     * icon when fallbackToAppIcon is true, otherwise null.
     */
    public static Bitmap getNotificationBitmap(String icoPath, boolean fallbackToAppIcon,Context context) throws NullPointerException {
        if (icoPath != null && !icoPath.equals("")) {
            Bitmap ic = getBitmapFromURL(icoPath,context);
            return ic != null ? ic : (fallbackToAppIcon ? getAppIcon(context) : null);
        } else {
            return fallbackToAppIcon ? getAppIcon(context) : null;
        }
    }

    /**
     * Blocks on Glide's future until the image arrives, hence the worker-thread requirement. DATA
     * caches the downloaded source bytes on disk. Any failure, including an interrupt, returns
     * null after logging the URL.
     */
    @WorkerThread
    public static Bitmap getBitmapFromURL(String srcUrl,Context context) {
        try {
            FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                    .asBitmap()
                    .load(srcUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit();
            return futureBitmap.get();
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug(TAG, "Couldn't download the notification icon. URL was: " + srcUrl);
            return null;
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is painted onto a new
     * ARGB_8888 bitmap of its intrinsic size. A drawable with no intrinsic size reports -1, which
     * createBitmap rejects.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) throws NullPointerException {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Prefers the application logo. A null logo, or a logo that cannot be turned into a bitmap,
     * falls back to the application icon. Errors on that second path reach the caller.
     */
    private static Bitmap getAppIcon(Context context) throws NullPointerException {
        try{
            Drawable logo = context.getPackageManager().getApplicationLogo(context.getApplicationInfo());
            if (logo == null) {
                throw new Exception("Logo is null");
            }
            return drawableToBitmap(logo);
        }catch(Exception e){
            return drawableToBitmap(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));
        }

    }

    /**
     * Tints the whole string with the colour resource. Below API 25 the text comes back untinted.
     */
    public static Spannable getForegroundTintedText(Context context, @StringRes int stringRes,
                                                   @ColorRes int colorRes) {


        Spannable spannable = new SpannableString(context.getText(stringRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            spannable.setSpan(new ForegroundColorSpan(context.getColor(colorRes)), 0, spannable.length(), 0);
        }

        return spannable;
    }

    /**
     * First requires an active network, then makes one HTTPS request to a fixed endpoint. Only a
     * 204 reply counts as access, so a redirect or a 200 login page gives false. Connect and read
     * each wait up to 15 seconds, so the call can block for about 30 seconds. Any exception,
     * including one thrown when it is called on the main thread, gives false.
     */
    public static boolean hasInternetAccess(Context context) {
        if (isNetworkAvailable(context)) {
            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) (new URL("https://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(15000);
                urlc.setReadTimeout(15000);
                urlc.connect();
                return (urlc.getResponseCode() == 204);
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug(TAG, "Issue with internet connectivity: " + e.getLocalizedMessage());
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
        }
        return false;
    }

    /**
     * Only checks that some network is active, not that it reaches the internet.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * False when the device has no Bluetooth adapter at all.
     */
    public static boolean isBluetoothOn() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * Runs one system ping and returns the whole-millisecond part of the reply time, or an empty
     * string when no time is found. For example, a second output line "... time=23.4 ms" splits
     * into "23.4 ms", which becomes "23", and "time=23 ms" also gives "23".
     */
    public static String ping(String url) {
        String str = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(
                    "ping -c 1 " + url);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            int i;
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            String[] delay = new String[0];
            // read returns -1 at end of stream, so the loop stops there. A zero-length read also
            // stops it.
            while ((i = reader.read(buffer)) > 0)
                output.append(buffer, 0, i);
            reader.close();
            // The first line is the ping header, and the first reply with its time= field is on
            // the second line.
            String[] op = output.toString().split("\n");
            if(op.length > 1){
                delay = op[1].split("time=");
            }
            if(delay.length > 1){
                str = delay[1];
                if(str != null && !str.isEmpty()) {
                    if(str.indexOf('.') >= 0) {
                        str = str.substring(0, str.indexOf('.'));
                    } else{
                        str = str.substring(0, str.indexOf(' '));
                    }
                }
            }

            return  str;
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug(TAG, "Exception while checking real-time latency during call: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            // Also closes the reader's stream when reading it failed.
            if (process != null) {
                process.destroy();
            }
        }
        return str;
    }

    /**
     * Treats a single-ping reply time under 3000 ms as good. For example, "23" gives true. No
     * reply, an empty time, or a value that does not parse gives false.
     */
    public static boolean isNetworkBandwidthGood() {
        try {
            String str = ping("www.google.com");
            if(str == null || str.isEmpty()) {
                return false;
            }
            return Integer.parseInt(str) < 3000;
        }catch(Exception e) {
            return false;
        }
    }

    /**
     * Tears down the ringing call, then shows a "missed" notification built from the current call
     * config when one is set. A null context does nothing.
     */
    public static void callCancelled(Context context){
        if(context != null){
            freeResources(context);
            if (SCPubSubState.callConfig != null) {
                CallNotificationHandler.getInstance(context).showCallNotification(context,SCPubSubState.callConfig,"missed");
            }
        }
    }

    /**
     * Steps run in order: dismiss the incoming notification, stop and release the ringtone, cancel
     * the incoming-call timer, then finish the activity hosting the incoming-call screen and
     * remove its task. An exception stops the remaining steps and is only logged.
     */
    private static void freeResources(Context context) {
        try {
            if (context != null) {
                dismissIncomingCallNotification(context);

                SoundPlayerUtils.getSoundPlayer().stopAudio(context);

                SoundPlayerUtils.getSoundPlayer().releaseAudio();


                if (DataStore.getInstance().getIncomingTimer() != null) {
                    DataStore.getInstance().getIncomingTimer().cancel();
                }

                if(SignedIncomingCallFragment.getInstance() != null){
                    Activity activity = SignedIncomingCallFragment.getInstance().getActivity();
                    if(activity != null){
                        activity.finishAndRemoveTask();
                    }
                }
            }
        }catch(Exception e){
            SignedCallAPI.getLogger().debug(TAG, "problem occurs while freeing the resources : "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Publishes the decline for the current call, then reports CALL_DECLINED. When the socket is
     * down, the decline is also saved with the call config in the action cache. Resources are
     * freed in the finally block, so the ringing stops even if publishing fails, for example when
     * core state is null.
     */
    public static void callDeclined(Context context){
        try{

            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
            SCPubSubStore pubSubStore = coreState.getPubSubStore();

            //Send the decline event to backend
            SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(SCPubSubState.callConfig);
            pubSubStore.getPubSubEventService().publish(SCPubSubEvent.EMIT_DECLINE, callData);
            if (!SocketIOManager.isSocketConnected()) {
                ActionCacheManager.getInstance().setDeclined(true, SCPubSubState.callConfig);
            }

            pubSubStore.getPubSubEventService().publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, SCPubSubState.callConfig,VoIPCallStatus.CALL_DECLINED);

        }catch(Exception e){
            SignedCallAPI.getLogger().debug(TAG, "Error while sending the call decline event: "+e.getLocalizedMessage());
            e.printStackTrace();
        }finally {
            freeResources(context);
        }
    }

    /**
     * For example, 16 dip at density 2.5 gives 40 px.
     */
    public static float dipToPx(Context context, float dipValue){
        float density = context.getResources().getDisplayMetrics().density;
        return dipValue * density;
    }

    /**
     * Returns true at once when an API instance is already set. Otherwise it needs a non-null
     * accountId and a non-null global instance, which it then stores on SignedCallAPI. A null
     * accountId or a failed init gives false, and the caller should drop the call.
     */
    @WorkerThread
    public static boolean initCleverTapApiIfRequired(@NonNull Context context, String accountId) {
        SignedCallAPI signedCallAPIInstance = SignedCallAPI.getInstance();
        if(signedCallAPIInstance.getCleverTapApi() == null) {
            if (accountId == null) {
                return false;
            } else {

                CleverTapAPI cleverTapAPI = CleverTapAPI.getGlobalInstance(context, accountId);

                if (cleverTapAPI == null) {
                    SignedCallAPI.getLogger().debug(TAG, "Critical issue :: After calling" +
                            " CleverTapAPI.getGlobalInstance, also init is failed! Dropping this call");
                    return false;
                } else {
                    SignedCallAPI.getInstance().setCleverTapApi(cleverTapAPI);
                }
            }
        }
        return true;
    }

    /**
     * Seconds, not milliseconds, truncated. For example, 5,250 ms gives 5.
     */
    public static long getNow() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Cancels the socket job, resets the socket settings, logs out and then disables the SDK, in
     * that order.
     */
    public static void resetSession(Context context){
        SocketJobServiceUtil.cancelJobService(context);
        SocketIOManager.resetSocketConfiguration();
        SignedCallAPI.getInstance().logout(context);
        SignedCallAPI.getInstance().setEnabled(context, false);
    }

    /**
     * Uses the cached AudioManager when there is one, otherwise the system service. It calls
     * setCommunicationDevice once for each available device whose type matches. No match leaves
     * routing unchanged, and a null targetDeviceType throws when it is unboxed for the comparison.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void setCommunicationDevice(Context context, Integer targetDeviceType) {
        if (context == null) {
            SignedCallAPI.getLogger().debug(TAG, "context is null, " + "failed to set communication device");
            return;
        }
        AudioManager audioManager = DataStore.getInstance().getAudioManager();
        if(audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == (targetDeviceType)) {
                boolean result = audioManager.setCommunicationDevice(device);
                SignedCallAPI.getLogger().debug(TAG, "AUDIO_MANAGER: setCommunicationDevice type:" + targetDeviceType + " result:" + result);
            }
        }
    }

    /**
     * Below API 31 a regular call that is off-hook or ringing counts as busy. From API 31 it asks
     * TelecomManager, but only when READ_PHONE_STATE is granted; without that permission, or with
     * a null context, it returns false.
     */
    public static Boolean isClientBusyOnPstn(Context context) {
        if(context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
            } else {

                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return telecomManager.isInCall();
                }

            }
        }
        return false;
    }

    /**
     * Fades from transparent to opaque and then back, repeating forever, which gives the blinking
     * effect.
     */
    public static android.view.animation.Animation getAlphaAnimator() {
        android.view.animation.Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter

        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }

    /**
     * True only when the payload's "call" string equals the config's call id. A null payload, a
     * missing key, a null config or a JSON error all give false.
     */
    public static boolean isExistingVoipCallIdSame(JSONObject payload, CallConfig callConfig) {
        boolean isSame = false;
        try {
            if (payload != null) {
                String callId = payload.has("call") ? payload.getString("call") : null;
                if(callConfig != null) {
                    isSame = callId != null && callId.equals(callConfig.getCallId());
                }
            }
        } catch (JSONException e) {
            SignedCallAPI.getLogger().debug(TAG, "JSON parsing error while checking callId in payload:" + e.getMessage());
        }
        return isSame;
    }

    /**
     * A null importance is chosen from app state: high in the background, low in the foreground.
     * Only IMPORTANCE_LOW selects the low-importance channel, so any other explicit value falls to
     * the high one. Returns the id of the channel it created.
     */
    @TargetApi(26)
    public static String createNotificationChannel(Context context, @Nullable Integer importance) throws IllegalArgumentException {
        int channelImportance;
        if (context == null) {
            throw new IllegalArgumentException("Context is required to create the notification channel");
        }

        if(importance != null){
            channelImportance = importance;
        } else{
            channelImportance = isAppInBackground() ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
        }

        // Both channels turn off sound and vibration and hide private content on the lock screen,
        // so they differ only in id, name and importance.
        NotificationChannel callInviteChannel = new NotificationChannel("signed-call-channel-high-importance",
                "Background Voice Channel", NotificationManager.IMPORTANCE_HIGH);
        String channelId = "signed-call-channel-high-importance";
        if(channelImportance == NotificationManager.IMPORTANCE_LOW){
            callInviteChannel = new NotificationChannel("signed-call-channel-low-importance",
                    "Foreground Voice Channel", NotificationManager.IMPORTANCE_LOW);
            channelId = "signed-call-channel-low-importance";
        }
        callInviteChannel.enableVibration(false);
        callInviteChannel.setSound(null,null);
        callInviteChannel.setVibrationPattern(new long[]{0 });
        callInviteChannel.enableLights(true);
        callInviteChannel.setLightColor(Color.GREEN);
        callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(callInviteChannel);


        return channelId;
    }

    /**
     * Runs the callable on the IO executor of the CleverTap config and returns the task it was
     * started on. Without a config nothing runs and null is returned, so callers must check for
     * null.
     */
    public static <T> Task<T> getAsyncTask(String logTag, Callable<T> task) {
        final CleverTapInstanceConfig cleverTapInstanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapInstanceConfig == null) {
            SignedCallAPI.getLogger().debug(TAG, "cleverTapInstanceConfig is null, unable to execute task");
            return null;
        }
        final Task<T> ctTask = CTExecutorFactory.executors(cleverTapInstanceConfig).ioTask();
        ctTask.execute(logTag, task);
        return ctTask;
    }
}
