/*
 * Relays screen broadcasts to a ScreenStatusListener through a receiver registered on the given
 * context. registerScreenListener builds and registers the receiver, and unregisterScreenListener
 * removes it, so each register call needs a matching unregister.
 */
package com.ixbetro.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮屏/锁屏的监听(普通类，不是Android Service)
 */
public class ScreenObserverService {
    public interface ScreenStatusListener {
        void on();

        void off();
    }

    private final Context context;
    /**
     * Holds only the most recently registered receiver; a second register call overwrites the
     * reference to the first.
     */
    private BroadcastReceiver receiver;

    public ScreenObserverService(Context context) {
        this.context = context;
    }

    public void registerScreenListener(final ScreenStatusListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only SCREEN_OFF maps to off. SCREEN_ON and USER_PRESENT both call on, so
                // unlocking can report on again after the screen was already on.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.off();
                } else {
                    listener.on();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /**
     * May run twice (BaseActivity.finish calls onDestroy itself).
     */
    public void unregisterScreenListener() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second call do nothing, instead of unregistering the same
            // receiver twice.
            receiver = null;
        }
    }
}
