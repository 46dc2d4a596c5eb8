/*
 * Shows the notifications addressed to the user whose ID arrives in the intent extra "ID", newest
 * first, and opens the answered question when a row is tapped. setData runs one cloud query, turns
 * each returned notification into a row map, and appends it to the list the adapter shows. Tapping
 * an unread row marks it read in the list at once, then saves the same flag on the server.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.GetCallback;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MyNotificationActivity extends SwipeBackActivity {
    private String userID;
    private SwipeBackLayout mSwipeBackLayout;
    private String limit;
    private List<HashMap<String,Object>> data;
    @Bind(R.id.toolbar)Toolbar toolbar;
    @Bind(R.id.list) ListView listView;
    private NotificationListAdapter notificationListAdapter;
    @Bind(R.id.linear)LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_activity);
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        // initView must run first so that userID is set before it is bound into the query.
        initView();
        setData();
    }

    private void setData() {
        data=new ArrayList<>();
        notificationListAdapter=new NotificationListAdapter(this,data);
        listView.setAdapter(notificationListAdapter);
        //获取Notification数据
        String cql = "select include questionID,include answeruserID, * from Notifications where userID=pointer('_User',?) order by -createdAt";
        // include loads the referenced question and answering user with each notification, so
        // their title, user and head fields can be read below without another request. Sorting on
        // -createdAt puts the newest first.
        AVQuery.doCloudQueryInBackground(cql, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                if (e==null){
                    for(AVObject notification:avCloudQueryResult.getResults()){
                        HashMap<String,Object> map=new HashMap<>();
                        map.put("ID",notification.getObjectId());
                        // E.g. an answering user whose user field is A and a question titled Q
                        // give the text A回答了《Q》.
                        String content=notification.getAVObject("answeruserID").get("user")+"回答了《"+notification.getAVObject("questionID").get("title")+"》";
                        map.put("content",content);
                        map.put("isClick",notification.getBoolean("isClick"));
                        map.put("questionID",notification.getAVObject("questionID").getObjectId());
                        // A row with a head file shows a 100 by 100 thumbnail URL; a row without
                        // one falls back to DataTools.logo.
                        AVFile file=notification.getAVObject("answeruserID").getAVFile("head");
                        if(file!=null){
                            map.put("icon",file.getThumbnailUrl(false, 100, 100));
                        }else {
                            map.put("icon",DataTools.logo);
                        }
                        data.add(map);
                        // Called once per added row rather than once after the loop.
                        notificationListAdapter.notifyDataSetChanged();
                    }
                }else {
                    // On failure the list stays empty and the user sees a network error toast.
                    Log.e("exception",e.toString());
                    Toast.makeText(MyNotificationActivity.this,"网络连接异常！",Toast.LENGTH_SHORT).show();
                }
            }
        }, userID);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyNotificationActivity.this,QuestionMoreActivity.class);
                // The row stores the question's ID, so the tap opens that question, not the
                // notification.
                intent.putExtra("ID",(String)data.get(position).get("questionID"));
                startActivity(intent);
                //将isClick标为true
                if (!(boolean)data.get(position).get("isClick")){
                    // The row shows as read from now on.
                    data.get(position).put("isClick",true);
                    notificationListAdapter.notifyDataSetChanged();
                    // Only unread rows reach here. The server write follows the local change, so
                    // if the fetch or the save fails, the server copy stays unread while this
                    // screen shows the row as read.
                    AVQuery<AVObject> query=new AVQuery<>("Notifications");
                    query.getInBackground(data.get(position).get("ID").toString(), new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e==null){
                                avObject.put("isClick",true);
                                avObject.saveInBackground();
                            }
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        // Same header setup as the other screens: top padding for the status bar, left-edge swipe
        // to close, and a back arrow that acts as the back key.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this),0,0);
        //可以使用右滑函数
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //设置toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("我的消息");
        //初始化用户ID
        Intent intent=getIntent();
        userID=intent.getStringExtra("ID");
    }
}
