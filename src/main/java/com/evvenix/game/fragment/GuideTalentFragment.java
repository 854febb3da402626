/*
 * Shows a talent-plan screen with two lists for the current role: recommended plans read by raw
 * SQL from the talent table in data.db, and the user's own plans read through the ORMLite
 * TalentData DAO. Each plan becomes an item_talent row whose tag is a Bundle, and the shared
 * listener ocl opens TalentNewActivity with that Bundle as extras. The user's own plans can be
 * deleted after a long-press confirmation, which rebuilds that list. A local broadcast carrying a
 * plan name also rebuilds it; the receiver is registered in onViewCreated, and onDestroy
 * unregisters it and closes the database helper.
 */
package com.evvenix.game.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.activity.TalentNewActivity;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.databases.data.TalentData;
import com.evvenix.support.component.util.ActivityUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class GuideTalentFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated before any query, and used as the filter by both the raw SQL query and
     * setMyPlanView.
     */
    private int roleid;
    /**
     * Holds the rows for the user's own plans; each rebuild empties it first because setMyPlanView
     * only appends.
     */
    LinearLayout myLayout;
    private static final int TYPE_RECOMMEND_TALENT = 1;
    private static final int TYPE_MY_TALENT = 2;
    private UserDatabaseHelper userHelper;
    private BroadcastReceiver rceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds only when the broadcast carries a plan name and the view exists; a
            // SQLException leaves the layout emptied.
            if (intent != null && intent.getStringExtra("INTENT_TALENT_PLAN_NAME") != null && myLayout != null) {
                myLayout.removeAllViews();
                try {
                    setMyPlanView();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_talent, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // If the view carries no Bundle tag, ocl opens TalentNewActivity without extras.
        view.findViewById(R.id.guide_talent).setOnClickListener(ocl);
        myLayout = (LinearLayout) view.findViewById(R.id.guide_my_talent);

        roleid = RoleFunction.getRoleZZId();
        // These placeholders must be found before setMyPlanView runs, because it toggles their
        // visibility.
        mEmptyPlan = view.findViewById(R.id.empty_my_talent);
        mEmptyPlanLine = view.findViewById(R.id.line_empty_my_talent);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = BaseDBTask.getWsd("data.db");
            // The role id is passed as a selection argument rather than joined into the SQL text.
            cursor = db.rawQuery("Select * from talent where  roleid = ? ", new String[]{String.valueOf(roleid)});
            LinearLayout recommendTalentLayout = (LinearLayout) view.findViewById(R.id.guide_recommend_talent);
            RelativeLayout nullContentLayout = (RelativeLayout) view.findViewById(R.id.nullcontent_layout);
            LinearLayout recommendEquipLayout = (LinearLayout) view.findViewById(R.id.guide_recommend_equip);
            ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);

            //加载推荐的天赋计划
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                Bundle bundle = new Bundle();
                // Recommended rows carry the full plan content under INTENT_TALENT_PLAN_DATA,
                // while the user's rows carry only the name under INTENT_TALENT_PLAN_NAME, so the
                // opened activity receives different extras.
                bundle.putString("INTENT_TALENT_PLAN_DATA", content);
                addPlanView(recommendTalentLayout, TYPE_RECOMMEND_TALENT, name, content, bundle);
            }
            //加载个人的天赋计划
            setMyPlanView();
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed even when loading fails partway, for example if
            // setMyPlanView throws.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        try {
            // Registered after the initial load, so only later broadcasts trigger a rebuild.
            IntentFilter filter = new IntentFilter("com.evvenix.game.talen.new.action");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(rceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one row for each TalentData whose roleid matches and hides the empty hint, or shows the
     * hint when there are none. For example, 3 stored plans give 3 rows with the hint hidden, and
     * 0 plans give the hint alone.
     */
    private void setMyPlanView() throws SQLException {
        List<TalentData> list = getUserHelper().getTalentDao().queryForEq("roleid", roleid);
        if (list != null && list.size() > 0) {
            Log.d("GuideTalentFragment", "my size=" + list.size());
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getName();
                String content = list.get(i).getContent();
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_TALENT_PLAN_NAME", name);
                addPlanView(myLayout, TYPE_MY_TALENT, name, content, bundle);
            }
            mEmptyPlan.setVisibility(View.GONE);
            mEmptyPlanLine.setVisibility(View.GONE);
        } else {
            mEmptyPlan.setVisibility(View.VISIBLE);
            mEmptyPlanLine.setVisibility(View.VISIBLE);
        }
    }

    private void addPlanView(ViewGroup layout, int type, final String name, String content, Bundle data) {
        // The row is inflated without attaching, so layout params come from the parent, and it is
        // added at the end.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_talent, layout, false);
        TextView textView = (TextView) view.findViewById(R.id.talent_tv);
        textView.setText(name);
        view.setTag(data);
        view.setOnClickListener(ocl);

        // Only the user's own plans can be deleted; recommended rows respond to a plain click
        // only.
        if (type == TYPE_MY_TALENT) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("确认删除方案：" + name + "？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Dao talentDao = getUserHelper().getTalentDao();
                                // The row to delete is looked up by name alone, the first match is
                                // deleted, and the list is then rebuilt.
                                List<TalentData> list = talentDao.queryForEq("name", name);
                                if (list != null && list.size() > 0) {
                                    talentDao.delete(list.get(0));
                                    myLayout.removeAllViews();
                                    setMyPlanView();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the plan.
                    return true;
                }
            });
        }
        layout.addView(view);
    }

    View mEmptyPlan;
    View mEmptyPlanLine;

    /**
     * Shared by the top button and every plan row; it forwards whatever Bundle the clicked view
     * carries as its tag.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TalentNewActivity.class);
            Bundle bundle = ((Bundle) v.getTag());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ActivityUtils.next(getActivity(), intent);
        }
    };

    /**
     * The helper is created lazily on first use and then reused for every query and delete, until
     * onDestroy releases it.
     */
    private UserDatabaseHelper getUserHelper() {
        if (userHelper == null) {
            userHelper = UserDatabaseHelper.getHelper(getActivity());
        }
        return userHelper;
    }

    @Override
    public void onClick(View v) {
        // Handles only the guide_talent id, opening TalentNewActivity the same way ocl does.
        switch (v.getId()) {
            case R.id.guide_talent:
                Intent intent = new Intent();
                intent.setClass(getActivity(), TalentNewActivity.class);
                Bundle bundle = ((Bundle) v.getTag());
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                ActivityUtils.next(getActivity(), intent);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure to unregister is swallowed so that the helper below is still closed.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(rceiver);
        } catch (Exception e) {

        }
        if (userHelper != null) {
            userHelper.close();
            // Cleared so that a later getUserHelper call gets a fresh helper instead of the closed
            // one.
            userHelper = null;
        }

    }
}
