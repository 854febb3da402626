/*
 * Email-based password reset screen: the user types an address, which is checked locally against a
 * pattern and a 100-character limit before a background task asks the server to send a reset
 * email. validateEmailInput stores the address in a field, and ResetPasswordTask later reads that
 * field, so validation has to run before the task starts. The task shows a loading dialog while
 * the request runs, then maps the server's response code to a toast. The screen closes only on
 * success.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.util.regex.Pattern;

public class FindPasswordByEmailActivity extends BaseActivity {
    /**
     * Written by validateEmailInput on the UI thread and read in doInBackground on a worker
     * thread.
     */
    private String email;
    EditText emailInput;
    private LinearLayout parentLayout;
    private LoadingDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_email);
        ((TextView) findViewById(R.id.banner_title)).setText("重置密码");
        this.parentLayout = (LinearLayout) findViewById(R.id.parent);
        // Tapping the background hides the soft keyboard.
        this.parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FindPasswordByEmailActivity.this.hideKeyboard();
            }
        });
        ((Button) findViewById(R.id.banner_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FindPasswordByEmailActivity.this.finish();
            }
        });
        ((Button) findViewById(R.id.registerBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A task is started only when the input passes validation, so the email field is
                // always set by then.
                if (FindPasswordByEmailActivity.this.validateEmailInput()) {
                    new ResetPasswordTask().execute(new Void[0]);
                }
            }
        });
    }

    private void hideKeyboard() {
        View focused = getCurrentFocus();
        // With no focused view there is no window token to pass, so there is nothing to hide.
        if (focused == null) {
            return;
        }
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(focused.getWindowToken(), 2);
    }

    /**
     * The view is looked up again on each call. On failure the error is shown on the field itself
     * and no request is sent.
     */
    private boolean validateEmailInput() {
        this.emailInput = (EditText) findViewById(R.id.emailInput);
        this.email = this.emailInput.getText().toString();
        if (!isValidEmail(this.email) || this.email.length() > 100) {
            this.emailInput.setError("邮箱地址不合法");
            return false;
        }
        return true;
    }

    public boolean isValidEmail(String email) {
        return Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$").matcher(email).matches();
    }

    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    private class ResetPasswordTask extends BaseAsyncTask<Void, Void, Void> {
        private DataModel response;

        private ResetPasswordTask() {
        }

        @Override
        protected void onPreExecute() {
            FindPasswordByEmailActivity.this.progressDialog = new LoadingDialog(FindPasswordByEmailActivity.this);
            FindPasswordByEmailActivity.this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null result is treated below as a failed send.
            this.response = ApiClient.sendResetPasswordEmail(FindPasswordByEmailActivity.this.email);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            FindPasswordByEmailActivity.this.progressDialog.dismiss();
            // A null response or code gives the generic failure toast. Code 200 shows success and
            // closes the screen, 704 reports a repeat request and 703 reports an unknown address.
            if (this.response == null) {
                ToastUtil.show("重置密码邮件发送失败，请稍后重试!");
            } else if (this.response.getCode() != null && this.response.getCode().equals("200")) {
                ToastUtil.showSuccess("重置密码邮件发送成功，请登录邮箱查看!");
                FindPasswordByEmailActivity.this.finish();
            } else if (this.response.getCode() == null || !this.response.getCode().equals("704")) {
                if (this.response.getCode() == null || !this.response.getCode().equals("703")) {
                    ToastUtil.show("重置密码邮件发送失败，请稍后重试!");
                } else {
                    ToastUtil.show("邮箱不存在，请检查后重试!");
                }
            } else {
                ToastUtil.show("重置密码邮件已发送，请不要重复请求!");
            }
        }
    }
}
