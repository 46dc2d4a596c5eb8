/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: this device's
 * _Installation object.
 */
package com.avos.avoscloud;

public class AVInstallation extends AVObject {
    static AVInstallation current;

    public AVInstallation() {
        super("_Installation");
    }

    public static AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("installationId", AVOSCloud.newId(32));
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<>("_Installation");
    }
}
