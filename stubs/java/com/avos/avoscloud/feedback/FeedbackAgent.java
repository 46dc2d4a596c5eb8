/*
 * Stand-in for the cloud SDK's feedback (com.avos.avoscloud.feedback), written for this project:
 * this device's feedback thread is kept as FeedbackReply rows in the in-process cloud.
 */
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.List;

public class FeedbackAgent {
    static final String TABLE = "FeedbackReply";
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** This device's thread, oldest first. */
    static AVQuery<AVObject> threadQuery() {
        AVQuery<AVObject> query = new AVQuery<>(TABLE);
        query.whereEqualTo("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        return query;
    }

    /** Reads this device's thread; it already lives in this process, so there is nothing to merge. */
    public void sync() {
        threadQuery().findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> replies, AVException e) {
            }
        });
    }

    public void startDefaultThreadActivity() {
        Intent intent = new Intent(context, ThreadActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
