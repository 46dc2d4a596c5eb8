/*
 * Shows a pull-to-refresh list of questions for the signed-in user's department. onCreateView
 * builds an empty list and adapter, then fetches the current user in the background. Once the
 * user's "departmentID" pointer gives an object id, it resets DataTools.InstitudeAskNum, formats
 * the R.string.institudeask template with that id and "20", and passes the template, list and
 * adapter to DataTools.setQuestionData. Only after that first load are the pull and load-more
 * listeners attached, and both reuse the same dataList and adapter. Tapping a row opens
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
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 院系问题Fragment
 */
public class InstitudeAskFragment extends Fragment {

    /**
     * Rows backing the adapter, passed to DataTools.setQuestionData together with
     * questionListAdapter. Each full reload empties it first, and a tap reads the "ID" key of the
     * entry at the tapped position.
     */
    private List<HashMap<String, Object>> dataList;
    private QuestionListAdapter questionListAdapter;

    private View view;
    private ListView listView;
    /**
     * Last formatted query template, rebuilt from the string resource before every setQuestionData
     * call.
     */
    private String data;
    /**
     * Object id of the user's department. It stays null until the user fetch succeeds, and the
     * listeners that read it are attached only after it is non-null.
     */
    private String departmentID;
    private RefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater(savedInstanceState);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.ask_fragment, null);

        listView = (ListView) view.findViewById(R.id.list);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setFooterView(getActivity(), listView, R.layout.listview_footer);
        refreshLayout.setColorSchemeResources(
                R.color.theme_color, R.color.theme_color, R.color.theme_color,
                R.color.theme_color);  // 旋转的小箭头颜色

        dataList = new ArrayList<HashMap<String, Object>>();

        questionListAdapter = new QuestionListAdapter(getActivity(), dataList);

        listView.setAdapter(questionListAdapter);

        // With no signed-in user, nothing is fetched, no listeners are attached and only the
        // network-error toast is shown.
        AVUser currentUser = AVUser.getCurrentUser();
        if(currentUser != null) {
            currentUser.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                public void done(AVObject user, AVException e) {
                    // The screen may have been left before the fetch returned.
                    if(!isAdded()) return;
                    if(e == null) {
                        // "departmentID" is a pointer on the user object. A user without it gets
                        // the "请选择院系！" toast and keeps an empty list.
                        AVObject department = user.getAVObject("departmentID");
                        departmentID = department != null ? department.getObjectId() : null;

                        if(departmentID != null) {
                            dataList.clear();
                            // Counter reset before a first-page load; the load-more handler later
                            // puts its current value in front of ",20".
                            DataTools.InstitudeAskNum = 0;
                            data = getResources().getString(R.string.institudeask);
                            data = String.format(data, departmentID, "20");
                            DataTools.setQuestionData(DataTools.InstitudeFragment, getActivity(), data, dataList, questionListAdapter);
                            // Attached only in this success branch, so a user without a department
                            // never gets a refresh or load listener.
                            setRefreshLayoutListener();

                        }else {
                            Toast.makeText(getActivity(), "请选择院系！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
        }
        //设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //启动QuestionMoreActivity
                Intent intent = new Intent(getActivity(), QuestionMoreActivity.class);
                // The tapped position indexes dataList directly, so the row order must match the
                // adapter's list.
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
                // The reload starts 2000 ms after the pull, and the spinner is stopped right after
                // setQuestionData returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left during the wait.
                        if (!isAdded()) return;
                        // 更新数据
                        // 更新完后调用该方法结束刷新
                        dataList.clear();
                        // A full reload empties the list and resets the counter so the query asks
                        // for "20" again, exactly like the initial load.
                        DataTools.InstitudeAskNum = 0;
                        data = getResources().getString(R.string.institudeask);
                        data = String.format(data, departmentID, "20");
                        DataTools.setQuestionData(DataTools.InstitudeFragment, getActivity(), data, dataList, questionListAdapter);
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
                        data = getResources().getString(R.string.institudeask);
                        // Load-more passes the counter and page size as one argument in the slot
                        // the first page fills with "20". For example, InstitudeAskNum 20 gives
                        // "20,20". The list is not cleared on this path.
                        data = String.format(data, departmentID, DataTools.InstitudeAskNum + "," + "20");
                        DataTools.setQuestionData(DataTools.InstitudeFragment, getActivity(), data, dataList, questionListAdapter);
                        refreshLayout.setLoading(false);
                    }
                }, 2000);
            }
        });
    }
}
