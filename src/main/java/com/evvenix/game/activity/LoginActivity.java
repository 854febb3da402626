/*
 * Signs a user in either with an account and password or through one of three ShareSDK platforms.
 * The form path validates both fields in login(), then LoginTask hashes the password with MD5 off
 * the UI thread, calls ApiClient.login, and on code "200" copies the profile into UserPrefs and
 * finishes with result 100. The third-party path collects the platform's id, token, name and
 * avatar and hands them to ThirdLoginActivity. Registration is launched for result with request
 * code 0, and a 100 from it is passed up the same way. The prefs store is opened in onCreate and
 * closed in finish, and onResume finishes at once when a user id is already stored.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.GameDataModel;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private EditText accountInput;
    private EditText passwordInput;
    private LoadingDialog loadingDialog;
    /**
     * Opened in onCreate and closed in finish(); onResume reads "userid" from it to leave the
     * screen for a user who is already signed in.
     */
    private UserPrefs loginStore;
    private String account;
    /**
     * Holds the typed text until LoginTask replaces it with its MD5 hex; login() re-reads the
     * input before each run, so the hash is never hashed twice.
     */
    private String password;
    private TextView showPasswordText;
    private TextView findPasswordText;
    private ImageView showPasswordCheck;
    private LinearLayout infoList;
    /**
     * Shared by the QQ zone, Sina Weibo and Tencent Weibo buttons; UI work is posted with
     * runOnUiThread so it does not depend on which thread calls back.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        public void onError(final Platform platform, int i, Throwable throwable) {
            // Drops the failed platform's stored authorization so the next attempt starts over.
            platform.removeAccount();
            LoginActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.show("登录失败");
                }
            });
            if(throwable != null) {
                throwable.printStackTrace();
            }

        }

        // Builds the bundle for ThirdLoginActivity: "from" is the platform name, and openid and
        // third_token come from the platform's own store.
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            PlatformDb db = plat.getDb();
            final String uid = db.getUserId();
            final String token = db.getToken();
            Log.d("LoginActivity", "uid=" + uid);
            final Bundle bundle = new Bundle();
            bundle.putString("from", plat.getName());
            bundle.putString("openid", uid);
            bundle.putString("third_token", token);
            // For name and avatar the first key present wins, in the order checked; e.g. a map
            // with both screen_name and nick gives screen_name. With res null only the platform,
            // id and token are sent.
            if(res != null) {
                if(res.get("nickname") != null) {
                    bundle.putString("name", (String)res.get("nickname"));
                } else if(res.get("screen_name") != null) {
                    bundle.putString("name", (String)res.get("screen_name"));
                } else if(res.get("nick") != null) {
                    bundle.putString("name", (String)res.get("nick"));
                }

                if(res.get("figureurl_qq_2") != null) {
                    bundle.putString("avatar", (String)res.get("figureurl_qq_2"));
                } else if(res.get("avatar_large") != null) {
                    bundle.putString("avatar", (String)res.get("avatar_large"));
                } else if(res.get("head") != null) {
                    bundle.putString("avatar", (String)res.get("head"));
                }

                Log.d("LoginActivity", res.keySet().toString());
            }

            LoginActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    AppUtils.startActivity(LoginActivity.this, ThirdLoginActivity.class, bundle);
                }
            });
        }

        public void onCancel(Platform platform, int i) {
            Log.d("LoginActivity", "onCancel");
        }
    };

    /**
     * Request 0 is the registration screen opened by the register button; if it ends with 100,
     * this screen reports 100 as well and closes, just as a direct login does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 && resultCode == 100) {
            this.setResult(100);
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        this.initViews();
        this.loginStore = new UserPrefs(this);
        ((TextView)this.findViewById(R.id.banner_title)).setText("登录");
        this.infoList = (LinearLayout)this.findViewById(R.id.infolist);
        this.infoList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.hideKeyboard();
            }
        });
        ((Button)this.findViewById(R.id.regBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent registIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                LoginActivity.this.startActivityForResult(registIntent, 0);
                LoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ((Button)this.findViewById(R.id.loginBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.login();
            }
        });
        ShareSDK.initSDK(this);
        Platform[] platformList = ShareSDK.getPlatformList(this);
        if(platformList != null) {
            // Drop any third-party session left over from earlier logins
            for(Platform platform : platformList) {
                if(platform.isValid()) {
                    platform.removeAccount();
                }
            }
        }

    }

    /**
     * Called when the info area is tapped; uses that view's window token to close the soft
     * keyboard.
     */
    private void hideKeyboard() {
        ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.infoList.getWindowToken(), 2);
    }

    /**
     * Checks both fields before returning so both error marks appear at once. The text is copied
     * into account and password even when invalid; the task starts only when both are non-empty,
     * and the return value tells whether it did.
     */
    protected boolean login() {
        boolean formOk = true;
        if(this.accountInput.getText().toString().length() == 0) {
            this.accountInput.setError("请输帐号");
            formOk = false;
        }

        if(this.passwordInput.getText().toString().length() == 0) {
            this.passwordInput.setError("请输入密码");
            formOk = false;
        }

        this.account = this.accountInput.getText().toString();
        this.password = this.passwordInput.getText().toString();
        if(formOk) {
            (new LoginActivity.LoginTask()).execute(new Void[0]);
        }

        return formOk;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex digits.
     */
    private String md5(String sourceStr) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(sourceStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] md5Bytes = md5.digest();
        StringBuffer hexValue = new StringBuffer();

        for(int i = 0; i < md5Bytes.length; ++i) {
            // Masking with 255 turns the signed byte into 0..255, and one-digit values get a
            // leading zero so every byte yields two digits; e.g. byte -1 gives "ff" and byte 10
            // gives "0a".
            if(Integer.toHexString(255 & md5Bytes[i]).length() == 1) {
                hexValue.append("0").append(Integer.toHexString(255 & md5Bytes[i]));
            } else {
                hexValue.append(Integer.toHexString(255 & md5Bytes[i]));
            }
        }

        String hex = hexValue.toString();
        return hex.toLowerCase();
    }

    public void initViews() {
        this.findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        this.accountInput = (EditText)this.findViewById(R.id.accountInput);
        // Both watchers re-evaluate the login button on every edit.
        this.accountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoginActivity.this.updateLoginButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.passwordInput = (EditText)this.findViewById(R.id.passwordInput);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoginActivity.this.updateLoginButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.passwordInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                // A tap on the right-hand drawable toggles password visibility
                if(event.getAction() == 1) {
                    // The hit zone is the right edge, as wide as the right compound drawable; e.g.
                    // a 600 px field with a 48 px icon toggles for x ≥ 552. Returning false
                    // elsewhere lets the field handle the touch normally.
                    if(event.getX() >= (float)(LoginActivity.this.passwordInput.getWidth() - LoginActivity.this.passwordInput.getCompoundDrawables()[2].getBounds().width())) {
                        LoginActivity.this.togglePasswordVisibility();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

                return result;
            }
        });
        // The check image and its label toggle the same state as the icon inside the field.
        this.showPasswordCheck = (ImageView)this.findViewById(R.id.login_show_password_check);
        this.showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.togglePasswordVisibility();
            }
        });
        this.showPasswordText = (TextView)this.findViewById(R.id.login_show_password);
        this.showPasswordText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginActivity.this.togglePasswordVisibility();
            }
        });
        this.findPasswordText = (TextView)this.findViewById(R.id.login_find_password);
        this.findPasswordText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "findPwd");
                AppUtils.startActivity(LoginActivity.this, FindPasswordActivity.class, bundle);
            }
        });
        // Each platform button re-initializes ShareSDK, attaches the shared listener and calls
        // showUser(null); the outcome arrives in platformListener.
        this.findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareSDK.initSDK(LoginActivity.this);
                Platform platform = ShareSDK.getPlatform(LoginActivity.this, QZone.NAME);
                platform.setPlatformActionListener(LoginActivity.this.platformListener);
                platform.showUser(null);
            }
        });
        this.findViewById(R.id.login_sina).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareSDK.initSDK(LoginActivity.this);
                Platform platform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                platform.setPlatformActionListener(LoginActivity.this.platformListener);
                platform.showUser(null);
            }
        });
        this.findViewById(R.id.login_tencent_weibo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareSDK.initSDK(LoginActivity.this);
                Platform platform = ShareSDK.getPlatform(LoginActivity.this, TencentWeibo.NAME);
                platform.setPlatformActionListener(LoginActivity.this.platformListener);
                platform.showUser(null);
            }
        });
    }

    /**
     * Enables the login button only when both fields are non-empty.
     */
    private void updateLoginButton() {
        if(this.accountInput != null && this.passwordInput != null) {
            String username = this.accountInput.getText().toString();
            String password = this.passwordInput.getText().toString();
            this.findViewById(R.id.loginBtn).setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password));
        }

    }

    // 144 = visible password text, 129 = hidden password text
    private void togglePasswordVisibility() {
        if(this.passwordInput.getInputType() != 144) {
            this.passwordInput.setInputType(144);
            // Puts the cursor back after the last character once the input type has changed.
            this.passwordInput.setSelection(this.passwordInput.getText().length());
            this.showPasswordCheck.setImageResource(R.drawable.icon_check);
            Drawable drawable = this.getResources().getDrawable(R.drawable.pw_open);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; the left drawable is kept, and top and bottom are cleared.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.passwordInput.setCompoundDrawables(this.passwordInput.getCompoundDrawables()[0], null, drawable, null);
        } else {
            this.passwordInput.setInputType(129);
            this.passwordInput.setSelection(this.passwordInput.getText().length());
            this.showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
            Drawable drawable = this.getResources().getDrawable(R.drawable.pw_close);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.passwordInput.setCompoundDrawables(this.passwordInput.getCompoundDrawables()[0], null, drawable, null);
        }

    }

    /**
     * Every exit, including the ones from onResume and from a successful LoginTask, closes the
     * prefs store.
     */
    public void finish() {
        this.loginStore.close();
        super.finish();
    }

    protected void onResume() {
        // A stored user id means a user is already signed in, so the screen closes; the rest of
        // onResume still runs.
        if(this.loginStore.get("userid") != null) {
            this.finish();
        }

        // Dismisses a loading dialog still showing when the screen returns, unless the activity is
        // finishing.
        if(this.loadingDialog != null && this.loadingDialog.isShowing() && !this.isFinishing()) {
            this.loadingDialog.dismiss();
        }

        super.onResume();
        PageTracker.trackResume(this);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * Shows a loading dialog, sends the request in the background and handles the response on the
     * UI thread; the dialog is dismissed on every outcome.
     */
    private class LoginTask extends BaseAsyncTask<Void, Void, Void> {
        private LoginModel loginModel;

        private LoginTask() {
        }

        protected void onPreExecute() {
            LoginActivity.this.loadingDialog = new LoadingDialog(LoginActivity.this);
            LoginActivity.this.loadingDialog.show();
        }

        protected Void doInBackground(Void... voids) {
            // Hashes in the background and overwrites the password field, so only the hex digest
            // is sent.
            LoginActivity.this.password = LoginActivity.this.md5(LoginActivity.this.password);
            this.loginModel = ApiClient.login(LoginActivity.this.account, LoginActivity.this.password);
            return null;
        }

        protected void onPostExecute(Void result) {
            // A null model, code 702 and any other non-200 code each show their own message and
            // leave the screen open.
            if(this.loginModel != null) {
                Log.i("now", "RequestLogin.doInBackground().result!=null");
                String loginResult = this.loginModel.getCode();
                if(loginResult.compareTo("200") == 0) {
                    LoginModel.LoginMasterModel loginResultFirstLine = this.loginModel.getData();
                    Log.i("loginResultFirstLine.getLoginStat()", loginResultFirstLine.getNickname());
                    ToastUtil.show("登陆成功");
                    // Copies the profile into the prefs; the "userid" key is the one onResume
                    // later checks.
                    LoginActivity.this.loginStore.put("userid", loginResultFirstLine.getUserid());
                    LoginActivity.this.loginStore.put("nickname", loginResultFirstLine.getNickname());
                    LoginActivity.this.loginStore.put("token", loginResultFirstLine.getToken());
                    LoginActivity.this.loginStore.put("avatar", loginResultFirstLine.getAvatar());
                    LoginActivity.this.loginStore.put(UserPrefs.KEY_PHONE, loginResultFirstLine.getPhone());
                    // Sex values 1 and 2 map to the two stored labels; any other value stores an
                    // empty string.
                    switch(loginResultFirstLine.getSex()) {
                        case 1:
                            LoginActivity.this.loginStore.put("sex", "男");
                            break;
                        case 2:
                            LoginActivity.this.loginStore.put("sex", "女");
                            break;
                        default:
                            LoginActivity.this.loginStore.put("sex", "");
                    }

                    LoginActivity.this.loginStore.put("privilege", loginResultFirstLine.getPrivilege());
                    // Key names do not all match getter names: "cmax" takes getSmax() and
                    // "stranger_setting" takes getReject_stranger_msg().
                    LoginActivity.this.loginStore.put("cmax", loginResultFirstLine.getSmax());
                    LoginActivity.this.loginStore.put("stranger_setting", loginResultFirstLine.getReject_stranger_msg());
                    LoginActivity.this.loginStore.put("created", loginResultFirstLine.getCreated());
                    GameDataModel gameData = loginResultFirstLine.getUser_dnf_info();
                    // The game binding keys are written only when the response includes game data.
                    if(gameData != null) {
                        LoginActivity.this.loginStore.put("BIND_FN_1", gameData.getMain_role_service());
                        LoginActivity.this.loginStore.put("BIND_SUMMONER_NAME_1", gameData.getMain_role_name());
                        LoginActivity.this.loginStore.put("BIND_main_pro", gameData.getMain_role_pro());
                    }

                    // The same result code 100 that onActivityResult passes up after registration,
                    // so the caller sees one success code for both paths.
                    LoginActivity.this.setResult(100);
                    LoginActivity.this.finish();
                } else if(loginResult.compareTo("702") == 0) {
                    ToastUtil.show("用户名或密码错误");
                } else {
                    ToastUtil.show("登录失败，未知错误");
                }
            } else {
                ToastUtil.show("登录失败，您的网络有问题");
            }

            LoginActivity.this.loadingDialog.dismiss();
        }
    }
}
