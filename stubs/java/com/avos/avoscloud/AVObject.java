/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: an object of a class
 * (table) kept in the in-process cloud of AVOSCloud.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
    String className;
    String objectId;
    /** Fields as known here: loaded from the cloud plus local puts. */
    final Map<String, Object> data = new HashMap<>();
    /** Pending changes, applied to the stored row on save. */
    final Map<String, Object> changed = new LinkedHashMap<>();
    final Map<String, Number> increments = new LinkedHashMap<>();
    /** Relation changes in order: {key, Boolean add, target}. */
    final List<Object[]> relationOps = new ArrayList<>();

    public AVObject(String className) {
        this.className = className;
    }

    /** An object of the right type for the class: AVUser for _User, AVInstallation for _Installation. */
    static AVObject create(String className) {
        if ("_User".equals(className)) return new AVUser();
        if ("_Installation".equals(className)) return new AVInstallation();
        return new AVObject(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = create(className);
        o.objectId = objectId;
        return o;
    }

    /** The object of a stored row; with fill, its pointers carry their targets' current fields. */
    static AVObject fromRow(String className, Map<String, Object> row, boolean fill) {
        AVObject o = create(className);
        o.objectId = (String) row.get("objectId");
        o.load(row, fill);
        return o;
    }

    void load(Map<String, Object> row, boolean fill) {
        data.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equals("password")) continue;
            Object v = e.getValue();
            if (v instanceof AVObject) {
                AVObject p = (AVObject) v;
                Map<String, Object> target = fill ? AVOSCloud.row(p.className, p.objectId) : null;
                v = target != null ? fromRow(p.className, target, false) : createWithoutData(p.className, p.objectId);
            }
            data.put(e.getKey(), v);
        }
    }

    public void put(String key, Object value) {
        data.put(key, value);
        changed.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = data.get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    public AVUser getAVUser(String key) {
        Object v = data.get(key);
        return v instanceof AVUser ? (AVUser) v : null;
    }

    public AVFile getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        Number old = increments.get(key);
        increments.put(key, add(old == null ? 0 : old, amount));
    }

    private static Number add(Number a, Number b) {
        boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
        return whole ? (Number) (a.longValue() + b.longValue()) : (Number) (a.doubleValue() + b.doubleValue());
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<>(this, key);
    }

    /** Merges the pending changes into the stored row (a new row when there is no objectId yet). */
    void saveNow() throws AVException {
        Map<String, Object> row;
        Date now = AVOSCloud.nextDate();
        if (objectId == null) {
            objectId = AVOSCloud.newId(24);
            row = new HashMap<>();
            row.put("objectId", objectId);
            row.put("createdAt", now);
            AVOSCloud.table(className).put(objectId, row);
        } else {
            row = AVOSCloud.row(className, objectId);
            if (row == null) throw new AVException(101, "Object not found: " + className + " " + objectId);
        }
        for (Map.Entry<String, Object> e : changed.entrySet()) {
            Object v = e.getValue();
            if (v instanceof AVObject) v = createWithoutData(((AVObject) v).className, ((AVObject) v).objectId);
            else if (v instanceof Collection) v = new ArrayList<>((Collection<?>) v);
            row.put(e.getKey(), v);
        }
        for (Map.Entry<String, Number> e : increments.entrySet()) {
            Object old = row.get(e.getKey());
            row.put(e.getKey(), add(old instanceof Number ? (Number) old : 0, e.getValue()));
            data.put(e.getKey(), row.get(e.getKey()));
        }
        for (Object[] op : relationOps) {
            String key = (String) op[0];
            AVObject target = (AVObject) op[2];
            Set<String> set = new LinkedHashSet<>();
            if (row.get(key) instanceof Set) set.addAll((Set<String>) row.get(key));
            if ((Boolean) op[1]) set.add(target.className + "/" + target.objectId);
            else set.remove(target.className + "/" + target.objectId);
            row.put(key, set);
        }
        row.put("updatedAt", now);
        data.put("createdAt", row.get("createdAt"));
        data.put("updatedAt", now);
        changed.clear();
        increments.clear();
        relationOps.clear();
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * The save runs at once on the calling thread, before this returns, and only the callback is
     * deferred to the main looper. The real SDK saves over the network in the background, so here
     * the row is already stored before done is called.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            saveNow();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                if (callback != null) callback.done(e);
            }
        });
    }

    public void deleteInBackground() {
        deleteInBackground(null);
    }

    /**
     * Removes the row at once and always hands the callback a null error, whereas the real SDK
     * deletes on the server and passes any failure to the callback.
     */
    public void deleteInBackground(final DeleteCallback callback) {
        if (objectId != null) AVOSCloud.table(className).remove(objectId);
        AVOSCloud.post(new Runnable() {
            public void run() {
                if (callback != null) callback.done(null);
            }
        });
    }

    /** Reloads the fields from the cloud (keeping unsaved puts) and hands back this object. */
    @SuppressWarnings("unchecked")
    public <T extends AVObject> void fetchIfNeededInBackground(final GetCallback<T> callback) {
        // Unlike the real fetchIfNeeded, which skips the request when the object already has its
        // data, this always reloads from the stored row, fills its pointers and lays unsaved puts
        // back over them.
        Map<String, Object> row = AVOSCloud.row(className, objectId);
        if (row != null) {
            load(row, true);
            data.putAll(changed);
        }
        final AVException e = row == null ? new AVException(101, "Object not found: " + className + " " + objectId) : null;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e == null ? (T) AVObject.this : null, e);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AVObject) || objectId == null) return false;
        AVObject other = (AVObject) o;
        return className.equals(other.className) && objectId.equals(other.objectId);
    }

    @Override
    public int hashCode() {
        return objectId == null ? System.identityHashCode(this) : (className + "/" + objectId).hashCode();
    }
}
