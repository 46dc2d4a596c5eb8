/*
 * Fills question rows from a list of maps: an avatar from "icon" loaded with Picasso, the "type"
 * wrapped in 【】 brackets, the "title", the "content" and the "num" count. Views are looked up once
 * per inflated row and kept in a ViewHolder stored as the row's tag. Recycled rows reuse that
 * holder.
 */
package com.seltaro.innovation.innovationask.Questions;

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
 * 问题列表：提问者头像、【科目】、标题、内容预览、回答数
 */
public class QuestionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, Object>> dataList;

    public QuestionListAdapter(Context context, List<HashMap<String, Object>> dataList) {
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
        // Only a new row is inflated and has its five views looked up; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.question_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.icon);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = dataList.get(position);
        // Concatenation accepts any value type; for example, a type of "Math" shows as 【Math】.
        holder.type.setText("【" + item.get("type") + "】");
        // title and content are cast, so each must be a String or null.
        holder.title.setText((String) item.get("title"));
        holder.content.setText((String) item.get("content"));
        // String.valueOf takes any object, so "num" may be stored as an Integer or a String; 5
        // shows as "5".
        holder.num.setText(String.valueOf(item.get("num")));
        // The ask1 drawable shows while the avatar loads and also when loading fails.
        Picasso.with(mContext).load((String) item.get("icon")).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(holder.icon);
        return convertView;
    }

    /**
     * Holds the row's five views so getView does not search the row each time.
     */
    static class ViewHolder {
        CircularImageView icon;
        TextView type, title, content, num;
    }
}
