/*
 * Runs cloud queries for question and answer lists and appends each result row to the caller's
 * list as a map that the list adapters display. Both methods fill the keys ID, content and icon,
 * and both reduce HTML content to plain text with HtmlTools. When the author has no head image,
 * they fall back to the shared logo URL. setQuestionData also adds the number of loaded rows to a
 * static per-screen counter chosen by typeFrom. The callbacks write into the given list and
 * adapter later, so the caller must keep those attached to its list view.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.seltaro.innovation.innovationask.QuestionMore.AnswerListAdapter;
import com.seltaro.innovation.innovationask.Questions.QuestionListAdapter;

import java.util.HashMap;
import java.util.List;

public class DataTools {
    /**
     * Values for typeFrom. Only the first two update a counter; Others or any other value updates
     * nothing.
     */
    public static final int SchoolFragment = 1, InstitudeFragment = 2, Others = 3;
    /**
     * limit is the whole cloud query text and is run as-is. Each returned row reads courseID's
     * name and userID's head file, so both pointers must be set on every question.
     */
    public static void setQuestionData(final int typeFrom, final Context context, String limit, final List<HashMap<String, Object>> data, final QuestionListAdapter adapter) {
        AVQuery.doCloudQueryInBackground(limit, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                if (e == null && avCloudQueryResult.getResults().size()!=0) {
                    for (AVObject object : avCloudQueryResult.getResults()) {
                        HashMap<String, Object> item=new HashMap<String, Object>();
                        item.put("ID",object.getObjectId());
                        item.put("type",object.getAVObject("courseID").getString("name"));
                        item.put("title",object.getString("title"));
                        // Content becomes one placeholder when the raw text is blank and another
                        // when nothing but tags remains after stripping; otherwise it is the
                        // stripped text. For example, "<p>hi</p>" gives "hi", and a lone img tag
                        // gives the second placeholder.
                        if (HtmlTools.isBlank(object.getString("content")))
                            item.put("content","<空>");
                        else if (HtmlTools.isBlank(HtmlTools.htmlRemoveTag(object.getString("content"))))
                            item.put("content","<图片>");
                        else
                            item.put("content",HtmlTools.htmlRemoveTag(object.getString("content")));
                        // answerNum is stored in its string form; a missing number becomes the
                        // text "null".
                        item.put("num",String.valueOf(object.getNumber("answerNum")));
                        AVFile file=object.getAVUser("userID").getAVFile("head");
                        if (file!=null)
                            item.put("icon",file.getThumbnailUrl(false, 100,100));
                        else
                            item.put("icon",logo);
                        data.add(item);
                        // The adapter is notified once for every appended row, not once per page.
                        adapter.notifyDataSetChanged();
                    }
                    // The toast reports how many rows this page added.
                    Toast.makeText(context,"加载了"+avCloudQueryResult.getResults().size()+"条问答",Toast.LENGTH_SHORT).show();
                    switch (typeFrom)
                    {
                        case SchoolFragment:
                            // Adds this page's row count to the screen's running total. Nothing in
                            // this class ever resets it.
                            SchoolAskNum+=avCloudQueryResult.getResults().size();
                            break;
                        case InstitudeFragment:
                            InstitudeAskNum+=avCloudQueryResult.getResults().size();
                            break;
                        default:break;
                    }
                } else if (e != null) {
                    // On a query error, the exception is logged and a network-error toast is
                    // shown. An empty result shows the no-more toast and leaves the list
                    // untouched.
                    Log.e("exception", e.toString());
                    Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "没有更多啦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Answer-list counterpart of setQuestionData. limit is again the full query, and each row also
     * keeps its question's id. When isFirst is true, lv is resized after every appended row, so lv
     * must be the view that shows this adapter.
     */
    public static void setAnswerData(final boolean isFirst,final Context context,String limit,final List<HashMap<String,Object>> data,final AnswerListAdapter adapter,final ListView lv)
    {
        AVQuery.doCloudQueryInBackground(limit, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                if (e==null)
                {
                    for (AVObject object:avCloudQueryResult.getResults())
                    {
                        HashMap<String,Object>item=new HashMap<String, Object>();
                        item.put("ID", object.getObjectId());
                        // Each answer must have questionID and userID set, because both are read
                        // here without a check.
                        item.put("questionID", object.getAVObject("questionID").getObjectId());
                        if (HtmlTools.isBlank(object.getString("content")))
                            item.put("content","<空>");
                        else if (HtmlTools.isBlank(HtmlTools.htmlRemoveTag(object.getString("content"))))
                            item.put("content","<图片>");
                        else
                            item.put("content", HtmlTools.htmlRemoveTag(object.getString("content")));
                        AVFile file=object.getAVUser("userID").getAVFile("head");
                        if (file!=null)
                            item.put("icon",file.getThumbnailUrl(false, 100, 100));
                        else item.put("icon",DataTools.logo);
                        data.add(item);
                        adapter.notifyDataSetChanged();
                        // Runs after each appended row only while isFirst is true; later pages
                        // leave lv's size alone.
                        if (isFirst) WindowTools.setListViewHeightBasedOnChildren(lv);
                    }
                }else if (e != null) {
                    Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "没有更多啦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Running totals updated only by setQuestionData, shared by every caller for as long as the
     * app process lives.
     */
    public static int SchoolAskNum=0,InstitudeAskNum=0;
    /**
     * Default icon URL for any author without a head file.
     */
    public static String logo="http://files.example/6c4591de7f2d1b77.png";
}
