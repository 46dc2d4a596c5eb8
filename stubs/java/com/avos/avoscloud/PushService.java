/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: channel subscriptions
 * and the activity that push notifications open.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {
    /** Adds the channel to the current installation's "channels" (stored on its next save). */
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        List<String> channels = new ArrayList<>();
        if (installation.get("channels") instanceof List)
            for (Object c : (List<?>) installation.get("channels")) channels.add(String.valueOf(c));
        if (!channels.contains(channel)) channels.add(channel);
        installation.put("channels", channels);
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        AVPush.activity = cls;
    }
}
