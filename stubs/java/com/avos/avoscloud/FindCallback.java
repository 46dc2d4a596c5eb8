/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: the callback of a cloud call.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
