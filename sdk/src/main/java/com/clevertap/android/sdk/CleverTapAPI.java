package com.clevertap.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.clevertap.android.sdk.interfaces.NotificationHandler;
import com.clevertap.android.sdk.interfaces.NotificationRenderedListener;
import com.clevertap.android.sdk.interfaces.OnInitCleverTapIDListener;
import com.clevertap.android.sdk.interfaces.SCDomainListener;
import com.clevertap.android.sdk.pushnotification.INotificationRenderer;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.clevertap.android.sdk.task.CTExecutors;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * One instance per account. At start it makes sure the install has a device id and records an
 * "App Launched" event; events are queued and uploaded to the event server, whose answer assigns
 * the device id when the install has none. Listeners given to an instance are called on the main
 * thread.
 */
public class CleverTapAPI implements NotificationHandler {

    /**
     * Called with the device push token as soon as one is known.
     */
    public interface RequestDevicePushTokenListener {

        void onDevicePushToken(String token, PushConstants.PushType pushType);
    }

    public static final class NotificationInfo {

        public final boolean fromCleverTap;

        NotificationInfo(boolean fromCleverTap) {
            this.fromCleverTap = fromCleverTap;
        }
    }

    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_PUSH_TOKEN = "fcmToken";

    private static final Map<String, CleverTapAPI> instances = new HashMap<>();

    private static final int debugLevel = Integer.getInteger("clevertap.debugLevel", 0);

    private final Context context;
    private final CoreState coreState;
    private final CommsManager commsManager = new CommsManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> customSdkVersions = new ConcurrentHashMap<>();
    private final List<PushPermissionResponseListener> pushPermissionListeners = new CopyOnWriteArrayList<>();
    private final List<OnInitCleverTapIDListener> pendingIdListeners = new ArrayList<>();
    private volatile RequestDevicePushTokenListener pushTokenListener;
    private volatile NotificationRenderedListener notificationRenderedListener;

    // Held here because SharedPreferences keeps its listeners only weakly. It is called on the
    // main thread when CommsManager stores the id the server assigned.
    private final SharedPreferences.OnSharedPreferenceChangeListener deviceIdWatcher = (prefs, key) -> {
        if (KEY_DEVICE_ID.equals(key)) {
            answerPendingIdListeners();
        }
    };

    private CleverTapAPI(Context context, CleverTapInstanceConfig config) {
        this.context = context.getApplicationContext();
        this.coreState = new CoreState(config);
    }

    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * The instance of the account, made and started on first use. Without an account id the one
     * set in the system property clevertap.accountId is used; without either the answer is null.
     */
    public static CleverTapAPI getGlobalInstance(Context context, String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            accountId = System.getProperty(Constants.ACCOUNT_ID_PROPERTY);
        }
        if (accountId == null || accountId.isEmpty()) {
            Logger.logFine("No account id given or set in " + Constants.ACCOUNT_ID_PROPERTY);
            return null;
        }
        synchronized (instances) {
            CleverTapAPI instance = instances.get(accountId);
            if (instance == null) {
                instance = new CleverTapAPI(context, new CleverTapInstanceConfig(accountId));
                instances.put(accountId, instance);
                instance.start();
            }
            return instance;
        }
    }

    /**
     * A push is from CleverTap when it carries "wzrk_" keys, such as the account id.
     */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("wzrk_")) {
                    return new NotificationInfo(true);
                }
            }
        }
        return new NotificationInfo(false);
    }

    private void start() {
        StorageHelper.getPreferences(context).registerOnSharedPreferenceChangeListener(deviceIdWatcher);
        Task<Void> task = executors().postAsyncSafelyTask();
        task.execute("start", () -> {
            DeviceInfo.updateDeviceIdIfRequired(context);
            pushEvent("App Launched", new JSONObject());
            return null;
        });
    }

    public String getAccountId() {
        return coreState.getConfig().getAccountId();
    }

    public CoreState getCoreState() {
        return coreState;
    }

    /**
     * Records the version of an SDK built on this one; it is sent with every later event.
     */
    public void setCustomSdkVersion(String name, int version) {
        customSdkVersions.put(name, version);
    }

    /**
     * Queues the event and uploads the queue to the event server.
     */
    public void pushEvent(String eventName, JSONObject eventProperties) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", "event");
            event.put("evtName", eventName);
            event.put("evtData", eventProperties != null ? eventProperties : new JSONObject());
            event.put("ts", System.currentTimeMillis() / 1000);
            if (!customSdkVersions.isEmpty()) {
                event.put("sdkVersions", new JSONObject(customSdkVersions));
            }
            QueueManager.addToQueue(context, event);
        } catch (JSONException e) {
            Logger.error("Failed to record the event " + eventName, e);
            return;
        }
        commsManager.sendQueue(context);
    }

    /**
     * Answers with the device id. An install whose id the server has not assigned yet is answered
     * once the id arrives.
     */
    public void getCleverTapID(OnInitCleverTapIDListener listener) {
        Task<Void> task = executors().postAsyncSafelyTask();
        task.execute("getCleverTapID", () -> {
            String deviceId;
            synchronized (pendingIdListeners) {
                deviceId = StorageHelper.getString(context, KEY_DEVICE_ID, null);
                if (deviceId == null || deviceId.isEmpty()) {
                    pendingIdListeners.add(listener);
                    return null;
                }
            }
            final String id = deviceId;
            mainHandler.post(() -> listener.onInitCleverTapID(id));
            return null;
        });
    }

    private void answerPendingIdListeners() {
        List<OnInitCleverTapIDListener> listeners;
        String deviceId;
        synchronized (pendingIdListeners) {
            deviceId = StorageHelper.getString(context, KEY_DEVICE_ID, null);
            if (deviceId == null || deviceId.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(pendingIdListeners);
            pendingIdListeners.clear();
        }
        for (OnInitCleverTapIDListener listener : listeners) {
            listener.onInitCleverTapID(deviceId);
        }
    }

    /**
     * The listener gets the stored push token at once if there is one, and every new one.
     */
    public void setRequestDevicePushTokenListener(RequestDevicePushTokenListener listener) {
        this.pushTokenListener = listener;
        String token = StorageHelper.getString(context, KEY_PUSH_TOKEN, null);
        if (listener != null && token != null && !token.isEmpty()) {
            mainHandler.post(() -> listener.onDevicePushToken(token, PushConstants.PushType.FCM));
        }
    }

    /**
     * The push service hands a new device token in here.
     */
    @Override
    public boolean onNewToken(Context context, String token, String from) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        StorageHelper.persist(StorageHelper.getPreferences(this.context).edit().putString(KEY_PUSH_TOKEN, token));
        RequestDevicePushTokenListener listener = pushTokenListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onDevicePushToken(token, PushConstants.PushType.FCM));
        }
        return true;
    }

    /**
     * Messages are not handled here: a push is shown through renderPushNotification.
     */
    @Override
    public boolean onMessageReceived(Context context, Bundle extras, String from) {
        return false;
    }

    /**
     * Hands over the calling domain set in the system property clevertap.scDomain, or tells the
     * listener there is none.
     */
    public void setSCDomainListener(SCDomainListener listener) {
        final String domain = System.getProperty(Constants.SC_DOMAIN_PROPERTY);
        mainHandler.post(() -> {
            if (domain == null || domain.isEmpty()) {
                listener.onSCDomainUnavailable();
            } else {
                listener.onSCDomainAvailable(domain);
            }
        });
    }

    public void registerPushPermissionNotificationResponseListener(PushPermissionResponseListener listener) {
        pushPermissionListeners.add(listener);
    }

    public void unregisterPushPermissionNotificationResponseListener(PushPermissionResponseListener listener) {
        pushPermissionListeners.remove(listener);
    }

    /**
     * Asks the user for the notification permission unless it is granted already (or not needed
     * before Android 13); the registered listeners get the answer. The system prompt is shown as
     * it is: the payload's texts are not used.
     */
    public void promptPushPrimer(JSONObject pushPrimerPayload) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notifyPushPermissionResponse(true);
            return;
        }
        Intent intent = new Intent(context, PushPermissionActivity.class)
                .putExtra(PushPermissionActivity.EXTRA_ACCOUNT_ID, getAccountId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void notifyPushPermissionResponse(boolean accepted) {
        mainHandler.post(() -> {
            for (PushPermissionResponseListener listener : pushPermissionListeners) {
                listener.onPushPermissionResponse(accepted);
            }
        });
    }

    public void setNotificationRenderedListener(NotificationRenderedListener listener) {
        this.notificationRenderedListener = listener;
    }

    /**
     * Builds the notification with the renderer and shows it, in the background. The listener set
     * with setNotificationRenderedListener is told whether it was shown.
     */
    public Future<?> renderPushNotification(@NonNull INotificationRenderer renderer, Context context, Bundle extras) {
        FutureTask<Void> render = new FutureTask<>(() -> {
            boolean shown = showNotification(renderer, context, extras);
            NotificationRenderedListener listener = notificationRenderedListener;
            if (listener != null) {
                listener.onNotificationRendered(shown);
            }
            return null;
        });
        Task<Void> task = executors().postAsyncSafelyTask();
        task.execute("renderPushNotification", () -> {
            render.run();
            return null;
        });
        return render;
    }

    @SuppressWarnings("deprecation")
    private boolean showNotification(INotificationRenderer renderer, Context context, Bundle extras) {
        int notificationId = (int) System.currentTimeMillis();
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIcon(context));
        try {
            nb = renderer.renderNotification(extras, context, nb, notificationId);
            if (nb == null) {
                return false;
            }
            NotificationManagerCompat.from(context).notify(notificationId, nb.build());
            return true;
        } catch (Throwable t) {
            Logger.error("Failed to render the push notification", t);
            return false;
        }
    }

    private static int getSmallIcon(Context context) {
        String name = ManifestInfo.getInstance(context).getNotificationIcon();
        int icon = name != null ? context.getResources().getIdentifier(name, "drawable", context.getPackageName()) : 0;
        return icon != 0 ? icon : DeviceInfo.getAppIconAsIntId(context);
    }

    private CTExecutors executors() {
        return CTExecutorFactory.executors(coreState.getConfig());
    }
}
