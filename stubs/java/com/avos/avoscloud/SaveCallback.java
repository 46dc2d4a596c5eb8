/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: the callback of a cloud call.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
