/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: a _User object, with
 * sign-up, log-in and the current user of this process.
 */
package com.avos.avoscloud;

import java.util.Map;

public class AVUser extends AVObject {
    /**
     * The logged-in user is kept only in this static field, so it is gone when the process ends,
     * whereas the cloud SDK keeps the current user across launches.
     */
    static AVUser current;
    private String password;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    /** Fails with 202 when the username is taken and 203 when the email is; else saves and becomes the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        // Taken names are found by scanning the in-process _User table on the calling thread, and
        // only the callback is posted, whereas the cloud SDK checks with its server in the
        // background.
        for (Map<String, Object> row : AVOSCloud.table("_User").values()) {
            if (row.get("username") != null && row.get("username").equals(get("username")))
                error = new AVException(202, "Username has already been taken.");
            else if (row.get("email") != null && row.get("email").equals(get("email")))
                error = new AVException(203, "This email has already been taken.");
            if (error != null) break;
        }
        if (error == null) {
            try {
                saveNow();
                AVOSCloud.row("_User", objectId).put("password", password);
                current = this;
            } catch (AVException e) {
                error = e;
            }
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        AVUser user = null;
        for (Map<String, Object> row : AVOSCloud.table("_User").values()) {
            if (username.equals(row.get("username")) && password.equals(row.get("password")))
                user = (AVUser) fromRow("_User", row, true);
        }
        if (user != null) current = user;
        final AVUser u = user;
        final AVException e = user == null ? new AVException(210, "The username and password mismatch.") : null;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(u, e);
            }
        });
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, final UpdatePasswordCallback callback) {
        Map<String, Object> row = AVOSCloud.row("_User", objectId);
        final AVException e;
        if (row != null && oldPassword.equals(row.get("password"))) {
            row.put("password", newPassword);
            e = null;
        } else {
            e = new AVException(210, "The old password is wrong.");
        }
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
