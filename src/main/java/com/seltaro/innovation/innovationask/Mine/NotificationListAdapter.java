package com.seltaro.innovation.innovationask.Mine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaro.innovation.innovationask.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表：回答者头像与消息文字；未读消息（isClick为false）深色加粗，已读消息灰色
 */
public class NotificationListAdapter extends BaseAdapter {
    private static final int UNREAD_COLOR = 0xff212121, READ_COLOR = 0xff9e9e9e;
    private Context mContext;
    private List<HashMap<String, Object>> dataList;

    public NotificationListAdapter(Context context, List<HashMap<String, Object>> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.icon);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = dataList.get(position);
        holder.content.setText((String) item.get("content"));
        if (Boolean.TRUE.equals(item.get("isClick"))) {
            holder.content.setTextColor(READ_COLOR);
            holder.content.setTypeface(Typeface.DEFAULT);
        } else {
            holder.content.setTextColor(UNREAD_COLOR);
            holder.content.setTypeface(Typeface.DEFAULT_BOLD);
        }
        Picasso.with(mContext).load((String) item.get("icon")).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(holder.icon);
        return convertView;
    }

    static class ViewHolder {
        CircularImageView icon;
        TextView content;
    }
}
