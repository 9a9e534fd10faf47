/*
 * Keeps a static reference to the running service and a main-thread handler for it, both set in
 * onCreate. onDestroy clears the reference and drops every pending callback and message, so none
 * run after teardown.
 */
package com.fenvaro.musicbase.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvaro.musiceffect.service.SoundEffectService;

import java.lang.ref.WeakReference;

public abstract class BaseService extends SoundEffectService {

    public ServiceHandler handler;

    public static BaseService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new ServiceHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static class ServiceHandler extends Handler {

        /**
         * The reference is weak so that queued messages cannot keep a destroyed service alive,
         * which means get() may return null.
         */
        public WeakReference serviceRef;

        public ServiceHandler(BaseService service) {
            super(Looper.getMainLooper());
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseService service = (BaseService) serviceRef.get();
        }
    }
}
