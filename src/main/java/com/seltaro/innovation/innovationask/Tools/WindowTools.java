/*
 * Static helpers for screens. They make the system bars translucent and report bar heights for
 * padding, and size a ListView to its full content. They also load a picture file shrunk to a
 * width and replace a range of an EditText. Finally, they render HTML content as a column of
 * TextViews and Picasso-loaded ImageViews that open BigImageActivity. The methods keep no state
 * between calls.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 窗口、列表、图片与富文本显示的工具类
 */
public class WindowTools {
    /**
     * Lays the status and navigation bars translucent over the content; screens pad their
     * content by the bar heights themselves.
     */
    public static void initWindow(Activity activity) {
        // The translucent flags exist from API 19; on older systems the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // Looks up the framework dimension by name. An id of 0 means the dimension does not exist,
        // and 0 px is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 列表放在ScrollView中时，按所有条目与分割线的高度设置列表高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is made for each position since no convertView is passed. measure(0,
            // 0) is UNSPECIFIED both ways, so each row reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154. An empty adapter gives 0. The list must already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 读取图片文件并缩小到宽度不超过width，失败时返回null
     */
    public static Bitmap convertToBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read; outWidth stays at 0 or below for a file
        // that cannot be decoded.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) return null;
        // The sample doubles while the halved width still reaches the target. For a 3000 px wide
        // picture and width 700 it goes 1 → 2 (1500) → 4 (750) and stops, since 375 < 700.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // Sampling only gets close. The 750 px result from above is scaled to exactly 700 with its
        // proportions kept, and the height is at least 1.
        if (bitmap.getWidth() > width) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * 用span替换editText中从start开始、长为length的文字
     */
    public static void replaceEditText(EditText editText, SpannableString span, int start, int length) {
        Editable editable = editText.getText();
        // Replaces the characters from start up to start + length; the range must lie within the
        // current text, as Editable requires.
        editable.replace(start, start + length, span);
    }

    /**
     * 将html内容显示到layout中：文字为TextView，图片为ImageView，点击图片打开BigImageActivity
     */
    public static void initContent(final Context context, String html, LinearLayout layout, int textColor) {
        // Views from an earlier call are removed first, so calling again replaces the content;
        // null html leaves the layout empty.
        layout.removeAllViews();
        if (html == null) return;
        List<String> list = HtmlTools.getList(html);
        for (final String piece : list) {
            // Pictures become full-width ImageViews whose height follows the picture's
            // proportions; blank text pieces are dropped.
            if (isPicture(piece)) {
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                Picasso.with(context).load(piece).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BigImageActivity.class);
                        // The picture's URL is passed in the "images" extra.
                        intent.putExtra("images", piece);
                        context.startActivity(intent);
                    }
                });
                layout.addView(imageView);
            } else if (!HtmlTools.isBlank(piece)) {
                TextView textView = new TextView(context);
                textView.setText(piece);
                textView.setTextColor(textColor);
                layout.addView(textView);
            }
        }
    }

    private static boolean isPicture(String piece) {
        // A piece counts as a picture only if it starts with "http" and ends with one of
        // HtmlTools.suffixes; an http link with any other ending is shown as text.
        if (!piece.startsWith("http")) return false;
        for (String suffix : HtmlTools.suffixes) {
            if (piece.endsWith(suffix)) return true;
        }
        return false;
    }
}
