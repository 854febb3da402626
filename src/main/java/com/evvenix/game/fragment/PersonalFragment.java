/*
 * Shows the personal-center page for the signed-in user. On each resume, and whenever the page is
 * shown again after being hidden, it starts LoadUserInfoTask, which calls ApiClient.getUserInfo
 * off the main thread with the user id and token read from UserPrefs. On a reply that has data,
 * the task keeps it in userInfoMaster, writes created and avatar back to UserPrefs and redraws the
 * header through refreshHeader. Every entry wired in bindClickListeners sends a guest account to
 * the login screen instead of its target. The logout entry clears the stored user keys before
 * telling the host activity through onLogout.
 */
package com.evvenix.game.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.AllCommentsActivity;
import com.evvenix.game.activity.AllFavActivity;
import com.evvenix.game.activity.ChangePasswordActivity;
import com.evvenix.game.activity.MyCommunityActivity;
import com.evvenix.game.activity.OfflineManagerActivity;
import com.evvenix.game.activity.PersonalHomePageActivity;
import com.evvenix.game.activity.PersonalInfoActivity;
import com.evvenix.game.activity.SnsBindActivity;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment extends BaseFragment {

    /**
     * Detail data from the last fetch that returned data; it stays null until then, and
     * refreshHeader hides the age block while it is null.
     */
    public UserInfoDetailModel.UserInfoDetailMasterModel userInfoMaster;
    /**
     * Created only by the first LoadUserInfoTask of this instance; later tasks only hide it, so
     * the spinner appears on the first load alone.
     */
    public LoadingDialog loadingDialog;
    LoadingDialog dialog;

    /**
     * Opened in onActivityCreated, or in onResume if still null, and closed in onDestroy; reads
     * and writes in this class go through the static UserPrefs methods.
     */
    private UserPrefs userStore;

    /**
     * Cleared by the first task's onPreExecute, so later refreshes run without a loading dialog.
     */
    private boolean firstLoad = true;
    /**
     * Refreshed from UserPrefs in onResume only while a user id is stored; otherwise they keep
     * their previous values.
     */
    private String userId, token, avatarUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the superclass call, whose result is returned as this
        // fragment's view.
        rootView = inflater.inflate(R.layout.fragment_personal, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("\u4e2a\u4eba\u4e2d\u5fc3");
        userStore = new UserPrefs(activity);
        // Needs rootView already inflated and the host activity available, which is why it runs
        // here rather than in onCreateView.
        bindClickListeners();
    }

    /**
     * Redraws the header from UserPrefs and userInfoMaster. It is called only after a fetch that
     * returned data.
     */
    private void refreshHeader() {
        ((TextView) rootView.findViewById(R.id.headUsername)).setText(UserPrefs.get("nickname"));
        ImageView headImage = (ImageView) rootView.findViewById(R.id.personal_headimg);
        try {
            // Any exception from the image loader is printed and swallowed, so the age block and
            // tips badge below are still updated.
            ImageLoader.getInstance().displayImage(this.avatarUrl, headImage, ImageConfig.defaultOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView age = (TextView) rootView.findViewById(R.id.age);
        ImageView ageIcon = (ImageView) rootView.findViewById(R.id.age_icon);
        TextView Constellation = (TextView) rootView.findViewById(R.id.constellation);
        RelativeLayout ageRl = (RelativeLayout) rootView.findViewById(R.id.age_rl);
        // The age block shows only when age and constellation are non-null and sex is nonzero; for
        // example sex 0 with both texts present still hides it.
        if (userInfoMaster == null || userInfoMaster.getAge() == null
                || userInfoMaster.getSex() == 0 || userInfoMaster.getConstellation() == null) {
            rootView.findViewById(R.id.age_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.age_info).setVisibility(View.VISIBLE);
            // Sex 1 and 2 pick the male or female icon and background; any other nonzero value
            // shows the block with the icon and color the layout already has.
            if (userInfoMaster.getSex() == 1) {
                ageIcon.setImageResource(R.drawable.male_white);
                ageRl.setBackgroundColor(getResources().getColor(R.color.bg_sex_male));
            } else if (userInfoMaster.getSex() == 2) {
                ageIcon.setImageResource(R.drawable.female_white);
                ageRl.setBackgroundColor(getResources().getColor(R.color.bg_sex_female));
            }
            age.setText(userInfoMaster.getAge());
            Constellation.setText(userInfoMaster.getConstellation());
        }

        if (AppUtils.hasNewTips()) {
            rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.GONE);
        }
    }

    public void bindClickListeners() {
        ((Button) rootView.findViewById(R.id.log_out_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest gets the login screen instead of the logout confirmation.
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("\u662f\u5426\u6ce8\u9500\u767b\u5f55\uff1f\u6ce8\u9500\u540e\u5c06\u65e0\u6cd5\u8fdb\u884c\u8bc4\u8bba\u3001\u6536\u85cf\u7b49\u64cd\u4f5c");
                    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the identity keys this page reads, the binding keys and
                            // created, so the next onResume finds no user id and starts no fetch.
                            UserPrefs.remove("userid");
                            UserPrefs.remove("nickname");
                            UserPrefs.remove("token");
                            UserPrefs.remove("avatar");
                            UserPrefs.remove("third_login");
                            UserPrefs.remove("sex");
                            UserPrefs.remove("BIND_FN_1");
                            UserPrefs.remove("BIND_SUMMONER_NAME_1");
                            UserPrefs.remove("BIND_main_pro");
                            UserPrefs.remove(UserPrefs.BIND_MAIN_HERO);
                            UserPrefs.remove("created");
                            ToastUtil.showToast("\u6ce8\u9500\u6210\u529f");
                            Bundle bundle = new Bundle();
                            bundle.putString("cattype", "news");
                            // Runs after the keys are removed, so the host activity sees no stored
                            // user when it handles the logout.
                            activity.onLogout();
                        }
                    });
                    builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        rootView.findViewById(R.id.personal_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    Intent intent = new Intent();
                    // PersonalInfoActivity receives type set to info.
                    intent.putExtra("type", "info");
                    intent.setClass(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.fav_article_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    AppUtils.startActivity(activity, AllFavActivity.class);
                }
            }
        });
        rootView.findViewById(R.id.my_home_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    AppUtils.startActivity(activity, PersonalHomePageActivity.class);
                }
            }
        });
        rootView.findViewById(R.id.my_comment_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    //清除新消息提醒标记
                    UserPrefs.put("NEW_TIPS_NEWSCOMMENT", "1");
                    UserPrefs.put("NEW_TIPS_SHOWCOMMENT", "1");
                    // The badge is hidden directly because hasNewTips is otherwise rechecked only
                    // on resume, on being shown, or after a header refresh.
                    rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.GONE);
                    AppUtils.startActivity(activity, AllCommentsActivity.class);
                }
            }
        });
        rootView.findViewById(R.id.my_offline_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    AppUtils.startActivity(activity, OfflineManagerActivity.class);
                }
            }
        });
        rootView.findViewById(R.id.my_community).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
                    activity.showLogin();
                } else {
                    // The community page opens only when NetworkState.getState returns 1; any
                    // other state leaves the tap without effect or message.
                    if (com.evvenix.game.NetworkState.getState(activity) == 1) {
                        startActivity(new Intent(activity, MyCommunityActivity.class));
                    }
                }
            }
        });
        View changePasswordView = rootView.findViewById(R.id.change_password_btn);
        String thirdLogin = UserPrefs.get("third_login");
        // Any non-empty third_login value hides the change-password entry; an empty or missing
        // value leaves it visible.
        if (thirdLogin != null && !thirdLogin.equals("")) {
            changePasswordView.setVisibility(View.GONE);
        }
        changePasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.getAccount().isGuest()) {
            		activity.showLogin();
            	} else {
            		AppUtils.startActivity(activity, ChangePasswordActivity.class);
            	}
            }
        });
        rootView.findViewById(R.id.sns_bind_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (activity.getAccount().isGuest()) {
            		activity.showLogin();
            	} else {
            		AppUtils.startActivity(activity, SnsBindActivity.class);
            	}
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // userStore can still be null if the view was never set up, so it is closed only when it
        // was opened.
        if (userStore != null) {
            userStore.close();
        }
    }


    @Override
    public void onResume() {
        if (userStore == null) {
            userStore = new UserPrefs(activity);
        }

        if (UserPrefs.get("userid") != null) {
            userId = UserPrefs.get("userid");
            token = UserPrefs.get("token");
            avatarUrl = UserPrefs.get("avatar");
        }
        // The fetch starts only with a user id and when isHidden() is false.
        if (userId != null && !isHidden()) {
            // A new task is started on every qualifying resume, so returning to this page always
            // fetches fresh data.
            new LoadUserInfoTask().execute();
        }

        if (AppUtils.hasNewTips()) {
            rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.GONE);
        }

        // The superclass call comes after the fetch has started and the badge is updated.
        super.onResume();

        // Paired with onPageEnd in onPause, so each visible span is reported once.
        PageTracker.onPageStart(this);
    }


    /**
     * Fetches user detail in the background. On success it caches created and avatar in UserPrefs
     * and redraws the header.
     */
    private class LoadUserInfoTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * Set by doInBackground and read in onPostExecute; it is null when the API returns
         * nothing.
         */
        private UserInfoDetailModel userInfoDetail;

        @Override
        protected void onPreExecute() {
            // Only the first run shows the dialog; firstLoad is cleared here so later runs skip
            // it.
            if (firstLoad) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.showLoading();
                firstLoad = false;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the userId and token fields as last set in onResume; runs on a background
            // thread, so no views are touched here.
            userInfoDetail = ApiClient.getUserInfo(userId, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null response or null data leaves userInfoMaster, the store and the header
            // unchanged, and so does a page removed (as a logout does) before the answer came.
            if (isAdded() && userInfoDetail != null && userInfoDetail.getData() != null) {
                userInfoMaster = userInfoDetail.getData();
                // The avatar written here reaches this.avatarUrl, which refreshHeader draws, only
                // on the next onResume.
                UserPrefs.put("created", userInfoDetail.getData().getCreated());
                UserPrefs.put("avatar", userInfoDetail.getData().getAvatar());
                refreshHeader();

            }
            // Runs on every outcome, so the first-load spinner closes even when the fetch fails or
            // the page was removed.
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        // The argument is true when the fragment is being hidden, so this branch runs when it is
        // shown again and refreshes the badge and user data.
        if (!isVisibleToUser) {
            if (AppUtils.hasNewTips()) {
                rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.commentl_new_tips).setVisibility(View.GONE);
            }
            new LoadUserInfoTask().execute();
        }
        super.onHiddenChanged(isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the span opened by onPageStart in onResume.
        PageTracker.onPageEnd(this);
    }
}
