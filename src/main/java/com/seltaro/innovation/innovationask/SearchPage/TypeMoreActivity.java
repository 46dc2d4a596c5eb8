/*
 * Lists the questions of one course, named by the "ID" intent extra, under a toolbar titled with
 * the "name" extra. The screen can be closed by swiping from the left edge. onCreate binds views
 * first, because initView and setData use the bound fields. setData builds an empty list and
 * adapter, then hands a query to DataTools.setQuestionData, which fills them. Tapping a row opens
 * QuestionMoreActivity for that question.
 */
package com.seltaro.innovation.innovationask.SearchPage;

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

public class TypeMoreActivity extends SwipeBackActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.linear)
    LinearLayout linearLayout;

    private SwipeBackLayout mSwipeBackLayout;

    private QuestionListAdapter questionListAdapter;
    /**
     * Shared with the adapter and DataTools. The click handler indexes it by row position, so its
     * order must match the adapter's rows.
     */
    private List<HashMap<String, Object>> data;

    private String limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_activity);
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        initView();
        setData();
    }

    private void setData() {
        data = new ArrayList<HashMap<String, Object>>();
        questionListAdapter = new QuestionListAdapter(this, data);
        listView.setAdapter(questionListAdapter);
        // Pulls the userID and courseID pointers along with every field, keeps the questions whose
        // course matches the "ID" extra, and sorts newest first, since "-createdAt" means
        // descending.
        limit = "select include userID,include courseID, * from Questions where courseID=pointer('Course','" + getIntent().getStringExtra("ID") + "') order by -createdAt";
        DataTools.setQuestionData(DataTools.Others, this, limit, data, questionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TypeMoreActivity.this, QuestionMoreActivity.class);
                // Passes the tapped question's own "ID" to the detail screen.
                intent.putExtra("ID", (String) data.get(i).get("ID"));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Moves the content down by the status bar height.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The toolbar title comes from the "name" extra, so a missing extra leaves it unset.
        toolbar.setTitle(getIntent().getStringExtra("name"));
    }
}
