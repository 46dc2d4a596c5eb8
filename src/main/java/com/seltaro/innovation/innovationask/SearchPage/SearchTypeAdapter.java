/*
 * Binds a list of maps to rows that show the "type" string, and reports taps with the whole map.
 * This adapter is the one click listener, set on every row when the row is created. Each bind
 * stores the row's map in the item view's tag, and onClick reads it back for the optional
 * listener.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltaro.innovation.innovationask.R;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果中的学科列表，每行显示学科名（"type"）
 */
public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.ViewHolder> implements View.OnClickListener {

    private List<HashMap<String, Object>> dataList;
    private Context mContext;
    //条目点击事件
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public SearchTypeAdapter(Context context, List<HashMap<String, Object>> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_type_item, parent, false);
        // One listener serves all rows; the tapped item is found from the tag rather than from a
        // position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.type.setText((String) dataList.get(position).get("type"));
        //将该条数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnItemClickListener is called.
        if (mOnItemClickListener != null) {
            // The tag holds the map bound most recently to this view, so a recycled row reports
            // its current item.
            mOnItemClickListener.onItemClick(v, (HashMap<String, Object>) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, HashMap<String, Object> data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;

        ViewHolder(View view) {
            super(view);
            // The title view is looked up once per created holder.
            type = (TextView) view.findViewById(R.id.type);
        }
    }
}
