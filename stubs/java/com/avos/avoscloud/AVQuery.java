/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: queries over the
 * in-process cloud, and the few CQL forms the app uses:
 *   select [include k, ...] (* | k) from C [where cond [and cond]...] [order by (+|-)k] [limit [offset,]count]
 *   cond: k=pointer('C', 'id' | ?) | k=? | k='text' | k in (select ...) | relatedTo(pointer('C','id'), 'key')
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AVQuery<T extends AVObject> {
    final String className;
    /** {op, key, value}, op one of eq, contains, in, related. */
    final List<Object[]> conds = new ArrayList<>();
    private List<AVQuery<T>> ors;
    private String order;
    private boolean descending;
    /**
     * With no limit set, find returns every matching row, whereas the real SDK's queries return at
     * most 100 rows by default.
     */
    private int skip, limit = -1;
    /** For a CQL subquery: the key it selects, or null for "*". */
    private String selectKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conds.add(new Object[]{"eq", key, value});
        return this;
    }

    public AVQuery<T> whereContains(String key, String substring) {
        conds.add(new Object[]{"contains", key, substring});
        return this;
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.ors = new ArrayList<>(queries);
        return q;
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        Map<String, Object> row = AVOSCloud.row(className, objectId);
        @SuppressWarnings("unchecked")
        final T object = row == null ? null : (T) AVObject.fromRow(className, row, true);
        final AVException e = row == null ? new AVException(101, "Object not found: " + className + " " + objectId) : null;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(object, e);
            }
        });
    }

    public void findInBackground(final FindCallback<T> callback) {
        // The query runs before this returns, and the callback's error is always null. The real
        // SDK queries the server in the background and can report failures.
        final List<T> found = find();
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(found, null);
            }
        });
    }

    public static void doCloudQueryInBackground(String cql, final CloudQueryCallback<AVCloudQueryResult> callback, Object... params) {
        AVCloudQueryResult result = null;
        AVException error = null;
        try {
            Cql parser = new Cql(cql, params);
            AVQuery<AVObject> query = parser.select();
            if (parser.pos != parser.tokens.size()) throw parser.error();
            result = new AVCloudQueryResult(query.find());
        } catch (AVException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AVException(102, "Bad CQL: " + cql + " (" + e + ")");
        }
        final AVCloudQueryResult r = result;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(r, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<T> found = new ArrayList<>();
        Set<String> classes = className != null ? Collections.singleton(className) : new HashSet<>(AVOSCloud.tables.keySet());
        for (String cls : classes)
            for (Map<String, Object> row : new ArrayList<>(AVOSCloud.table(cls).values()))
                if (matches(cls, row)) found.add((T) AVObject.fromRow(cls, row, true));
        if (order != null) {
            Collections.sort(found, new Comparator<T>() {
                public int compare(T a, T b) {
                    Object x = norm(a.get(order)), y = norm(b.get(order));
                    int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable<Object>) x).compareTo(y);
                    return descending ? -c : c;
                }
            });
        }
        int from = Math.min(skip, found.size());
        int to = limit < 0 ? found.size() : Math.min(found.size(), from + limit);
        return new ArrayList<>(found.subList(from, to));
    }

    @SuppressWarnings("unchecked")
    private boolean matches(String cls, Map<String, Object> row) {
        for (Object[] c : conds) {
            Object v = norm(row.get(c[1]));
            if (c[0].equals("eq") && (v == null || !v.equals(norm(c[2])))) return false;
            if (c[0].equals("contains") && !(v instanceof String && ((String) v).contains((String) c[2]))) return false;
            if (c[0].equals("in") && !((Set<Object>) c[2]).contains(v)) return false;
            if (c[0].equals("related")) {
                AVObject owner = (AVObject) c[2];
                Map<String, Object> ownerRow = AVOSCloud.row(owner.className, owner.objectId);
                Object set = ownerRow == null ? null : ownerRow.get(c[1]);
                if (!(set instanceof Set) || !((Set<String>) set).contains(cls + "/" + row.get("objectId"))) return false;
            }
        }
        if (ors == null) return true;
        for (AVQuery<T> q : ors) if (q.matches(cls, row)) return true;
        return false;
    }

    /** A comparable form: pointers as "Class/id", numbers as doubles. */
    static Object norm(Object v) {
        if (v instanceof AVObject) return ((AVObject) v).className + "/" + ((AVObject) v).objectId;
        if (v instanceof Number) return ((Number) v).doubleValue();
        return v;
    }

    /** A small recursive-descent reader of the CQL forms above. */
    private static class Cql {
        final List<String> tokens = new ArrayList<>();
        final Object[] params;
        int pos, param;

        Cql(String cql, Object[] params) {
            this.params = params;
            Matcher m = Pattern.compile("'[^']*'|[\\w.]+|\\S").matcher(cql);
            while (m.find()) tokens.add(m.group());
        }

        AVException error() {
            return new AVException(102, "Bad CQL near token " + pos + " of " + tokens);
        }

        String next() throws AVException {
            if (pos >= tokens.size()) throw error();
            return tokens.get(pos++);
        }

        boolean accept(String word) {
            if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(String word) throws AVException {
            if (!accept(word)) throw error();
        }

        AVQuery<AVObject> select() throws AVException {
            expect("select");
            boolean star = false;
            String key = null;
            do {
                if (accept("*")) star = true;
                else {
                    // include is accepted and then dropped. find fills every pointer of each
                    // result one level deep whether or not it was included, whereas the real
                    // service fills only included pointers.
                    accept("include");
                    key = next();
                }
            } while (accept(","));
            expect("from");
            AVQuery<AVObject> q = new AVQuery<>(next());
            // selectKey only narrows what an in-subquery yields. A top-level select of one key
            // still returns whole objects, unlike the real service, which returns only the
            // selected fields.
            q.selectKey = star ? null : key;
            if (accept("where")) {
                do {
                    condition(q);
                } while (accept("and"));
            }
            if (accept("order")) {
                expect("by");
                q.descending = accept("-");
                if (!q.descending) accept("+");
                q.order = next();
            }
            if (accept("limit")) {
                q.limit = Integer.parseInt(next());
                if (accept(",")) {
                    q.skip = q.limit;
                    q.limit = Integer.parseInt(next());
                }
            }
            return q;
        }

        void condition(AVQuery<AVObject> q) throws AVException {
            if (accept("relatedTo")) {
                expect("(");
                AVObject owner = pointer();
                expect(",");
                Object key = value();
                expect(")");
                q.conds.add(new Object[]{"related", key, owner});
                return;
            }
            String key = next();
            if (accept("in")) {
                expect("(");
                AVQuery<AVObject> sub = select();
                expect(")");
                Set<Object> values = new HashSet<>();
                for (AVObject o : sub.find()) values.add(norm(sub.selectKey == null ? o : o.get(sub.selectKey)));
                q.conds.add(new Object[]{"in", key, values});
                return;
            }
            expect("=");
            q.conds.add(new Object[]{"eq", key, value()});
        }

        AVObject pointer() throws AVException {
            expect("pointer");
            expect("(");
            Object cls = value();
            expect(",");
            Object id = value();
            expect(")");
            return AVObject.createWithoutData(String.valueOf(cls), String.valueOf(id));
        }

        Object value() throws AVException {
            if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("pointer")) return pointer();
            String t = next();
            if (t.equals("?")) {
                if (param >= params.length) throw error();
                return params[param++];
            }
            if (t.startsWith("'") && t.length() > 1) return t.substring(1, t.length() - 1);
            if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return Boolean.valueOf(t);
            if (t.matches("-?\\d+(\\.\\d+)?")) return Double.valueOf(t);
            throw error();
        }
    }
}
