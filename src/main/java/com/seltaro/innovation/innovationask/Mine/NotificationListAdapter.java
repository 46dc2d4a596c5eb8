/*
 * Reuses the answer list rows for notifications and only restyles the message text. Each row is
 * built by AnswerListAdapter and then coloured and weighted by the item's "isClick" flag.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaro.innovation.innovationask.QuestionMore.AnswerListAdapter;
import com.seltaro.innovation.innovationask.R;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表：回答者头像与消息文字；未读消息（isClick为false）深色加粗，已读消息灰色
 */
public class NotificationListAdapter extends AnswerListAdapter {
    private static final int UNREAD_COLOR = 0xff212121, READ_COLOR = 0xff9e9e9e;

    public NotificationListAdapter(Context context, List<HashMap<String, Object>> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills the avatar and the content and may reuse convertView, so the style is
        // set on every call; a recycled row would otherwise keep the previous item's style.
        View view = super.getView(position, convertView, parent);
        TextView content = (TextView) view.findViewById(R.id.content);
        // Only a Boolean true counts as read; a missing key, null or any other value leaves the
        // message bold and dark.
        boolean isClick = Boolean.TRUE.equals(((HashMap<?, ?>) getItem(position)).get("isClick"));
        content.setTextColor(isClick ? READ_COLOR : UNREAD_COLOR);
        content.setTypeface(isClick ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        return view;
    }
}
