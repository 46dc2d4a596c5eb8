/*
 * Search screen with a live text box and two tabs: tab 0 finds courses whose name contains the
 * text, and tab 1 finds questions whose title or content contains it. Every keystroke and every
 * tab switch calls changeData. changeData builds a new list and adapter for the chosen tab, sets
 * them on the RecyclerView and starts a background AVQuery that fills that list. Course rows open
 * TypeMoreActivity and question rows open QuestionMoreActivity, except a first row holding the
 * typed text, which opens AddQuestionActivity.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.seltaro.innovation.innovationask.AddQuestion.AddQuestionActivity;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.HtmlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SearchActivity extends SwipeBackActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.search_view)
    SearchView searchView;

    /**
     * Rows for the course tab; each holds "ID" and "type", where "type" is the course name.
     */
    private List<HashMap<String, Object>> dataType;
    /**
     * Rows for the question tab. The entry whose "i" is "0" is the typed-text row; result rows
     * carry "ID", "title", "content", "num", "i", "type" and "icon".
     */
    private List<HashMap<String, Object>> dataQuestion;
    SearchTypeAdapter searchTypeAdapter;
    SearchQuestionAdapter searchQuestionAdapter;

    @Bind(R.id.tabs)
    TabLayout tabLayout;

    /**
     * Selected tab position: 0 for courses, 1 for questions. Any other value makes changeData do
     * nothing.
     */
    private int searchType;
    /**
     * Current search text. It starts as "" so length() works before any typing, and it is read
     * again when the ask-new-question row is tapped.
     */
    private String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);
        // Must run after setContentView so the @Bind views exist, because initView uses them right
        // away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back is enabled only from the left edge.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();}
        });

        toolbar.setTitle(null);

        // Tab order must match searchType's cases: index 0 is courses and index 1 is questions.
        tabLayout.addTab(tabLayout.newTab().setText("学科"));
        tabLayout.addTab(tabLayout.newTab().setText("问题"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs reruns the search with the current text for the new tab.
                searchType = tab.getPosition();
                changeData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
        recyclerView.addItemDecoration(new DividerItemDecoration(this ));

        // Keeps the field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("输入你要搜索的学科或问题");

        searchType = 0;
        searchContent = "";

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; the search
                // already runs on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The search runs on every change, including deleting down to empty text, which
                // clears the current tab's list.
                searchContent = newText;
                changeData();
                return false;
            }
        });
    }

    private void changeData() {
        switch (searchType) {
            case 0: {
                // Each call gets a fresh list and adapter, so rows from an earlier call are never
                // mixed into this one.
                dataType = new ArrayList<>();

                searchTypeAdapter = new SearchTypeAdapter(this, dataType);

                recyclerView.setAdapter(searchTypeAdapter);

                if(searchContent.length() != 0) {
                    // Results go to this call's list, so a late answer to earlier text is not shown.
                    final List<HashMap<String, Object>> types = dataType;
                    final SearchTypeAdapter typeAdapter = searchTypeAdapter;
                    AVQuery<AVObject> query = new AVQuery<>("Course");
                    // Substring match on the course "name" field.
                    query.whereContains("name", searchContent);

                    query.findInBackground(new FindCallback<AVObject>() {
                        public void done(List<AVObject> courses, AVException e) {
                            if (e == null) {
                                for (AVObject course : courses) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", course.getObjectId());
                                    map.put("type", course.getString("name"));
                                    types.add(map);
                                    // The adapter is notified after each added course, so the list
                                    // grows row by row.
                                    typeAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(SearchActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    dataType.clear();
                    searchTypeAdapter.notifyDataSetChanged();
                }

                // The click listener is set on the adapter just created, because each call
                // replaces the adapter.
                searchTypeAdapter.setOnItemClickListener(new SearchTypeAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View paramView, HashMap<String, Object> paramHashMap) {
                        Intent intent = new Intent(SearchActivity.this, TypeMoreActivity.class);
                        // Passes the course id and name to TypeMoreActivity under "ID" and "name".
                        intent.putExtra("ID", (String) paramHashMap.get("ID"));
                        intent.putExtra("name", (String) paramHashMap.get("type"));
                        startActivity(intent);
                    }
                });
            }break;
            case 1: {
                dataQuestion = new ArrayList<>();

                searchQuestionAdapter = new SearchQuestionAdapter(this, dataQuestion);

                recyclerView.setAdapter(searchQuestionAdapter);

                if (searchContent.length() != 0) {
                    // Row 0 repeats the typed text and is shown at once, before any server answer.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("i", "0");
                    map.put("question", searchContent);
                    dataQuestion.add(map);

                    searchQuestionAdapter.notifyDataSetChanged();
                    // Rows go to this call's list, so late rows for earlier text are not shown.
                    final List<HashMap<String, Object>> questions = dataQuestion;
                    final SearchQuestionAdapter questionAdapter = searchQuestionAdapter;

                    AVQuery<AVObject> queryTitle = new AVQuery<>("Questions");
                    queryTitle.whereContains("title", searchContent);

                    AVQuery<AVObject> queryContent = new AVQuery<>("Questions");
                    queryContent.whereContains("content", searchContent);

                    List<AVQuery<AVObject>> list = new ArrayList<>();
                    list.add(queryTitle);
                    list.add(queryContent);

                    // OR of two substring queries: a question matches if its title or its content
                    // contains the text.
                    AVQuery<AVObject> queryAll = AVQuery.or(list);
                    queryAll.findInBackground(new FindCallback<AVObject>() {
                        public void done(List<AVObject> avObjects, AVException e) {
                            if (e == null) {
                                // Result rows are numbered from 1, so no result clashes with the
                                // typed-text row's "0".
                                int i = 1;
                                for (final AVObject question : avObjects) {
                                    final HashMap<String, Object> map = new HashMap<>();
                                    map.put("ID", question.getObjectId());
                                    map.put("title", question.getString("title"));
                                    // Content preview: missing or blank content gives "<空>";
                                    // content that is blank once HTML tags are removed gives
                                    // "<图片>"; anything else gives the tag-free text.
                                    if(HtmlTools.isBlank(question.getString("content"))){
                                        map.put("content", "<空>");
                                    }else if(HtmlTools.isBlank(HtmlTools.htmlRemoveTag(question.getString("content")))){
                                        map.put("content", "<图片>");
                                    }else{
                                        map.put("content", HtmlTools.htmlRemoveTag(question.getString("content")));
                                    }
                                    // The "answerNum" number is stored as-is under "num".
                                    map.put("num", question.getNumber("answerNum"));
                                    map.put("i", i + "");

                                    // Each row waits on two nested fetches, course then user,
                                    // before it is added, so rows can appear in a different order
                                    // from their "i" numbers.
                                    question.getAVObject("courseID").fetchIfNeededInBackground(new GetCallback<AVObject>() {
                                        public void done(AVObject course, AVException e) {
                                            if (e == null) {
                                                map.put("type", course.getString("name"));
                                                question.getAVObject("userID").fetchIfNeededInBackground(new GetCallback<AVObject>() {
                                                    public void done(AVObject user, AVException e) {
                                                        if (e == null && user.getAVFile("head") != null) {
                                                            // 100×100 thumbnail of the user's "head" file. If
                                                            // the user fetch fails or the user has no "head",
                                                            // DataTools.logo is used instead and the row is
                                                            // still added.
                                                            map.put("icon", user.getAVFile("head").getThumbnailUrl(false, 100, 100));
                                                        } else {
                                                            map.put("icon", DataTools.logo);
                                                        }
                                                        questions.add(map);
                                                        questionAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {
                                                // If the course fetch fails, this row is never added
                                                // and only a toast is shown.
                                                Toast.makeText(SearchActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // The counter advances for every result even when that row's
                                    // later fetch fails, so the shown numbers can have gaps.
                                    i += 1;
                                }
                            } else {
                                Toast.makeText(SearchActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    dataQuestion.clear();
                    searchQuestionAdapter.notifyDataSetChanged();
                }

                searchQuestionAdapter.setOnItemClickListener(new SearchQuestionAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View paramView, HashMap<String, Object> paramHashMap) {
                        // The typed-text row starts a new question titled with searchContent as it
                        // stands at tap time.
                        if(((String) paramHashMap.get("i")).equals("0")){
                            Intent intent = new Intent(SearchActivity.this, AddQuestionActivity.class);
                            intent.putExtra("title", searchContent);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(SearchActivity.this, QuestionMoreActivity.class);
                            intent.putExtra("ID", (String) paramHashMap.get("ID"));
                            startActivity(intent);
                        }
                    }
                });
            }break;
            default:break;
        }
    }
}
