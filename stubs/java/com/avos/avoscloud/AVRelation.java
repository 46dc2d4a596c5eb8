/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: a relation field;
 * add and remove are applied when the owner is saved.
 */
package com.avos.avoscloud;

public class AVRelation<T extends AVObject> {
    private final AVObject owner;
    private final String key;

    AVRelation(AVObject owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public void add(T object) {
        owner.relationOps.add(new Object[]{key, true, object});
    }

    public void remove(T object) {
        owner.relationOps.add(new Object[]{key, false, object});
    }

    /** A query of the saved targets of this relation. */
    public AVQuery<T> getQuery() {
        AVQuery<T> query = new AVQuery<>(null);
        query.conds.add(new Object[]{"related", key, AVObject.createWithoutData(owner.className, owner.objectId)});
        return query;
    }
}
