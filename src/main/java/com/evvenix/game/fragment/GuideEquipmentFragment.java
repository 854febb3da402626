/*
 * Shows the equipment guide for the current role. GetDataTask, started from onViewCreated, shows a
 * loading dialog and reads the recommend_equip rows for roleid from data.db, and each row becomes
 * one clickable entry in planLayout. When it finishes it starts GetCustomEquipTask, which loads
 * the saved custom plans for the same roleid through CustomEquipDataHelper, rebuilds customLayout,
 * hides the dialog and clears bLoading. onResume and each successful delete rerun
 * GetCustomEquipTask, so the custom list is rebuilt after returning from the editor. The helper is
 * created lazily and closed and nulled after each use.
 */
package com.evvenix.game.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.activity.CustomEquipmentActivity;
import com.evvenix.game.activity.QueryActivity;
import com.evvenix.game.activity.QueryCollectActivity;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.CustomEquipDataHelper;
import com.evvenix.game.databases.data.RecommendEquipData;
import com.evvenix.game.model.CustomEquipModel;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.util.DialogUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.mission.AsyncRunnable;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideEquipmentFragment extends Fragment implements View.OnClickListener{

    /**
     * Holds one row per recommended plan; rows are only appended, never cleared.
     */
    LinearLayout planLayout;
    /**
     * Holds one row per custom plan; GetCustomEquipTask empties it before refilling.
     */
    LinearLayout customLayout;
    private Activity mActivity;
    private CustomEquipDataHelper customEquipDataHelper;
    /**
     * Set when GetDataTask starts and cleared only at the end of GetCustomEquipTask.onPostExecute,
     * so isLoading reports the whole chain.
     */
    private boolean bLoading = false;
    private LoadingProgressUtil lp;
    View gadTip;
    View lineMyPlan;
    private int roleid;
    private int binid;

    @Override
    public void onAttach(Activity activity){
        // Kept so that the tasks and the click listeners have a context to build dialogs, helpers
        // and intents with.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.guide_equip,null);
        return v;
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        view.findViewById(R.id.guide_equip).setOnClickListener(this);
        view.findViewById(R.id.guide_my_equip).setOnClickListener(this);
        view.findViewById(R.id.add_custom_equip).setOnClickListener(this);
        planLayout = (LinearLayout) view.findViewById(R.id.guide_recommend_equip);
        customLayout = (LinearLayout) view.findViewById(R.id.custom_equip_ll);
        gadTip = view.findViewById(R.id.guide_tips);
        lineMyPlan = view.findViewById(R.id.line_my_plan);
        roleid = RoleFunction.getRoleZZId();
        binid = RoleFunction.getRoleCSId();
        if(binid == 10048){
            binid = roleid;
        }
        // onResume runs after this and also starts GetCustomEquipTask, so the custom list can be
        // built twice on first display; each run clears customLayout first, so rows are not
        // duplicated.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncRunnable<Void,Void,Void> {

        private List<RecommendEquipData> plans;

        @Override
        protected void onPreExecute(){
            bLoading = true;
            // The dialog object is reused across runs rather than created each time.
            if(lp == null){
                lp = new LoadingProgressUtil(mActivity);
            }
            lp.show();
        }

        @Override
        protected Void doInBackground(Void... voids){
            int tempid = RoleFunction.getRoleCSId() == 10048 ? roleid : roleid;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try{
                db = BaseDBTask.getWsd("data.db");
                // Binds the int field roleid as a string argument, so only plans for the current
                // role are returned.
                cursor = db.rawQuery("Select * from recommend_equip where  roleid = ?",new String[]{String.valueOf(roleid)});
                List<RecommendEquipData> equipDatas = new ArrayList<RecommendEquipData>();
                while(cursor.moveToNext()){
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    // This local String shadows the int field roleid only inside the loop.
                    String roleid = cursor.getString(cursor.getColumnIndex("roleid"));
                    String pics = cursor.getString(cursor.getColumnIndex("pics"));
                    String ids = cursor.getString(cursor.getColumnIndex("equipIds"));
                    String desc = cursor.getString(cursor.getColumnIndex("desc"));
                    RecommendEquipData data = new RecommendEquipData();
                    data.setName(name);
                    data.setContent(content);
                    data.setRoleid(roleid);
                    data.setPics(pics);
                    data.setID(ids);
                    data.setDesc(desc);
                    equipDatas.add(data);
                }
                // plans is assigned only after every row is read, so any exception leaves it null
                // and onPostExecute shows the tip instead of a partial list.
                plans = equipDatas;

            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // The cursor is closed before the database it reads from.
                if(cursor != null){
                    cursor.close();
                }
                if(db != null){
                    db.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            try{
                // An empty result and a failed query both fall to the else branch and show gadTip.
                if(plans != null && plans.size() > 0){
                    Log.d("GuideEquipmentFragment","recomend size=" + plans.size());
                    gadTip.setVisibility(View.GONE);
                    for(int i = 0; i < plans.size(); i++){
                        addPlanView(planLayout,R.drawable.guide_my_equip,plans.get(i).getName(),plans.get(i).getContent(),plans.get(i).getPics(),plans.get(i).getID(),i == 0);
                    }
                }else{
                    gadTip.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Started only after the recommended rows are added, so the loading dialog stays up
            // until both lists are built.
            new GetCustomEquipTask().execute();
        }
    }

    /**
     * Inflates item_talent with the layout as parent but without attaching it, so it takes that
     * layout's params before addView adds it. A click opens CustomEquipmentActivity with the plan
     * name and type 0; custom rows pass type 1 and the add button passes 999.
     */
    private void addPlanView(ViewGroup layout,int icon,final String title,final String content,String pics,String ids,boolean isFirst){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_talent,layout,false);

        TextView titleView = (TextView) view.findViewById(R.id.talent_tv);
        titleView.setText(title);
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Bundle bundle = new Bundle();

                bundle.putString("name",title);
                bundle.putInt("type",0);
                ActivityUtils.next(mActivity,CustomEquipmentActivity.class,bundle);
            }
        });
        layout.addView(view);


    }

    /**
     * Returns without adding anything when either argument is null.
     */
    private void addCustomView(LinearLayout layout,CustomEquipModel customEquipModel){

        if(layout == null || customEquipModel == null){
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_talent,layout,false);

        TextView titleView = (TextView) view.findViewById(R.id.talent_tv);
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Bundle bundle = new Bundle();
                bundle.putString("name",customEquipModel.getName());
                bundle.putInt("type",1);
                ActivityUtils.next(mActivity,CustomEquipmentActivity.class,bundle);
            }
        });
        // A long press asks for confirmation. On confirm, the plan is deleted by name and roleid
        // and the list is reloaded. Returning true consumes the press, so the click listener does
        // not also fire.
        view.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v){
                DialogUtils.showDialog(mActivity,"提醒","确认删除方案：" + customEquipModel.getName() + "？",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface,int i){
                        try{
                            Map<String,Object> maps = new HashMap<String,Object>();
                            maps.put("name",customEquipModel.getName());
                            maps.put("roleid",customEquipModel.getRoleid());
                            deleteCustomEquip(maps);
                            new GetCustomEquipTask().execute();
                        }catch(Exception e){
                            // When the delete throws, only this toast is shown and the list is not
                            // reloaded.
                            ToastUtil.showToast("删除方案失败");
                        }
                    }
                },"确定",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                    }

                },"取消");
                return true;
            }
        });
        titleView.setText(customEquipModel.getName());
        layout.addView(view);

    }

    /**
     * Always returns false, leaving back handling to the caller.
     */
    public boolean onCustomPressBack(){
        return false;
    }

    public boolean isLoading(){
        return bLoading;
    }

    @Override
    public void onResume(){
        super.onResume();
        new GetCustomEquipTask().execute();
    }

    /**
     * Uses its own helper instance and closes and nulls it right away. The success toast shows
     * only if deleteByMap returns normally; any exception goes to the dialog handler.
     */
    private void deleteCustomEquip(Map<String,Object> maps) throws Exception{
        if(customEquipDataHelper == null){
            customEquipDataHelper = new CustomEquipDataHelper(mActivity);
        }
        customEquipDataHelper.deleteByMap(maps);
        customEquipDataHelper.close();
        customEquipDataHelper = null;
        ToastUtil.showToast("删除成功");
    }

    class GetCustomEquipTask extends AsyncTask<Void,Void,Void>{

        private List<CustomEquipModel> customEquips;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // With no activity, no helper is made and onPostExecute skips all its work, including
            // hiding the loading dialog.
            if(customEquipDataHelper == null && mActivity != null){
                customEquipDataHelper = new CustomEquipDataHelper(mActivity);
            }
        }

        @Override
        protected Void doInBackground(Void... voids){
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            if(customEquipDataHelper != null && mActivity != null){
                try{
                    // Each task instance starts with customEquips null, so if this throws the list
                    // is treated as empty after onCreate is run on the readable database.
                    customEquips = customEquipDataHelper.findByRoleid(roleid);
                }catch(Exception e){
                    ToastUtil.showToast("数据库出错，请重启后再次尝试");
                    customEquipDataHelper.onCreate(customEquipDataHelper.getReadableDatabase());
                }
                // Clearing first keeps repeated runs, after resume or delete, from stacking
                // duplicate rows.
                customLayout.removeAllViews();
                if(customEquips != null && customEquips.size() > 0){
                    for(int i = 0; i < customEquips.size(); i++){
                        addCustomView(customLayout,customEquips.get(i));
                    }
                    // lineMyPlan is visible only when the role has no custom plans.
                    lineMyPlan.setVisibility(View.GONE);
                }else{
                    lineMyPlan.setVisibility(View.VISIBLE);
                }
                bLoading = false;
                if(lp != null && lp.isShow()){
                    lp.hide();
                }

                // Closes the helper so the next task or delete opens a fresh one.
                if(customEquipDataHelper != null){
                    customEquipDataHelper.close();
                    customEquipDataHelper = null;
                }
            }
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes a helper still open, for example when a task was started but never reached
        // onPostExecute.
        if(customEquipDataHelper != null){
            customEquipDataHelper.close();
            customEquipDataHelper = null;
        }
    }

    @Override
    public void onClick(View v){
        // Handles the three buttons registered in onViewCreated.
        switch(v.getId()){
            case R.id.guide_equip:
                Bundle bundle = new Bundle();
                final QueryHelperModel model = new QueryHelperModel(R.drawable.query_icon_card,"装备列表",QueryResultBaseModel.TYPE_EQUMENT);
                model.setFlag(1);
                bundle.putSerializable("KEY_QUERY_HELPER_MODEL",model);
                ActivityUtils.next(getActivity(),QueryActivity.class,bundle);
                break;
            case R.id.guide_my_equip:
                final Bundle bundle1 = new Bundle();
                bundle1.putString("KEY_CURRENT_TAG",QueryResultBaseModel.TYPE_EQUMENT);
                // Passes the id from getBindRoleId, which can differ from the roleid field used
                // for the plan lists.
                bundle1.putInt("ROLE_ID",getBindRoleId());
                ActivityUtils.next(getActivity(),QueryCollectActivity.class,bundle1);
                break;
            case R.id.add_custom_equip:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type",999);
                ActivityUtils.next(getActivity(),CustomEquipmentActivity.class,bundle2);
                break;
        }
    }

    /**
     * Returns the CS id unless it equals 10048, in which case the ZZ id is used; for example zz 3
     * and bk 10048 give 3, while bk 7 gives 7.
     */
    private int getBindRoleId(){
        int zz = RoleFunction.getRoleZZId();
        int bk = RoleFunction.getRoleCSId();
        // 兼容没有绑定的情况
        return bk == 10048 ? zz : bk;
    }

}
