/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: a file saved into the
 * in-process cloud (a copy, a _File row) and served by AVOSCloud's HTTP server on 127.0.0.1.
 */
package com.avos.avoscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AVFile {
    private final String name;
    private File localFile;
    private String url;
    private String objectId;

    private AVFile(String name) {
        this.name = name;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        File f = new File(absoluteLocalPath);
        if (!f.isFile()) throw new FileNotFoundException(absoluteLocalPath);
        AVFile file = new AVFile(name);
        file.localFile = f;
        return file;
    }

    /** The file of a _File row. */
    public static AVFile parseFileWithAVObject(AVObject row) {
        AVFile file = new AVFile(row.getString("name"));
        file.url = row.getString("url");
        file.objectId = row.getObjectId();
        return file;
    }

    /** Copies the file into the cloud's storage and records a _File row with its url. */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            AVObject row = new AVObject("_File");
            row.put("name", name);
            row.saveNow();
            File dir = new File(AVOSCloud.fileDir, row.getObjectId());
            dir.mkdirs();
            InputStream in = new FileInputStream(localFile);
            OutputStream out = new FileOutputStream(new File(dir, name));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            out.close();
            row.put("url", "http://127.0.0.1:" + AVOSCloud.server.getListeningPort() + "/" + row.getObjectId() + "/" + name);
            row.put("size", localFile.length());
            row.saveNow();
            objectId = row.getObjectId();
            url = row.getString("url");
        } catch (IOException e) {
            error = new AVException(1, "File save failed: " + e);
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /** The same file on the same server; the server ignores the query. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return url + "?imageView/" + (scaleToFit ? 2 : 1) + "/w/" + width + "/h/" + height;
    }
}
