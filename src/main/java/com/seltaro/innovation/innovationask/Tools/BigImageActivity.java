/*
 * Full-screen image viewer. It looks up the file record whose url equals the "images" intent
 * extra, loads a large thumbnail of each match into a zoomable view, and closes when the image is
 * tapped.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CloudQueryCallback;
import com.seltaro.innovation.innovationask.R;
import com.squareup.picasso.Picasso;

public class BigImageActivity extends Activity {
    private TouchImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bigimage_activity);
        imageView=(TouchImageView)findViewById(R.id.image);
        String url=getIntent().getStringExtra("images");
        // the url is passed as a bound parameter, not spliced into the query
        String queryUrl="select * from _File where url=?";
        AVQuery.doCloudQueryInBackground(queryUrl, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                // On a query error the view stays empty, but a tap on it still closes the screen.
                if (e != null) return;
                for (AVObject avObject:avCloudQueryResult.getResults())
                {
                    AVFile avFile=AVFile.parseFileWithAVObject(avObject);
                    // Requests a 1500x1500 scaled-to-fit thumbnail. If several records match,
                    // every load targets the same view, so Picasso keeps only the last one
                    // started.
                    String path = avFile.getThumbnailUrl(true, 1500, 1500);
                    // An empty thumbnail URL is skipped, because Picasso rejects an empty path.
                    if (path.length()==0)continue;
                    Picasso.with(BigImageActivity.this).load(path).into(imageView);
                }
            }
        }, url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
