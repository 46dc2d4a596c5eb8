/*
 * Backs a list of answers with a list of maps. Each row shows the "content" string and loads the
 * "icon" URL into a round image with Picasso. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.content.Context;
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
 * 回答列表：回答者头像与回答内容预览
 */
public class AnswerListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, Object>> dataList;

    public AnswerListAdapter(Context context, List<HashMap<String, Object>> dataList) {
        this.mContext = context;
        // The list is kept by reference, so later changes to it show once the owner calls
        // notifyDataSetChanged.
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.icon);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = dataList.get(position);
        // The cast needs "content" to be a String or null.
        holder.content.setText((String) item.get("content"));
        // The ask1 drawable shows while the avatar loads and also when loading fails.
        Picasso.with(mContext).load((String) item.get("icon")).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(holder.icon);
        return convertView;
    }

    static class ViewHolder {
        CircularImageView icon;
        TextView content;
    }
}
