/*
 * String helpers for question and answer HTML. getList splits content into image URLs and
 * surrounding text, and htmlRemoveTag strips script blocks, style blocks and all other tags.
 * isBlank tests for whitespace-only text. getBitmap downloads a picture, and getBitmapMime wraps
 * it in a span that draws it over an img tag.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * html常用工具类
 */
public class HtmlTools {
    /**
     * Extensions that mark a src as an image. Matching is a case-sensitive substring search
     * anywhere in the piece.
     */
    public static final String[] suffixes={"jpg","gif","jpeg","png"};
    /**
     * 将html格式的数据，转换成list
     */
    public static List<String> getList(String html) {
        html=html.replace("<", "<");
        html=html.replace(">", ">");
        String[] imgs=html.split("<img");
        List<String> list=new ArrayList<String>();
        for (String a:imgs) {
            if (a.indexOf("src")!=-1){
                boolean found=false;
                for (String suffix:suffixes)
                {
                    // Each suffix found in the piece adds its own URL and trailing-text pair. The
                    // URL ends at the first occurrence of that suffix.
                    if (a.indexOf(suffix)!=-1)
                    {
                        // A src without http (a relative or local path) starts after its quote.
                        int start=a.indexOf("http")!=-1?a.indexOf("http"):a.indexOf("\"",a.indexOf("src"))+1;
                        list.add(a.substring(start,a.indexOf(suffix)+suffix.length()));
                        list.add(a.substring(a.indexOf(">")+1));
                        found=true;
                    }
                }
                // An image of another type is left out, but the text after it is kept.
                if (!found) list.add(a.substring(a.indexOf(">")+1));
            }else{
                list.add(a);
            }
        }
        return list;
    }

    /**
     * 去掉HTML中的所有标签！
     */
    public static String htmlRemoveTag(String inputString) {
        // A null input returns null. If any regex step throws, the trace is printed and the empty
        // string is returned.
        if (inputString == null)
            return null;
        String htmlStr = inputString; // 含html标签的字符串
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;

        try {
            // Script and style blocks are removed together with their content before the general
            // tag pass; otherwise their inner code would survive as text.
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
            // Removes every tag but leaves entities such as "&nbsp;" undecoded.
            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            textStr = htmlStr;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return textStr;// 返回文本字符串
    }
    /**
     * 判断字符串是否含有所有的空格
     */
    public static boolean isBlank(String string){
        // Only space, tab, carriage return and line feed count as blank. Any other character,
        // including a non-breaking space, makes the string non-blank.
        if(string==null || "".equals(string))
            return true;
        int length=string.length();
        for (int i = 0; i < length; i++) {
            int strAt=string.charAt(i);
            if(strAt!=32 && strAt!=9 && strAt!=13 && strAt!=10)
                return false;
        }
        return true;
    }
    //根据图片路径默认获取图片
    public static Bitmap getBitmap(String path) {
        // Downloads synchronously through URL.openStream, so it must not run on the main thread.
        // Any failure, including a drawable that is not a bitmap, returns null.
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            InputStream in = url.openStream();
            Drawable drawable = Drawable.createFromStream(in,"");
            in.close();
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    public static SpannableString getBitmapMime(final Context context, Bitmap pathOfbitmap, String path) {
        String tag = "<img src=\""+path+"\">";
        SpannableString spannableString = new SpannableString(tag);
        ImageSpan span = new ImageSpan(context, pathOfbitmap);
        spannableString.setSpan(span, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
