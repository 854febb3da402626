/*
 * Checks the three password fields locally, then runs ChangePasswordTask. The task md5-hashes the
 * old and new passwords, sends them with the stored user id and token through ApiClient, and
 * closes the screen on a 200 code. A loading dialog covers the request from onPreExecute until
 * onPostExecute. Only the hashes leave the screen; the confirmation serves just for the local
 * match.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;

/**
 * 修改密码: the old password, then the new one twice.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    /**
     * Each task creates a fresh dialog in onPreExecute and dismisses it in its onPostExecute.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ((TextView) findViewById(R.id.banner_title)).setText("修改密码");
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (validateForm()) {
                    new ChangePasswordTask().execute();
                }
            }
        });
    }

    private boolean validateForm() {
        // Every check runs and sets its own error, so all problems show at once instead of
        // stopping at the first.
        boolean validate = true;
        if (TextUtils.isEmpty(oldPasswordInput.getText())) {
            oldPasswordInput.setError("请输入原密码");
            validate = false;
        }
        // Example: a five-character new password fails here; the match with the confirmation is
        // checked only once the length is at least 6.
        if (newPasswordInput.getText().length() < 6) {
            newPasswordInput.setError("密码长度小于6");
            validate = false;
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError("两次输入的密码不一致");
            validate = false;
        }
        return validate;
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

    private class ChangePasswordTask extends BaseAsyncTask<Void, Void, Void> {
        private String oldPassword;
        private String newPassword;
        private DataModel result;

        @Override
        protected void onPreExecute() {
            // Read and hashed before doInBackground, so the background step uses only these
            // strings and touches no views.
            oldPassword = AppUtils.md5(oldPasswordInput.getText().toString());
            newPassword = AppUtils.md5(newPasswordInput.getText().toString());
            loadingDialog = new LoadingDialog(ChangePasswordActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            result = ApiClient.changePassword(UserPrefs.getUserId(), UserPrefs.getToken(), oldPassword, newPassword);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingDialog.dismiss();
            // A null result gets a generic failure toast; any code but the string "200" shows the
            // server's message and leaves the form open for another try.
            if (result == null) {
                ToastUtil.show("修改失败，请稍后重试");
            } else if ("200".equals(result.getCode())) {
                ToastUtil.show("密码修改成功");
                finish();
            } else {
                ToastUtil.show(result.getMsg());
            }
        }
    }
}
