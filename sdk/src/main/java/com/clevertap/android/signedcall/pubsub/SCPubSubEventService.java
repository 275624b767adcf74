package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide publish/subscribe bus. A listener is held once per event, in subscription order.
 * publish() calls the listeners of that event synchronously on the publishing thread. Listeners
 * may subscribe or unsubscribe while an event is being delivered; such changes apply from the
 * next publish.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCPubSubEventService {

    private static volatile SCPubSubEventService instance;

    private final Map<SCPubSubEvent, CopyOnWriteArrayList<SCPubSubEventListener>> listeners = new ConcurrentHashMap<>();

    private SCPubSubEventService() {
    }

    public static SCPubSubEventService getInstance() {
        if (instance == null) {
            synchronized (SCPubSubEventService.class) {
                if (instance == null) {
                    instance = new SCPubSubEventService();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribing the same listener to the same event again has no effect.
     */
    public void subscribe(@NonNull SCPubSubEvent event, @NonNull SCPubSubEventListener listener) {
        listeners.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void unsubscribe(@NonNull SCPubSubEvent event, @NonNull SCPubSubEventListener listener) {
        List<SCPubSubEventListener> eventListeners = listeners.get(event);
        if (eventListeners != null) {
            eventListeners.remove(listener);
        }
    }

    public void publish(@NonNull SCPubSubEvent event, Object... data) {
        List<SCPubSubEventListener> eventListeners = listeners.get(event);
        if (eventListeners == null) {
            return;
        }
        for (SCPubSubEventListener listener : eventListeners) {
            listener.onEventTriggered(event, data);
        }
    }
}
