/*
 * Drives a phone-verification screen that binds a phone number to the current user, or, when
 * started with a from extra of findPwd, verifies a number for password recovery. The user requests
 * a code through SendCodeTask, which also starts a 60-second resend countdown, then submits it
 * through VerifyCodeTask. Both tasks run ApiClient calls in the background and branch on the
 * shared fromSource. An SMS content observer, registered in onCreate and removed in onDestroy,
 * re-reads recent messages on each change and fills in a six-digit code. On a success status the
 * number is saved to UserPrefs and the screen closes; in recovery mode it first forwards to
 * ResetPwdActivity.
 */
package com.evvenix.game.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.MessageVertifyCodeModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.CountDownButton;
import com.evvenix.task.BaseAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageAuthActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView bindView;
    private TextView sendCodeView;
    private TextView descView;
    private TextView titleView;
    /**
     * Set only when the send-code button is clicked with a valid number, and VerifyCodeTask uses
     * this value, so it holds the number a code was last requested for rather than the current
     * edit text.
     */
    private String phoneNumber;
    private LoadingDialog utilHelper;
    private CountDownButton countDownTimer;
    /**
     * Read from the from extra in initTitle. Null or empty means plain binding with a skip button,
     * findPwd switches to password recovery, and personalinfo returns a result code on success.
     */
    private String fromSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_auth);
        // Must run before initViews, which reads the fromSource and titleView set here.
        initTitle();
        initViews();


        smsObserver  = new SmsObserver(this, smsHandler);
        // The true flag also reports changes to descendant URIs under the SMS root; the observer
        // is unregistered in onDestroy.
        getContentResolver().registerContentObserver(smsUri, true, smsObserver);
    }


    /**
     * 初始化View
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        // Queried twice; an empty result leaves the field for the user to fill.
        if (!TextUtils.isEmpty(getLocalPhoneNumber())) {
            phoneEdit.setText(getLocalPhoneNumber());
        }
        codeEdit = (EditText) findViewById(R.id.vertifi_code);
        bindView = (TextView) findViewById(R.id.bind);
        sendCodeView = (TextView) findViewById(R.id.send_msg);
        // A 60-second countdown with one-second ticks; the send button stays unclickable until
        // onFinish restores its label.
        countDownTimer = CountDownButton.create(60000, 1000);
        countDownTimer.setOnCountDownListener(new CountDownButton.OnCountDownListener() {
            @Override
            public void onFinish() {
                sendCodeView.setText("获取验证码");
                sendCodeView.setClickable(true);
            }

            @Override
            public void onTick(long tick) {
                sendCodeView.setClickable(false);
                // Integer division truncates, so a tick of 45999 shows 45s.
                sendCodeView.setText("重发(" + tick / 1000 + "s)");
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    phoneNumber = phoneEdit.getText().toString();
                    // Only a valid number triggers the request and the countdown, so an invalid
                    // entry can be corrected and resent at once.
                    if (MessageAuthActivity.isValidPhone(phoneNumber)) {
                        sendVerifyCode(phoneNumber);
                        countDownTimer.start();
                    } else {
                        ToastUtil.show("手机号输入有误,请重新输入");
                    }
            }
        });
        // Recovery mode relabels the submit button and title, and looks up the description view
        // only in this case.
        if (fromSource != null && fromSource.equals("findPwd")) {

            bindView.setText("下一步");
            titleView.setText("找回密码");
            descView = (TextView) findViewById(R.id.desc);
            descView.setText("输入你所绑定的手机号码，即可通过手机号+短信验证码找回密码");

        }
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    submitVerifyCode();
            }
        });

        // The skip option appears only when no source was given, that is, in the plain binding
        // flow.
        if (TextUtils.isEmpty(fromSource)) {
            TextView operate = (TextView) findViewById(R.id.operate);
            operate.setText("跳过");
            operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
		
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

    }


    /**
     * 发送验证码到手机
     */
    private void sendVerifyCode(String phone) {
        SendCodeTask sendCodeTask = new SendCodeTask();
        sendCodeTask.start(phone);
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        String vertifyCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(vertifyCode)) {
            ToastUtil.show("请输入验证码");
        } else {
            VerifyCodeTask verifyCodeTask = new VerifyCodeTask();
            verifyCodeTask.start(vertifyCode);
        }
    }

    /**
     * 初始化Title显示
     */
    private void initTitle() {
        titleView = (TextView) findViewById(R.id.cattype);
        titleView.setText("绑定手机");
        if (getIntent() != null && getIntent().getExtras() != null){
            fromSource = getIntent().getExtras().getString("from");
        }
    }

    /**
     * 验证手机号是否有效
     */
    public static boolean isValidPhone(String phone) {
        // The whole string must be 1 followed by ten digits: 13800138000 passes, while
        // +8613800138000 or a ten-digit number fails.
        return !(TextUtils.isEmpty(phone)) && phone.matches("[1]\\d{10}");
    }


    /**
     * 获取手机号
     */
    private String getLocalPhoneNumber() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Every "+86" in the line number is removed, so +8613800138000 becomes 13800138000,
            // which passes isValidPhone. Any exception, such as a denied permission, falls through
            // to the empty string.
            return manager != null && manager.getLine1Number() != null ? manager.getLine1Number().replace("+86", "") : "";
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Callbacks are posted through smsHandler, so readSmsCode runs on the thread that created that
     * handler, here the activity's main thread.
     */
    class SmsObserver extends ContentObserver{

        public SmsObserver(Context context, Handler handler) {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            readSmsCode();
        }
    }

    private SmsObserver smsObserver;

    private Uri smsUri = Uri.parse("content://sms/");

    public Handler smsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");
        }
    };

    /**
     * 从最近十分钟的短信中取出6位验证码并填入输入框
     */
    public void readSmsCode(){

        ContentResolver cr  =  this.getContentResolver();
        String[] projection =  new String[]{"body","address","person"};
        // Only messages dated within the last ten minutes (600000 ms) are queried, newest first.
        String where  =  " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
        if (null== cur)
        {
            return;

        }
        try {
            // Only the newest matching message is inspected; older ones are ignored even if they
            // hold a code.
            if (cur.moveToNext())
            {

                String body =  cur.getString(cur.getColumnIndex("body"));

                String pattern = "[0-9]{6}";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(body);
                // The first run of six digits wins: a body containing 1234567 yields 123456. The
                // substring changes nothing, since the match is exactly six characters.
                if (m.find()) {

                    String code = m.group().substring(0,6);
                    if (codeEdit != null)
                        codeEdit.setText(code);
                }

            }
        } finally {
            // The cursor is closed even if parsing throws.
            cur.close();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    /**
     * 获取验证码
     */
    public class SendCodeTask extends BaseAsyncTask<String, Void, Void> {
        /**
         * Holds the phone number passed to start, despite its name.
         */
        private String code;
        private MessageVertifyCodeModel result;

        @Override
        protected Void doInBackground(String... params) {
            code = params[0];
            // Recovery sends only the number, while binding also sends the stored user id.
            if (fromSource != null && fromSource.equals("findPwd")) {
                result = ApiClient.sendFindPwdCode(code);
            } else {
                result = ApiClient.sendBindCode(UserPrefs.getUserId(), code);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The server's message is shown whether or not sending succeeded; only a null result
            // or null message gives the generic failure toast.
            if (result != null && result.getMsg() != null) {
                ToastUtil.show(result.getMsg());
            } else {
                ToastUtil.show("获取验证码失败，请稍后重试");
            }
        }
    }

    /**
     * 提交验证码
     */
    public class VerifyCodeTask extends BaseAsyncTask<String, Void, Void> {
        private String code;
        private MessageVertifyCodeModel result;


        @Override
        protected Void doInBackground(String... params) {
            code = params[0];
            if (fromSource != null && fromSource.equals("findPwd")) {
                // Recovery checks the code against phoneNumber captured at send time, while
                // binding uses the stored user id and the code.
                result = ApiClient.verifyFindPwdCode(phoneNumber, code);
            } else
                result = ApiClient.verifyBindCode(UserPrefs.getUserId(), code);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (result != null) {
                // Statuses are compared as strings. Any status other than 2, 6, 99 or 7 shows
                // nothing and keeps the screen open.
                if (result.getStatus().equals("2")) {
                    ToastUtil.show("该号码已经绑定过掌游宝账号，请更换其他手机号");
                } else if (result.getStatus().equals("6")) {
                    ToastUtil.show("验证码输入有误，请重新输入");
                } else if (result.getStatus().equals("99")) {
                    ToastUtil.show("请求太频繁，请稍后重试");
                } else if (result.getStatus().equals("7")) {
                    // Status 7 is the success path, and the number is saved before branching on
                    // the caller.
                    UserPrefs.put(UserPrefs.KEY_PHONE, phoneNumber);
                    if (fromSource != null && fromSource.equals("personalinfo")) {
                        Intent intent = new Intent();
                        // Result code 700 is set before finish so the calling screen receives it.
                        setResult(700, intent);
                        ToastUtil.show("恭喜您，绑定成功！");
                    } else if (fromSource != null && fromSource.equals("findPwd")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phoneNumber);
                        bundle.putString("code", code);
                        // Phone and code are passed on to ResetPwdActivity, which starts before
                        // this screen finishes.
                        AppUtils.startActivity(MessageAuthActivity.this, ResetPwdActivity.class, bundle);
                        ToastUtil.show("手机验证成功！");
                    } else {
                        ToastUtil.show("恭喜您，绑定成功！");
                    }
                    finish();
                }
            } else {
                ToastUtil.show("验证失败，请稍后重试");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so that no further SMS callbacks reach this
        // activity after it is destroyed.
        getContentResolver().unregisterContentObserver(smsObserver);
    }
}
