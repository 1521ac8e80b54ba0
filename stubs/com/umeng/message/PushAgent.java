package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent. No Umeng service is reachable: register gives a
 * registration id made once on this device and kept in its preferences. Messages reach the app
 * when its push service is started with them (see UmengMessageService).
 */
public class PushAgent {
    public static boolean DEBUG;
    private static PushAgent instance;
    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setPushCheck(boolean check) {
    }

    public void setEnableForground(Context context, boolean enable) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    public void register(IUmengRegisterCallback callback) {
        if (getRegistrationId().isEmpty()) {
            preferences.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        callback.onSuccess(getRegistrationId());
    }

    public String getRegistrationId() {
        return preferences.getString("registration_id", "");
    }

    public void onAppStart() {
    }
}
