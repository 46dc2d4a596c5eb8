/*
 * Draws a ScrollView's content into a bitmap, recompresses a bitmap through JPEG to shrink its
 * encoded size, and writes a bitmap to a JPEG file in external storage. The three static methods
 * share no state and can be chained: capture, compress, then save.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取ScrollView的全部内容并保存为图片
 */
public class ScreenShots {
    /**
     * 将ScrollView的全部内容（包括滚出屏幕的部分）画到一张图上
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // All children's heights are summed so the bitmap covers content scrolled out of view.
        // Each side is at least 1 because Bitmap.createBitmap rejects zero sizes. RGB_565 has no
        // alpha, so the white fill becomes the background.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩为JPEG，质量每次降10直到不超过100KB
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Kilobytes are counted with integer division, so the loop stops once the data is under
        // 101 × 1024 bytes. Quality never drops below 10, even if the data is still larger.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // Returns the decoded JPEG, so the result carries the compression loss.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存为外部存储中的JPEG文件，返回其路径；失败时返回null
     */
    public static String savePic(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "InnovationAsk");
        dir.mkdirs();
        // The file is named after the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
