/*
 * Splash screen shown at launch: it drops a duplicate launcher start, opens a news detail screen
 * for one kind of push intent, then after 500 ms starts MainActivity and closes itself. The
 * pending start is cancelled on destroy, and analytics resume and pause calls bracket its visible
 * time.
 */
package com.evvenix.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.evvenix.UMengAgent;
import com.evvenix.advert.activity.BaseAdvertActivity;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.activity.MainActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;

public class AppFlashActivity extends BaseAdvertActivity {
    private Handler mFlashHandler = new Handler();

    /**
     * Below API 23 the answer comes from the package manager for this app's package; on API 23 and
     * above the method returns false without checking.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
            return (result == PackageManager.PERMISSION_GRANTED);
        } else {
            return false;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameApplication.splashClass = AppFlashActivity.class;
        try {
            // If another activity already roots the task and this start came from the launcher
            // icon, finishing here returns the user to that task; the early return also skips
            // scheduling MainActivity.
            if (!this.isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

            Intent intent = getIntent();
            String from = intent.getStringExtra("from");
            if ("from_getui".equals(from)) {//个推
                String type = intent.getStringExtra("type");
                // Type "4" opens NewsDetailActivity with the push's topic_id, pos 0 and from set,
                // while the splash still goes on to schedule MainActivity.
                if ("4".equals(type)) {
                    intent.getStringExtra("has_video");
                    Intent toIntent;
                    toIntent = new Intent(AppFlashActivity.this, NewsDetailActivity.class);
                    Bundle args = new Bundle();
                    args.putString("topic_id", intent.getStringExtra("topic_id"));
                    toIntent.putExtra("pos", 0);
                    toIntent.putExtra("from", "from_getui");
                    toIntent.putExtras(args);
                    startActivity(toIntent);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFlashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(AppFlashActivity.this, MainActivity.class);
                AppFlashActivity.this.startActivity(intent);
                AppFlashActivity.this.finish();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps MainActivity from being started after this activity
        // is gone.
        mFlashHandler.removeCallbacksAndMessages(null);
    }
}
