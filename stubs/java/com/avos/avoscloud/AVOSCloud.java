/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: the cloud's data is
 * kept in this process, and saved files are served over HTTP on 127.0.0.1.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import fi.iki.elonen.NanoHTTPD;

public class AVOSCloud {
    static Context context;
    /** className -> objectId -> row (fields plus objectId, createdAt, updatedAt). */
    static Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    static File fileDir;
    static NanoHTTPD server;
    private static long lastTime;
    private static final Random random = new Random();

    /** Starts the cloud afresh: empty tables seeded from avoscloud/seed.json, and a new file server. */
    public static void initialize(Context ctx, String appId, String appKey) {
        // Unlike the real SDK, whose initialize leaves the server's data and the cached signed-in
        // user alone, this one throws away every stored row and clears the current user,
        // installation and push activity. Each call therefore starts from the seed data alone.
        context = ctx.getApplicationContext();
        tables = new HashMap<>();
        AVUser.current = null;
        AVInstallation.current = null;
        AVPush.activity = null;
        if (server != null) server.stop();
        fileDir = new File(context.getCacheDir(), "avoscloud/" + newId(8));
        fileDir.mkdirs();
        try {
            loadSeed();
            server = new FileServer();
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (Exception e) {
            throw new RuntimeException("cloud stand-in failed to start", e);
        }
    }

    private static void loadSeed() throws Exception {
        InputStream in = AVOSCloud.class.getResourceAsStream("/avoscloud/seed.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        JSONObject seed = new JSONObject(out.toString("UTF-8"));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String className = it.next();
            JSONArray rows = seed.getJSONArray(className);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject json = rows.getJSONObject(i);
                Map<String, Object> row = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object v = json.get(key);
                    if (v instanceof JSONObject) // a pointer: {"className": ..., "objectId": ...}
                        v = AVObject.createWithoutData(((JSONObject) v).getString("className"), ((JSONObject) v).getString("objectId"));
                    row.put(key, v);
                }
                Date now = nextDate();
                row.put("createdAt", now);
                row.put("updatedAt", now);
                table(className).put((String) row.get("objectId"), row);
            }
        }
    }

    static Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> t = tables.get(className);
        if (t == null) {
            t = new LinkedHashMap<>();
            tables.put(className, t);
        }
        return t;
    }

    static Map<String, Object> row(String className, String objectId) {
        return objectId == null ? null : table(className).get(objectId);
    }

    /** Random lowercase hex of the given length (object ids are 24). */
    static String newId(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** Now, but always at least 1 ms after the previous call, so createdAt orders strictly. */
    static Date nextDate() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    /** Callbacks are delivered later, on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Serves the saved files as /objectId/name. */
    private static class FileServer extends NanoHTTPD {
        private final File dir = fileDir;

        FileServer() {
            super("127.0.0.1", 0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String path = session.getUri();
            File f = new File(dir, path);
            if (!path.contains("..") && f.isFile()) {
                String mime = path.toLowerCase().endsWith(".png") ? "image/png"
                        : path.toLowerCase().matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
                try {
                    return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), f.length());
                } catch (IOException e) {
                    // falls through to 404
                }
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
        }
    }
}
