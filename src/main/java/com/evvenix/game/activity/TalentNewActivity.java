/*
 * Simulates spending skill points on one role's talent tree and saving the result as a named plan.
 * GetDataTask picks the role and a starting plan (a named database plan, a JSON plan from the
 * Intent, or the role's last plan in preferences) and loads the role's skills from assets. On the
 * UI thread it then lays the skills out in four grids and builds the popups. Skill popup buttons
 * call learnSkill, discardSkill or ReduceAllSkill, which check level, points and premises and let
 * calculatePoint move the SP, TP or QP remainders. The level, the counters, bDeed, skillMap and
 * skillLearnedAllList are shared by every path, and GetDataTask and ResetTask rewrite them in the
 * background.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.evvenix.UMengAgent;
import com.evvenix.base.GetGifFile;
import com.evvenix.base.RoleFunction;
import com.evvenix.corelib.ui.BaseShareActivity;
import com.evvenix.game.AppConfig;
import com.evvenix.game.R;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.UserDBHelper;
import com.evvenix.game.model.TalentDescModel;
import com.evvenix.game.model.TalentHistory;
import com.evvenix.game.model.TalentSkillModel;
import com.evvenix.game.net.AjaxCallBack;
import com.evvenix.game.net.BaseNetWork;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.BinReader;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.util.Utils;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.net.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.util.AnzoTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * All plan state lives in instance fields that the nested tasks and popup listeners read and write
 * directly. Nothing redraws on its own, so the existing handlers call refreshPointView,
 * refreshRoleView and refreshSkillTreeView themselves after changing that state.
 */
public class TalentNewActivity extends BaseShareActivity
{
    /**
     * Action of the local broadcast that savePlan sends after a plan row is inserted or updated.
     * The plan name travels in the INTENT_TALENT_PLAN_NAME extra.
     */
    public static final String TALENT_ADD = "com.evvenix.game.talen.new.action";

    private static final String TAG = "TalentNewActivity";

    public static final String dbName = "talent.db";
    public static final int dbSize = 30;

    /**
     * Name of the SharedPreferences file that holds the last plan of each role. readHistory and
     * writeHistory key each entry by mRoleZZId, so one stored plan is kept per role.
     */
    public static final String TALENT_HISTORY_TAG = "TALENT_HISTORY";
    /**
     * Asset folder of the per-role skill files. GetDataTask appends mRoleZZId to it, so each file
     * is named by the role id itself, with no extension.
     */
    public static final String TALENT_SKILL_JSON_DIR = "talent/skill/";
    /**
     * Two packed image sets, each a .bin file plus an index of name-to-offset entries.
     * getImageFromBin looks a name up in the first index and falls back to the second set only
     * when the first has no usable entry.
     */
    public static final String TALENT_IMG_BIN_FILE = "talent/pic/0/0.bin";
    public static final String TALENT_IMG_BIN_INDEX_FILE = "talent/pic/0/index.txt";
    public static final String TALENT_IMG_BIN_FILE2 = "talent/pic/1/1.bin";
    public static final String TALENT_IMG_BIN_INDEX_FILE2 = "talent/pic/1/index.txt";
    /**
     * Skill whose learned and max levels are set to the hero level by initAllSkill,
     * restoreAllSkill and plusHeroLevel. No points are charged for it, and checkDiscard refuses to
     * lower it.
     */
    public static final String BASIC_SKILL_NAME = "基础精通";
    /**
     * Type names that initView compares with getType_name to pick a grid: general tree, steal
     * grid, common grid, special grid. Skills of any other type are not laid out.
     */
    public static final String GENERAL_SKILL_NAME = "普通";
    public static final String STEAL_SKILL_NAME = "偷学";
    public static final String SPECIAL_COMMEN_NAME = "通用";
    public static final String SPECIAL_SKILL_NAME = "特性";

    /**
     * Level used for a fresh or reset plan. At 20, getTotalSP gives 870 SP (nine levels at 30 plus
     * ten at 60) and getTotalTP gives 0.
     */
    public final static int DEFAULT_HERO_LEVEL = 20;
    /**
     * Upper bound applied by plusHeroLevel, so the max button, which adds 86, simply lands on 86.
     */
    public final static int MAX_HERO_LEVEL = 86;
    /**
     * Added to the hero level in checkSkillEnable while bDeed is set, so skills unlock five levels
     * early; the point totals are not changed.
     */
    public final static int DEED_HERO_LEVEL_PLUS = 5;
    /**
     * Reads the two index files into offset maps and decodes single images at a given offset from
     * the open asset streams.
     */
    public BinReader binReader = new BinReader(this);
    public HashMap<String, Long> imgBinMap = new HashMap<String, Long>();
    public HashMap<String, Long> imgBinMap2 = new HashMap<String, Long>();
    /**
     * Both lists are assigned from tsModel.getData() in GetDataTask. mSkills feeds the skill state
     * in initAllSkill and restoreAllSkill, while mItemSkills feeds the layout in initView and the
     * position lookups of getSkill.
     */
    public ArrayList<TalentSkillModel.Skill> mSkills = new ArrayList<TalentSkillModel.Skill>();
    public ArrayList<TalentSkillModel.Skill> mItemSkills = new ArrayList<TalentSkillModel.Skill>();
    // 排除了重复的，值指向一个实例
    private LinkedHashMap<String, TalentSkillModel.HeroSkill> skillMap = new LinkedHashMap<String, TalentSkillModel.HeroSkill>();
    // 存储已点的技能
    private ArrayList<TalentSkillModel.HeroSkill> skillLearnedAllList = new ArrayList<TalentSkillModel.HeroSkill>();
    /**
     * Role id that selects the asset skill file, the preferences key, the roleid column of saved
     * plans and several role-specific branches. initData overwrites this default before any skill
     * is loaded.
     */
    private String mRoleZZId = "10042";
    private String mRoleName = "冰洁师";
    private String mRoleImageId = "";
    /**
     * Hero level and the three point pools. Each *_total is recomputed from the level, and each
     * *_leave is the unspent remainder that calculatePoint moves. Field initializers run in
     * declaration order, so getTotalQP already sees mRoleZZId here.
     */
    private int iLevel_hero = DEFAULT_HERO_LEVEL;
    private int iSP_total = getTotalSP(iLevel_hero);
    private int iSP_leave = iSP_total;
    private int iTP_total = getTotalTP(iLevel_hero);
    private int iTP_leave = iTP_total;
    private int iQP_total = getTotalQP(iLevel_hero);
    private int iQP_leave = iQP_total;
    /**
     * Cleared by initAllSkill and written into plans by parsePlan, as "1" when set and null
     * otherwise.
     */
    private boolean bAwake = false;
    /**
     * Deed flag: set by the deed button, cleared by initAllSkill and restored from a plan by
     * restoreAllSkill. It raises the effective level in checkSkillEnable.
     */
    private boolean bDeed = false;
    /**
     * Holds 0, 1 or 2: which tree is visible, and whether refreshPointView shows SP, TP or QP.
     */
    private int mViewIndex = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private PopupWindow popupFunc, popupMenu, popupDesc, popupPlan, popupSave;
    private TextView mPointText;
    private ScrollView mSkillView;
    private GetDataTask task;
    private ResetTask resetTask;
    /**
     * Plan that GetDataTask restores from. When it is null, a fresh plan is built by initAllSkill.
     */
    private TalentHistory mPlanHistory;
    /**
     * Name of the plan being edited. It stays empty until a named plan is opened or saved, and it
     * decides whether showPopupSave offers an overwrite or asks for a new name.
     */
    private String mPlanName = "";
    /**
     * Set by initData: 1 for the current role with its stored preference plan, 2 for a plan opened
     * by name from the database, 3 for a plan passed as JSON.
     */
    private int mLoadType = 1;
    /**
     * Set after a save under a new name, so that finish returns that name to the caller.
     */
    private boolean isNewPlan = false;
    /**
     * Set by the editing actions (level buttons, reset, deed, skill changes) and cleared by a
     * successful save. While it is set, onBackPressed asks before leaving.
     */
    private boolean isModified = false;
    public UserDBHelper userdbHelper;
    private String userid, token;
    private ShareHelper mShareHelper;
    /**
     * Outputs of ShareTask that getShareContent reads: a scaled bitmap for one platform and a
     * saved file path for the others.
     */
    private Bitmap shareScaleBitmap;
    private String shareSaveFile;
    private LoadingProgressUtil loadingProgressUtil = null;
    /**
     * Skill icons decoded once from the bin files, keyed by the skill's pic path. refreshSkillView
     * reads only from here, so a missing entry leaves the icon as it is.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

    /**
     * Display density and scale = densityDpi / 320, both filled by initData. A 480 dpi screen
     * gives 1.5, 320 gives 1.0 and 240 gives 0.75. initGeneralView multiplies vertical offsets by
     * scale.
     */
    private static float densityDpi, scale;
    private int windowWidth, windowHigh;
    /**
     * Fetcher of the current preview GIF. It is replaced on each preview click and stopped when
     * its popup closes.
     */
    private GetGifFile getGifFile;
    /**
     * Content view of the open preview popup. The handler looks up its animator and image here,
     * and it ignores messages once the popup's dismiss listener sets this back to null.
     */
    private View popupView;
    private RelativeLayout generalRelative,stealRelative,commonRelativ,specialRelativ;
    /**
     * Open streams over the two image bin assets, kept for the activity's lifetime so
     * getImageFromBin can read many icons from them; onDestroy closes them.
     */
    public InputStream mInputSteam = null;
    public InputStream mInputSteam2 = null;
    /**
     * Slot counters for the steal, common and special grids. Starting at -1 means the first
     * increment gives slot 0, which is row 1, column 1.
     */
    private int stealId =-1,commenId =-1,specialId=-1;
    /**
     * Level band of the last level label drawn in the general tree, so each band is labelled once
     * as rows are laid out.
     */
    private int itemId = 0;
    /**
     * Runs on the main thread and maps preview states onto the popup's ViewAnimator children: 0
     * loading, 1 the GIF, 2 an error text. Message codes are -1 download failure, -2 no effect or
     * another disk failure, -3 no storage, 0 start, and 1 a cache file in obj. Any other code
     * changes nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (popupView == null) return;

            ViewAnimator animator = (ViewAnimator) popupView.findViewById(R.id.load_skillgif_animator);
            GifImageView gifImageView = (GifImageView) popupView.findViewById(R.id.skill_preview_image);
            TextView text = (TextView) popupView.findViewById(R.id.exception_text);
            switch (msg.what) {
                case -1:
                    // Tells "no connection at all" apart from a download that failed while
                    // connected.
                    if (!NetWork.isConnect()) {
                        text.setText("第一次查看需要连接网络，\n请您检查网络");
                    } else {
                        text.setText("( ⊙o⊙ )\n网络不给力，请稍后再试...");
                    }
                    animator.setDisplayedChild(2);
                    break;
                case -2:
                    text.setText("当前技能没有可观看的效果");
                    animator.setDisplayedChild(2);
                    break;
                case -3:
                    text.setText("没有可用的存储设备");
                    animator.setDisplayedChild(2);
                    break;
                case 0:
                    animator.setDisplayedChild(0);
                    break;
                case 1:
                    // If the cached file cannot be decoded, the view goes back to the loading
                    // child and the cache file is deleted.
                    File file = (File) msg.obj;
                    try {
                        gifImageView.setImageDrawable(new GifDrawable(file));
                        animator.setDisplayedChild(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                default:
            }
        }
    };


    /**
     * Window flags keep the screen on and hide the status bar. The views are bound before
     * GetDataTask starts, because its background half checks mSkillView and its UI half fills the
     * four grid containers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.talent_new);
        hiddenAcitonBar();
        generalRelative= (RelativeLayout) findViewById(R.id.general_relativ);
        stealRelative= (RelativeLayout) findViewById(R.id.steal_relativ);
        commonRelativ= (RelativeLayout) findViewById(R.id.common_relativ);
        specialRelativ= (RelativeLayout) findViewById(R.id.special_relativ);
        // The user database helper is needed by onResume and, for plans opened by name, by
        // getPlanFromDB on the background thread.
        userdbHelper = new UserDBHelper(this);
        mSkillView = (ScrollView) findViewById(R.id.talent_skill_view);
        mPointText = (TextView) findViewById(R.id.talent_point_text);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        int tmp = this.screenWidth < this.screenHeight ? this.screenHeight : this.screenWidth;

        // Guarded so that one GetDataTask runs per activity instance; an AsyncTask instance can
        // execute only once.
        if (task == null) {
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * Runs on GetDataTask's background thread and chooses the role and starting plan from the
     * launching Intent. A plan name wins over plan JSON. With neither, the role comes from
     * RoleFunction and the plan from the role's preferences entry.
     */
    private void initData()
    {
        windowWidth = getResources().getDisplayMetrics().widthPixels;
        windowHigh = getResources().getDisplayMetrics().heightPixels;
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        // densityDpi is a float, so this is floating-point division: 480 gives 1.5 and 240 gives
        // 0.75.
        scale = densityDpi / 320;
        Intent intent = getIntent();
        String planName = intent.getStringExtra("INTENT_TALENT_PLAN_NAME");
        String planData = intent.getStringExtra("INTENT_TALENT_PLAN_DATA");
        // A name loads the plan row from the user database. If no row is found, the default
        // mRoleZZId and mRoleName stay, mPlanHistory is null, and a fresh tree is built.
        if (planName != null) {
            this.mLoadType = 2;
            mPlanName = planName;
            mPlanHistory = getPlanFromDB(planName);
            if (mPlanHistory != null) {
                mRoleZZId = mPlanHistory.getRoleid();
                mRoleName = mPlanHistory.getRolename();
                mRoleImageId = RoleFunction.getRoleImageResource(mRoleZZId);
            }
        } else if (planData != null) {
            try {
                this.mLoadType = 3;
                // A parse error is printed and leaves mPlanHistory null, so the default role is
                // used with a fresh tree while mLoadType stays 3.
                mPlanHistory = JSON.parseObject(planData, TalentHistory.class);
                if (mPlanHistory != null) {
                    mRoleZZId = mPlanHistory.getRoleid();
                    mRoleName = mPlanHistory.getRolename();
                    mRoleImageId = RoleFunction.getRoleImageResource(mRoleZZId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No extras: use the current role and its last plan stored under the role id, or null
            // if none parses.
            mRoleZZId = String.valueOf(RoleFunction.getRoleZZId());
            mRoleName = RoleFunction.getRoleNameShort();
            mRoleImageId = RoleFunction.getRoleImageResource();
            mPlanHistory = readHistory();
        }

    }

    /**
     * Runs on the UI thread after mItemSkills is loaded and initData has set the window size. It
     * shows the common tree and point counter, then creates one item view per skill in the grid
     * for its type. The item tag is the skill name, which refreshSkillView later searches for.
     */
    private void initView()
    {
        this.findViewById(R.id.common_linear).setVisibility(View.VISIBLE);
        this.findViewById(R.id.talent_point_Framelayout).setVisibility(View.VISIBLE);
        findViewById(R.id.general_linear).setVisibility(View.VISIBLE);
        // Allow-list for the common grid. For role "10050", only common skills named in this list
        // are laid out; other roles get all of them.
        ArrayList<String> includeSpeceSkillNames = new ArrayList<String>();
        includeSpeceSkillNames.add("基础精通");
        includeSpeceSkillNames.add("投掷精通");
        includeSpeceSkillNames.add("物理暴击");
        includeSpeceSkillNames.add("魔法暴击");
        includeSpeceSkillNames.add("物理背击");
        includeSpeceSkillNames.add("魔法背击");
        for (TalentSkillModel.Skill skill : mItemSkills) {
            TalentSkillModel.HeroSkill item = new TalentSkillModel.HeroSkill(skill);
            if (item.getType_name().equals(GENERAL_SKILL_NAME)) {
                initGeneralView(item);

            } else if (item.getType_name().equals(STEAL_SKILL_NAME)) {
                initStealView(item);
                continue;

            } else if (item.getType_name().equals(SPECIAL_COMMEN_NAME)) {
                if("10050".equals(mRoleZZId)&& !includeSpeceSkillNames.contains(item.getName())) continue;
                initCommonView(item);

            } else if (item.getType_name().equals(SPECIAL_SKILL_NAME)) {
                initSpecialllView(item);
                continue;
            }



        }
    }
    /**
     * Places one skill of the general tree by its row and column, adds a level label where a new
     * level band starts, and draws a connector from each premise skill. For windowHigh 720 and
     * scale 1: skillwidth 189, bottommarge 120, linelength 49, talenttext 5, lineleft 88, linetop
     * 140. Horizontal positions are not scaled; vertical ones are.
     */
    private void initGeneralView(TalentSkillModel.HeroSkill item) {


        int itemwidth;//Item左边距
        float itemhide;//行高系数

        // Five size presets checked in order, so a 320-high screen at scale 0.5 matches this first
        // case before the scale<1 case. A screen taller than 1000 px at scale 1 has the windowHigh
        // field rewritten to 720, and every later layout call computes with 720.
        if(windowHigh==320&&scale==0.5){
            itemwidth=7;itemhide=1.8f;}
        else if(scale<1){
            itemwidth=40;itemhide=2.8f;}
        else if(windowHigh>1000&&scale==1) {windowHigh=720;itemwidth=40;itemhide=3.8f;}
        else if (scale==1){itemwidth=40;itemhide=3.8f;}
        else {itemwidth=40;itemhide=5.4f;}

        // skillwidth is the row height, truncated to an int: 720 / 3.8 gives 189.
        int skillwidth=(int) (windowHigh/itemhide);//技能宽度
        int bottommarge=windowHigh/6;//列间距
        int linelength=skillwidth-140;//竖线基础长度
        int talenttext=windowHigh/144;
        int lineleft=itemwidth+windowHigh/15;
        int linetop=skillwidth-linelength;
        int row = item.getRow();
        int column = item.getColumn();
        // Rounded down to a multiple of ten, so a minimum level of 37 labels the row 30.
        int role_min_level = item.getRole_min_level() / 10 * 10;
        View view = LayoutInflater.from(this).inflate(R.layout.talent_new_item, null);
        LinearLayout itemlinear = (LinearLayout) view.findViewById(R.id.talent_item);
        // Row 1 always gets label 1 and resets itemId. Later rows get a label only when their band
        // is above the last label, so labels come out in ascending order when skills arrive sorted
        // by row.
        if (row == 1) {
           TextView talentText=(TextView) view.findViewById(R.id.talent_text);
            RelativeLayout.LayoutParams lin2 = (RelativeLayout.LayoutParams) talentText.getLayoutParams();
            lin2.setMargins(itemwidth, (int) ((row-1) * skillwidth*scale), 0, 0);
            talentText.setLayoutParams(lin2);
            talentText.setText(1+"");
            ((ViewGroup) view).removeView(talentText);
            // The label is detached from its inflated parent before being added, because a view
            // that already has a parent cannot be added to another ViewGroup.
            generalRelative.addView(talentText);
            itemId = 1;
        }
        else if (role_min_level > itemId) {
            TextView talentText=(TextView) view.findViewById(R.id.talent_text);
            RelativeLayout.LayoutParams lin2 = (RelativeLayout.LayoutParams) talentText.getLayoutParams();
            lin2.setMargins(itemwidth, (int) ((row-1) * skillwidth*scale), 0, 0);
            talentText.setLayoutParams(lin2);
            talentText.setText(role_min_level+"");
            ((ViewGroup) view).removeView(talentText);
            generalRelative.addView(talentText);
            itemId = role_min_level;
        }

        RelativeLayout.LayoutParams lin2 = (RelativeLayout.LayoutParams) itemlinear.getLayoutParams();
        // x = column × bottommarge + itemwidth, so column 2 on a 720 px screen gives 280. y = (row
        // − 1) × skillwidth × scale.
        lin2.setMargins(bottommarge * column+itemwidth, (int) ((row-1) * skillwidth*scale), 0, 0);
        itemlinear.setLayoutParams(lin2);
        // The tag is the skill name. refreshSkillView, the long-click description and
        // onClickTalentItem all find or identify the item by it.
        itemlinear.setTag(item.getName());
        ((ViewGroup) view).removeView(itemlinear);
        generalRelative.addView(itemlinear);
        // Premises are comma separated, each optionally followed by a level in parentheses.
        // Entries of one character or fewer are skipped.
        String[] premise = item.getPremise().split(",");

        for (int i = 0; i < premise.length; i++) {
            if (premise[i].length() > 1) {
                View pView = LayoutInflater.from(this).inflate(R.layout.talent_new_item, null);
                // The name is the text before "(", so "X(5)" gives "X". An entry that starts with
                // "(" keeps its whole text, because pos must be above 0.
                int pos = premise[i].indexOf("(");
                String preSKillName;
                if (pos > 0) {
                    preSKillName = premise[i].substring(0, pos);
                } else {
                    preSKillName = premise[i];
                }
                TalentSkillModel.Skill preSkill = getSkill(preSKillName);
                // pIndex_x holds the premise's row and pIndex_y its column.
                int pIndex_x = preSkill.getRow();
                int pIndex_y = preSkill.getColumn();

                // 折线拐点距前置技能的竖直长度
                int turnlength = ((row - pIndex_x - 1) * skillwidth + linelength) / 2;
                // Horizontal run between the two columns, unscaled: columns 2 and 4 at bottommarge
                // 120 give 240. turnlength is the vertical drop from the premise to the bend; with
                // no skill in between, row 4 under row 1 gives ((4−1−1)×189+49)/2 = 213.
                int hlong=Math.abs((pIndex_y - column) * bottommarge);
                // Looks for other skills strictly between the two rows, one in the premise's
                // column and one in the target's column. The branches below move the bend height
                // depending on which of them exist.
                TalentSkillModel.Skill preSkill_yes = getSkill(pIndex_x, pIndex_y, row);
                TalentSkillModel.Skill preSkill_hor = getSkill(pIndex_x, column, row);
                if (preSkill_yes != null && preSkill_hor != null) {
                    // With skillwidth 189 and linelength 49, a premise in row 1 with in-between
                    // skills at row 4 (premise column) and row 2 (target column) gives 427 − 238/2
                    // = 308. When the premise-column skill is not lower, the default drop is kept.
                    if (preSkill_yes.getRow() > preSkill_hor.getRow()) {
                       turnlength = (preSkill_yes.getRow() - pIndex_x - 1) * skillwidth + linelength
                               - ((preSkill_yes.getRow() - preSkill_hor.getRow() - 1) * skillwidth + linelength) / 2;

                    }
                } else if (preSkill_yes != null ) {
                   // Only a skill in the premise column: bend halfway down to it. One in row 3
                   // under row 1 gives (189+49)/2 = 119.
                   turnlength = ((preSkill_yes.getRow() - pIndex_x - 1) * skillwidth + linelength) / 2;
                } else if (preSkill_hor != null) {
                    // Only a skill in the target column: the default drop grows by half the rows
                    // down to it, e.g. 213 + 189/2 = 307 for one in row 2 under row 1.
                    turnlength = turnlength + (preSkill_hor.getRow() - pIndex_x) * skillwidth / 2;
                } else {
                    turnlength = ((row - pIndex_x - 1) * skillwidth + linelength) / 2;
                }
                // Same column: one straight vertical line from under the premise, shortened by
                // talenttext. Rows 2 and 3 at scale 1 give 0×189 + 49 − 5 = 44.
                if (column == pIndex_y) {
                    LinearLayout liner=(LinearLayout) pView.findViewById(R.id.line_item);
                    RelativeLayout.LayoutParams linp = (RelativeLayout.LayoutParams) liner.getLayoutParams();
                    linp.height = (int) (((row - pIndex_x - 1) * skillwidth + linelength - talenttext) * scale);
                    linp.setMargins(bottommarge * pIndex_y + lineleft, (int) (((pIndex_x - 1) * skillwidth + linetop) * scale), 0, 0);
                    liner.setLayoutParams(linp);
                    ((ViewGroup) pView).removeView(liner);
                    generalRelative.addView(liner);

                } else if (column < pIndex_y) {
                    LinearLayout line_item =(LinearLayout) pView.findViewById(R.id.line_item);
                    LinearLayout line_h_item =(LinearLayout) pView.findViewById(R.id.line_h_item);
                    LinearLayout line_v_item =(LinearLayout) pView.findViewById(R.id.line_v_item);

                    RelativeLayout.LayoutParams lin0 = (RelativeLayout.LayoutParams) line_item.getLayoutParams();
                    lin0.height = (int) (turnlength * scale);
                    lin0.setMargins(bottommarge * pIndex_y + lineleft, (int) (((pIndex_x - 1) * skillwidth + linetop) * scale), 0, 0);
                    line_item.setLayoutParams(lin0);

                    RelativeLayout.LayoutParams lin1 = (RelativeLayout.LayoutParams) line_h_item.getLayoutParams();
                    lin1.width = hlong;
                    lin1.setMargins(bottommarge * column + lineleft, (int) (((pIndex_x - 1) * skillwidth + linetop + turnlength) * scale), 0, 0);
                    line_h_item.setLayoutParams(lin1);

                    RelativeLayout.LayoutParams lin3 = (RelativeLayout.LayoutParams) line_v_item.getLayoutParams();
                    lin3.height = (int) (((row - pIndex_x - 1) * skillwidth + linelength - turnlength) * scale);
                    lin3.setMargins(bottommarge * column + lineleft, (int) ((turnlength + (pIndex_x - 1) * skillwidth + linetop) * scale), 0, 0);
                    line_v_item.setLayoutParams(lin3);

                    ((ViewGroup) pView).removeView(line_item);
                    ((ViewGroup) pView).removeView(line_h_item);
                    ((ViewGroup) pView).removeView(line_v_item);
                    generalRelative.addView(line_item);
                    generalRelative.addView(line_h_item);
                    generalRelative.addView(line_v_item);
                } else if (column > pIndex_y) {

                    LinearLayout line_item =(LinearLayout) pView.findViewById(R.id.line_item);
                    LinearLayout line_h_item =(LinearLayout) pView.findViewById(R.id.line_h_item);
                    LinearLayout line_v_item =(LinearLayout) pView.findViewById(R.id.line_v_item);
                    RelativeLayout.LayoutParams lin0 = (RelativeLayout.LayoutParams) line_item.getLayoutParams();
                    lin0.height = (int) (turnlength * scale);
                    lin0.setMargins(bottommarge * pIndex_y + lineleft, (int) (((pIndex_x - 1) * skillwidth + linetop) * scale), 0, 0);
                    line_item.setLayoutParams(lin0);

                    RelativeLayout.LayoutParams lin1 = (RelativeLayout.LayoutParams) line_h_item.getLayoutParams();
                    lin1.width = hlong;
                    lin1.setMargins(bottommarge * pIndex_y + lineleft, (int) (((pIndex_x - 1) * skillwidth + linetop + turnlength) * scale), 0, 0);
                    line_h_item.setLayoutParams(lin1);

                    RelativeLayout.LayoutParams lin3 = (RelativeLayout.LayoutParams) line_v_item.getLayoutParams();
                    lin3.height = (int) (((row - pIndex_x - 1) * skillwidth + linelength - turnlength) * scale);
                    lin3.setMargins(bottommarge * column + lineleft, (int) ((turnlength + (pIndex_x - 1) * skillwidth + linetop) * scale), 0, 0);
                    line_v_item.setLayoutParams(lin3);

                    ((ViewGroup) pView).removeView(line_item);
                    ((ViewGroup) pView).removeView(line_h_item);
                    ((ViewGroup) pView).removeView(line_v_item);
                    generalRelative.addView(line_item);
                    generalRelative.addView(line_h_item);
                    generalRelative.addView(line_v_item);
                }
                // The image_item view from the same inflated layout is placed just above the
                // target icon, shifted left by windowHigh / 100 and up by 10 before scaling.
                LinearLayout i_view_item =(LinearLayout) pView.findViewById(R.id.image_item);
                RelativeLayout.LayoutParams lin4 = (RelativeLayout.LayoutParams) i_view_item.getLayoutParams();
                lin4.setMargins(bottommarge * column + lineleft - windowHigh / 100, (int) (((row - 1) * skillwidth - 10) * scale), 0, 0);
                i_view_item.setLayoutParams(lin4);
                ((ViewGroup) pView).removeView(i_view_item);
                generalRelative.addView(i_view_item);
            }
        }

    }


    /**
     * Places steal skills in a plain grid of eight per row, in call order, and reveals the steal
     * section. The ninth call (stealId 8) lands at row 2, column 1. No scale factor or premise
     * lines are used here.
     */
    private void initStealView(TalentSkillModel.HeroSkill item) {
       stealId++;
        int skillwidth=(int) (windowHigh/3.8);//技能宽度
        int itemwidth = 0;

        if(windowHigh==320&&scale==0.5){
            itemwidth=7;}
        else if(windowHigh>1000&&scale==1) {windowHigh=720;itemwidth=40;}
        else itemwidth=40;
        int bottommarge=(int) (windowHigh/6);
        int tlent_x = stealId / 8 + 1;
        int tlent_y = stealId % 8 + 1;
        findViewById(R.id.steal_linear).setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.talent_new_item, null);
        LinearLayout linear_item = (LinearLayout) view.findViewById(R.id.talent_item);
        RelativeLayout.LayoutParams linp = (RelativeLayout.LayoutParams) linear_item.getLayoutParams();
        // x = itemwidth + column × bottommarge, so numbering columns from 1 leaves one empty
        // column width at the left. y = (row − 1) × row height.
        linp.setMargins(itemwidth+bottommarge*tlent_y, skillwidth*(tlent_x-1), 0, 0);
        linear_item.setLayoutParams(linp);
        linear_item.setTag(item.getName());
        ((ViewGroup) view).removeView(linear_item);
        stealRelative.addView(linear_item);
    }

    /**
     * Same slot grid as initStealView for the common section, counted by commenId; initView makes
     * that section visible.
     */
    private void initCommonView(TalentSkillModel.HeroSkill item) {
        commenId++;
        int skillwidth=(int) (windowHigh/3.8);//技能宽度
        int itemwidth = 0;

        if(windowHigh==320&&scale==0.5){
            itemwidth=7;}
        else if(windowHigh>1000&&scale==1) {windowHigh=720;itemwidth=40;}
        else itemwidth=40;
        int bottommarge=(int) (windowHigh/6);
        int tlent_x = commenId / 8 + 1;
        int tlent_y = commenId % 8 + 1;
        View view = LayoutInflater.from(this).inflate(R.layout.talent_new_item, null);
        LinearLayout linear_item = (LinearLayout) view.findViewById(R.id.talent_item);
        RelativeLayout.LayoutParams linp = (RelativeLayout.LayoutParams) linear_item.getLayoutParams();
        linp.setMargins(itemwidth+bottommarge*tlent_y, skillwidth*(tlent_x-1), 0, 0);
        linear_item.setLayoutParams(linp);
        linear_item.setTag(item.getName());
        ((ViewGroup) view).removeView(linear_item);
        commonRelativ.addView(linear_item);

    }

    /**
     * Same slot grid for the special section, counted by specialId. Nothing here changes any
     * section's visibility.
     */
    private void initSpecialllView(TalentSkillModel.HeroSkill item) {
        specialId++;
        int skillwidth=(int) (windowHigh/3.8);//技能宽度
        int itemwidth = 0;

        if(windowHigh==320&&scale==0.5){
            itemwidth=7;}
        else if(windowHigh>1000&&scale==1) {windowHigh=720;itemwidth=40;}
        else itemwidth=40;
        int bottommarge=(int) (windowHigh/6);
        int tlent_x = specialId / 8 + 1;
        int tlent_y = specialId % 8 + 1;
        View view = LayoutInflater.from(this).inflate(R.layout.talent_new_item, null);
        LinearLayout linear_item = (LinearLayout) view.findViewById(R.id.talent_item);
        RelativeLayout.LayoutParams linp = (RelativeLayout.LayoutParams) linear_item.getLayoutParams();
        linp.setMargins(itemwidth+bottommarge*tlent_y, skillwidth*(tlent_x-1), 0, 0);
        linear_item.setLayoutParams(linp);
        linear_item.setTag(item.getName());
        ((ViewGroup) view).removeView(linear_item);
        specialRelativ.addView(linear_item);

    }

    // 未找到同名技能时返回列表中的最后一个技能
    private TalentSkillModel.Skill getSkill(String sName)
    {
        TalentSkillModel.Skill skill = null;
        for (TalentSkillModel.Skill s : mItemSkills) {
            skill = s;
            if (s.getName().equals(sName)) {
                break;
            }
        }
        return skill;
    }

    /**
     * Returns the first skill, in mItemSkills order, in the given column whose row lies strictly
     * between rf and rt, or null. initGeneralView uses it to find icons a connector would cross.
     */
    private TalentSkillModel.Skill getSkill(int rf, int column, int rt)
    {
        for (TalentSkillModel.Skill skill : mItemSkills) {
            if (skill.getColumn() == column && skill.getRow() > rf
                    && skill.getRow() < rt) {
                return skill;
            }
        }
        return null;
    }



    // ---第一次进入专有逻辑---
    private void showGuideView()
    {
        // The "guide" flag in TALENT_PLAN_NOTICE limits this to the first run. It reads popupMenu,
        // so it must run after initPopup. It hides the tree, the point counter and the menu
        // content, then puts a full-size guide image at index 0 of the tree's parent.
        final SharedPreferences sp = getSharedPreferences("TALENT_PLAN_NOTICE", 0);
        if (sp.getBoolean("guide", false))
            return;
        try {
            if (task != null && task.loadingProgress != null) {
                task.loadingProgress.hide();
            }

            mSkillView.setVisibility(View.GONE);
            final View pointLayout = (View) mPointText.getParent();
            pointLayout.setVisibility(View.GONE);
            View popupMenuView = popupMenu.getContentView();
            popupMenuView.setVisibility(View.GONE);
            ViewParent parent = mSkillView.getParent();
            if (parent != null) {
                final RelativeLayout parentView = (RelativeLayout) parent;
                ImageView iv = new ImageView(TalentNewActivity.this);
                // An out-of-memory error while loading the guide image is swallowed. The image
                // view is still added, without a background, and a tap on it still restores the
                // screen.
                try {
                    iv.setBackgroundResource(R.drawable.talent_guide);

                } catch (OutOfMemoryError oom) {

                }

                parentView.addView(iv, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // commit writes synchronously, so the flag is stored before the views come
                        // back.
                        sp.edit().putBoolean("guide", true).commit();
                        v.setVisibility(View.GONE);
                        mSkillView.setVisibility(View.VISIBLE);
                        pointLayout.setVisibility(View.VISIBLE);
                        popupMenu.getContentView().setVisibility(View.VISIBLE);
                        if (task != null && task.loadingProgress != null) {
                            task.loadingProgress.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a tree parent that is not a RelativeLayout, is printed, and
            // whatever was hidden up to that point stays hidden.
            e.printStackTrace();
        }
    }

    /**
     * Loads the user id and token that savePlan uses for its upload; they stay null when the user
     * database has no user id. The helper is closed after each attempt.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        UMengAgent.onResume(this);
        if (null == userid) {
            if (null != userdbHelper.getUserInfo("userid")) {
                userid = userdbHelper.getUserInfo("userid");
                token = userdbHelper.getUserInfo("token");
            }
            userdbHelper.close();
        }
    }

    /**
     * Dismisses the description and skill popups when leaving; the left menu popup stays attached.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mLoadType == 1) {
        }

        UMengAgent.onPause(this);
        if (popupMenu != null && popupMenu.isShowing()){
        }
        if (popupDesc != null && popupDesc.isShowing()) {
            popupDesc.dismiss();
        }

        if (popupFunc != null && popupFunc.isShowing()) {
            popupFunc.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * While isModified is set, Back asks first. Save opens the save flow, which does not finish
     * the activity; exit finishes without saving.
     */
    @Override
    public void onBackPressed()
    {
        // 有修改时保存提示
        if (isModified) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("加点数据已修改，放弃保存会丢失，确认退出？");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    showPopupSave();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.show();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dismisses the popups, hides any progress indicator and cancels both tasks, so their
     * onCancelled runs instead of onPostExecute. It then closes the image streams; a stream that
     * never opened throws a NullPointerException here, which is caught and printed.
     */
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        Utils.dismissPopupWindow(popupDesc);
        Utils.dismissPopupWindow(popupFunc);
        Utils.dismissPopupWindow(popupMenu);

        if (task != null && task.loadingProgress != null) {
            task.loadingProgress.hide();
            task.loadingProgress = null;
        }
        if (task != null) {
            task.cancel(true);
        }

        if (resetTask != null) {
            if (resetTask.loadingProgress != null) {
                resetTask.loadingProgress.hide();
                resetTask.loadingProgress = null;
            }
            resetTask.cancel(true);
        }
        try {
            mInputSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mInputSteam2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After a save under a new name, the plan name is set as the activity result. The same Intent,
     * which carries no action, is also sent as a local broadcast.
     */
    @Override
    public void finish()
    {
        if (this.isNewPlan) {
            Intent data = new Intent();
            data.putExtra("INTENT_TALENT_PLAN_NAME", this.mPlanName);
            this.setResult(RESULT_OK, data);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }
        super.finish();
    }

    /**
     * Loads everything the screen needs off the UI thread, then builds and refreshes the views.
     * loadingProgress is public so that onDestroy and showGuideView can hide it.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void>
    {

        public LoadingProgressUtil loadingProgress;
        private TalentDescModel tdModel;
        private TalentSkillModel tsModel;

        @Override
        protected void onPreExecute()
        {
            loadingProgress = new LoadingProgressUtil(TalentNewActivity.this);
            loadingProgress.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // initData must come first, because the skill file name, the QP total and the plan to
            // restore all depend on the role it picks.
            initData();
            if(tsModel==null){
            // The role's asset text goes through AnzoTool.decodeString before parsing. A failed
            // parse leaves tsModel null, and onPostExecute then shows a toast and finishes.
            String talentskilljsonstring = FileUtils.getTextFromAssets(TalentNewActivity.this, TALENT_SKILL_JSON_DIR
                    + mRoleZZId);
            tsModel = (TalentSkillModel) NetWork.parseJsonObject(AnzoTool.decodeString(TalentNewActivity.this,
                    talentskilljsonstring), TalentSkillModel.class);
            }
            if (tsModel != null) {
                mSkills = tsModel.getData();
                mItemSkills=tsModel.getData();
                // Both indexes are read before any icon is decoded, because initAllSkill and
                // restoreAllSkill call getImageFromBin for every skill.
                imgBinMap = binReader.getBinIndex(TALENT_IMG_BIN_INDEX_FILE);
                imgBinMap2 = binReader.getBinIndex(TALENT_IMG_BIN_INDEX_FILE2);
                AssetManager as = getAssets();
                try {
                    // If opening fails, the error is printed and that stream stays null, so
                    // getImageFromBin skips that image set.
                    mInputSteam = as.open(TALENT_IMG_BIN_FILE);
                    mInputSteam.mark(-1);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    mInputSteam2 = as.open(TALENT_IMG_BIN_FILE2);
                    mInputSteam2.mark(-1);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                loadDB();
            }
            // Restores the saved plan when it has skill data, otherwise builds a fresh level-20
            // tree. Both paths fill skillMap, skillLearnedAllList and bitmapMap.
            if (tsModel != null && mSkillView != null) {
                TalentHistory history = mPlanHistory;
                if (history != null && history.getData() != null) {
                    try {
                        // Logs the full plan JSON; serialization errors are only logged.
                        Log.d(TAG, JSON.toJSONString(history));
                    }catch (Exception e) {
                        Log.e(TAG, "json decode exception");
                    }
                    restoreAllSkill(history);
                } else {
                    initAllSkill();
                }
            }
            return null;
        }

        /**
         * Order matters here. initView creates the tagged item views and initPopup creates
         * popupMenu before the refresh calls look them up. Both also run when loading failed, in
         * which case they work with an empty skill list.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            initView();
            initPopup();
            if (tsModel != null && mSkillView != null) {
                refreshRoleView();
                refreshSkillTreeView();
                refreshPointView();
                showPopupMenu();
            } else {
                ToastUtil.showToast("技能数据校验失败");
                finish();
            }
            if (loadingProgress != null) {
                loadingProgress.hide();
                loadingProgress = null;
            }
            // Called last so the guide covers the fully built screen; after the first dismissal
            // its flag makes it return at once.
            showGuideView();
        }
    }

    // 重新加点
    private class ResetTask extends AsyncTask<Void, Void, Void>
    {

        public LoadingProgressUtil loadingProgress;

        @Override
        protected void onPreExecute()
        {
            loadingProgress = new LoadingProgressUtil(TalentNewActivity.this);
            loadingProgress.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Rebuilds a fresh level-20 plan in the background. initAllSkill replaces every
            // HeroSkill object in skillMap, which is why the skill popups look skills up by tag at
            // click time.
            initAllSkill();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Back on the UI thread, refreshes the counters, the role name, the deed button and
            // the tree, and marks the plan as modified.
            refreshPointView();
            refreshRoleView();
            refreshSkillTreeView();
            isModified = true;
            if (loadingProgress != null) {
                loadingProgress.hide();
                loadingProgress = null;
            }
        }

    }

    /**
     * Creates the five popups and wires the left menu. popupFunc is 280×70 dp; popupMenu fills the
     * height at the left; popupDesc takes 60% (at least 400 px) by 80% of the screen; popupPlan
     * and popupSave are full-screen and focusable.
     */
    @SuppressWarnings("deprecation")
    private void initPopup()
    {
        int popFuncWidth = UiUtils.dip2px(this, 280);
        int popFuncHeight = UiUtils.dip2px(this, 70);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupFuncView = inflater.inflate(R.layout.talent_popup_func, null);
        popupFunc = new PopupWindow(popupFuncView, popFuncWidth, popFuncHeight);
        View popupMenuView = inflater.inflate(R.layout.talent_popup_menu, null);
        popupMenu = new PopupWindow(popupMenuView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        ImageView ivHead = (ImageView) ((ImageView) popupMenuView.findViewById(R.id.talent_head));
        RoleFunction.setImage(ivHead, this, mRoleImageId);
        popupMenuView.findViewById(R.id.talent_level_plus_one).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The level buttons add 1, 10 or 86, and plusHeroLevel clamps to 86, so the last
                // button reaches the maximum from any level.
                plusHeroLevel(1);
                isModified = true;
            }
        });
        popupMenuView.findViewById(R.id.talent_level_plus_ten).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                plusHeroLevel(10);
                isModified = true;
            }
        });
        popupMenuView.findViewById(R.id.talent_level_max).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                plusHeroLevel(86);
                isModified = true;
            }
        });
        popupMenuView.findViewById(R.id.talent_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // A running reset is cancelled and replaced by a new task, because an AsyncTask
                // instance can only be executed once.
                if (resetTask != null) {
                    if (resetTask.loadingProgress != null) {
                        resetTask.loadingProgress.hide();
                        resetTask.loadingProgress = null;
                    }
                    resetTask.cancel(true);
                    resetTask = null;
                }
                if (resetTask == null) {
                    resetTask = new ResetTask();
                }
                resetTask.execute();
            }
        });
        popupMenuView.findViewById(R.id.talent_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showPopupReport("模拟加点报告", reportText());
            }
        });
        popupMenuView.findViewById(R.id.talent_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showPopupReport("新手帮助", helpText());
            }
        });
        popupMenuView.findViewById(R.id.talent_learn_common).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Switching trees changes only visibility and the point counter; no skill state is
                // touched. Tapping the tree already shown does nothing.
                if (mViewIndex != 0) {
                    mViewIndex = 0;
                    findViewById(R.id.talent_skill_common_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.talent_skill_special_view).setVisibility(View.GONE);
                    findViewById(R.id.talent_skill_personal_view).setVisibility(View.GONE);
                    refreshPointView();
                }
            }
        });
        popupMenuView.findViewById(R.id.talent_learn_special).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (mViewIndex != 1) {
                    mViewIndex = 1;
                    findViewById(R.id.talent_skill_common_view).setVisibility(View.GONE);
                    findViewById(R.id.talent_skill_special_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.talent_skill_personal_view).setVisibility(View.GONE);
                    refreshPointView();
                }
            }
        });
        popupMenuView.findViewById(R.id.talent_learn_personal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (mViewIndex != 2) {
                    mViewIndex = 2;
                    findViewById(R.id.talent_skill_common_view).setVisibility(View.GONE);
                    findViewById(R.id.talent_skill_special_view).setVisibility(View.GONE);
                    findViewById(R.id.talent_skill_personal_view).setVisibility(View.VISIBLE);
                    refreshPointView();
                }
            }
        });

        popupMenuView.findViewById(R.id.talent_save_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPopupSave();
            }
        });

        popupMenuView.findViewById(R.id.talent_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Sharing needs a connection and the base class's shareManager. ShareTask renders
                // the tree to images before the share sheet appears.
                if (NetworkUtils.isConnect(TalentNewActivity.this) == false) {
                    return;
                }

                if (shareManager != null) {
                    ShareTask shareTask = new ShareTask();
                    shareTask.execute();
                }

            }
        });

        popupMenuView.findViewById(R.id.talent_deed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Once set, the deed is cleared only by a reset or by loading a plan without it.
                // The tree is refreshed because the +5 effective level changes which icons are
                // greyed out.
                if (bDeed) {
                    ToastUtil.showToast("已使用达人契约，取消契约请重置");
                } else {
                    bDeed = true;
                    refreshRoleView();
                    refreshSkillTreeView();
                    isModified = true;
                    ToastUtil.showToast("使用达人契约成功");
                }
            }
        });

        View layout = inflater.inflate(R.layout.talent_popup_desc, null);
        // A 600 px wide screen gives 360, which is raised to 400.
        int dw = (int) (this.screenWidth * 0.6);
        dw = (dw < 400) ? 400 : dw;
        int dh = (int) (this.screenHeight * 0.8);
        this.popupDesc = new PopupWindow(layout, dw, dh);
        View popupPlanView = inflater.inflate(R.layout.talent_popup_plan, null);
        // 保存方案弹出界面
        this.popupPlan = new PopupWindow(popupPlanView, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set because older PopupWindow versions only dismiss on an
        // outside touch or Back when one is present.
        popupPlan.setBackgroundDrawable(new BitmapDrawable());
        View popupSaveView = inflater.inflate(R.layout.talent_popup_save_plan, null);
        // 保存方案弹出界面
        this.popupSave = new PopupWindow(popupSaveView, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT, true);
        popupSave.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Creates the share helper on first use and forwards the chosen action and platform to it.
     */
    @Override
    public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType platformTpye)
    {
        if (this.mShareHelper == null) {
            this.mShareHelper = new ShareHelper();
        }
        this.mShareHelper.onPlatformAction(this, type, platformTpye);
    }

    /**
     * Builds the share content per platform. The listed platforms, and QQ when its client check
     * fails, get a title made of level and role name plus fixed text and a link. WX_FRIEND
     * receives the scaled bitmap in memory; every other platform gets the file path saved by
     * ShareTask.
     */
    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platform)
    {
        ShareContentModel model = new ShareContentModel();

        // 显示分享模板内容
        if ("Q_ZONE".equals(platform.name()) || "WX_MOMENTS"
                .equals(platform.name()) || "MORE".equals(platform.name()) || "SINA_WEIBO"
                .equals(platform.name()) || "WX_FRIEND".equals(platform.name())) {
            model.setTitle(iLevel_hero + "级" + mRoleName + "加点分享");
            model.setText("#DNF# 更多精彩尽在DNF掌游宝" + NetWork.SHARE_SERVER_ADDRESS);
            model.setTitleUrl(getResources().getString(R.string.about_share_siteurl));
        }

        if (!new QQ(this).isClientValid() && "QQ".equals(platform.name())) {
            model.setTitle(iLevel_hero + "级" + mRoleName + "加点分享");
            model.setText("#DNF# 更多精彩尽在DNF掌游宝" + NetWork.SHARE_SERVER_ADDRESS);
            model.setTitleUrl(getResources().getString(R.string.about_share_siteurl));
        }

        model.setSite(getResources().getString(R.string.about_share_site));
        model.setSiteUrl(getResources().getString(R.string.about_share_siteurl));
        // 微信分享时，传递bitmap直接分享。
        if ("WX_FRIEND".equals(platform.name())) {
            model.setShareBitmap(shareScaleBitmap);
        } else {
            model.setImagePath(shareSaveFile);
        }

        return model;
    }

    /**
     * Opens the per-skill popup below the tapped item; tag is the skill name. Every button looks
     * the skill up in skillMap when clicked, so the handlers keep working after a reset replaces
     * the HeroSkill objects. v only has to be non-null.
     */
    @SuppressWarnings("deprecation")
    public void showPopupFunc(View position, final View v, final String tag)
    {
        if (v == null || popupFunc == null) {
            return;
        }
        if (popupFunc.isShowing()) {
            popupFunc.dismiss();
        }
        View layout = popupFunc.getContentView();
        TextView popup_name = (TextView) layout.findViewById(R.id.talent_popup_name);
        popup_name.setText(tag);
        View plus = layout.findViewById(R.id.talent_func_plus);
        View minus = layout.findViewById(R.id.talent_func_minus);
        View max = layout.findViewById(R.id.talent_func_max);
        View reduceAll = layout.findViewById(R.id.talent_reduce_all);
        View preview = layout.findViewById(R.id.talent_func_preview);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Raises the skill by a single level, with toasts explaining any refusal.
                TalentSkillModel.HeroSkill skill = skillMap.get(tag);
                if (skill != null) {
                    learnSkill(skill, true);
                    refreshSkillView(tag, skill);
                    isModified = true;
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Lowers the skill by a single level. checkDiscard refuses the basic skill,
                // default levels, and levels that a learned dependent still needs.
                TalentSkillModel.HeroSkill skill = skillMap.get(tag);
                if (skill != null) {
                    discardSkill(skill);
                    refreshSkillView(tag, skill);
                    isModified = true;
                }
            }
        });

        reduceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                TalentSkillModel.HeroSkill skill = skillMap.get(tag);
                if (skill != null) {
                    // Steps down until level 0 or the first refused step. A skill with default
                    // level 1 learned to 5 stops at 1.
                    while (skill.getSkill_learned_level() > 0) {
                        if (ReduceAllSkill(skill, false) == false) {
                            break;
                        }
                    }
                    refreshSkillView(tag, skill);
                    isModified = true;
                }
            }
        });

        max.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                TalentSkillModel.HeroSkill skill = skillMap.get(tag);
                if (skill != null) {
                    // Steps up silently until the max level or the first refused step (hero level,
                    // points or a premise). Only a premise refusal shows a toast.
                    while (skill.getSkill_learned_level() < skill.getSkill_max_level()) {
                        if (learnSkill(skill, false) == false) {
                            break;
                        }
                    }
                    refreshSkillView(tag, skill);
                    isModified = true;
                }
            }
        });

        preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                TalentSkillModel.HeroSkill skill = skillMap.get(tag);
                if (null != skill) {
                    if (null != popupFunc && popupFunc.isShowing()) {
                        popupFunc.dismiss();
                    }

                    // A new fetcher is stored in the field each time, so the preview popup's
                    // dismiss listener stops the current download.
                    String gifPath = skill.getTalent_gif();
                    getGifFile = new GetGifFile(TalentNewActivity.this, gifPath);
                    checkContinue(getGifFile, skill);
                } else {
                    ToastUtil.showToast("没有找到相关技能");
                }
            }
        });

        // Focusable and outside-touchable, so a tap elsewhere closes it. It is shown 2 px below
        // the anchor item.
        popupFunc.setBackgroundDrawable(new BitmapDrawable());
        popupFunc.setFocusable(true);
        popupFunc.setOutsideTouchable(true);
        if (popupFunc != null)
            popupFunc.showAsDropDown(position, 0, 2);
    }

    /**
     * On the fetcher's first use, asks for confirmation before fetching when getNetworkType
     * returns 0; otherwise the preview opens directly. Cancel only closes the dialog.
     */
    private void checkContinue(final GetGifFile getGifFile, final TalentSkillModel.HeroSkill skill) {
        if (getGifFile.isFirstIn()) {
            if (BaseNetWork.getNetworkType(this) == 0) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage("需要联网获取图片。\n此功能会消耗手机流量，是否继续？");
                ad.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getGifFile.setFirstIn(false);
                        showSkillPreviewPop(skill);
                    }
                });
                ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.create().show();
            } else {
                showSkillPreviewPop(skill);
            }
        } else {
            showSkillPreviewPop(skill);
        }
    }

    /**
     * Shows the preview in a popup two fifths of the screen wide and two thirds high, over a
     * translucent, dimmed Dialog. The popup is opened from the dialog's onShow so it stacks above
     * the dim layer. Closing the popup stops the fetch and dismisses the dialog.
     */
    private void showSkillPreviewPop(final TalentSkillModel.HeroSkill skill) {
        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.skill_preview_pop, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, (int)(screenWidth/2.5), (int)(screenHeight/1.5), true);
        TextView skillName = (TextView) popupView.findViewById(R.id.skill_name);
        skillName.setText(skill.getName());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        // popup 默认得到了焦点，主视图监听不到按键事件，这里由popup的布局view监听菜单键并关闭popup
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // Handles only the first Menu key-down; every other key event is left unhandled.
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        flag = true;
                    }
                }
                return flag;
            }
        });

        // 透明背景的Dialog，用于衬托popup
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final View dialogview = LayoutInflater.from(this).inflate(R.layout.empty, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.3f;                                    //设置背景阴影强度
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(true);                     //点击Dialog区域外的地方是否关闭Dialog
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (popupWindow != null && !popupWindow.isShowing())
                    popupWindow.showAtLocation(dialogview, Gravity.CENTER, 0, 0); //显示popup
            }
        });
        dialog.show();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dialog != null && dialog.isShowing()) {
                    if (getGifFile != null)
                        getGifFile.stopGetFile();

                    // Clearing popupView makes the handler drop any late GIF messages. The dialog
                    // dismissal is posted, so it runs after the popup's own dismissal completes.
                    popupView = null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Two paths report to the same handler: the listener for a file already on disk, and
        // DownloadGifCallBack for a network download.
        getGifFile.getGif(new GetGifFile.LoadDiskFileListener() {
                              @Override
                              public void onStart() {
                                  handler.sendEmptyMessage(0);
                              }

                              @Override
                              public void onSuccess(File cacheFile) {
                                  Message message = handler.obtainMessage();
                                  message.obj = cacheFile;
                                  message.what = 1;
                                  message.sendToTarget();
                              }

                              @Override
                              public void onFailure(int errorNo, String strMsg) {
                                  Message message = handler.obtainMessage();
                                  // -3 and -4 are passed on unchanged, and every other disk error
                                  // becomes -2. The handler has no case for -4, so that code
                                  // changes nothing on screen.
                                  switch (errorNo) {
                                      case -4:
                                      case -3: // 没有可用的存储设备
                                          message.what = errorNo;
                                          break;
                                      default:
                                          message.what = -2;
                                          break;
                                  }
                                  message.sendToTarget();
                              }
                          },
                new DownloadGifCallBack());

    }

    /**
     * Wires the collapse button and shows the menu at the left of the tree. The update call after
     * each toggle recomputes the popup size, so it shrinks to the switch button or grows back.
     */
    @SuppressWarnings("deprecation")
    private void showPopupMenu()
    {
        if (this.popupMenu != null) {
            final View view = popupMenu.getContentView();
            ImageView switchBtn = (ImageView) view.findViewById(R.id.popup_talent_menu_switch_button);
            switchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View menuLayout = view.findViewById(R.id.popup_talent_menu_layout);
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.setVisibility(View.GONE);
                        popupMenu.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        menuLayout.setVisibility(View.VISIBLE);
                        popupMenu.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
            });
            // Skipped while the activity is finishing. A failure to attach the window is logged
            // instead of propagating.
            if (popupMenu != null && (mSkillView == null || !isFinishing())) {
                try {
                    popupMenu.showAtLocation(mSkillView, Gravity.LEFT, 0, 0);
                } catch (Exception e) {
                    String TAG = "TAG";
                    Log.e(TAG, "TalentNewActivity:showPopupMenu() " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reuses popupDesc for plain text, such as the report or the help, scrolled back to the top
     * before showing.
     */
    @SuppressWarnings("deprecation")
    private void showPopupReport(String title, String text)
    {
        if (this.popupDesc != null) {
            final View view = popupDesc.getContentView();
            TextView name_view = (TextView) view.findViewById(R.id.talent_popup_name);
            TextView desc_view = (TextView) view.findViewById(R.id.talent_popup_desc);
            ScrollView sView = (ScrollView) view.findViewById(R.id.popup_scrollview);
            if (sView != null) {
                sView.scrollTo(0, 0);
            }
            name_view.setText(title);
            desc_view.setText(text);
            popupDesc.setBackgroundDrawable(new BitmapDrawable());
            popupDesc.setFocusable(true);
            popupDesc.setOutsideTouchable(true);
            if (popupDesc != null && mSkillView != null)
                popupDesc.showAtLocation(mSkillView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Shows a skill's description at its learned level, or at level 1 when unlearned;
     * getDescSpecLevel may raise it for skills that take a parent's level. Literal backslash-n
     * sequences from the database become line breaks.
     */
    @SuppressWarnings("deprecation")
    private void showPopupDesc(String tag)
    {
        if (popupDesc != null) {
            View layout = popupDesc.getContentView();
            TextView name_view = (TextView) layout.findViewById(R.id.talent_popup_name);
            TextView desc_view = (TextView) layout.findViewById(R.id.talent_popup_desc);
            ScrollView sView = (ScrollView) layout.findViewById(R.id.popup_scrollview);
            if (sView != null) {
                sView.scrollTo(0, 0);
            }
            TalentSkillModel.HeroSkill skill = skillMap.get(tag);
            if (skill != null) {
                int spec_level = getDescSpecLevel(skill);
                if (spec_level < 1)
                    spec_level = 1;
                String desc = findSkillDesc(skill.getName(), String.valueOf(spec_level));
                String desc2 = "";
                if (desc != null && desc.length() > 0) {
                    desc2 = desc + "\n\n因角色属性存在差异，以上技能属性仅供参考，实际情况以游戏为准。";
                } else {
                    desc2 = "无该技能的描述";
                }
                name_view.setText(skill.getName() + " Lv." + spec_level);
                desc_view.setText(desc2.replace("\\n", "\n"));
                popupDesc.setBackgroundDrawable(new BitmapDrawable());
                popupDesc.setFocusable(true);
                popupDesc.setOutsideTouchable(true);
                if (null != popupDesc && null != mSkillView)
                    popupDesc.showAtLocation(mSkillView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Raises the level, clamped to 86, and adds only the growth of each total to the remainders,
     * so points already spent stay spent. From 20 to 30, the SP total goes from 870 to 1770 (ten
     * levels at 90) and 900 is added to iSP_leave. TP stays 0 until level 50, where it becomes 1;
     * QP does not change with level.
     */
    public void plusHeroLevel(int plus)
    {
        int tmpPlus = iLevel_hero + plus;
        iLevel_hero = (tmpPlus <= MAX_HERO_LEVEL) ? tmpPlus : MAX_HERO_LEVEL;
        int tmpSP = getTotalSP(iLevel_hero) - iSP_total;
        int tmpTP = getTotalTP(iLevel_hero) - iTP_total;
        int tmpQP = getTotalQP(iLevel_hero) - iQP_total;
        iSP_total = getTotalSP(iLevel_hero);
        iSP_leave += tmpSP;
        iTP_total = getTotalTP(iLevel_hero);
        iTP_leave += tmpTP;
        iQP_total = getTotalQP(iLevel_hero);
        iQP_leave += tmpQP;
        // The basic skill follows the hero level at no point cost.
        TalentSkillModel.HeroSkill skill = skillMap.get(BASIC_SKILL_NAME);
        if (skill != null) {
            skill.setSkill_learned_level(iLevel_hero);
            skill.setSkill_max_level(iLevel_hero);
        }
        refreshPointView();
        refreshRoleView();
        refreshSkillTreeView();
    }

    /**
     * Builds the report popup text: role, level, SP and TP totals and remainders, then the learned
     * skills grouped into four sections by type name. Personality-type skills and QP are not
     * included.
     */
    public String reportText()
    {
        String reportStr = "职业：" + mRoleName + "\n等级：" + iLevel_hero + "\n总SP：" + iSP_total + "\n剩余SP：" + iSP_leave
                    + "\n总TP：" + iTP_total + "\n剩余TP：" + iTP_leave ;
        String commomStr = "\n=====普通技能=====\n";
        String stealStr = "\n=====偷学技能=====\n";
        String generalStr = "\n=====通用技能=====\n";
        String specialStr = "\n=====特性技能=====\n";
        for (TalentSkillModel.HeroSkill skill : skillLearnedAllList) {
            if (skill.getType_name().equals(TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.common))) {
                commomStr = commomStr + skill.getName() + "，等级：" + skill.getSkill_learned_level() + "\n";
            } else if (skill.getType_name().equals(
                TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.steal))) {
                stealStr = stealStr + skill.getName() + "， 等级：" + skill.getSkill_learned_level() + "\n";
            } else if (skill.getType_name().equals(
                    TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.general))) {
                generalStr = generalStr + skill.getName() + "， 等级：" + skill.getSkill_learned_level() + "\n";
            } else if (skill.getType_name().equals(
                    TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.special))) {
                specialStr = specialStr + skill.getName() + "， 等级：" + skill.getSkill_learned_level() + "\n";
            } else if (skill.getType_name().equals(
                TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.personality))) {

            }
        }
        reportStr += commomStr + stealStr + generalStr + specialStr;

        return reportStr;
    }

    public String helpText()
    {
        String text = "1.该模拟加点器为选择的默认职业，且初始等级为20级，当模拟职业等级大于50级时，默认一次觉醒，大于75级时，"
             + "已开启二觉职业，默认二次觉醒\n\n2.未到学习等级的技能、已学到最高等级的技能会显示为灰色\n\n3.功能菜单在页面左侧，"
             + "可切换普通技能及特性技能的学习\n\n4.长按技能图标显示该技能说明，未学习的技能显示1级技能说明\n\n5.技能界面右上角显示可用技能点/总技能点，目前有SP/TP值\n\n"
             + "6.保存功能仅保存当前加点方案，包含普通、特性。方案仅显示当前职业已保存方案\n\n因角色属性存在差异，技能属性仅供参考，实际情况以游戏为准。";
        return text;
    }

    /**
     * Sums 30 × step over levels 2..level, where step = (lv − 1) / 10 + 1, minus one from 5 up.
     * That gives 30 per level for 2–10, 60 for 11–20, 90 for 21–30, 120 for 31–40, 120 again for
     * 41–50 and 150 for 51–60. Level 1 or lower gives 0; level 20 gives 870.
     */
    public int getTotalSP(int level)
    {
        int total = 0;
        for (int lv = 2; lv <= level; lv++) {
            int step = (lv - 1) / 10 + 1;
            if (step >= 5) {
                step--;
            }
            total += step * 30;
        }
        return total;
    }

    /**
     * One TP per level from level 50 on: 49 gives 0, 50 gives 1 and 86 gives 37.
     */
    public int getTotalTP(int level)
    {
        return level < 50 ? 0 : level - 49;
    }

    // QP总数只与职业有关
    public int getTotalQP(int level)
    {
        int total = 4360;
        if (mRoleZZId.equals("10049")) {
            total = 3892;
        } else if (mRoleZZId.equals("10050")) {
            total = 3854;
        } else if (!mRoleZZId.equals("10051") && !mRoleZZId.equals("10052")) {
            total = 3980;
        }
        return total;
    }

    /**
     * Raises a skill one level after checkLearn passes. The learned list is searched by name, so
     * an entry already listed is the one updated. calculatePoint is called before the level is
     * stored because it reads the current level; at cost 10, going from 2 to 3 gives −10, taken
     * from the pool. Returns true for a null skill.
     */
    public boolean learnSkill(TalentSkillModel.HeroSkill skill, boolean showToast)
    {
        if (skill != null) {
            if (!checkLearn(skill, showToast)) {
                return false;
            }
            boolean found = false;
            for (TalentSkillModel.HeroSkill learned : skillLearnedAllList) {
                if (learned.getName().equals(skill.getName())) {
                    int level = learned.getSkill_learned_level() + 1;
                    calculatePoint(learned, level, true);
                    learned.setSkill_learned_level(level);
                    found = true;
                    break;
                }
            }
            // On the first level the skill joins skillLearnedAllList, which parsePlan and
            // reportText read.
            if (!found) {
                int level = skill.getSkill_learned_level() + 1;
                calculatePoint(skill, level, true);
                skill.setSkill_learned_level(level);
                skillLearnedAllList.add(skill);
            }
            refreshPointView();
        }
        return true;
    }

    /**
     * Lowers a skill one level like discardSkill, but returns false when checkDiscard refuses, so
     * the remove-all loop can stop. Removing the entry at level 0 is followed at once by break, so
     * the for-each loop never continues over the changed list.
     */
    public boolean ReduceAllSkill(TalentSkillModel.HeroSkill skill, boolean showToast)
    {
        if (skill != null) {
            if (!checkDiscard(skill)) {
                return false;
            }
            for (TalentSkillModel.HeroSkill learned : skillLearnedAllList) {
                if (learned.getName().equals(skill.getName())) {
                    int level = learned.getSkill_learned_level() - 1;
                    calculatePoint(learned, level, true);
                    learned.setSkill_learned_level(level);
                    if (level <= 0) {
                        skillLearnedAllList.remove(learned);
                    }
                    break;
                }
            }
            refreshPointView();
        }
        return true;
    }

    /**
     * Lowers a skill one level for the minus button. A refusal by checkDiscard shows only through
     * its toast.
     */
    public void discardSkill(TalentSkillModel.HeroSkill skill)
    {
        if (skill != null && checkDiscard(skill)) {
            for (TalentSkillModel.HeroSkill learned : skillLearnedAllList) {
                if (learned.getName().equals(skill.getName())) {
                    int level = learned.getSkill_learned_level() - 1;
                    calculatePoint(learned, level, true);
                    learned.setSkill_learned_level(level);
                    if (level <= 0) {
                        skillLearnedAllList.remove(learned);
                    }
                    break;
                }
            }
            refreshPointView();
        }
    }

    // 计算从当前等级变为level时的点数变化，apply为true时计入剩余点数
    public int calculatePoint(TalentSkillModel.HeroSkill skill, int level, boolean apply)
    {
        int point = 0;
        if (skill != null) {
            // isAdd is true when moving up or staying put. The sign test below keeps only a
            // negative change when going up and a positive one when going down.
            boolean isAdd = skill.getSkill_learned_level() <= level;
            int consumption = skill.getConsumption();
            // Flat cost: (current − target) × consumption, so going from 3 to 5 at 10 each gives
            // −20.
            int diff = (skill.getSkill_learned_level() - level) * consumption;
            // Per-level costs apply when consumption is negative (set by addFixedSkill) and the
            // array covers the target level. Going up sums the entries from the current level to
            // target − 1, as a negative value; going down refunds consumptionArray[level], the
            // cost of the one level removed. With {30, 15, …}: 0 → 1 costs 30, 1 → 2 costs 15, and
            // 2 → 1 refunds 15.
            if (consumption < 0 && skill.getConsumptionArray() != null
                    && skill.getConsumptionArray().length >= level) {
                int[] consumptionArray = skill.getConsumptionArray();
                if (skill.getSkill_learned_level() < level) {
                    diff = 0;
                    for (int lv = skill.getSkill_learned_level(); lv < level; lv++) {
                        diff -= consumptionArray[lv];
                    }
                } else if (skill.getSkill_learned_level() > level) {
                    diff = consumptionArray[level];
                } else {
                    diff = 0;
                }
            }
            // A result of the wrong sign becomes 0. Learning past the end of the array falls back
            // to the flat formula with consumption −1, which gives a positive diff and so costs
            // nothing.
            if (isAdd ? diff <= 0 : diff >= 0) {
                point = diff;
            }
            if (apply) {
                // Personality skills draw on QP, special skills on TP, and all others on SP, the
                // same split checkPoint uses.
                if (skill.getType_name().equals(
                        TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.personality))) {
                    iQP_leave += point;
                } else if (skill.getType_name().equals(
                        TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.special))) {
                    iTP_leave += point;
                } else {
                    iSP_leave += point;
                }
            }
        }
        return point;
    }

    /**
     * During a tree refresh, gives a default-level skill its default level, at no point cost, once
     * the hero reaches its minimum level. Only skills still at level 0 are changed, so repeated
     * refreshes list each skill once.
     */
    private void checkFixSkill(TalentSkillModel.HeroSkill skill)
    {
        if (skill.getSkill_default_level() > 0 && iLevel_hero >= skill.getRole_min_level()
                && skill.getSkill_learned_level() == 0) {
            skill.setSkill_learned_level(skill.getSkill_default_level());
            skillLearnedAllList.add(skill);
        }
    }

    /**
     * The next level needs heroLevel ≥ learnedLevel × levelInc + minLevel, plus room below
     * maxLevel. With min 15, inc 3 and learned 2, level 21 is required.
     */
    private boolean checkSkillEnable(int heroLevel, int minLevel, int levelInc, int learnedLevel, int maxLevel)
    {
        return heroLevel >= learnedLevel * levelInc + minLevel && learnedLevel < maxLevel;
    }

    private boolean checkSkillEnable(int heroLevel, TalentSkillModel.HeroSkill skill)
    {
        // With the deed active, level 17 counts as 22 and passes that example.
        return checkSkillEnable(bDeed ? heroLevel + DEED_HERO_LEVEL_PLUS : heroLevel, skill.getRole_min_level(),
                skill.getRole_level_inc(), skill.getSkill_learned_level(), skill.getSkill_max_level());
    }

    /**
     * True when the matching pool covers the next level's cost: the flat consumption, or the array
     * entry at the current level. Past the end of the array the cost is 0.
     */
    public boolean checkPoint(TalentSkillModel.HeroSkill skill)
    {
        int leave;
        if (skill.getType_name().equals(TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.personality))) {
            leave = iQP_leave;
        } else if (skill.getType_name().equals(
                TalentSkillModel.getSkillTypeName(TalentSkillModel.SkillType.special))) {
            leave = iTP_leave;
        } else {
            leave = iSP_leave;
        }
        int consumption = skill.getConsumption();
        if (consumption < 0 && skill.getConsumptionArray() != null) {
            int[] consumptionArray = skill.getConsumptionArray();
            if (consumptionArray.length > skill.getSkill_learned_level()) {
                consumption = consumptionArray[skill.getSkill_learned_level()];
            } else {
                consumption = 0;
            }
        }
        return leave - consumption >= 0;
    }

    /**
     * Checks max level, hero level, points and premises in that order and stops at the first
     * failure. The premise toast is shown whatever showToast says. A premise naming a skill that
     * is absent from skillMap is not enforced.
     */
    private boolean checkLearn(TalentSkillModel.HeroSkill skill, boolean showToast)
    {
        if (skill.getSkill_learned_level() >= skill.getSkill_max_level()) {
            if (showToast) {
                ToastUtil.showToast("已达到该技能可学的最大等级");
            }
            return false;
        }
        if (!checkSkillEnable(iLevel_hero, skill)) {
            if (showToast) {
                ToastUtil.showToast("职业等级不足");
            }
            return false;
        }
        if (!checkPoint(skill)) {
            if (showToast) {
                ToastUtil.showToast("剩余技能点数不足");
            }
            return false;
        }
        if (skill.getPremise() != null && !skill.getPremise().equals("")) {
            HashMap<String, Integer> premiseMap = TalentSkillModel.parsePremise(skill.getPremise());
            System.out.println(premiseMap);
            for (Map.Entry<String, Integer> entry : premiseMap.entrySet()) {
                String preName = entry.getKey();
                int preLevel = entry.getValue().intValue();
                TalentSkillModel.HeroSkill preSkill = skillMap.get(preName);
                if (preSkill != null && preSkill.getSkill_learned_level() < preLevel) {
                    ToastUtil.showToast("需前置技能:" + preName + " Lv." + preLevel);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refuses the basic skill and any level at or below a default level, so a skill with default 1
     * stops at 1. It also refuses when a learned skill's premise names this skill at a level it
     * would fall below: a dependent needing level 3 blocks lowering from 3 but not from 4. A null
     * skill counts as discardable.
     */
    private boolean checkDiscard(TalentSkillModel.HeroSkill skill)
    {
        boolean canDiscard = false;
        if (skill != null) {
            if (!skill.getName().equals(BASIC_SKILL_NAME) && (skill.getSkill_default_level() <= 0
                    || skill.getSkill_learned_level() > skill.getSkill_default_level())) {
                canDiscard = true;
                for (int i = 0; i < skillLearnedAllList.size(); i++) {
                    TalentSkillModel.HeroSkill learned = skillLearnedAllList.get(i);
                    if (learned.getPremise() != null && learned.getPremise().contains(skill.getName())) {
                        HashMap<String, Integer> premiseMap = TalentSkillModel.parsePremise(learned.getPremise());
                        System.out.println(premiseMap);
                        for (Map.Entry<String, Integer> entry : premiseMap.entrySet()) {
                            String preName = entry.getKey();
                            int preLevel = entry.getValue().intValue();
                            if (skill.getName().equals(preName) && skill.getSkill_learned_level() <= preLevel) {
                                ToastUtil.showToast("后置技能要求:" + preName + " Lv." + preLevel);
                                return false;
                            }
                            canDiscard = true;
                        }
                    }
                }
            }
        } else {
            canDiscard = true;
        }
        return canDiscard;
    }

    /**
     * Pairs a child skill name with an offset that is added to its parent's learned level when the
     * description level is computed.
     */
    private class DescSpecLevelChildModel
    {
        private int increaseByParent;
        private String name;

        public DescSpecLevelChildModel(String name, int increaseByParent)
        {
            this.increaseByParent = increaseByParent;
            this.name = name;
        }

        public int getIncreaseByParent()
        {
            return increaseByParent;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * Description level for role-specific linked skills. For role "10018" the listed children are
     * described at the parent's level plus 3, or plus 2 for the last one; for role "10029" at the
     * parent's level. All other roles use the learned level.
     */
    private int getDescSpecLevel(TalentSkillModel.HeroSkill skill)
    {
        int spec_level = skill.getSkill_learned_level();
        Map<String, DescSpecLevelChildModel[]> map = new HashMap<String, DescSpecLevelChildModel[]>();
        if (mRoleZZId.equals("10018")) {
            map.put("武器奥义",
                new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("短剑精通", 3),
                    new DescSpecLevelChildModel("巨剑精通", 3), new DescSpecLevelChildModel("钝器精通", 3),
                    new DescSpecLevelChildModel("太刀精通", 3), new DescSpecLevelChildModel("光剑精通", 2)});
            spec_level = getDescSpecLevel(skill, map);
        } else if (mRoleZZId.equals("10029")) {
            map.put("炫纹：火属性", new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("落花掌", 0)});
            map.put("炫纹：冰属性", new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("龙牙", 0)});
            map.put("炫纹：暗属性", new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("圆舞棍", 0)});
            map.put("炫纹：光属性", new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("天击", 0)});
            map.put("炫纹：无属性", new DescSpecLevelChildModel[]{new DescSpecLevelChildModel("龙花霸", 0)});
            spec_level = getDescSpecLevel(skill, map);
        }
        return spec_level;
    }

    /**
     * Applies only when both the skill and its parent have been learned; a parent at level 5 with
     * offset 3 gives 8. If a skill is listed under several parents, the last map entry iterated
     * wins.
     */
    private int getDescSpecLevel(TalentSkillModel.HeroSkill skill,
                                 Map<String, DescSpecLevelChildModel[]> map)
    {
        int spec_level = skill.getSkill_learned_level();
        for (Map.Entry<String, DescSpecLevelChildModel[]> entry : map.entrySet()) {
            String parent_skill_name = entry.getKey();
            DescSpecLevelChildModel[] children = entry.getValue();
            TalentSkillModel.HeroSkill skillParent = skillMap.get(parent_skill_name);
            if (skill.getSkill_learned_level() > 0 && skillParent != null
                    && skillParent.getSkill_learned_level() > 0) {
                for (int k = 0; k < children.length; k++) {
                    if (skill.getName().equals(children[k].getName())) {
                        spec_level = skillParent.getSkill_learned_level()
                                + children[k].getIncreaseByParent();
                    }
                }
            }
        }
        return spec_level;
    }

    /**
     * Stores the current plan JSON under the role id in preferences, replacing that role's
     * previous entry. Returns false when no skill is learned.
     */
    public boolean writeHistory()
    {
        String history = parsePlan();
        if (history == null)
            return false;
        SharedPreferences historyTag = getSharedPreferences(TALENT_HISTORY_TAG, MODE_PRIVATE);
        return historyTag.edit().putString(this.mRoleZZId, history).commit();
    }

    /**
     * Reads the role's stored plan; parse errors are printed and give null.
     */
    public TalentHistory readHistory()
    {
        SharedPreferences historyTag = getSharedPreferences(TALENT_HISTORY_TAG, MODE_PRIVATE);
        String json = historyTag.getString(this.mRoleZZId, "");
        TalentHistory rec = null;
        try {
            rec = JSON.parseObject(json, TalentHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rec;
    }

    /**
     * Rebuilds skillMap from mSkills the way initAllSkill does, then applies each saved skill. The
     * saved counters are used only when the plan's version equals TalentHistory.VERSION_NUM.
     * Otherwise the totals are recomputed from the level and every saved level is charged again
     * through calculatePoint.
     */
    private void restoreAllSkill(TalentHistory rec)
    {
        if (rec == null || mSkills == null) {
            initAllSkill();
            return;
        }
        Log.d(TAG, "bCalculate=" + true);
        boolean bCalculate = !(rec.getVersion() == TalentHistory.VERSION_NUM);
        iLevel_hero = rec.getHeroLevel();
        if (bCalculate) {
            iSP_total = getTotalSP(iLevel_hero);
            iSP_leave = iSP_total;
            iTP_total = getTotalTP(iLevel_hero);
            iTP_leave = iTP_total;
            iQP_total = getTotalQP(iLevel_hero);
            iQP_leave = iQP_total;
        } else {
            iSP_total = rec.getTotalSP();
            iSP_leave = rec.getLeaveSP();
            iTP_total = rec.getTotalTP();
            iTP_leave = rec.getLeaveTP();
            iQP_total = rec.getTotalQP();
            iQP_leave = rec.getLeaveQP();
        }
        bDeed = rec.getDeed();

        skillLearnedAllList.clear();
        skillMap.clear();

        // Unlike initAllSkill, no default levels are learned here; each saved entry sets its own
        // level below.
        for (TalentSkillModel.Skill skill : mSkills) {
            TalentSkillModel.HeroSkill myskill = new TalentSkillModel.HeroSkill(skill);
            addFixedSkill(myskill);
            // The first skill of a given name wins, and later duplicates in the asset list are
            // dropped.
            if (skillMap.get(skill.getName()) == null) {
                skillMap.put(skill.getName(), myskill);
                bitmapMap.put(myskill.getPic(), getImageFromBin(myskill.getPic()));
            }
        }

        ArrayList<TalentHistory.SkillHistory> datas = rec.getData();
        if (datas != null) {
            for (TalentHistory.SkillHistory sd : datas) {
                TalentSkillModel.HeroSkill myskill = skillMap.get(sd.getName());

                // Saved entries whose names are not in skillMap are skipped.
                if (myskill != null) {
                    // The basic skill is set to the plan's level and charged nothing.
                    if (myskill.getName().equals(BASIC_SKILL_NAME)) {
                        myskill.setSkill_learned_level(iLevel_hero);
                        myskill.setSkill_max_level(iLevel_hero);
                    } else {
                        // The default level is applied first, so recalculation charges only the
                        // levels above it. A skill with default 1 saved at 5, at cost 10, is
                        // charged 40.
                        if (myskill.getSkill_default_level() > 0
                                && iLevel_hero >= myskill.getRole_min_level()) {
                            myskill.setSkill_learned_level(myskill.getSkill_default_level());
                        }

                        // 重新计算SP情况
                        if (bCalculate) {
                            calculatePoint(myskill, sd.getLearned_level(), true);
                        }
                        myskill.setSkill_learned_level(sd.getLearned_level());
                    }
                    // Applied entries are listed in their saved order.
                    skillLearnedAllList.add(myskill);
                }
            }
        }
    }

    /**
     * Serialises the learned skills, role, level and all six counters to JSON, with the current
     * time. Returns null when no skill is learned or serialisation fails.
     */
    public String parsePlan()
    {
        String json = null;
        if (skillLearnedAllList != null && skillLearnedAllList.size() != 0) {
            TalentHistory history = new TalentHistory();
            ArrayList<TalentHistory.SkillHistory> datas = new ArrayList<TalentHistory.SkillHistory>();
            for (TalentSkillModel.HeroSkill skill : skillLearnedAllList) {
                datas.add(new TalentHistory.SkillHistory(skill.getName(), skill.getSkill_learned_level()));
            }
            history.setData(datas);
            history.setRoleid(mRoleZZId);
            history.setRolename(mRoleName);
            history.setHeroLevel(iLevel_hero);
            history.setTimestamp(new Date().getTime());
            history.setTotalSP(iSP_total);
            history.setTotalTP(iTP_total);
            history.setTotalQP(iQP_total);
            history.setLeaveSP(iSP_leave);
            history.setLeaveTP(iTP_leave);
            history.setLeaveQP(iQP_leave);
            history.setAwake(bAwake ? "1" : null);
            history.setDeed(bDeed);
            try {
                json = JSON.toJSONString(history);
            } catch (Exception e) {
                Log.e(TAG, "json decode exception");
            }
        }
        return json;
    }

    /**
     * Inserts or updates the talent row for this name with the plan JSON, role id and creation
     * time, then closes the database. On success it uploads the plan on a new thread, using the
     * user id and token from onResume, and broadcasts TALENT_ADD. Returns false when no skill is
     * learned.
     */
    public boolean savePlan(final String name)
    {
        boolean success = false;
        SQLiteDatabase db = userdbHelper.getWritableDatabase();
        if (db != null) {
            final String content = parsePlan();
            if (content != null) {
                ContentValues values = new ContentValues();
                values.put("created", new Timestamp(System.currentTimeMillis()).toString());
                values.put("content", content);
                values.put("roleid", mRoleZZId);
                Cursor cursor = db.rawQuery("SELECT * FROM talent WHERE name = ?", new String[]{name});
                // An existing row with this name is overwritten; otherwise the name column is
                // added and a new row inserted.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int update = db.update("talent", values, "name=?", new String[]{name});
                        cursor.close();
                        db.close();
                        success = update > 0;
                    } else {
                        values.put("name", name);
                        long insert = db.insert("talent", "", values);
                        cursor.close();
                        db.close();
                        success = insert != -1;
                    }
                    if (success) {
                        new Thread(new Runnable() {
                            @Override
                            public void run()
                            {
                                NetWork.sendTalentPlan(userid, token, mRoleZZId, name, content);
                            }
                        }).start();
                        Intent intent = new Intent(TALENT_ADD);
                        intent.putExtra("INTENT_TALENT_PLAN_NAME", name);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            }
        }
        return success;
    }

    /**
     * True only when some skill is learned and a row with this name exists.
     */
    public boolean checkPlanExist(String name)
    {
        boolean exist = false;
        SQLiteDatabase db = userdbHelper.getWritableDatabase();
        if (db != null && parsePlan() != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM talent WHERE name = ?", new String[]{name});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                db.close();
                exist = true;
            } else {
                cursor.close();
                db.close();
            }
        }
        return exist;
    }

    public TalentHistory getPlanFromDB(String name)
    {
        TalentHistory history = null;
        if (name != null) {
            // This runs on GetDataTask's thread while onResume closes the helper on the main thread,
            // so the helper is held until the plan is read.
            synchronized (userdbHelper) {
                try {
                    SQLiteDatabase db = userdbHelper.getWritableDatabase();
                    if (db != null) {
                        // Only the first matching row is used; its content column holds the plan
                        // JSON written by savePlan. Any exception is printed and gives null.
                        Cursor cursor = db.rawQuery("SELECT * FROM talent WHERE name=?", new String[]{name});
                        if (cursor.moveToNext()) {
                            history = JSON.parseObject(cursor.getString(cursor.getColumnIndex("content")),
                                    TalentHistory.class);
                        } else {
                            history = null;
                        }
                        cursor.close();
                        db.close();
                    } else {
                        history = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return history;
    }

    /**
     * Save-as dialog. It rejects an empty or existing name; on success the name becomes mPlanName,
     * and isNewPlan makes finish return it. The listeners are set again each time it opens.
     */
    private void showPopupPlan()
    {
        if (popupPlan != null) {
            popupPlan.showAtLocation(mSkillView, Gravity.CENTER, 0, 0);
            View layout = popupPlan.getContentView();
            final EditText etKeyword = (EditText) layout.findViewById(R.id.talent_popup_plan_name_et);
            etKeyword.setFocusable(true);
            etKeyword.requestFocus();
            layout.findViewById(R.id.talent_popup_plan_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Utils.dismissPopupWindow(popupPlan);
                }
            });
            layout.findViewById(R.id.talent_popup_plan_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    String name = etKeyword.getText().toString();
                    if (name != null && !name.equals("")) {
                        if (checkPlanExist(name)) {
                            ToastUtil.showToast("方案已存在，请重试");
                        } else {
                            if (savePlan(name)) {
                                mPlanName = name;
                                isNewPlan = true;
                                isModified = false;
                                ToastUtil.showToast("方案保存成功");
                            } else {
                                ToastUtil.showToast("方案保存失败");
                            }
                            etKeyword.setText("");
                            Utils.dismissPopupWindow(popupPlan);
                        }
                    } else {
                        ToastUtil.showToast("请输入方案名");
                    }
                }
            });
        }
    }

    /**
     * With a current plan name, asks whether to overwrite that plan, and cancel leads to the
     * save-as dialog. Without a name, it goes straight to save-as.
     */
    private void showPopupSave()
    {
        if (popupSave != null && mPlanName != null && !mPlanName.equals("")) {
            View layout = popupSave.getContentView();
            TextView planName = (TextView) layout.findViewById(R.id.plan_name);
            planName.setText("方案名称：" + mPlanName);
            layout.findViewById(R.id.save_plan_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Utils.dismissPopupWindow(popupSave);
                    showPopupPlan();
                }
            });
            layout.findViewById(R.id.save_plan_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (savePlan(mPlanName)) {
                        isModified = false;
                        ToastUtil.showToast("方案保存成功");
                    } else {
                        ToastUtil.showToast("方案保存失败");
                    }
                    Utils.dismissPopupWindow(popupSave);
                }
            });
            popupSave.showAtLocation(mSkillView, Gravity.CENTER, 0, 0);
        } else {
            showPopupPlan();
        }
    }

    /**
     * Draws the whole scroll content, using the sum of the child heights, into an RGB_565 bitmap
     * and writes it as a JPEG at quality 50. The file goes to the download folder when external
     * storage is mounted, otherwise to internal files. Returns the path, or clears it when writing
     * fails.
     */
    private String screenshot()
    {
        int height = 0;
        for (int i = 0; i < mSkillView.getChildCount(); i++) {
            height += mSkillView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(mSkillView.getWidth(), height, Bitmap.Config.RGB_565);
            mSkillView.draw(new Canvas(bitmap));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().exists()) {
            path = AppConfig.DOWNLOAD_DIR + "screenshot.jpg";
        } else {
            path = getApplication().getFilesDir().getAbsolutePath() + "/screenshot.jpg";
        }
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        // The bitmap is recycled after writing, because only the file path is returned.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        return path;
    }

    // 初始化所有的技能
    public void initAllSkill()
    {
        // Resets to level 20 with full pools and no deed, then rebuilds skillMap from mSkills. The
        // basic skill gets the hero level, and skills whose default level has a minimum of at most
        // 20 start at that level for free; all others start unlearned. Every icon is decoded again
        // into bitmapMap.
        if (mSkills != null) {
            // 设定初步参数
            iLevel_hero = DEFAULT_HERO_LEVEL;
            iSP_total = getTotalSP(iLevel_hero);
            iSP_leave = iSP_total;
            iTP_total = getTotalTP(iLevel_hero);
            iTP_leave = iTP_total;
            iQP_total = getTotalQP(iLevel_hero);
            iQP_leave = iQP_total;
            bAwake = false;
            bDeed = false;

            skillLearnedAllList.clear();
            skillMap.clear();

            for (TalentSkillModel.Skill skill : mSkills) {
                TalentSkillModel.HeroSkill skillRec = new TalentSkillModel.HeroSkill(skill);
                // addFixedSkill runs before the duplicate check, so the cost arrays are set on
                // whichever record is kept.
                addFixedSkill(skillRec);
                if (skillMap.get(skill.getName()) == null) {
                    if (skillRec.getName().equals(BASIC_SKILL_NAME)) {
                        skillRec.setSkill_learned_level(iLevel_hero);
                        skillRec.setSkill_max_level(iLevel_hero);
                        skillLearnedAllList.add(skillRec);
                    } else {
                        if (skillRec.getSkill_default_level() > 0
                                && iLevel_hero >= skillRec.getRole_min_level()) {
                            skillRec.setSkill_learned_level(skillRec.getSkill_default_level());
                            skillLearnedAllList.add(skillRec);
                        }
                    }
                    skillMap.put(skill.getName(), skillRec);
                    bitmapMap.put(skillRec.getPic(), getImageFromBin(skillRec.getPic()));
                }
            }
        }
    }

    // 技能树刷新
    private void refreshSkillTreeView()
    {

        // Walks skillMap in insertion order. checkFixSkill runs first, so defaults that became
        // available at the new level show their level and enabled state.
        for (Map.Entry<String, TalentSkillModel.HeroSkill> entry : skillMap.entrySet()) {
            String tag = entry.getKey();
            TalentSkillModel.HeroSkill skill = entry.getValue();
            checkFixSkill(skill);
            refreshSkillView(tag, skill);
        }
    }

    /**
     * Shows the level and a name chosen by level: the awakened name from level 50 and the second
     * one from 75, when the maps have an entry for the role; otherwise mRoleName.
     */
    private void refreshRoleView()
    {
        if (popupMenu != null) {
            final View view = popupMenu.getContentView();
            TextView tv_level = (TextView) view.findViewById(R.id.talent_role_level);
            TextView tv_name = (TextView) view.findViewById(R.id.talent_role_name);
            Button deedButton = (Button) view.findViewById(R.id.talent_deed);

            tv_level.setText("Lv " + iLevel_hero);
            String str_name = mRoleName;
            if (iLevel_hero >= 50) {
                String str = TalentSkillModel.AwakenNameMap.nameMap.get(mRoleZZId);
                if (str != null)
                    str_name = str;
            }
            if (iLevel_hero >= 75) {
                String str = TalentSkillModel.AwakenNameMap.secondNameMap.get(mRoleZZId);
                if (str != null)
                    str_name = str;
            }
            tv_name.setText(str_name);

            if (bDeed) {
                deedButton.setText("√ " + "达人契约");
                deedButton.setBackgroundResource(R.drawable.button_3_sel);
            } else {
                deedButton.setText("达人契约");
                deedButton.setBackgroundResource(R.drawable.button_3);
            }
        }
    }

    /**
     * Shows remaining/total for the pool of the visible tree, e.g. "SP: 870/870" on a fresh plan.
     */
    private void refreshPointView()
    {
        if (mPointText != null) {
            if (mViewIndex == 0) {
                mPointText.setText("SP: " + iSP_leave + "/" + iSP_total);
            } else if (mViewIndex == 1) {
                mPointText.setText("TP: " + iTP_leave + "/" + iTP_total);
            } else if (mViewIndex == 2) {
                mPointText.setText("QP: " + iQP_leave + "/" + iQP_total);
            }

        }
    }

    // 刷新View
    private void refreshSkillView(String tag, TalentSkillModel.HeroSkill skill)
    {
        TalentSkillModel.HeroSkill skillRec;
        if (skill == null) {
            skillRec = skillMap.get(tag);
        } else {
            skillRec = skill;
        }

        // The item view is found by its tag, and skills without a laid-out item are skipped. The
        // long-click listener is attached here on every refresh.
        View sv = mSkillView.findViewWithTag(tag);
        if (skillRec == null || sv == null) {
            return;
        }
        sv.setOnLongClickListener(skillLongClickListener);
        TextView tv = getTextViewByItemTag(tag);
        // A maxed skill flagged as proficient shows a highlighted word instead of its level.
        if (skillRec.getSkill_learned_level() == skillRec.getSkill_max_level()
                && skillRec.getSkill_proficient() == 1) {
            tv.setTextColor(Color.parseColor("#ffc465"));
            tv.setText("精通");
        } else {
            tv.setTextColor(Color.WHITE);
            tv.setText("Lv " + skillRec.getSkill_learned_level());
        }
        ImageView iv = getImageViewByItemTag(tag);
        setTalentItemImage(iv, skillRec);
    }

    /**
     * Shows the icon in colour when the next level can be learned at the current, deed-adjusted
     * level, and greyed out otherwise, so both maxed and locked skills appear grey. With no cached
     * icon the view is left unchanged.
     */
    private void setTalentItemImage(ImageView imageView, TalentSkillModel.HeroSkill skillRec)
    {
        Bitmap img = getImageFromBitmap(skillRec.getPic());
        if (img == null)
            return;
        boolean isSelectable = checkSkillEnable(iLevel_hero, skillRec);
        if (isSelectable) {
            imageView.setImageBitmap(img);
        } else {
            Drawable d = new BitmapDrawable(getResources(), img);
            setImageUnchoseState(imageView, d);
        }
    }

    /**
     * mutate gives this drawable its own state, so the zero-saturation filter does not carry over
     * to other drawables that share it.
     */
    private void setImageUnchoseState(ImageView imageView, Drawable d)
    {
        if (d != null) {
            d.mutate();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            d.setColorFilter(filter);
            imageView.setImageDrawable(d);
        }
    }

    /**
     * Opens the skill popup anchored on the tapped item, whose tag is the skill name.
     */
    public void onClickTalentItem(View v)
    {
        showPopupFunc(v, mSkillView, (String) v.getTag());
    }

    private View.OnLongClickListener skillLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view)
        {
            String tag = (String) view.getTag();
            showPopupDesc(tag);
            return true;
        }
    };

    /**
     * Item layouts hold the icon as child 0 and the level text as child 1. When none is found, a
     * new detached view is returned, so callers need no null check, but their changes are not
     * shown.
     */
    private ImageView getImageViewByItemTag(String tag)
    {
        LinearLayout ll = (LinearLayout) mSkillView.findViewWithTag(tag);
        if (ll != null && ll.getChildCount() > 1) {
            View v = ll.getChildAt(0);
            if (v != null && v instanceof ImageView) {
                return (ImageView) v;
            }
        }
        return new ImageView(this);
    }

    private TextView getTextViewByItemTag(String tag)
    {
        LinearLayout ll = (LinearLayout) mSkillView.findViewWithTag(tag);
        if (ll != null && ll.getChildCount() > 1) {
            View v = ll.getChildAt(1);
            if (v != null && v instanceof TextView) {
                return (TextView) v;
            }
        }
        return new TextView(this);
    }

    /**
     * Renders the tree to a bitmap in the background and keeps a scaled copy and a saved file for
     * getShareContent. The share sheet opens only when both exist.
     */
    private class ShareTask extends AsyncTask<Void, Void, Void>
    {

        Bitmap shareBitMap = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            shareBitMap = null;
            shareScaleBitmap = null;
            shareSaveFile = null;
            if (TalentNewActivity.this.loadingProgressUtil == null) {
                TalentNewActivity.this.loadingProgressUtil = new LoadingProgressUtil(TalentNewActivity.this);
            }
            TalentNewActivity.this.loadingProgressUtil.show("正在生成分享图片...");
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            shareBitMap = AndroidApiUtils.getBitmapByView(mSkillView, true);
            shareScaleBitmap = AndroidApiUtils.scaleBimap(shareBitMap);
            shareSaveFile = AndroidApiUtils.saveBitmapFile(shareBitMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (TalentNewActivity.this.loadingProgressUtil != null) {
                TalentNewActivity.this.loadingProgressUtil.hide();
            }
            if (shareScaleBitmap != null && shareSaveFile != null) {
                shareManager.show();
            } else {
                ToastUtil.showToast("生成图片失败，请重试！");
            }
        }
    }

    /**
     * Reports network download progress to the preview handler. Every failure is sent as -1, which
     * shows the network message.
     */
    private class DownloadGifCallBack extends AjaxCallBack<File> {
        @Override
        public void onStart() {
            super.onStart();
            handler.sendEmptyMessage(0);
        };

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            // Progress is only logged. With count 0, the float division gives a non-finite
            // percentage rather than an exception.
            Log.d("TAG", "大小：" + count / 1024 + "KB，已下载：" + current / 1024
                    + "KB，完成了" + ((float) current / count) * 100 + "%");
        }

        @Override
        public void onSuccess(File t) {
            super.onSuccess(t);
            Message message = handler.obtainMessage();
            message.obj = t;
            message.what = 1;
            message.sendToTarget();
        };

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.e("TAG", "errorNo=" + errorNo + "； strMsg=\"" + strMsg + "\"");
            Message message = handler.obtainMessage();
            message.getData().putInt("errorNo", errorNo);
            message.getData().putString("strMsg", strMsg);
            message.what = -1;
            message.sendToTarget();
        };
    }

    /**
     * Cache lookup only; null when the icon was not decoded.
     */
    private Bitmap getImageFromBitmap(String path) {
        return bitmapMap.get(path);
    }

    /**
     * Looks an icon up by file name, the part after the last "/": "a/b/c.png" gives "c.png". The
     * first image set is used when its stream is open and it has a non-negative offset; otherwise
     * the second set is tried, and failing that the result is null.
     */
    private Bitmap getImageFromBin(String path) {
        Bitmap iv = null;
        if (path != null) {
            String name = path.substring(path.lastIndexOf("/") + 1, path.length());
            Long offLong = imgBinMap.get(name);
            if (mInputSteam != null && offLong != null && offLong >= 0) {
                iv = binReader.readImage(mInputSteam, offLong);
            } else {
                Long offLong2 = imgBinMap2.get(name);
                if (mInputSteam2 != null && offLong2 != null && offLong2 >= 0) {
                    iv = binReader.readImage(mInputSteam2, offLong2);
                }
            }
        }
        return iv;
    }

    private void loadDB()
    {

    }

    /**
     * Reads a skill's description at one level from data.db, matching rows whose role_id_zz is '',
     * '0' or this role. The non-empty control, skill and property texts are joined with blank
     * lines. Only the first row is used, and on an exception the text collected so far is
     * returned.
     */
    private String findSkillDesc(String name, String level)
    {
        String info = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = BaseDBTask.getWsd("data.db");
            cursor = db.rawQuery("SELECT * FROM talent_desc WHERE name=? AND level=?"
                    + " AND role_id_zz IN ('', '0', ?)", new String[]{name, level, mRoleZZId});
            if (cursor != null && cursor.moveToNext()) {
                String ctrlDesc = cursor.getString(cursor.getColumnIndex("ctrl_desc"));
                String skillDesc = cursor.getString(cursor.getColumnIndex("skill_desc"));
                String property = cursor.getString(cursor.getColumnIndex("property"));
                if (ctrlDesc != null && !ctrlDesc.equals(""))
                    info += ctrlDesc + "\n\n";
                if (skillDesc != null && !skillDesc.equals(""))
                    info += skillDesc + "\n\n";
                if (property != null && !property.equals("") && property != null)
                    info += property;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }

        try {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Gives specific skills per-level costs. Setting consumption to −1 makes calculatePoint and
     * checkPoint read consumptionArray, where entry i is the cost of going from level i to i + 1.
     * With {300, 200, 200, 200, 200}, level 1 costs 300 and each of the next four costs 200, 1100
     * in all; beyond the array the next level costs nothing.
     */
    private void addFixedSkill(TalentSkillModel.HeroSkill skillRec)
    {
        // 特殊类型数据处理
        if (skillRec.getName().equals("狂•霸王拳")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{30, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
                    15, 15, 15, 15, 15, 15, 15, 15, 15});
        } else if (skillRec.getName().equals("强化-怒气爆发")
                || skillRec.getName().equals("强化-花舞千魂杀")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{4, 2, 2, 2, 2});
        } else if (skillRec.getName().equals("强化-冰冻弹")
                || skillRec.getName().equals("强化-爆炎弹")
                || skillRec.getName().equals("强化-侵蚀之普戾蒙")
                || skillRec.getName().equals("强化-破甲冲击")
                || skillRec.getName().equals("强化-精灵之跃")
                || skillRec.getName().equals("强化-天陨断空斩")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{3, 2, 2, 2, 2});
        } else if (skillRec.getName().equals("守护恩赐") || skillRec.getName().equals("勇气恩赐")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{80, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                    20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20});
        } else if (skillRec.getName().equals("天堂谐音")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{100, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
                    10, 10, 10, 10, 10, 10, 10});
        } else if (skillRec.getName().equals("强化-三段斩")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{2, 1, 1, 1, 1});
        } else if (skillRec.getName().equals("修罗邪光斩")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{50, 30, 30, 30, 30});
        } else if (skillRec.getName().equals("雷神降世:裁决")
                || skillRec.getName().equals("王者号令:吉格降临")
                || skillRec.getName().equals("万剑归宗") || skillRec.getName().equals("万毒噬心诀")
                || skillRec.getName().equals("念帝旋天破") || skillRec.getName().equals("苍宇彗星落")
                || skillRec.getName().equals("血魔•弑天") || skillRec.getName().equals("极武霸皇拳")
                || skillRec.getName().equals("超新星核爆") || skillRec.getName().equals("超时空行军")
                || skillRec.getName().equals("第七翼动") || skillRec.getName().equals("毁灭射线")
                || skillRec.getName().equals("乌洛波洛斯之环") || skillRec.getName().equals("第六元素")
                || skillRec.getName().equals("使徒化身")
                || skillRec.getName().equals("传说召唤：逆月者拉莫斯")
                || skillRec.getName().equals("神圣洗礼：信仰之翼") || skillRec.getName().equals("真龙焚天")
                || skillRec.getName().equals("制裁：怒火疾风") || skillRec.getName().equals("永堕：混沌弑神")
                || skillRec.getName().equals("决战之日") || skillRec.getName().equals("终结者：博尔特MX")
                || skillRec.getName().equals("血舞祭") || skillRec.getName().equals("火力全开")
                || skillRec.getName().equals("超新星手雷") || skillRec.getName().equals("天渊星狱")
                || skillRec.getName().equals("巴拉克现身") || skillRec.getName().equals("火炎灼空：草薙剑")
                || skillRec.getName().equals("索命") || skillRec.getName().equals("幽冥炼狱：索命")
                || skillRec.getName().equals("月华万象") || skillRec.getName().equals("燃火轰天炮")
                || skillRec.getName().equals("极武霸皇踢")
                || skillRec.getName().equals("一字传承·极义震天破") || skillRec.getName().equals("末日湮灭")
                || skillRec.getName().equals("永罪冰狱")
                || skillRec.getName().equals("亡者君临:巴拉克之戮") || skillRec.getName().equals("究极之剑：雷沃汀")
                || skillRec.getName().equals("弑神剑：诸神献祭") || skillRec.getName().equals("飞花逐月")
                || skillRec.getName().equals("神罚·灭世裁决") || skillRec.getName().equals("暮光之灵：黄昏独角兽")
                || skillRec.getName().equals("黑曜之眸：亚丁降临") || skillRec.getName().equals("极影无形杀")
                || skillRec.getName().equals("血战天狱")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{300, 200, 200, 200, 200});
        } else if (skillRec.getName().equals("自动防御")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{30, 15, 15, 15, 15, 15, 15, 15, 15, 15});
        } else if (skillRec.getName().equals("蔷薇护甲")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{50, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10
                    , 10, 10, 10, 10, 10, 10, 10, 10});
        } else if (skillRec.getName().equals("天籁之音")) {
            skillRec.setConsumption(-1);
            skillRec.setConsumptionArray(new int[]{30, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20
                    , 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20});
        }
    }
}
