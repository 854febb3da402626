/*
 * Hosts a UserFavFragment in R.id.root_fragment and passes the launching intent's extras on as the
 * fragment's arguments. The screen title comes from the "type" extra: "fav", "other_topic" or
 * "my_topic"; any other value leaves the title unset.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.game.activity.BaseActivity;

public class UserTopicActivity extends BaseActivity {
    UserFavFragment userFragment;
    private String mUserId;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_topic);
        setActionBar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Requires the launching intent to carry extras, since the next lines read from the bundle
        // directly.
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");
        mType = bundle.getString("type");

        String strTotalNum = "0";
        String strNum = "";
        if (null != strTotalNum && "0".equals("0")) {
            strNum = "";
        } else {
            strNum = "(" + strTotalNum + ")";
        }
        if ("fav".equals(mType)) {
            setTitle(getString(R.string.my_fav) + strNum);
        } else if ("other_topic".equals(mType)) {
            setTitle(getString(R.string.user_topic) + strNum);
        } else if ("my_topic".equals(mType)) {
            setTitle(getString(R.string.my_topic) + strNum);
        }
        userFragment = new UserFavFragment();
        // The fragment gets the same bundle, so it reads user_id and type itself.
        userFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, userFragment);
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // userFragment is assigned in onCreate, so this relies on onCreate having run. The
        // container is then repainted from the theme attribute b_2.
        userFragment.onThemeChanged();
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, findViewById(R.id.root_fragment));
    }

    @Override
    public void onDestroy() {
        setResult(Activity.RESULT_OK);
        // Cancels requests posted under the tag "UserTopicFragment".
        GameApiClient.cancelPost("UserTopicFragment");
        super.onDestroy();
    }
}
