/*
 * Handles account entry against the AVUser cloud backend. onCreate first checks for a cached
 * signed-in user; after that, the change button toggles between login and sign-up layouts and the
 * login row submits the form. Submission checks the email and password fields locally, then calls
 * logInInBackground or signUpInBackground. On success each callback shows a toast, starts the next
 * activity with the email and object id as extras, and finishes this screen. isLogIn is shared by
 * setChange, setLogIn and the sign-up failure path, and must stay in step with the name row's
 * visibility.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;

/**
 * Sign-in screen. One form serves both login and sign-up; isLogIn picks the mode. A valid
 * signed-in user is sent on to MainActivity, or to RegisterActivity when the school or department
 * is not yet set.
 */
public class LogInActivity extends Activity {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch
     * them earlier.
     */
    @Bind(R.id.login)
    TextView logIn;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.key)
    TextView key;
    @Bind(R.id.change)
    TextView change;
    @Bind(R.id.name_layout)
    RelativeLayout nameLayout;

    /**
     * True means login mode with the name row hidden, and false means sign-up mode. It starts
     * true to match the GONE name row set in onCreate.
     */
    private boolean isLogIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is asynchronous, so the layout below is still built and any redirect comes
        // later from the callback.
        checkCurrentUser();
        setContentView(R.layout.login_activity);
        ButterKnife.bind(this);
        nameLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the cached user if needed and forwards it only when the fetch succeeds; with no
     * cached user, or on a fetch error, nothing happens and the form stays usable.
     */
    private void checkCurrentUser() {
        final AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        // Both pointers must be set: a user with schoolID but no departmentID goes
                        // to RegisterActivity to finish the profile.
                        if (avObject.getAVObject("schoolID") != null && avObject.getAVObject("departmentID") != null) {
                            Toast.makeText(LogInActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(LogInActivity.this, MainActivity.class);
                            i.putExtra("email", currentUser.getEmail());
                            i.putExtra("ID", currentUser.getObjectId());
                            startActivity(i);
                            // finish removes this screen, so Back from the next screen does not
                            // return to the login form.
                            finish();
                        } else {
                            Toast.makeText(LogInActivity.this, "登陆成功，请完善资料！", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(LogInActivity.this, RegisterActivity.class);
                            i.putExtra("email", currentUser.getEmail());
                            i.putExtra("ID", currentUser.getObjectId());
                            startActivity(i);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both branches play the same animation and swap the name row and the two labels. isLogIn
     * flips last, so the branch taken always reflects the mode as it was before the click.
     */
    @OnClick(R.id.change)
    void setChange() {
        if (isLogIn) {
            logIn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_anim));
            nameLayout.setVisibility(View.VISIBLE);
            logIn.setText("创建新账号");
            change.setText("或者，登陆");
        } else {
            logIn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_anim));
            nameLayout.setVisibility(View.GONE);
            logIn.setText("登陆");
            change.setText("或者，创建新账号");
        }
        isLogIn = !isLogIn;
    }

    @OnClick(R.id.login_layout)
    void setLogIn() {
        // An empty email or password is rejected before any network call; the name field is
        // optional in both modes.
        if ((email.getText().length() == 0) || (key.getText().length() == 0)) {
            Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
        } else {
            if (email.getText().toString().matches("[\\w.]+@\\w+(\\.\\w+)+")) {
                if (isLogIn) {
                    // The email is passed as the username, which fits sign-up storing the email as
                    // both username and email.
                    AVUser.logInInBackground(email.getText().toString(), key.getText().toString(), new LogInCallback() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            // Only a null user is checked; the error is not inspected, so every
                            // failure shows the same wrong-email-or-password toast.
                            if (avUser != null) {
                                Toast.makeText(LogInActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
                                // As in checkCurrentUser, a user without a school or department
                                // completes the profile first.
                                boolean complete = avUser.getAVObject("schoolID") != null && avUser.getAVObject("departmentID") != null;
                                Intent i = new Intent(LogInActivity.this, complete ? MainActivity.class : RegisterActivity.class);
                                i.putExtra("email", avUser.getEmail());
                                i.putExtra("ID", avUser.getObjectId());
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(LogInActivity.this, "邮箱或密码不正确！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Sign-up stores the email as both username and email. The display name goes
                    // under the custom user key and falls back to the email when the name row is
                    // empty.
                    final AVUser user = new AVUser();
                    user.setUsername(email.getText().toString());// 设置用户名
                    user.setPassword(key.getText().toString());// 设置密码
                    user.setEmail(email.getText().toString());// 设置邮箱
                    if (name.getText().length() != 0)
                        user.put("user", name.getText().toString());
                    else
                        user.put("user", email.getText().toString());
                    // A new account never has a school or department, so success always goes to
                    // RegisterActivity; getObjectId is read inside the callback, after the sign-up
                    // has completed.
                    user.signUpInBackground(new SignUpCallback() {
                        public void done(AVException e) {
                            if (e == null) {
                                // successfully
                                Toast.makeText(LogInActivity.this, "注册成功，请完善资料！", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(LogInActivity.this, RegisterActivity.class);
                                i.putExtra("email", user.getEmail());
                                i.putExtra("ID", user.getObjectId());
                                startActivity(i);
                                finish();
                            } else {
                                // failed
                                Toast.makeText(LogInActivity.this, "邮箱已被注册，请直接登陆~", Toast.LENGTH_SHORT).show();
                                // Every sign-up error lands here. The steps repeat setChange's
                                // path into login mode, so toggling isLogIn returns it to true.
                                logIn.startAnimation(AnimationUtils.loadAnimation(LogInActivity.this, R.anim.login_anim));
                                nameLayout.setVisibility(View.GONE);
                                logIn.setText("登陆");
                                change.setText("或者，创建新账号");
                                isLogIn = !isLogIn;
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(this, "请填写正确的邮箱！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
