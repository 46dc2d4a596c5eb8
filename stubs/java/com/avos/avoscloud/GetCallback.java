/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: the callback of a cloud call.
 */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
