/*
 * Sets a new password for a phone number that an earlier screen has verified. The phone and code
 * arrive as intent extras, and submit checks the two inputs before starting ResetPasswordTask.
 * That task hashes the new password and sends phone, code and hash to
 * ApiClient.changePasswordByMobile off the main thread. It reports the answer in a toast and
 * closes the screen only on success.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.model.MessageVertifyCodeModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;

/**
 * 重置密码: after MessageAuthActivity verified the phone, the new password is set with the phone
 * and the code it passes on.
 */
public class ResetPwdActivity extends BaseActivity {
    private String phone;
    private String code;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ((TextView) findViewById(R.id.banner_title)).setText("重置密码");
        // Both extras are read once here; if the starting intent lacks them they stay null and are
        // passed on as null.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // A reset is authorised by phone and code rather than by the old password, so that field
        // of the shared layout is hidden.
        findViewById(R.id.old_password).setVisibility(View.GONE);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Length counts characters before any hashing: "abc12" (5) fails here, "abc123"
                // (6) goes on to the match check; only the first failing check shows an error.
                if (newPasswordInput.getText().length() < 6) {
                    newPasswordInput.setError("密码长度小于6");
                } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    confirmPasswordInput.setError("两次输入的密码不一致");
                } else {
                    new ResetPasswordTask().execute();
                }
            }
        });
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

    private class ResetPasswordTask extends BaseAsyncTask<Void, Void, Void> {
        private String password;
        private MessageVertifyCodeModel result;

        @Override
        protected void onPreExecute() {
            // The input is read and hashed here because onPreExecute runs on the main thread,
            // where views may be touched; doInBackground then uses only the hash.
            password = AppUtils.md5(newPasswordInput.getText().toString());
            loadingDialog = new LoadingDialog(ResetPwdActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = ApiClient.changePasswordByMobile(phone, code, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingDialog.dismiss();
            // A null result gives a generic failure; only status "7" counts as success and closes
            // the screen, any other status shows the message the server sent.
            if (result == null) {
                ToastUtil.show("重置失败，请稍后重试");
            } else if ("7".equals(result.getStatus())) {
                ToastUtil.show("密码重置成功，请用新密码登录");
                finish();
            } else {
                ToastUtil.show(result.getMsg());
            }
        }
    }
}
