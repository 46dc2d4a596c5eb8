/*
 * Stand-in for the cloud SDK's feedback screen (com.avos.avoscloud.feedback), written for this
 * project: shows this device's feedback thread and sends typed messages into it. Built in code.
 */
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;

public class ThreadActivity extends Activity {
    private final List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);

        FeedbackAgent.threadQuery().findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> replies, AVException e) {
                if (e != null) return;
                for (AVObject reply : replies) messages.add(reply.getString("content"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) return;
        AVObject reply = new AVObject(FeedbackAgent.TABLE);
        reply.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
        reply.put("content", text);
        reply.saveInBackground();
        messages.add(text);
        adapter.notifyDataSetChanged();
        input.setText("");
    }
}
