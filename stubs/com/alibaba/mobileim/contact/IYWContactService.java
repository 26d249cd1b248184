// Stand-in for Alibaba OpenIM's contact service (not served); profiles come from the app's callback and are cached in memory.
package com.alibaba.mobileim.contact;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IYWContactService {
    private final Map<String, IYWContact> cache = new ConcurrentHashMap<>();
    private final List<IContactProfileUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IYWContactProfileCallback profileCallback;

    public void setContactProfileCallback(IYWContactProfileCallback callback) {
        profileCallback = callback;
    }

    /**
     * The cached profile, or null; when none is cached it is fetched from the profile callback on the main
     * thread afterwards, and the update listeners are told.
     */
    public IYWContact getContactProfileInfo(final String userId, final String appKey) {
        IYWContact contact = userId == null ? null : cache.get(userId + "\n" + appKey);
        if (contact == null && userId != null) {
            handler.post(() -> {
                IYWContactProfileCallback callback = profileCallback;
                IYWContact fetched = callback == null ? null : callback.onFetchContactInfo(userId);
                if (fetched == null) return;
                cache.put(userId + "\n" + appKey, fetched);
                for (IContactProfileUpdateListener listener : listeners) listener.onProfileUpdate(userId, appKey);
            });
        }
        return contact;
    }

    public void addProfileUpdateListener(IContactProfileUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeProfileUpdateListener(IContactProfileUpdateListener listener) {
        listeners.remove(listener);
    }

    public void clearAllContactInfoCache() {
        cache.clear();
    }
}
