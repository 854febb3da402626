/*
 * Completes a third-party login for an account handed over through intent extras. On creation it
 * calls ApiClient.thirdLogin at step 1 while the form is invisible; if the server returns a user
 * id, the account data is stored in UserPrefs and the activity finishes. Otherwise the form
 * appears so the user can enter a name, a gender and an optional numeric invite id, and the
 * register button repeats the call, now at step 2. The background task reads loginStep, username,
 * sex and inviteId from the activity's fields at call time. Leaving through the back button or the
 * banner removes the stored ShareSDK accounts.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Third-party login (QZone / Sina Weibo / Tencent Weibo)
 */
public class ThirdLoginActivity extends BaseActivity {

    /*
     * param
     */
    private int loginStep = 1;

    /**
     * Starts as the name passed by the caller and is replaced with the form text by checkInput
     * before each registration attempt.
     */
    private String username;

    private String openId;

    /**
     * "1" for male and "2" for female, set by the radio group; it stays null until a choice is
     * made, so the first call sends null.
     */
    private String sex;

    private String loginFrom;

    private String thirdToken;

    private String avatarUrl;

    /**
     * Null for the first call; set from the invite field when register is pressed.
     */
    private String inviteId;

    /*
     * view
     */
    EditText usernameInput;

    EditText inviteInput;

    private LinearLayout rootLayout;

    private LoadingDialog progressDialog;

    private RadioGroup genderGroup;

    /*
     * Local DB
     */
    private UserPrefs dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        /*
         * Get Data
         */
        username = getIntent().getStringExtra("name");
        loginFrom = getIntent().getStringExtra("from");
        openId = getIntent().getStringExtra("openid");
        thirdToken = getIntent().getStringExtra("third_token");
        avatarUrl = getIntent().getStringExtra("avatar");

        /*
         * Input views
         */
        inviteInput = (EditText) findViewById(R.id.inviteInput);
        usernameInput = (EditText) findViewById(R.id.usernameInput);

        /*
         * 用户名中存在非法字符，首先进行处理
         * AppUtils.sanitizeName()
         * 重新设置用户名称
         */
        usernameInput.addTextChangedListener(new TextWatcher() {

            // setText fires this listener again, so it is called only when sanitizing changed the
            // text, which keeps the re-entry to one extra pass; the cursor is moved to the end in
            // both cases.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = usernameInput.getText().toString();
                String formatStr = AppUtils.sanitizeName(str);
                if(!formatStr.equals(str)){
                    usernameInput.setText(formatStr);
                }
                usernameInput.setSelection(usernameInput.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is already attached, so this prefill goes through the same sanitizing.
        if (username != null) {
            usernameInput.setText(AppUtils.sanitizeName(username));
        }
        // dbHelper has to exist before the login task starts, because its onPostRun writes to it.
        dbHelper = new UserPrefs(this);

        /*
         * First login attempt with the third-party account
         */
        new LoginTask().start();

        /*
         * Share SDK
         */
        ShareSDK.initSDK(this);

        /*
         * View Settings
         */
        TextView title = ((TextView) findViewById(R.id.banner_title));
        title.setText("第三方登录");

        /*
         * Tapping the root layout hides the keyboard
         */
        rootLayout = (LinearLayout) findViewById(R.id.parent);
        // Kept hidden while the first login attempt runs; onPostRun shows it only if that attempt
        // does not log in.
        rootLayout.setVisibility(View.INVISIBLE);
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        /*
         * Banner Section
         */
        ((Button) findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored platform authorizations are removed before closing, as onBackPressed also
                // does.
                clearPlatformAccounts();
                finish();
            }
        });

        /*
         * Register Button
         */
        ((Button) findViewById(R.id.registerBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty, all-digit invite id or an empty one starts a login; a non-digit id
                // only gets the error set by checkInviteId, and no request is made.
                if (checkInput()) {
                    /*
                     * 验证推荐人id
                     */
                    inviteId = inviteInput.getText().toString();
                    if (!inviteId.equals("") && checkInviteId(inviteId)) {
                        new LoginTask().start();
                    } else if (inviteId.equals("")) {
                        // 当推荐人输入为空的时候直接登陆
                        new LoginTask().start();
                    }
                }
            }
        });

        /*
         * Gender Option
         */
        genderGroup = (RadioGroup) ViewHolder.findView(this, R.id.RadioGroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves the previous sex value unchanged.
                switch (checkedId) {
                    case R.id.male_radio:
                        sex = "1";
                        break;
                    case R.id.female_radio:
                        sex = "2";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For each of QZone, Sina Weibo and Tencent Weibo, the stored account is removed only if
     * ShareSDK reports it valid.
     */
    private void clearPlatformAccounts() {
        String[] platformNames =
                new String[]{QZone.NAME, SinaWeibo.NAME, TencentWeibo.NAME};
        for (String platformName : platformNames) {
            Platform platform = ShareSDK.getPlatform(this, platformName);
            if (platform.isValid()) {
                platform.removeAccount();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearPlatformAccounts();
    }

    /*
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Both checks always run, so a bad name and a missing gender are reported together; the
     * current field text is copied into username for the next request.
     */
    private boolean checkInput() {
        boolean mark = true;
        username = usernameInput.getText().toString();
        if (!checkUsername(usernameInput)) {
            mark = false;
        }
        if (!"1".equals(sex) && !"2".equals(sex)) {
            ToastUtil.show("请选择性别~");
            mark = false;
        }
        return mark;
    }

    /**
     * find() rejects a listed symbol anywhere in the name. Otherwise the trimmed length must be at
     * least 4, so "abc" fails and "abcd" passes; leading or trailing spaces do not count toward
     * the length.
     */
    private boolean checkUsername(EditText editText) {
        boolean isUsernameAvaliable = false;
        Pattern pattern =
                Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(editText.getText().toString());
        // find(): a special character anywhere in the name is rejected
        if (matcher.find()) {
            editText.setError("用户名不允许输入特殊符号！");
        } else if (editText.getText().toString().trim().length() < 4) {
            editText.setError("用户名必须大于4个字！");
        } else {
            isUsernameAvaliable = true;
        }
        return isUsernameAvaliable;
    }

    /*
     * 验证推荐人ID(只能是数字)
     * return boolean
     */
    public boolean checkInviteId(String inviteId) {
        // Scans from the last character to the first and stops at the first non-digit; an empty
        // string returns true. Character.isDigit also accepts non-ASCII Unicode digits.
        int i = inviteId.length();
        int temp;
        while (--i >= 0) {
            temp = inviteId.charAt(i);
            if (Character.isDigit(temp)) {
                continue;
            } else {
                inviteInput.setError("邀请ID只能为数字！");
                return false;
            }
        }
        return true;
    }

    /*
     * Unified Login
     */
    private class LoginTask extends BaseAsyncTask<Void, Void, Void> {

        private LoginModel response;

        private boolean loggedIn = false;

        @Override
        protected void onPreRun() {
            progressDialog = new LoadingDialog(ThirdLoginActivity.this);
            progressDialog.show();
        }

        @Override
        protected Void runInBackground(Void... params) {
            // The first call goes out with step 1 and moves loginStep to 2, so every later call,
            // including each retry from the register button, uses step 2.
            response =
                    ApiClient.thirdLogin(loginStep, openId, thirdToken, username, loginFrom, sex, inviteId);
            if (loginStep == 1) {
                loginStep = 2;
            }
            return null;
        }

        @Override
        protected void onPostRun(Void result) {
            // A missing response, data object or code counts as a failure, and the form is shown.
            if (response == null || response.getData() == null || response.getCode() == null) {
                ToastUtil.show("登录失败，请稍后重试");
            }else {
                // 成功
                if (response.getCode().equals("200")) {
                    LoginModel.LoginMasterModel masterModel = response.getData();

                    // Only a non-empty user id counts as logged in; the keys are written and the
                    // helper is closed before finishing.
                    if (masterModel.getUserid() != null && !masterModel.getUserid().equals("")) {

                        // 存入本地数据库
                        dbHelper.put("userid", masterModel.getUserid());
                        dbHelper.put("nickname", masterModel.getNickname());
                        dbHelper.put("token", masterModel.getToken());
                        dbHelper.put("third_login", loginFrom);
                        dbHelper.put("avatar", masterModel.getAvatar());
                        dbHelper.put("sex", sex);
                        dbHelper.put("created", masterModel.getCreated());
                        dbHelper.close();

                        ToastUtil.show("登录成功");
                        loggedIn = true;
                    }
                    // 失败
                    else if (masterModel.getUserid() == null && !masterModel.getNickEnable()) {
                        // 昵称不可用
                        usernameInput.setError("此用户名不可用");

                    }

                } else {
                    ToastUtil.show("登录失败!" + response.getMsg());
                }
            }

            // The dialog is dismissed on every path, before the activity either finishes or shows
            // the form.
            progressDialog.dismiss();

            // loggedIn belongs to each task instance, and each attempt creates a new task, so it
            // starts false every time.
            if (loggedIn) {
                finish();
            } else {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }
}
