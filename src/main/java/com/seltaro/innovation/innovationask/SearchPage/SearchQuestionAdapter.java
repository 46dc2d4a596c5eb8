/*
 * Shows search results in a RecyclerView built from a list of string-keyed maps. Position 0 is an
 * "ask this question" row and every later position is a question card. getItemViewType picks the
 * row kind from the position, onCreateViewHolder inflates the matching layout and makes the
 * adapter itself the click listener, and onBindViewHolder fills the row and stores its map in the
 * item view's tag. onClick reads that tag back and passes it to the listener given to
 * setOnItemClickListener, so clicks do nothing until a listener is set.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaro.innovation.innovationask.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class SearchQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Shared with the caller, so getItemCount follows this list's current size. Entry 0 needs only
     * "question"; later entries need "type", "title", "content", "num" and "icon".
     */
    private List<HashMap<String, Object>> dataList;
    private Context mContext;
    //条目点击事件
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public SearchQuestionAdapter(Context context, List<HashMap<String, Object>> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // View types are enum ordinals, so ITEM_TYPE_ADD is 0 and ITEM_TYPE_CONTENT is 1.
        if (viewType == ITEM_TYPE.ITEM_TYPE_ADD.ordinal()) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.add_question_item, parent, false);
            holder = new AddViewHolder(view);
            // Both row kinds share this adapter as their click listener and are told apart only by
            // the map in their tag.
            view.setOnClickListener(this);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.search_question_item, parent, false);
            holder = new ContentViewHolder(view);
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddViewHolder) {
            AddViewHolder normalHolder = (AddViewHolder) holder;
            // The value is joined into the string, so a missing "question" key shows the text
            // "null" inside the quotes.
            normalHolder.question.setText("去提问“" + dataList.get(position).get("question") + "”");
        } else {
            ContentViewHolder normalHolder = (ContentViewHolder) holder;
            normalHolder.type.setText("【" + dataList.get(position).get("type") + "】");
            // title and content are cast to String, so a value of another type throws
            // ClassCastException here.
            normalHolder.title.setText((String) dataList.get(position).get("title"));
            normalHolder.content.setText((String) dataList.get(position).get("content"));
            // String.valueOf accepts any value type, so an Integer 12 shows as "12".
            normalHolder.num.setText(String.valueOf(dataList.get(position).get("num")));
            // Picasso loads the icon URL and shows ask1 while it loads and again if loading fails.
            Picasso.with(mContext).load((String) dataList.get(position).get("icon")).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(normalHolder.icon);
        }

        //将该条数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the kind. A list of 4 maps gives one ask row followed by 3
        // question cards.
        return position == 0 ? ITEM_TYPE.ITEM_TYPE_ADD.ordinal() : ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_ADD,
        ITEM_TYPE_CONTENT
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The tag is the map stored during binding, so
        // it always belongs to the row's current data.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取该条数据
            mOnItemClickListener.onItemClick(v, (HashMap<String, Object>) v.getTag());
        }
    }

    /**
     * Receives the clicked row view and the map that row was bound to.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, HashMap<String, Object> data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the card's views once per holder, so rebinding only sets text and the image.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView type, title, content, num;
        CircularImageView icon;

        ContentViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            num = (TextView) view.findViewById(R.id.num);
            icon = (CircularImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * Holds the single text view of the ask row.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        TextView question;

        AddViewHolder(View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
        }
    }
}
