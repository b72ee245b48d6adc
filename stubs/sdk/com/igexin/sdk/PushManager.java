// Stand-in for the Getui push SDK's manager. No push server can be reached: initialize makes this
// device's client id (kept in preferences) and hands it to the registered service; receipts
// (sendFeedbackMessage) go nowhere.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> serviceClass;
    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
        deliverClientId(context);
    }

    /** This device's client id, made on first use. */
    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        String id = sp.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).apply();
        }
        return id;
    }

    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    }

    private void deliverClientId(Context context) {
        // Once both are done, whichever order they come in.
        if (initialized && serviceClass != null) {
            context.startService(new Intent(context, serviceClass)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
        }
    }
}
