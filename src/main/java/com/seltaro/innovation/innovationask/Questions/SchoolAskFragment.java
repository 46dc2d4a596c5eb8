/*
 * Shows a pull-to-refresh list of questions from the R.string.schoolask query. onCreateView sets
 * up the list, adapter and footer, resets DataTools.SchoolAskNum, formats the template with "20"
 * and passes it with dataList and the adapter to DataTools.setQuestionData, then attaches the
 * listeners. A pull clears the list and repeats that first load. A load-more keeps the list and
 * formats the template with SchoolAskNum followed by ",20". Tapping a row opens
 * QuestionMoreActivity with that row's "ID".
 */
package com.seltaro.innovation.innovationask.Questions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学校问题Fragment
 */
public class SchoolAskFragment extends Fragment{
    /**
     * Shared by the adapter and DataTools.setQuestionData. Tap handling reads "ID" from the entry
     * at the tapped position.
     */
    private List<HashMap<String, Object>> dataList;
    private QuestionListAdapter questionListAdapter;
    private View view;
    private ListView listView;
    /**
     * Last formatted query template, rebuilt from the resource before each setQuestionData call.
     */
    private String data;

    private RefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater(savedInstanceState);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.ask_fragment,null);

        listView = (ListView) view.findViewById(R.id.list);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setFooterView(getActivity(), listView, R.layout.listview_footer);
        refreshLayout.setColorSchemeResources(
                R.color.theme_color, R.color.theme_color, R.color.theme_color,
                R.color.theme_color);  // 旋转的小箭头颜色

        dataList = new ArrayList<>();

        questionListAdapter = new QuestionListAdapter(getActivity(), dataList);

        listView.setAdapter(questionListAdapter);

        dataList.clear();

        // Counter reset to 0 before the first page, matching what the pull-to-refresh handler
        // does.
        DataTools.SchoolAskNum = 0;
        data = getResources().getString(R.string.schoolask);
        data = String.format(data, "20");
        DataTools.setQuestionData(DataTools.SchoolFragment, getActivity(), data, dataList, questionListAdapter);
        // Listeners are attached at once here, since this query needs no id fetched first, unlike
        // the department list.
        setRefreshLayoutListener();

        //设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动QuestionMoreActivity
                Intent intent = new Intent(getActivity(), QuestionMoreActivity.class);
                // The position indexes dataList directly, so its order must match what the adapter
                // shows.
                intent.putExtra("ID", (String) dataList.get(position).get("ID"));
                startActivity(intent);
            }
        });
        return view;
    }

    /*
      下拉和刷新逻辑
     */
    private void setRefreshLayoutListener() {
        // 刷新监听。
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 2000 ms after the pull, and setRefreshing(false) follows as soon
                // as setQuestionData returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left during the wait.
                        if (!isAdded()) return;
                        // 更新数据
                        // 更新完后调用该方法结束刷新
                        dataList.clear();
                        DataTools.SchoolAskNum = 0;
                        data = getResources().getString(R.string.schoolask);
                        data = String.format(data, "20");
                        DataTools.setQuestionData(DataTools.SchoolFragment, getActivity(), data, dataList, questionListAdapter);
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // 加载监听。
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left during the wait.
                        if (!isAdded()) return;
                        // 更新数据
                        // 更新完后调用该方法结束加载
                        data = getResources().getString(R.string.schoolask);
                        // For example, SchoolAskNum 40 gives the argument "40,20". Unlike the
                        // refresh path, the list is kept.
                        data = String.format(data, DataTools.SchoolAskNum + "," + "20");
                        DataTools.setQuestionData(DataTools.SchoolFragment, getActivity(), data, dataList, questionListAdapter);
                        refreshLayout.setLoading(false);
                    }
                }, 2000);
            }
        });
    }
}
