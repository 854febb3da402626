/*
 * Drives a phone-based sign-up screen. onCreate wires every input, toggle and button; the register
 * button runs validateForm, checks any invite code, and starts RegisterTask, which hashes the
 * password, calls ApiClient.register off the main thread, and on code "200" stores the returned
 * user fields in UserPrefs and finishes with result 100. The send-code button validates the phone,
 * starts SendCodeTask and a 60-second CountDownButton that keeps the button unclickable while it
 * ticks. Form values live in shared fields that listeners and validateForm fill before the tasks
 * read them, so a task must only start after validation. readVerifyCodeFromSms scans recent SMS
 * rows for a six-character code and copies it into the code box.
 */
package com.evvenix.game.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.MessageVertifyCodeModel;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.widget.CountDownButton;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity
{
    EditText usernameInput;
    EditText passwordInput;
    EditText inviteInput;
    EditText emailInput;
    private RadioGroup genderGroup;
    private LinearLayout rootLayout;
    private TextView sendCodeButton;

    private String username;
    private String password;
    /**
     * Kept in step with phoneInput by its TextWatcher and reread on each send-code click;
     * validateForm checks this field rather than the box text.
     */
    private String phone;   //手机号
    /**
     * Stays null until a radio button is picked; validateForm rejects anything but "1" or "2", so
     * a form with no choice never submits.
     */
    private String gender;
    /**
     * Read in the register click handler; an empty string skips the digit check and is passed to
     * ApiClient.register as is.
     */
    private String inviteCode;
    private String verifyCode;
    private String unusedText;

    private ImageView passwordToggle;
    private ImageView agreementCheck;

    /**
     * Starts true, so registration is allowed until the user taps the agreement icon; while false
     * the register handler shows a toast and returns before any validation.
     */
    private boolean agreementChecked = true;
    private PopupWindow noticePopup;

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private CheckBox showPasswordBox;
    private UserPrefs localStore;
    private LoadingDialog loadingDialog;
    private CountDownButton countButton;
    /**
     * Content URI that readVerifyCodeFromSms queries for message rows with body, address and
     * person columns.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * An SmsObserver, whose onChange calls readVerifyCodeFromSms.
     */
    private SmsObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        // Closed in RegisterTask.onPostExecute after a successful registration.
        localStore = new UserPrefs(this);

        final TextView bannerTitle = (TextView) findViewById(R.id.banner_title);
        bannerTitle.setText("注册");

        rootLayout = (LinearLayout) findViewById(R.id.parent);
        // Tapping empty space in the root layout dismisses the soft keyboard through hideKeyboard.
        rootLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                RegisterActivity.this.hideKeyboard();
            }
        });
        Button backBtn = (Button) findViewById(R.id.banner_back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Handle form submit
        Button registerBtn = (Button) findViewById(R.id.registerBtn);
        // Checks run in order: agreement flag, then validateForm (which also fills username,
        // password and verifyCode), then the invite code. A non-empty invite code with any
        // non-digit gets an error from validateInviteCode and no task starts, with no toast.
        registerBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (!agreementChecked)
                {
                    ToastUtil.showToast("请阅读并同意用户协议");
                    return;
                }
                if (RegisterActivity.this.validateForm())
                {
                    inviteCode = RegisterActivity.this.inviteInput.getText().toString();

                    if(!inviteCode.equals("")) {    //输入了邀请码
                        boolean isValidate = validateInviteCode(inviteCode);
                        if(isValidate) {    //邀请码格式合法
                            (new RegisterTask()).execute();
                        }
                    } else {
                        (new RegisterTask()).execute();
                    }
                }
            }
        });

        emailInput = (EditText) findViewById(R.id.emailInput);
        inviteInput = (EditText) findViewById(R.id.inviteInput);
        usernameInput = (EditText) findViewById(R.id.usernameInput);
        usernameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Rewrites the name with AppUtils.sanitizeName whenever it differs; setText fires
                // this watcher again, and the nested pass stops once sanitizeName returns its
                // input unchanged.
                final String content = usernameInput.getText().toString();
                final String newContent = AppUtils.sanitizeName(content);
                if (!newContent.equals(content))
                {
                    usernameInput.setText(newContent);
                }

                // Runs on every change, so the cursor always jumps to the end, even when typing in
                // the middle of the name.
                usernameInput.setSelection(usernameInput.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        passwordInput = (EditText) findViewById(R.id.passwordInput);
        passwordToggle = (ImageView) findViewById(R.id.show_password_check);
        // The icon and its surrounding row both call togglePasswordVisibility, so a tap on either
        // flips the state.
        passwordToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePasswordVisibility();
            }
        });
        findViewById(R.id.show_password_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePasswordVisibility();
            }
        });

        // Setup license text clickable
        final TextView termsTxt = (TextView) findViewById(R.id.show_agreement);
        // The u and font tags make the agreement title look like a link; Html.fromHtml turns them
        // into styled spans.
        final String terms = "<u><font color='blue'>《示例应用用户协议》</font></u>";
        termsTxt.setText(Html.fromHtml(terms));
        termsTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAgreement();
            }
        });

        agreementCheck = (ImageView) findViewById(R.id.show_agreement_check);
        agreementCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the flag and swaps the icon together so the image always shows the value
                // the register handler will test.
                if (agreementChecked)
                {
                    agreementChecked = false;
                    agreementCheck.setImageResource(R.drawable.icon_uncheck);
                }
                else
                {
                    agreementChecked = true;
                    agreementCheck.setImageResource(R.drawable.icon_check);
                }
            }
        });

        genderGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any other id, including -1 when the group is cleared, leaves gender unchanged.
                switch (checkedId)
                {
                    case R.id.male_radio:
                        gender = "1";
                        break;
                    case R.id.female_radio:
                        gender = "2";
                        break;
                }
            }
        });

        phoneInput = (EditText) ViewHolder.findView(this, R.id.phone_num);
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Keeps the phone field current on every edit, so validateForm sees the latest
                // text.
                phone = phoneInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Prefills the saved number; because the watcher is already attached, setText also assigns
        // phone, and the cursor is placed at the end.
        phone = AppUtils.getSavedPhone();
        if (!TextUtils.isEmpty(phone))
        {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }

        verifyCodeInput = (EditText) ViewHolder.findView(this, R.id.vertifi_code);
        sendCodeButton = (TextView) ViewHolder.findView(this, R.id.send_msg);
        sendCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                phone = phoneInput.getText().toString();
                // Only a valid number starts the request and the countdown. countButton is
                // assigned further down, but a click can only arrive after onCreate returns, so it
                // is set by then.
                if (isValidPhone(phone))
                {
                    sendVerifyCode(phone);
                    countButton.start();
                }
                else
                {
                    ToastUtil.showToast(getString(R.string.phone_invalid));
                }
            }
        });
        // 60000 ms in total with a 1000 ms tick; onTick divides by 1000, so 45500 ms left shows
        // "重发(45s)" and the button stays unclickable until onFinish restores it.
        countButton = CountDownButton.create(60000, 1000);
        countButton.setOnCountDownListener(new CountDownButton.OnCountDownListener()
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                sendCodeButton.setClickable(false);
                sendCodeButton.setText("重发(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish()
            {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setClickable(true);
            }
        });

        showPasswordBox = (CheckBox) ViewHolder.findView(this, R.id.show_pw);
        showPasswordBox.setChecked(false);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Decides from the current input type, not from isChecked; any type other than
                // exactly the visible variation counts as hidden, and setSelection after each
                // change keeps the cursor at the end.
                if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                {// 显示密码
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                else
                {// 隐藏密码
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        });
        // The agreement popup is built once here; showAgreement only displays it.
        setupNoticePopup();
    }

    public static boolean isValidPhone(String phoneNum)
    {
        // Null or empty returns false before matches() runs, which would throw on null.
        if (TextUtils.isEmpty(phoneNum))
        {
            return false;
        }
        // A "1" followed by exactly ten digits; String.matches needs the whole string to match, so
        // "12345678901" passes while a ten-digit number or one with a "+" prefix fails.
        String pattern = "[1]\\d{10}";
        return phoneNum.matches(pattern);
    }

    private void sendVerifyCode(String phoneNum)
    {
        (new SendCodeTask()).execute(phoneNum);
    }

    /**
     * Same input-type test as the checkbox listener; here the icon is also swapped to match the
     * new state.
     */
    private void togglePasswordVisibility()
    {
        if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        {// 显示密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordToggle.setImageResource(R.drawable.icon_check);
        }
        else
        {// 隐藏密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordToggle.setImageResource(R.drawable.icon_uncheck);
        }
    }

    private void hideKeyboard()
    {
        // Get InputMethodManager's instance
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root layout's window token identifies the window whose keyboard to hide;
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Copies the box texts into the shared fields first so RegisterTask sends exactly what was
     * validated. Every check runs even after a failure so all field errors appear at once; the
     * gender toast only shows when all other checks pass.
     */
    private boolean validateForm()
    {
        boolean validate = true;

        password = this.passwordInput.getText().toString();
        username = this.usernameInput.getText().toString();
        verifyCode = verifyCodeInput.getText().toString();

        if (!isValidPhone(phone))
        {
            phoneInput.setError(getString(R.string.phone_invalid));
            validate = false;
        }
        if (TextUtils.isEmpty(verifyCode))
        {
            verifyCodeInput.setError("请输入手机验证码");
            validate = false;
        }
        if (!this.validateUsername(usernameInput))
        {
            validate = false;
        }
        // Rejects fewer than six characters: "abc12" fails, "abc123" passes; there is no upper
        // bound.
        if (password.length() < 6)
        {
            passwordInput.setError("密码长度小于6");
            validate = false;
        }
        if (validate)
        {
            if (!"1".equals(gender) && !"2".equals(gender))
            {
                validate = false;
                ToastUtil.showToast("请选择性别");
            }
        }
        return validate;
    }

    public boolean isValidEmail(String email)
    {
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
        Matcher match = pattern.matcher(email);
        return match.matches();
    }

    private boolean validateUsername(EditText username)
    {
        boolean validate = false;
        // Class of ASCII and full-width punctuation; find() rejects the name if any single such
        // character appears anywhere. Hyphen, underscore and space are not in the class, so
        // "user_01" passes this check.
        String speStr = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern specialPattern = Pattern.compile(speStr);
        Matcher spematcher = specialPattern.matcher(username.getText().toString());
        if (spematcher.find())
        {
            username.setError("用户名不允许输入特殊符号！");
        }
        else
        {
            // Length is counted after trim: "abcd" passes, while "abc" and " abc " (three after
            // trimming) fail.
            if (username.getText().toString().trim().length() >= 4)
            {
                validate = true;
            }
            else
            {
                username.setError("用户名必须大于4个字！");
            }
        }
        return validate;
    }

    /**
     * Digests the UTF-8 bytes and returns 32 lowercase hex characters, two per byte. A missing
     * algorithm ends the process; an encoding error only prints a stack trace and still goes on to
     * digest.
     */
    private String md5(String source)
    {
        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.reset();// 重置。关键的反复调用之前
            md.update(source.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        byte[] byteArray = md.digest();
        StringBuffer buf = new StringBuffer();

        // 对生成的16字节数组进行补零操作
        for (int i = 0; i < byteArray.length; i++)
        {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff" instead
            // of "ffffffff"; a byte such as 0x0A gives "a" and is padded to "0a".
            if (Integer.toHexString(byteArray[i] & 0xFF).length() == 1)
            {
                buf.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            }
            else
            {
                buf.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return buf.toString().toLowerCase();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with trackPause in onPause so every visible period of the page is reported.
        PageTracker.trackResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.trackPause(this);
    }

    /**
     * The network call runs in doInBackground; onPostExecute reads messageModel on the main
     * thread, and a null model means the request returned nothing, giving the generic failure
     * toast.
     */
    public class SendCodeTask extends BaseAsyncTask<String, Void, Void>
    {
        private String phoneNumber;
        private MessageVertifyCodeModel messageModel;

        @Override
        protected Void doInBackground(String... params)
        {
            phoneNumber = params[0];
            messageModel = ApiClient.getVerifyCode(phoneNumber);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Shows the server message whenever there is one, whatever the status.
            if (messageModel != null && messageModel.getMsg() != null)
            {
                ToastUtil.showToast(messageModel.getMsg());
            }
            else
            {
                ToastUtil.showToast("获取验证码失败，请稍后重试");
            }
            // 状态不是5、7、98、99时重置倒计时按钮
            if (messageModel != null && !"5".equals(messageModel.getStatus()) && !"7".equals(messageModel.getStatus())
                    && !"98".equals(messageModel.getStatus()) && !"99".equals(messageModel.getStatus()))
            {
                // Restores the label through CountDownButton.reset; a null messageModel skips
                // this, so the countdown keeps running.
                CountDownButton.reset(sendCodeButton, "获取验证码");
            }
        }
    }

    private class RegisterTask extends BaseAsyncTask<Void, Void, Void> {

        private RegisterModel registerModel;

        @Override
        protected void onPreExecute()
        {
            // A new dialog per run; onPostExecute dismisses it on every path.
            loadingDialog = new LoadingDialog(RegisterActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg)
        {
            // Overwrites the password field with its hash; validateForm rereads the typed text
            // from the box before the next run, so a retry hashes the raw input again.
            password = RegisterActivity.this.md5(password);
            registerModel = ApiClient.register(username, password, gender, phone, verifyCode, inviteCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (registerModel != null)
            {
                String code = registerModel.getCode();
                String msg = registerModel.getMessage();
                // compareTo(...) == 0 here is plain string equality against the server code.
                if (code.compareTo("200") == 0)
                {
                    RegisterModel.RegisterMasterModel data = registerModel.getData();
                    ToastUtil.showToast("注册成功");
                    // Stores the returned user fields through static UserPrefs.put calls, together
                    // with the phone used to register.
                    UserPrefs.put("userid", data.getUserid());
                    UserPrefs.put("nickname", data.getNickname());
                    UserPrefs.put("token", data.getToken());
                    UserPrefs.put("created", data.getCreated());

                    UserPrefs.put(UserPrefs.KEY_PHONE, phone);
                    localStore.close();
                    // Result code 100 tells the calling activity that registration succeeded
                    // before this screen closes.
                    setResult(100);
                    RegisterActivity.this.finish();
                } else if (code.compareTo("701") == 0 || code.compareTo("700") == 0)
                {
                    phoneInput.setError(msg);
                    ToastUtil.showToast("注册失败！手机号错误或已被使用");
                } else if (code.compareTo("601") == 0 || code.compareTo("703") == 0)
                {
                    usernameInput.setError(msg);
                    ToastUtil.showToast("注册失败！");
                } else if (code.compareTo("702") == 0) {
                    ToastUtil.showToast("注册失败！" + msg);
                } else
                {
                    ToastUtil.showToast("注册失败！" + msg);
                }
            }
            else
            {
                ToastUtil.showToast("注册失败，请稍后重试");
            }
            // Runs after every branch, including the null-model case, so the dialog never stays on
            // screen.
            loadingDialog.dismiss();
        }
    }

    /**
     * Inflates popup_notice into a full-screen popup (-1 is MATCH_PARENT for both width and
     * height) and makes it focusable; the commit button dismisses it only while it is showing.
     */
    private void setupNoticePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        View layout = inflater.inflate(R.layout.popup_notice, null);

        noticePopup = new PopupWindow(layout, -1, -1, true);
        noticePopup.setBackgroundDrawable(new BitmapDrawable());

        Button commit = (Button) layout.findViewById(R.id.popup_commit);
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (noticePopup != null && noticePopup.isShowing()) {
                    noticePopup.dismiss();
                }
            }
        });

        // 显示标题文字
        TextView title = (TextView) layout.findViewById(R.id.popup_title);
        title.setText("用户协议");
        TextView content = (TextView) layout.findViewById(R.id.popup_content);

        // The agreement text is read from the asset file once, when the popup is built.
        String text = AppUtils.readAsset(this, "agreement.txt");
        content.setText(text);
    }

    private void showAgreement() {
        // Shows the popup centred over the root layout; it does nothing if setupNoticePopup has
        // not run.
        if (noticePopup != null) {
            noticePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Queries rows newer than ten minutes (600000 ms before now), newest first, and examines only
     * the first row; with no matching rows moveToNext is false and nothing changes.
     */
    public void readVerifyCodeFromSms() {
        ContentResolver cr = this.getContentResolver();
        String[] projection = new String[] { "body", "address", "person" };
        // 只读取10分钟内的短信
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur) {
            return;
        }
        if (cur.moveToNext()) {
            // ------------获取手机号-----------------------
            String number = cur.getString(cur.getColumnIndex("address"));
            // ---------获取短信中的联系人---------------------
            String name = cur.getString(cur.getColumnIndex("person"));
            // --------------获取短信的内容-------------
            String body = cur.getString(cur.getColumnIndex("body"));

            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            // 匹配6位字母或数字
            String regex = "[a-zA-Z0-9]{6}";
            Pattern p = Pattern.compile(regex);
            Matcher result = p.matcher(body);
            if (result.find()) {
                String verificationCode = result.group().substring(0, 6);
                if (verifyCodeInput != null) {
                    verifyCodeInput.setText(verificationCode);
                }
            }
        }
    }

    /**
     * 验证邀请码格式是否合法，必须是数字
     */
    public boolean validateInviteCode(String invateCode){
        // Scans from the last character to the first and stops at the first non-digit, setting the
        // error on inviteInput: "12a4" checks '4', then 'a' fails. An empty string returns true
        // because the loop never runs; Character.isDigit also accepts non-ASCII digits such as
        // full-width ones.
        boolean isFormat = true;
        int len = invateCode.length();
        char charAt = 0x0;
        while(--len >= 0){
            charAt = invateCode.charAt(len);
            boolean isDigit = Character.isDigit(charAt);
            if(!isDigit) {
                inviteInput.setError("邀请ID只能为数字！");
                isFormat = false;
                break;
            }
        }
        return isFormat;
    }

    /**
     * The handler goes to ContentObserver, the context is not kept, and each change notification
     * rereads the SMS provider through readVerifyCodeFromSms.
     */
    class SmsObserver extends ContentObserver
    {
        public SmsObserver(Context context, Handler handler)
        {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            readVerifyCodeFromSms();
        }
    }

    /**
     * Every message only prints a line; nothing else is done with it.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            System.out.println("smsHandler 执行了.....");
        }
    };
}
