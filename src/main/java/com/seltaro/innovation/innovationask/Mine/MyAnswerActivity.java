/*
 * Lists the answers of the user whose ID arrives in the intent extra "ID". Tapping a row opens its
 * question, and swiping a row offers a delete button. onCreate binds the views, then initView
 * reads the user ID and installs the one-item swipe menu. setData then formats that ID into the
 * query condition and hands the shared data list and adapter to DataTools.setAnswerData. A delete
 * chains server calls: fetch the answer, delete it, and only then update the list, lower the
 * question's answer count and remove the answer's notifications.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seltaro.innovation.innovationask.QuestionMore.AnswerListAdapter;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MyAnswerActivity extends SwipeBackActivity {
    /**
     * Read from the intent in initView. It stays null if the extra is absent, and String.format
     * then writes "null" into the query condition.
     */
    private String userID;
    private SwipeBackLayout mSwipeBackLayout;
    private String limit;
    /**
     * One list object shared with the adapter and DataTools.setAnswerData. Rows are read by
     * position on tap and removed by identity on delete.
     */
    private List<HashMap<String,Object>> data;
    @Bind(R.id.toolbar)Toolbar toolbar;
    @Bind(R.id.list) SwipeMenuListView listView;
    @Bind(R.id.linear)LinearLayout linearLayout;
    private AnswerListAdapter answerListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_activity);
        // Must follow setContentView, since binding looks the three views up in the content just
        // set.
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        // initView runs before setData because setData formats userID, which initView sets, into
        // the query condition.
        initView();
        setData();
    }
    private void setData() {
        data=new ArrayList<>();
        // The adapter holds this same list, so changes to data show after notifyDataSetChanged.
        answerListAdapter=new AnswerListAdapter(this,data);
        listView.setAdapter(answerListAdapter);
        //设置回答列表限制条件
        limit=getResources().getString(R.string.myanswers);
        limit=String.format(limit,userID);
        DataTools.setAnswerData(false,this,limit,data,answerListAdapter,listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyAnswerActivity.this,QuestionMoreActivity.class);
                // Opens the question this answer belongs to, passing its questionID rather than
                // the answer's own ID.
                intent.putExtra("ID",(String)data.get(position).get("questionID"));
                startActivity(intent);
            }
        });
//        点击删除
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item initCreator adds, the delete button.
                switch (index) {
                    case 0:
                        // Captured now so every later callback works on this row's IDs, whatever
                        // position the row holds when the server replies.
                        final HashMap<String,Object> map=data.get(position);
                        //删除回答
                        AVQuery<AVObject> answerQuery=new AVQuery<AVObject>("Answers");
                        // If fetching the answer fails, the callback does nothing: no log, no
                        // toast, and the row stays.
                        answerQuery.getInBackground(map.get("ID").toString(), new GetCallback() {
                            @Override
                            public void done(AVObject avObject, AVException e) {
                                if (e==null){
                                    avObject.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            // The row leaves the local list, and the count and
                                            // notifications change, only after the server confirms
                                            // the delete; if the delete fails, nothing changes and
                                            // no toast appears.
                                            if (e==null){
                                                Toast.makeText(MyAnswerActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                                                // The row itself, as earlier deletes may have moved it.
                                                data.remove(map);
                                                answerListAdapter.notifyDataSetChanged();
                                                //回答数减一
                                                AVQuery<AVObject> questionQuery=new AVQuery<>("Questions");
                                                // The two requests below finish in any order;
                                                // each succeeds or fails on its own.
                                                questionQuery.getInBackground(map.get("questionID").toString(), new GetCallback() {
                                                    @Override
                                                    public void done(AVObject avObject, AVException e) {
                                                        if (e==null){
                                                            // Lowers the question's answerNum by one, e.g. 5
                                                            // becomes 4 once the save lands; the save's outcome
                                                            // is not checked.
                                                            avObject.increment("answerNum",-1);
                                                            avObject.saveInBackground();
                                                        }else {
                                                            Log.e("exception",e.toString());
                                                        }
                                                    }
                                                });
                                                //删除Notification
                                                String cql = "select * from Notifications where answerID=pointer('Answers',?)";
                                                // The ? in the query is bound to the deleted
                                                // answer's ID, passed as the last argument below.
                                                AVQuery.doCloudQueryInBackground(cql, new CloudQueryCallback<AVCloudQueryResult>() {
                                                    @Override
                                                    public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                                                        if (e==null){
                                                            for(AVObject notification:avCloudQueryResult.getResults()){
                                                                // Each notification is deleted without a callback,
                                                                // so a failed delete is not reported and does not
                                                                // stop the others; a failed query is ignored.
                                                                notification.deleteInBackground();
                                                            }
                                                        }
                                                    }
                                                }, map.get("ID").toString());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
    }
    /**
     * Gives each row's swipe menu a single delete item; the list calls create when it builds a
     * row's menu.
     */
    private void initCreator() {
        SwipeMenuCreator creator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem item=new SwipeMenuItem(getApplicationContext());
                //设置删除图标背景
                item.setBackground(new ColorDrawable(Color.rgb(0xFF,0xEB,0x3B)));
                //设置删除图标宽度
                item.setWidth(dp2px(50));
                //设置删除图标
                item.setIcon(R.drawable.ic_delete_white_24dp);
                // The item is 50 dp wide, converted to pixels by dp2px, e.g. 100 px at density
                // 2.0.
                swipeMenu.addMenuItem(item);
            }
        };
        // Needs listView bound, so this runs from initView after ButterKnife.bind.
        listView.setMenuCreator(creator);
    }
    private void initView() {
        // Pads the root layout's top by the status bar height so the toolbar sits below the status
        // bar.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this),0,0);
        //可以使用右滑函数
        mSwipeBackLayout = getSwipeBackLayout();
        // Only a swipe that starts at the left edge drags the screen away to close it.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //设置toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow behaves like the back key.
                onBackPressed();
            }
        });
        toolbar.setTitle("我的回答");
        //初始化用户ID
        Intent intent=getIntent();
        userID=intent.getStringExtra("ID");
        initCreator();
    }
    /**
     * applyDimension returns a float and the cast drops the fraction: 50 dp at density 1.33 is
     * 66.5, which gives 66.
     */
    private int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
