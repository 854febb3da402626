/*
 * Shows a form for reporting another user's content. The activity reads the target ids, item type
 * and nickname from the launching intent, then loads the report reasons from the server into a
 * spinner while a loading dialog is shown. If no reasons come back, the screen closes. Pressing
 * send checks the network and the login state, then runs a background task that submits the
 * selected reason id and the typed text. The activity closes only when the server returns a
 * success code, and its finish override hides the soft keyboard on every way out.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.DataModel;
import com.evvenix.model.ReportReasonModel;
import com.evvenix.model.ReportReasonModel.ReportReasonItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;

import java.util.ArrayList;

/**
 * 举报
 * 
 */
public class ContentReportActivity extends BaseActivity {

    private String toUserId;
    private String itemId;
    /**
     * Stays "comment" unless the intent carries a non-empty "itemtype" extra.
     */
    private String itemType = "comment";
    private EditText reportEdit;
    private Spinner reasonSpinner;
    /**
     * Created in LoadReasonTask.onStart and dismissed in its onFinish.
     */
    public LoadingDialog loadingDialog;
    private ArrayAdapter<String> reasonAdapter;
    /**
     * reasonDescs and reasonItems are filled in the same order, so a spinner position maps
     * straight back to the reason with the same index.
     */
    private ArrayList<String> reasonDescs = new ArrayList<String>();
    private ArrayList<ReportReasonItemModel> reasonItems = new ArrayList<ReportReasonItemModel>();
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_report);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // Must run before initViews, because initViews writes the nickname into its label.
        this.readIntentExtras();
        this.initViews();
        this.bindListeners();
        // Until this task finishes, the spinner has no adapter, so the submit task would find no
        // valid position and send an empty reason id.
        new LoadReasonTask().start();
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.banner_title)).setText("举报");
        reportEdit = (EditText) this.findViewById(R.id.report);
        reportEdit.requestFocus();
        reasonSpinner = (Spinner) this.findViewById(R.id.report_reason_spinner);
        ((TextView) this.findViewById(R.id.report_nickname)).setText(nickname);
    }


    private void bindListeners() {
        this.findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(ContentReportActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ContentReportActivity.this.finish();
            }
        });

        this.findViewById(R.id.send).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network is checked first, so an offline user gets a toast rather than the login
                // screen.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("网络连接不可用");
                    return;
                }

                // If either the id or the token is missing, the user is sent to log in and nothing
                // is submitted; this screen stays open underneath.
                if (UserPrefs.getUserId() == null || UserPrefs.getUserToken() == null) {// 需要先登录
                    AppUtils.startActivity(ContentReportActivity.this, LoginActivity.class);
                } else {
                    new SubmitReportTask().start();
                }

            }
        });
    }

    private class LoadReasonTask extends BaseAsyncTask<Void, Void, Void> {

        private ReportReasonModel reasonModel;

        @Override
        protected void onStart() {
            loadingDialog = new LoadingDialog(ContentReportActivity.this);
            loadingDialog.show();

        }

        @Override
        protected Void runInBackground(Void... params) {
            reasonModel = ApiClient.getReportReasons();
            return null;
        }

        @Override
        protected void onFinish(Void result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A null model or a null data list both count as a failed load.
            if (reasonModel != null && reasonModel.getData() != null) {
                // Items are appended, not replaced; the task runs once per onCreate, so the lists
                // start empty.
                reasonItems.addAll(reasonModel.getData());
                for (ReportReasonItemModel item : reasonItems) {
                    reasonDescs.add(item.getDesc());
                }
                // The closed spinner uses spinner_title, while the open list uses the platform
                // dropdown row.
                reasonAdapter = new ArrayAdapter<String>(ContentReportActivity.this, R.layout.spinner_title, reasonDescs);
                reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                reasonSpinner.setAdapter(reasonAdapter);
            } else {// 获取失败，退出当前界面
                ContentReportActivity.this.finish();
            }
        }
    }

    private class SubmitReportTask extends BaseAsyncTask<Void, Void, Void> {
        private DataModel data;

        @Override
        protected void onStart() {

        }

        @Override
        protected Void runInBackground(Void... params) {
            String desc = reportEdit.getText().toString();
            int position = reasonSpinner.getSelectedItemPosition();
            String toReasonId = "";
            // Keeps the lookup in range. For example, with three reasons and position 1, the id
            // comes from reasonItems.get(1); with no selection the position is -1 and the id stays
            // "".
            if (position >= 0 && position < reasonItems.size()) {
                toReasonId = reasonItems.get(position).getId();
            }
            data = ApiClient.submitReport(UserPrefs.getUserId(), UserPrefs.getUserToken(), toUserId, itemType, itemId, toReasonId, desc);
            return null;
        }

        @Override
        protected void onFinish(Void result) {
            // Success means a non-null response whose code equals the string "200". Anything else
            // shows a toast and leaves the form open for another try.
            if (data == null || !"200".equals(data.getCode())) {
                ToastUtil.show("举报失败，请重试");
                return;
            }
            ToastUtil.show("您的举报已受理，谢谢！");
            ContentReportActivity.this.finish();
        }

    }

    private void readIntentExtras() {
        itemId = this.getIntent().getStringExtra("mItemId");
        toUserId = this.getIntent().getStringExtra("touserid");
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("itemtype"))) {
            itemType = this.getIntent().getStringExtra("itemtype");
        }
        nickname = this.getIntent().getStringExtra("nickname");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with trackResume in onResume so the page tracker sees each visible span.
        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.trackResume(this);
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing, whether the close comes from the back banner, a
        // failed reason load or a successful submit.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(ContentReportActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };
}
