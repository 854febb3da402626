/*
 * Drives the login screen, which offers two ways in: an account and password posted to the server,
 * or authorization through QQ, Sina Weibo or Tencent Weibo via ShareSDK. Text watchers keep the
 * login button enabled only while both fields hold text, and the button then runs attemptLogin,
 * which starts LoginTask. That task hashes the password, calls ApiClient.login, saves the returned
 * profile into UserPrefs and reports success to the host activity. Third-party success instead
 * hands the platform's id, token, name and avatar to ThirdLoginActivity. The progress dialog and
 * the account and password fields are shared between the UI callbacks and LoginTask, and onStart
 * treats a stored "userid" as already logged in.
 */
package com.evvenix.game.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvenix.game.activity.FindPasswordActivity;
import com.evvenix.game.activity.RegisterActivity;
import com.evvenix.game.activity.ThirdLoginActivity;
import com.evvenix.model.GameDataModel;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginFragment extends BaseFragment {
    private EditText accountInput;
    private EditText passwordInput;
    private TextView showPasswordText;
    private TextView findPasswordView;
    private ImageView showPasswordCheck;
    private UserPrefs prefs;
    /**
     * Shared by LoginTask, the third-party listener, onStart and onDestroy; it may be replaced by
     * a new dialog on each password login.
     */
    private LoadingDialog progressDialog;
    /**
     * Written by attemptLogin on the UI thread and read by LoginTask; the task overwrites password
     * with its MD5 hex, but attemptLogin reloads it from the input before every new task.
     */
    private String account, password;
    private LinearLayout infoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before calling super, and the rest of the class looks up its views
        // from it.
        rootView = inflater.inflate(R.layout.fragment_login, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // bindViews must run before any listener can call updateLoginButton or
        // togglePasswordVisibility, since those read the fields it fills.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        prefs = new UserPrefs(activity);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("登录");
        infoList = (LinearLayout) rootView.findViewById(R.id.infolist);

        ((Button) rootView.findViewById(R.id.regBtn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the sliding menu is open, a tap only refreshes the menu state and
                        // does not open registration; the login button and input focus follow the
                        // same rule.
                        if (activity.getSlidingMenu().isMenuShowing()) {
                            activity.refreshMenuState();
                        } else {
                            Intent intent = new Intent(activity, RegisterActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    }
                });

        ((Button) rootView.findViewById(R.id.loginBtn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.getSlidingMenu().isMenuShowing()) {
                            activity.refreshMenuState();
                        } else {
                            attemptLogin();
                        }
                    }
                });

        // Each platform that still holds a valid authorization is signed out, so a later
        // third-party login asks for a fresh authorization.
        ShareSDK.initSDK(activity);
        Platform platforms[] = ShareSDK.getPlatformList(activity);
        if (platforms != null) {
            for (Platform platform : platforms) {
                if (platform.isValid()) {
                    platform.removeAccount();
                }
            }
        }
    }
    /**
     * One listener serves all three platform buttons; it takes the platform's own user id, token
     * and profile fields and passes them on, and does not log in to this app's server itself.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Dropping the stored authorization after a failure means the next tap starts
            // authorization again.
            platform.removeAccount();
            // The toast is posted through runOnUiThread so it appears on the main thread whatever
            // thread delivers the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("登录失败");
                }
            });
            if (t != null) {
                t.printStackTrace();
            }
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            PlatformDb db = platform.getDb();
            final String openId = db.getUserId();
            String token = db.getToken();
            Log.d("LoginFragment", "uid=" + openId);

            final Bundle bundle = new Bundle();
            bundle.putString("from", platform.getName());
            bundle.putString("openid", openId);
            bundle.putString("third_token", token);
            // Each platform names its fields differently, so the first non-null key wins. For the
            // name the order is nickname, then screen_name, then nick; for the avatar it is
            // figureurl_qq_2, then avatar_large, then head. With no match the key is left out of
            // the bundle.
            if (res != null) {
                if (res.get("nickname") != null) {
                    bundle.putString("name", (String) res.get("nickname"));
                } else if (res.get("screen_name") != null) {
                    bundle.putString("name", (String) res.get("screen_name"));
                } else if (res.get("nick") != null) {
                    bundle.putString("name", (String) res.get("nick"));
                }

                if (res.get("figureurl_qq_2") != null) {
                    bundle.putString("avatar", (String) res.get("figureurl_qq_2"));
                } else if (res.get("avatar_large") != null) {
                    bundle.putString("avatar", (String) res.get("avatar_large"));
                } else if (res.get("head") != null) {
                    bundle.putString("avatar", (String) res.get("head"));
                }
                Log.d("LoginFragment", res.keySet().toString());
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog shown here is not dismissed in this path; onStart dismisses it
                    // when this fragment becomes visible again after ThirdLoginActivity.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    progressDialog.show();
                    AppUtils.startActivity(activity, ThirdLoginActivity.class, bundle);
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            Log.d("LoginFragment", "onCancel");
        }
    };
    private void bindViews() {
        accountInput = (EditText) rootView.findViewById(R.id.accountInput);
        // Both inputs close an open sliding menu when their focus changes, so the form can't be
        // used while the menu covers it.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (activity.getSlidingMenu().isMenuShowing()) {
                    activity.refreshMenuState();
                }
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke so that the button state follows the current contents of
                // both fields.
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput = (EditText) rootView.findViewById(R.id.passwordInput);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (activity.getSlidingMenu().isMenuShowing()) {
                    activity.refreshMenuState();
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //监听密码图标点击
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift inside the right-hand drawable counts as a tap on the eye
                // icon. For example, with a width of 600 and a 48-pixel drawable, any x of 552 or
                // more toggles visibility. The event is consumed then; otherwise it returns false
                // so the EditText keeps normal cursor and selection handling.
                boolean isConsume = true;
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= passwordInput.getWidth() - passwordInput.getCompoundDrawables()[2].getBounds().width()) {
                    //点击了密码图标
                    togglePasswordVisibility();
                } else {
                    isConsume = false;
                }
                return isConsume;
            }
        });
        activity.findViewById(R.id.infolist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (activity.getSlidingMenu().isMenuShowing()) {
                    activity.refreshMenuState();
                }
            }
        });
        showPasswordCheck = (ImageView) rootView.findViewById(R.id.login_show_password_check);
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check image, its label and the eye icon inside the field all call the same
                // toggle, so the three controls stay in step.
                togglePasswordVisibility();
            }
        });
        showPasswordText = (TextView) rootView.findViewById(R.id.login_show_password);
        showPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        findPasswordView = (TextView) rootView.findViewById(R.id.login_find_password);
        findPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The "from" extra marks this start as the password-recovery flow for
                // FindPasswordActivity.
                b.putString("from", "findPwd");
                AppUtils.startActivity(getActivity(), FindPasswordActivity.class, b);
            }
        });
        rootView.findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Initialization is repeated before each platform request; showUser(null) starts
                // authorization and reports back through platformListener.
                ShareSDK.initSDK(activity);
                Platform plat = ShareSDK.getPlatform(activity, QZone.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.showUser(null);
            }
        });

        rootView.findViewById(R.id.login_sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(activity);
                Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                sina.setPlatformActionListener(platformListener);
                sina.showUser(null);
            }
        });

        rootView.findViewById(R.id.login_tencent_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(activity);
                Platform t = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
                t.setPlatformActionListener(platformListener);
                t.showUser(null);
            }

        });
    }

    /**
     * The null guard covers text changes that arrive before bindViews has assigned both inputs,
     * since the account watcher is attached before passwordInput is looked up.
     */
    private void updateLoginButton() {
        if (accountInput == null || passwordInput == null) {
            return;
        }
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        getActivity()
                .findViewById(R.id.loginBtn)
                .setEnabled(
                        !TextUtils.isEmpty(account)
                                && !TextUtils.isEmpty(password));
    }

    //切换显示密码
    private void togglePasswordVisibility() {
        // The check compares the whole input type with the visible-password variation. Any other
        // value counts as hidden, so the first toggle always reveals the text.
        if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type does not keep the caret in place, so it is moved back to the
            // end of the text.
            passwordInput.setSelection(passwordInput.getText().length());
            showPasswordCheck.setImageResource(R.drawable.icon_check);
            Drawable rightImgageView_up = getResources().getDrawable(R.drawable.pw_open);
            // setCompoundDrawables draws a drawable only inside its bounds, so the bounds are set
            // to its natural size first. The left drawable is kept and only the right one is
            // replaced, which is the area the touch listener measures.
            rightImgageView_up.setBounds(0, 0, rightImgageView_up.getMinimumWidth(), rightImgageView_up.getMinimumHeight());
            passwordInput.setCompoundDrawables(passwordInput.getCompoundDrawables()[0], null, rightImgageView_up, null);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
            Drawable rightImgageView_down = getResources().getDrawable(R.drawable.pw_close);
            rightImgageView_down.setBounds(0, 0, rightImgageView_down.getMinimumWidth(), rightImgageView_down.getMinimumHeight());
            passwordInput.setCompoundDrawables(passwordInput.getCompoundDrawables()[0], null, rightImgageView_down, null);
        }
    }

    /**
     * Here cancel is true when the login may go ahead. It becomes false if either field is empty,
     * and each empty field shows its own error. Both errors can show at once, and the task starts
     * only when both fields have text.
     */
    protected boolean attemptLogin() {
        boolean cancel = true;
        if (accountInput.getText().toString().length() == 0) {
            accountInput.setError("请输入帐号");
            cancel = false;
        }
        if (passwordInput.getText().toString().length() == 0) {
            passwordInput.setError("请输入密码");
            cancel = false;
        }
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        if (cancel) {
            new LoginTask().execute();
        }
        return cancel;
    }

    private class LoginTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * Filled in the background and read in onPostExecute; it stays null when ApiClient.login
         * returns nothing, which the result handler reports as a network problem.
         */
        private LoginModel loginResult;

        @Override
        protected void onPreExecute() {
            // A new dialog is created for each attempt, replacing any earlier reference.
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the MD5 hex of the password is sent to ApiClient.login, never the typed text.
            password = md5(password);

            loginResult = ApiClient.login(account, password);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loginResult != null) {
                Log.i("now", "RequestLogin.doInBackground().result!=null");
                String code = loginResult.getCode();
                // Code "200" means success, "702" gets the wrong-account-or-password toast, and
                // any other code gets a generic failure toast.
                if (code.compareTo("200") == 0) {
                    LoginModel.LoginMasterModel user = loginResult.getData();
                    Log.i("loginResultFirstLine.getLoginStat()", user.getNickname());
                    ToastUtil.show("登陆成功");
                    // These profile values are stored under fixed keys before onLoginSuccess runs,
                    // so code reading UserPrefs afterwards sees the new account; the "userid"
                    // entry is also what onStart checks.
                    prefs.setValue("userid", user.getUserid());
                    prefs.setValue("nickname", user.getNickname());
                    prefs.setValue("token", user.getToken());
                    prefs.setValue("avatar", user.getAvatar());
                    prefs.setValue(UserPrefs.KEY_PHONE, user.getPhone());
                    prefs.setValue("created", user.getCreated());
                    // Sex 1 and 2 map to their labels, and any other value is stored as an empty
                    // string, so the key is always written on success.
                    switch (user.getSex()) {
                        case 1:
                            prefs.setValue("sex", "男");
                            break;
                        case 2:
                            prefs.setValue("sex", "女");
                            break;
                        default:
                            prefs.setValue("sex", "");
                    }
                    GameDataModel user_dnf_info = user.getUser_dnf_info();
                    // The game-role block is optional, and when it is absent the three BIND_ keys
                    // are left as they were.
                    if (user_dnf_info != null) {
                        prefs.setValue("BIND_FN_1", user_dnf_info.getMain_role_service());
                        prefs.setValue("BIND_SUMMONER_NAME_1", user_dnf_info.getMain_role_name());
                        prefs.setValue("BIND_main_pro", user_dnf_info.getMain_role_pro());
                    }

                    activity.onLoginSuccess();
                } else if (code.compareTo("702") == 0) {
                    ToastUtil.show("用户名或密码错误");
                } else {
                    ToastUtil.show("登录失败，未知错误");
                }
            } else {
                ToastUtil.show("登录失败，您的网络有问题");
            }
            // Every result path, including the failures, ends by dismissing the dialog.
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as lowercase hex, two characters per byte, which
     * gives 32 characters for the 16-byte digest.
     */
    private String md5(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] hash = messageDigest.digest();

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString drops leading zeros, so values below 0x10 get an explicit "0".
            // For example, byte 0x0A becomes "0a" rather than "a", while 0xAB gives "ab" directly;
            // masking with 0xFF turns negative bytes into 0 to 255 first.
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hex.toString().toLowerCase();
    }

    @Override
    public void onDestroy() {
        // Closes the preferences store and dismisses any dialog still showing, so neither outlives
        // the fragment.
        super.onDestroy();
        if (prefs != null) {
            prefs.close();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        // Clears a dialog left open by the third-party flow when the user comes back to this
        // screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // A stored "userid" is taken as a session still in force, and the host activity is told at
        // once without contacting the server.
        String id = prefs.getValue("userid");
        if (id != null) {
            activity.onLoginSuccess();
        }
        PageTracker.onPageStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the page-tracking interval that onStart opened with PageTracker.onPageStart.
        PageTracker.onPageEnd(this);
    }

}
