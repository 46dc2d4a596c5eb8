/*
 * Shows a single question with its answers, and lets the current user favourite it, share it or
 * add an answer. onCreate reads the question ID before initView and initAnswerList, because
 * initView's favourite and question lookups and initAnswerList's answer query all need it. The
 * rows live in data, one list shared by the adapter, the initial load and onActivityResult;
 * onActivityResult appends a newly posted answer without reloading the list. Favourite state is
 * kept in isFavor. ifFavor sets it from the server, setFavor flips it optimistically, and the save
 * callbacks put both the flag and the colours back if a save fails.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;
import com.seltaro.innovation.innovationask.Tools.HtmlTools;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class QuestionMoreActivity extends SwipeBackActivity {
    @Bind(R.id.linear)
    LinearLayout linearLayout;
    @Bind(R.id.sticky_scroll)
    StickyScrollView stickyScrollView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.share)
    ImageButton shareQuestion;

    @Bind(R.id.title)
    TextView questionTitle;

    @Bind(R.id.content)
    LinearLayout questionContent;

    @Bind(R.id.star)
    ImageView favorStar;

    @Bind(R.id.favorite_text)
    TextView favorText;

    @Bind(R.id.list)
    ListView answerList;
    /**
     * Rows for the answer list; the adapter reads this same list, so every change to it must be
     * followed by notifyDataSetChanged. Rows added by onActivityResult carry the keys ID,
     * questionID, content and icon.
     */
    private List<HashMap<String, Object>> data;
    private AnswerListAdapter answerListAdapter;

    @Bind(R.id.favorite)
    RelativeLayout favorLayout;
    /**
     * Local copy of whether this question is in the user's likes relation. It is false until
     * ifFavor's callback answers, and every assignment to it is paired with isFavorite or
     * isNotFavorite.
     */
    private boolean isFavor = false;

    private SwipeBackLayout mSwipeBackLayout;

    private String questionID;

    /**
     * Question title, filled only when setData's lookup succeeds; before that, the share text and
     * the answer screen's extra get null.
     */
    private String title;

    @OnClick(R.id.favorite)
    void setFavor() {
        // The UI and the flag change at once instead of waiting for the save. Example: with
        // isFavor false, a tap calls addFavor and then isFavorite, and the flag becomes true; if
        // the save then fails, addFavor's callback calls isNotFavorite and sets the flag back to
        // false.
        if (isFavor) {
            removeFavor();
            isNotFavorite();
        } else {
            addFavor();
            isFavorite();
        }
        isFavor = !isFavor;
    }

    @OnClick(R.id.answer)
    void addAnswer() {
        Intent intent = new Intent(QuestionMoreActivity.this, AddAnswerActivity.class);
        intent.putExtra("ID", questionID);
        // Request code 1 is the only case onActivityResult handles, so the two must match.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.share)
    void setShareQuestion(){
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Builds the text from the current user's name and the title, so it assumes a user is
        // logged in; ifFavor, addFavor and removeFavor assume the same.
        shareIntent.putExtra(Intent.EXTRA_TEXT, AVUser.getCurrentUser().getString("user")+"在答曰提出了一个标题为《"+title+"》的问题，想回答TA或者查看答案吗？快来下载答曰吧~");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_more_activity);
        ButterKnife.bind(this);

        // Read first, because initView and initAnswerList both put it into queries.
        questionID = getIntent().getStringExtra("ID");

        WindowTools.initWindow(this);

        initView();
        initAnswerList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An answer screen that was cancelled or ended without RESULT_OK adds no row.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                final String userID = data.getStringExtra("userID");
                final String answerID = data.getStringExtra("ID");
                String content = data.getStringExtra("content");
                String questionID = data.getStringExtra("questionID");
                final HashMap<String, Object> map = new HashMap<>();
                map.put("ID", answerID);
                map.put("questionID", questionID);
                // Builds a plain-text preview. Blank HTML gets a fixed empty marker, markup with
                // no text left once tags are stripped gets an image marker, and anything else
                // shows the stripped text.
                if (HtmlTools.isBlank(content)) {
                    map.put("content", "<空>");
                } else if (HtmlTools.isBlank(HtmlTools.htmlRemoveTag(content))) {
                    map.put("content", "<图片>");
                } else {
                    map.put("content", HtmlTools.htmlRemoveTag(content));
                }

                // Looks up the author to get an avatar; the row is added only inside the callback,
                // so it appears once the reply arrives.
                AVQuery<AVObject> userQuery = new AVQuery<>("_User");
                userQuery.getInBackground(userID, new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject avUser, AVException e) {
                        // A failed lookup still lists the answer, with the logo.
                        AVFile file = e == null ? avUser.getAVFile("head") : null;
                        if (file != null) {
                            map.put("icon", file.getThumbnailUrl(false, 100, 100));
                        } else {
                            map.put("icon", DataTools.logo);
                        }

                        // Appends to the end, in line with the query's oldest-first order, then
                        // recomputes the list height from its rows, as initAnswerList does after
                        // setting the adapter.
                        QuestionMoreActivity.this.data.add(map);
                        answerListAdapter.notifyDataSetChanged();
                        WindowTools.setListViewHeightBasedOnChildren(answerList);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initAnswerList() {
        // data and the adapter are created before any loading starts, so the initial load and
        // onActivityResult both fill this one list.
        data = new ArrayList<>();
        answerListAdapter = new AnswerListAdapter(this, data);
        answerList.setAdapter(answerListAdapter);
        WindowTools.setListViewHeightBasedOnChildren(answerList);

        // Asks for answers whose questionID pointer is this question, with the userID and
        // questionID pointers included, oldest first.
        String cql = "select include userID,include questionID, * from Answers where questionID=pointer('Questions','" + questionID + "') order by +createdAt";
        DataTools.setAnswerData(true, this, cql, data, answerListAdapter, answerList);
        answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionMoreActivity.this, AnswerMoreActivity.class);
                // The tapped position indexes data directly; the answer's ID and the title held at
                // the time of the tap go to AnswerMoreActivity.
                intent.putExtra("ID", (String) data.get(position).get("ID"));
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Pads the top by the status bar height so the toolbar sits below the status bar.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);

        mSwipeBackLayout = getSwipeBackLayout();
        /*设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL,
        EDGE_BOTTOM*/
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Placeholder title, kept until setData replaces it with the author's name or the
        // anonymous title.
        toolbar.setTitle("提问");

        //向服务端查询数据

        ifFavor();
        // Both calls start background requests. Their callbacks touch different views (the
        // favourite bar versus the title, content and toolbar), so either one may finish first.
        setData();
    }

    private void setData() {
        AVQuery<AVObject> query = new AVQuery<>("Questions");
        query.getInBackground(questionID, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    // Stores the title for setShareQuestion and for the intent that opens an
                    // answer.
                    title = avObject.getString("title");
                    questionTitle.setText(title);
                    WindowTools.initContent(QuestionMoreActivity.this, avObject.getString("content"), questionContent, getResources().getColor(R.color.white));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdf.format(avObject.getDate("createdAt"));
                    toolbar.setSubtitle(date);

                    // Anonymous questions skip the author fetch and get a fixed anonymous title.
                    if (avObject.getBoolean("isHide")) {
                        toolbar.setTitle("匿名用户的提问");
                    } else {
                        avObject.getAVObject("userID").fetchIfNeededInBackground(new GetCallback<AVObject>() {
                            @Override
                            public void done(AVObject object, AVException e) {
                                if (e == null) {
                                    toolbar.setTitle(object.getString("user") + "的提问");
                                } else {
                                    Toast.makeText(QuestionMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    // When this lookup fails, the title, content and subtitle keep their initial
                    // state.
                    Toast.makeText(QuestionMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void ifFavor() {
        // likes is a relation from the user to Questions rows.
        AVRelation<AVObject> relation = AVUser.getCurrentUser().getRelation("likes");
        AVQuery<AVObject> query = relation.getQuery();
        // Only this question is asked for, so a long list of favourites is not cut short.
        query.whereEqualTo("objectId", questionID);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                    // The question counts as a favourite if a pointer built from its ID is in the
                    // results; an empty list falls to the else branch. On error, neither the flag
                    // nor the colours change.
                    if (list.contains(AVObject.createWithoutData("Questions", questionID))){
                        isFavorite();
                        isFavor=true;
                    }else{
                        isNotFavorite();
                        isFavor=false;
                    }
                }
            }
        });
    }

    /**
     * Favourite look: theme background, yellow text and a yellow star.
     */
    private void isFavorite() {
        favorLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
        favorText.setTextColor(getResources().getColor(R.color.yellow));
        favorStar.setImageResource(R.drawable.ic_star_yellow_24dp);
        // Tells the sticky scroll view that the sticky favourite bar changed, so the copy it shows
        // is redrawn; isNotFavorite does the same.
        stickyScrollView.notifyStickyAttributeChanged();
    }

    private void isNotFavorite() {
        favorLayout.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        favorText.setTextColor(getResources().getColor(R.color.white));
        favorStar.setImageResource(R.drawable.ic_star_white_24dp);
        stickyScrollView.notifyStickyAttributeChanged();
    }

    private void addFavor() {
        AVUser user = AVUser.getCurrentUser();

        AVRelation<AVObject> relation = user.getRelation("likes");
        // createWithoutData makes a pointer to the question by ID; the relation change reaches the
        // server only when the user is saved.
        relation.add(AVObject.createWithoutData("Questions", questionID));
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Toast.makeText(QuestionMoreActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QuestionMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                    // Undoes the optimistic change setFavor made, restoring both the colours and
                    // the flag.
                    isNotFavorite();
                    isFavor = false;
                }
            }
        });
    }

    private void removeFavor() {
        AVUser user = AVUser.getCurrentUser();

        AVRelation<AVObject> relation = user.getRelation("likes");
        // Removes the same pointer from the relation; as with adding, nothing is sent until the
        // user save.
        relation.remove(AVObject.createWithoutData("Questions", questionID));
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Toast.makeText(QuestionMoreActivity.this, "取消收藏！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QuestionMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                    // Undoes the optimistic change, returning the UI and the flag to the favourite
                    // state.
                    isFavorite();
                    isFavor = true;
                }
            }
        });
    }
}
