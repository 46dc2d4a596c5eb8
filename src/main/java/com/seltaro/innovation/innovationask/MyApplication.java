/*
 * Initialises the AVOSCloud SDK with the app id and key when the process starts, before any
 * activity runs.
 */
package com.seltaro.innovation.innovationask;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
            AVOSCloud.initialize(this, "YOUR_APP_ID",
                    "YOUR_APP_KEY");
    }
}
