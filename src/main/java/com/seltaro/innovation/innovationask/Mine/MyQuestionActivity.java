/*
 * Shows a given user's questions in a swipe-menu list, opens a question when its row is tapped,
 * and deletes a question through a swipe button. onCreate binds the views and calls initView,
 * which reads the user id from the intent and installs the menu creator. It then calls setData,
 * which builds the row list and its adapter, passes them to DataTools with a filter formatted from
 * that id, and wires the tap and menu listeners. The one data list is shared by the adapter and
 * both listeners, so the row maps the handlers read and remove are the ones on screen.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

public class MyQuestionActivity extends SwipeBackActivity {
    @Bind(R.id.linear)
    LinearLayout linearLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list)
    SwipeMenuListView listView;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Rows of the list. Both click listeners read each map's "ID" key as the question's object id.
     */
    private List<HashMap<String, Object>> data;
    /**
     * Query filter built in setData from the myquestions string resource with userID filled in.
     */
    private String limit;
    /**
     * Read from the intent's "ID" extra in initView. setData needs it, so initView must run first.
     */
    private String userID;
    private QuestionListAdapter questionListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_activity);
        // Binding must come before initView, which uses the layout, toolbar and list fields.
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        // initView sets userID and the menu creator; setData formats userID into the filter, so
        // this order is required.
        initView();
        setData();
    }

    private void setData() {
        // A fresh list that the adapter and the listeners below share by reference; rows added to
        // it show up once the adapter is notified.
        data=new ArrayList<>();
        questionListAdapter= new QuestionListAdapter(this,data);
        listView.setAdapter(questionListAdapter);
        limit=getResources().getString(R.string.myquestions);
        limit=String.format(limit,userID);
        // Loading is delegated here: the filter, the list and its adapter are passed together with
        // the Others mode constant.
        DataTools.setQuestionData(DataTools.Others,this,limit,data,questionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyQuestionActivity.this,QuestionMoreActivity.class);
                // position indexes data directly, because the adapter was built on that same list;
                // the "ID" value is cast to String.
                intent.putExtra("ID",(String) data.get(position).get("ID"));
                startActivity(intent);
            }
        });

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                // initCreator adds a single menu item, so index 0 is the delete button and no
                // other index has a case.
                switch (index) {
                    case 0:
                        // delete the question itself, then its answers and notifications
                        final HashMap<String, Object> map = data.get(position);
                        AVQuery<AVObject> query = new AVQuery<AVObject>("Questions");
                        // Fetches the question by its id before deleting it. A failed fetch or a
                        // missing object ends the flow without a message, and the row stays.
                        query.getInBackground(map.get("ID").toString(), new GetCallback() {
                            @Override
                            public void done(AVObject object, AVException e) {
                                if (e != null || object == null) {
                                    return;
                                }
                                // The row leaves the list only after the server confirms the
                                // delete. It is removed as itself, since earlier deletes may have
                                // moved it.
                                object.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e == null) {
                                            Toast.makeText(MyQuestionActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                                            data.remove(map);
                                            questionListAdapter.notifyDataSetChanged();
                                            // The answer and notification deletes run once the
                                            // question is deleted. Their errors are ignored, and
                                            // nothing waits for them.
                                            AVQuery.doCloudQueryInBackground("select * from Answers where questionID=pointer('Questions', ?)", new CloudQueryCallback<AVCloudQueryResult>() {
                                                @Override
                                                public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                                                    if (e == null) {
                                                        for (AVObject object : avCloudQueryResult.getResults()) {
                                                            // Each matching answer is deleted without a
                                                            // callback.
                                                            object.deleteInBackground();
                                                        }
                                                    }
                                                }
                                            }, map.get("ID").toString());

                                            // Same pattern for the notifications that point at the
                                            // deleted question.
                                            AVQuery.doCloudQueryInBackground("select * from Notifications where questionID=pointer('Questions', ?)",new CloudQueryCallback<AVCloudQueryResult>() {
                                                @Override
                                                public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {

                                                    if (e == null) {
                                                        for (AVObject object : avCloudQueryResult.getResults()) {
                                                            object.deleteInBackground();
                                                        }
                                                    }

                                                }
                                            }, map.get("ID").toString());
                                        }
                                    }
                                });

                            }
                        });


                        break;
                }
                return false;
            }
        });

    }


    /**
     * Installs a creator that gives each list row one swipe button, with a coloured background, a
     * delete icon and a width of 90 dp converted to pixels.
     */
    private void initCreator() {
        SwipeMenuCreator creator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem= new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0xEB,0x3B)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_36dp);
                menu.addMenuItem(deleteItem);

            }
        };

        // set creator
        listView.setMenuCreator(creator);

    }

    private void initView() {
        // Top padding equals the status bar height, so the content starts below the status bar.
        linearLayout.setPadding(0,WindowTools.getStatusBarHeight(this),0,0);
        mSwipeBackLayout = getSwipeBackLayout();
        // Only a swipe that starts at the left edge closes the activity.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow acts like the system back button.
                onBackPressed();
            }
        });
        toolbar.setTitle("我的提问");
        // userID stays null if the intent carries no "ID" extra.
        userID=getIntent().getStringExtra("ID");
        initCreator();
    }

    /**
     * Scales dp by the screen density and truncates the float result. At density 1.5, 90 dp gives
     * 135 px, and 91 dp gives 136 px (136.5 truncated).
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
    }

}
