/*
 * Lists the questions that the user whose ID arrives in the intent extra "ID" has saved as
 * favorites, and opens a question when its row is tapped. onCreate binds the reused
 * my_question_activity layout, and initView reads the user ID. setData then formats that ID into
 * the myfavor query condition and hands the list and adapter to DataTools.setQuestionData.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.Questions.QuestionListAdapter;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MyFavorActivity extends SwipeBackActivity {
    private String userID;
    private SwipeBackLayout mSwipeBackLayout;
    private String limit;
    private List<HashMap<String,Object>> data;
    @Bind(R.id.toolbar)Toolbar toolbar;
    @Bind(R.id.list) ListView listView;
    private QuestionListAdapter questionListAdapter;
    @Bind(R.id.linear)LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_activity);
        // Binding must follow setContentView, and initView must run before setData so that userID
        // is set when the condition is formatted.
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        initView();
        setData();
    }

    private void setData() {
        data=new ArrayList<>();
        // The adapter and DataTools.setQuestionData receive this same list object, which the click
        // handler also reads by position.
        questionListAdapter=new QuestionListAdapter(this,data);
        listView.setAdapter(questionListAdapter);
        //设置问题列表限制条件
        limit=getResources().getString(R.string.myfavor);
        limit = String.format(limit,userID);
        DataTools.setQuestionData(DataTools.Others,this,limit, data,questionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyFavorActivity.this,QuestionMoreActivity.class);
                // Here a row's "ID" is passed on as the question's ID, whereas the answer screen
                // passes its "questionID" key.
                intent.putExtra("ID",(String)data.get(position).get("ID"));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Same header setup as the answer screen: status-bar padding, left-edge swipe to close,
        // and a back arrow that acts as the back key.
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
        toolbar.setTitle("我的收藏");
        //初始化用户ID
        Intent intent=getIntent();
        userID=intent.getStringExtra("ID");
    }
}
