/*
 * Loads the signed-in user's profile from the server, lets the user edit personal fields and a
 * game-character card, and posts both back. onCreate binds every row to one of three editors: an
 * input dialog, a bottom popup picker built from a bundled JSON asset, or a child activity whose
 * answer arrives in onActivityResult. LoadProfileTask fills userInfo and gameData (gameData is
 * parsed from the card JSON) and then calls fillViews. Each edit writes to a view and to one of
 * those models, and sets dirty for any change and modified for a card change. SaveProfileTask
 * serializes gameData, sends it with the personal fields, caches values in UserPrefs on success
 * and finishes. The back button and back key both go through handleBack.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.BaseModel;
import com.evvenix.model.GameDataModel;
import com.evvenix.model.GameServiceModel;
import com.evvenix.model.GameSubMenuModel;
import com.evvenix.model.PostFileModel;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.NetworkUtils;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.widget.picker.ServerPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

/**
 * One activity holds two models that are edited in place. userInfo carries the personal fields and
 * gameData carries the card. The views mirror both models, and the two tasks replace or serialize
 * them wholesale.
 */
public class PersonalInfoActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView nicknameView;
    private ScrollView scrollView;
    private View sexLayout;
    protected TextView sexView;
    /**
     * A single popup window is shared by the server, duel-level and sub-profession pickers. Each
     * show method rebuilds its ll_main content before the popup is displayed.
     */
    private PopupWindow popupWindow8;
    /**
     * This holds the picker built most recently by any of the three popup builders.
     * selectPopupItem sets its selection right after it is created.
     */
    private ServerPickerView serverPicker;
    private TextView mainRoleServiceView;
    protected TextView mainRoleNameView;
    private TextView mainRoleLevelView;
    private TextView mainRoleProView;
    private TextView duelLevelView;
    private TextView subRoleProView;
    private TextView otherProView;
    private TextView dailyDoView;
    private TextView signatureView;
    private TextView qqView;
    private TextView cityView;
    private TextView birthView;
    private TextView onlineTimeView;
    private TextView unionView;
    private TextView bindAccountView;

    /**
     * The save task started most recently, either from the submit button or from the save choice
     * in handleBack.
     */
    protected SaveProfileTask saveTask;

    /**
     * Holds the last accepted birth date. showBirthdayPicker reloads it from birthView each time
     * before seeding the date dialog.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The same yyyy-MM-dd pattern is used to parse birthView text and to format a picked date, so
     * the text written back to the view can be parsed again the next time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Only a scratch value for one accepted pick. It is cleared right after being copied to the
     * view and to userInfo.
     */
    private String birthText = "";

    /**
     * Request codes passed to startActivityForResult. onActivityResult mostly branches on the
     * result code. Only the avatar and sex branches also test the request code.
     */
    public static final int REQUEST_CITY = 1;
    public static final int SPARE_REQUEST_CODE = 7;
    public static final int REQUEST_CROP = 1;
    public static final int REQUEST_SUB_PRO = 2;
    public static final int REQUEST_AVATAR = 3;
    public static final int REQUEST_OTHER_PRO = 4;
    public static final int REQUEST_DAILY_DO = 5;
    public static final int REQUEST_MAIN_ROLE_PRO = 6;
    /**
     * RESULT_SAVED has two uses. The city child returns it and onActivityResult reads it as a city
     * result. This activity also sets it for its own caller on save, and on exit when opened with
     * type "home".
     */
    public static final int RESULT_SAVED = 100;
    public static final int RESULT_SEX = 200;
    public static final int RESULT_OTHER_PRO = 400;
    public static final int REQUEST_PROFILE_MODI = 401;
    public static final int RESULT_DAILY_DO = 500;
    public static final int RESULT_MAIN_ROLE_PRO = 600;
    public static final int RESULT_BIND_ACCOUNT = 700;
    /**
     * Taken from the "type" intent extra and defaulted to "0" when empty. Only the value "home"
     * changes behaviour: every finish path then sets RESULT_SAVED with an empty intent.
     */
    private String entryType = "0";

    /**
     * Accepts the picked birth date only if it is not later than today. An accepted date goes into
     * calendar, birthView and userInfo. A later date shows birth_error and changes nothing.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The cancel button sets this flag. The callback that follows is ignored once, and the
            // flag is cleared so the next pick is handled normally.
            if (skipDateSet) {
                // 点击了取消按钮，忽略本次回调
                skipDateSet = false;
            } else {
                // dirty is set before validation runs, so a rejected future date still makes
                // handleBack ask about saving.
                dirty = true;
                // 比较当前日期与生日日期，日期在当前日期之前
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // The comparison goes year first, then month within the same year, then day within
                // the same year and month. Month values are zero-based on both sides. For example,
                // picking tomorrow in the current month passes the first two tests and fails the
                // third.
                if (year > cal.get(Calendar.YEAR)) {
                    ToastUtil.show(getString(R.string.birth_error));
                } else if (cal.get(Calendar.YEAR) == year && monthOfYear > cal.get(Calendar.MONTH)) {
                    ToastUtil.show(getString(R.string.birth_error));
                } else if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == monthOfYear
                        && dayOfMonth > cal.get(Calendar.DAY_OF_MONTH)) {
                    ToastUtil.show(getString(R.string.birth_error));
                } else {
                    // Only this path changes the shared calendar. The date is then formatted with
                    // dateFormat, so a later showBirthdayPicker parses the same text back.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    birthText = dateFormat.format(calendar.getTime());
                    Log.d("PersonalInfoActivity", birthText);
                    birthView.setText(birthText);
                    userInfo.setBirth(birthText);
                    birthText = "";
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // getStringExtra returns null when the extra is absent. The isEmpty check turns both null
        // and "" into "0", so the later equals("home") calls never run on null.
        entryType = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(entryType)){
            entryType = "0";
        }
        ((TextView) findViewById(R.id.banner_title)).setText("我的资料");
        // The banner back button and the hardware back key both go to handleBack, so they follow
        // the same save-or-exit rules.
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.personal_info_scrollView);
        birthView = (TextView) findViewById(R.id.personal_birthday_tv);
        findViewById(R.id.personal_birthday_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });

        sexView = (TextView) findViewById(R.id.personal_sex_tv);
        // The sex row gets its click listener later in updateSexView, not here, because whether
        // the row is editable depends on the loaded user_ver.
        sexLayout = ViewHolder.findView(this, R.id.personal_sex_layout);
        cityView = (TextView) findViewById(R.id.personal_city_tv);
        // LocationCityActivity answers with RESULT_SAVED, and the city and gps extras are read in
        // the first onActivityResult branch.
        findViewById(R.id.personal_city_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, LocationCityActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
            }
        });

        qqView = (TextView) findViewById(R.id.personal_qq_tv);
        findViewById(R.id.personal_qq_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showQqDialog();
            }
        });

        signatureView = (TextView) findViewById(R.id.personal_signature_tv);
        findViewById(R.id.personal_signature_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSignatureDialog();
            }
        });

        mainRoleNameView = (TextView) findViewById(R.id.main_role_tv);
        findViewById(R.id.main_role_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMainRoleNameDialog();
            }
        });

        mainRoleServiceView = (TextView) findViewById(R.id.main_role_service_tv);
        findViewById(R.id.main_role_service_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each picker row builds its picker content first and then shows the shared popup
                // full-width at the bottom of the window's decor view.
                if (popupWindow8 != null) {
                    showServerPopup();
                    popupWindow8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        mainRoleProView = (TextView) findViewById(R.id.main_role_pro_tv);
        findViewById(R.id.main_role_pro_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, ProfessionMainRoleActivity.class);
                intent.putExtra("type", "main_role_pro");
                // The child receives the current profession code and its display name so it can
                // preselect them. It returns the new pair with RESULT_MAIN_ROLE_PRO.
                intent.putExtra("checkid", gameData.getMain_role_pro());
                intent.putExtra("checkname", mainRoleProView.getText());
                PersonalInfoActivity.this.startActivityForResult(intent, REQUEST_MAIN_ROLE_PRO);
            }
        });

        duelLevelView = (TextView) findViewById(R.id.main_role_duel_tv);
        findViewById(R.id.main_role_duel_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popupWindow8 != null) {
                    showDuelLevelPopup();
                    popupWindow8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        mainRoleLevelView = (TextView) findViewById(R.id.main_role_level_tv);
        findViewById(R.id.main_role_level_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showMainRoleLevelDialog();
            }
        });

        subRoleProView = (TextView) findViewById(R.id.deputy_pro_duel_tv);
        findViewById(R.id.deputy_role_pro_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popupWindow8 != null) {
                    showSubProPopup();
                    popupWindow8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        unionView = (TextView) findViewById(R.id.union_tv);
        findViewById(R.id.union_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showUnionDialog();
            }
        });

        otherProView = (TextView) findViewById(R.id.other_pro_tv);
        findViewById(R.id.other_pro_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, ProfessionChooseActivity.class);
                intent.putExtra("type", "other_role_pro");
                // other_pro holds comma-separated role codes. The child returns new codes as
                // checkid and display names as checkname under RESULT_OTHER_PRO.
                intent.putExtra("checkid", gameData.getOther_pro());
                PersonalInfoActivity.this.startActivityForResult(intent, REQUEST_OTHER_PRO);
            }
        });

        dailyDoView = (TextView) findViewById(R.id.daily_do_tv);
        findViewById(R.id.daily_do_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, ProfessionDailyActivity.class);
                intent.putExtra("type", "daily_do");
                String content = gameData.getDaily_do().replace("\n", "");
                // The daily text itself is the selection key. The child returns the new text under
                // RESULT_DAILY_DO, and that text is stored in gameData.
                intent.putExtra("checkname", gameData.getDaily_do());
                PersonalInfoActivity.this.startActivityForResult(intent, REQUEST_DAILY_DO);
            }
        });

        onlineTimeView = (TextView) findViewById(R.id.online_time_tv);
        findViewById(R.id.online_time_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showOnlineTimeDialog();
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a card edit, submitIfValid requires the starred fields. With no card edit,
                // the profile is saved straight away without that check.
                if (modified) {
                    submitIfValid();
                } else {
                    saveTask = new SaveProfileTask();
                    saveTask.execute();
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.personal_avatar_tv);
        findViewById(R.id.personal_avatar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker window answers with result code 1, handled in the REQUEST_AVATAR
                // branch. That branch either displays the chosen image or displays and uploads a
                // cropped one.
                startActivityForResult(new Intent(PersonalInfoActivity.this, SelectPicPopupWindow.class), REQUEST_AVATAR);
            }
        });

        nicknameView = (TextView) ViewHolder.findView(this, R.id.personal_nickname_tv);
        // The popup is created before any picker row can be tapped. The load task starts last,
        // after every view field is bound, because its onPostExecute calls fillViews, which writes
        // to all of them.
        initPopupWindow();
        new LoadProfileTask().execute();
    }

    /**
     * Requires main role name, server, profession, level and sex to be non-empty. The save choice
     * in handleBack checks the same fields except sex.
     */
    protected void submitIfValid() {
        if (!TextUtils.isEmpty(mainRoleNameView.getText())
                && !TextUtils.isEmpty(mainRoleServiceView.getText())
                && !TextUtils.isEmpty(mainRoleProView.getText())
                && !TextUtils.isEmpty(mainRoleLevelView.getText())
                && !TextUtils.isEmpty(sexView.getText())) {
            saveTask = new SaveProfileTask();
            saveTask.execute();
        } else {
            ToastUtil.show("带*号为必填项，请完善哦！");
        }
    }

    /**
     * Starts as an empty model so that dialogs used before loading finishes have something to
     * write to. LoadProfileTask replaces it with the server's object.
     */
    private UserInfoDetailModel.UserInfoDetailMasterModel userInfo = new UserInfoDetailModel.UserInfoDetailMasterModel();


    /**
     * Copies userInfo and gameData into every row. It runs once, after LoadProfileTask succeeds. A
     * null gameData (empty card) is replaced with an empty model so the card setters used by later
     * edits always have a target.
     */
    private void fillViews() {
        birthView.setText(userInfo.getBirth());
        updateSexView();
        nicknameView.setText(userInfo.getNickname());
        cityView.setText(userInfo.getCity());
        qqView.setText(userInfo.getQq());
        signatureView.setText(userInfo.getSignature());

        if (gameData == null) {
            gameData = new GameDataModel();
        }

        mainRoleNameView.setText(gameData.getMain_role_name());
        mainRoleServiceView.setText(gameData.getMain_role_service());
        // main_role_pro holds a role code; the view shows the name RoleFunction maps it to.
        Map<String, String> role = RoleFunction.getRoleDetail(gameData.getMain_role_pro());
        mainRoleProView.setText(role.get("GAME_PREF_ROLE_NAME"));
        mainRoleLevelView.setText(gameData.getMain_role_level());
        subRoleProView.setText(gameData.getSub_role_pro());
        unionView.setText(gameData.getUnion());
        // A missing duel level defaults to "入门 " with a trailing space. That is exactly what the
        // duel picker writes for that category ("入门" + " " + ""), so splitTextParts yields the
        // single part ["入门"].
        if (TextUtils.isEmpty(gameData.getDuel_level())) {
            gameData.setDuel_level("入门 ");
        }
        duelLevelView.setText(gameData.getDuel_level());
        // other_pro is a comma-separated list of role codes. Each code is mapped to its display
        // name through RoleFunction and the names are rejoined with commas, so two codes show as
        // "name1,name2". Null or empty shows nothing.
        String otherPros = gameData.getOther_pro();
        if (otherPros == null || otherPros.equals("")) {
            otherProView.setText("");
        } else {
            String[] arrayOtherPros = otherPros.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < arrayOtherPros.length; i++) {
                Map<String, String> oneRole = RoleFunction.getRoleDetail(arrayOtherPros[i]);
                if (i != 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(oneRole.get("GAME_PREF_ROLE_NAME"));
            }
            otherProView.setText(stringBuffer.toString());
        }
        dailyDoView.setText(gameData.getDaily_do());
        onlineTimeView.setText(gameData.getOnline_time());
        // The avatar URL comes from the "avatar" preference, not from userInfo. AvatarUploadTask
        // rewrites that preference after an upload.
        ImageLoader.getInstance().displayImage(UserPrefs.getString("avatar"), avatarView, ImageConfig.DEFAULT_IMAGE_OPTIONS);
    }

    /**
     * Once user_ver contains "100", the sex row is disabled and its arrow hidden.
     * markUserVerModified adds that marker after a sex change through ProfileModiActivity, so the
     * row becomes read-only after the first change.
     */
    private void updateSexView() {
        if (!TextUtils.isEmpty(userInfo.getUser_ver()) && userInfo.getUser_ver().contains("100")) {
            sexLayout.setEnabled(false);
            findViewById(R.id.sex_arrow).setVisibility(View.GONE);
        } else {
            sexLayout.setEnabled(true);
            sexLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PersonalInfoActivity.this, ProfileModiActivity.class);
                    startActivityForResult(intent, REQUEST_PROFILE_MODI);
                }
            });
            findViewById(R.id.sex_arrow).setVisibility(View.VISIBLE);
        }

        // The sex code maps as 1 to 男 and 2 to 女, and anything else shows empty text.
        // onSexSelected and the save task use the same mapping.
        switch (userInfo.getSex()) {
            case 1:
                sexView.setText("男");
                break;
            case 2:
                sexView.setText("女");
                break;
            default:
                sexView.setText("");
                break;
        }
    }

    /**
     * -1 is MATCH_PARENT for width and height, so the popup covers the window. Tapping the
     * popup_main area outside the picker dismisses it.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.submenu_popu, null);
        this.popupWindow8 = new PopupWindow(popupView, -1, -1);
        popupView.findViewById(R.id.popup_main).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindow8.dismiss();
            }
        });
        // A background drawable is set alongside focusable and outside-touchable so that outside
        // touches and the back key dismiss the popup on platform versions that need a background
        // for this.
        popupWindow8.setBackgroundDrawable(new BitmapDrawable());
        popupWindow8.setFocusable(true);
        popupWindow8.setOutsideTouchable(true);
    }

    /**
     * Parses the server asset into two parallel structures. Index i of dataList is the i-th server
     * group name, and key i in dataSub holds that group's comma-split server names. These feed a
     * new picker that is preselected from the current row text.
     */
    private void showServerPopup() {
        View view = popupWindow8.getContentView();
        try {
            String json = AppUtils.readAsset(this, "dnfService.json");
            GameServiceModel gameSubMenuModel = (GameServiceModel) NetworkUtils.fromJson(json, GameServiceModel.class);
            if (gameSubMenuModel != null && gameSubMenuModel.getData() != null) {
                ArrayList<GameServiceModel.GameServiceMasterModel> masterList = gameSubMenuModel.getData();
                ArrayList<String> dataList = new ArrayList<String>();
                SparseArray<LinkedList<String>> dataSub = new SparseArray<LinkedList<String>>();
                GameServiceModel.GameServiceMasterModel m = null;
                for (int i = 0; i < masterList.size(); i++) {
                    m = masterList.get(i);
                    dataList.add(m.getService());

                    // A region string such as "a,b" becomes the list [a, b]. split drops trailing
                    // empty strings, so "a,b," gives the same two items.
                    String[] regions = m.getRegion().split(",");
                    LinkedList<String> subList = new LinkedList<String>();
                    for (int j = 0; j < regions.length; j++) {
                        subList.add(regions[j]);
                    }
                    dataSub.put(i, subList);
                }
                serverPicker = new ServerPickerView(this, dataList, dataSub);

                // The row text has the form "group server". Splitting it on spaces lets
                // selectPopupItem find both picker indexes.
                String[] parts = splitTextParts(mainRoleServiceView);

                selectPopupItem(dataList, dataSub, parts);
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
                mainLayout.removeAllViews();
                mainLayout.addView(serverPicker);
                ((TextView) view.findViewById(R.id.title)).setText("服务器");
                serverPicker.setOnItemSelectedListener(new ServerPickerView.OnItemSelectedListener() {
                    public void onItemSelected(String bigService, String service) {
                        dirty = true;
                        modified = true;
                        // The pick is stored as group and server joined by one space. That is the
                        // same form splitTextParts splits when the popup opens again.
                        mainRoleServiceView.setText(bigService + " " + service);
                        gameData.setMain_role_service(bigService + " " + service);
                        popupWindow8.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the duel-level picker the same way as the server picker, from dnfDuellvl.json, where
     * each entry has a menu name and a comma-separated submenu string.
     */
    private void showDuelLevelPopup() {
        View view = popupWindow8.getContentView();
        try {
            String json = AppUtils.readAsset(this, "dnfDuellvl.json");
            GameSubMenuModel gameSubMenuModel = (GameSubMenuModel) NetworkUtils.fromJson(json, GameSubMenuModel.class);
            if (gameSubMenuModel != null && gameSubMenuModel.getData() != null) {
                ArrayList<GameSubMenuModel.GameSubMenuMasterModel> masterList = gameSubMenuModel.getData();
                ArrayList<String> dataList = new ArrayList<String>();
                SparseArray<LinkedList<String>> dataSub = new SparseArray<LinkedList<String>>();
                GameSubMenuModel.GameSubMenuMasterModel m = null;
                for (int i = 0; i < masterList.size(); i++) {
                    m = masterList.get(i);
                    dataList.add(m.getMenu());

                    String[] regions = m.getSubmenu().split(",");
                    LinkedList<String> subList = new LinkedList<String>();
                    for (int j = 0; j < regions.length; j++) {
                        subList.add(regions[j]);
                    }
                    dataSub.put(i, subList);
                }
                serverPicker = new ServerPickerView(this, dataList, dataSub);

                String[] parts = splitTextParts(duelLevelView);

                selectPopupItem(dataList, dataSub, parts);
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
                mainLayout.removeAllViews();
                mainLayout.addView(serverPicker);
                ((TextView) view.findViewById(R.id.title)).setText("决斗等级");
                serverPicker.setOnItemSelectedListener(new ServerPickerView.OnItemSelectedListener() {
                    public void onItemSelected(String mainCategory, String subCategory) {
                        dirty = true;
                        modified = true;
                        // The 入门 category has no sub level, so its sub value is dropped. The
                        // stored text becomes "入门 ", matching the default set in fillViews.
                        if (mainCategory.equals("入门")) {
                            subCategory = "";
                        }
                        duelLevelView.setText(mainCategory + " " + subCategory);
                        gameData.setDuel_level(mainCategory + " " + subCategory);
                        popupWindow8.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null view or empty text, which makes selectPopupItem leave the picker's
     * selection as built. Otherwise it splits on single spaces, and String.split drops trailing
     * empty strings, so "入门 " gives one element.
     */
    private String[] splitTextParts(TextView tv) {
        String[] parts = null;
        if (tv != null) {
            String value = tv.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                parts = value.split(" ");
            }
        }
        return parts;
    }

    /**
     * Maps the row's parts back to picker indexes. For example, with dataList [X, A], dataSub 1 =
     * [C, B] and parts [A, B], group 1 matches and B is found at position 1, so it selects (1, 1).
     * When nothing matches, it selects (0, 0).
     */
    private void selectPopupItem(ArrayList<String> dataList, SparseArray<LinkedList<String>> dataSub, String[] parts) {
        if (parts != null && serverPicker != null) {
            int serverIndex = 0;
            int serCode = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).equals(parts[0])) {
                    // With only a group name in the text, the sub index stays 0 and the search
                    // stops at the first matching group.
                    if (parts.length == 1) {
                        serverIndex = i;
                        break;
                    }
                    // With two parts the outer loop does not break, so if several groups share the
                    // name, the last one wins. serCode keeps any value found in an earlier
                    // matching group if the later one lacks the sub name.
                    for (int j = 0; j < dataSub.get(i).size(); j++) {
                        if (dataSub.get(i).get(j).equals(parts[1])) {
                            serCode = j;
                            break;
                        }
                    }
                    serverIndex = i;
                }
            }
            serverPicker.setSelection(serverIndex, serCode);
        }
    }

    /**
     * Builds the sub-profession picker from dnfSubPro.json in the same menu/submenu form as the
     * duel picker. The pick is stored as "menu submenu" in subRoleProView and gameData.
     */
    private void showSubProPopup() {
        View view = popupWindow8.getContentView();
        try {
            String json = AppUtils.readAsset(this, "dnfSubPro.json");
            GameSubMenuModel gameSubMenuModel = (GameSubMenuModel) NetworkUtils.fromJson(json, GameSubMenuModel.class);
            if (gameSubMenuModel != null && gameSubMenuModel.getData() != null) {
                ArrayList<GameSubMenuModel.GameSubMenuMasterModel> masterList = gameSubMenuModel.getData();
                ArrayList<String> dataList = new ArrayList<String>();
                SparseArray<LinkedList<String>> dataSub = new SparseArray<LinkedList<String>>();
                GameSubMenuModel.GameSubMenuMasterModel m = null;
                for (int i = 0; i < masterList.size(); i++) {
                    m = masterList.get(i);
                    dataList.add(m.getMenu());

                    String[] regions = m.getSubmenu().split(",");
                    LinkedList<String> subList = new LinkedList<String>();
                    for (int j = 0; j < regions.length; j++) {
                        subList.add(regions[j]);
                    }
                    dataSub.put(i, subList);
                }
                serverPicker = new ServerPickerView(this, dataList, dataSub);

                String[] parts = splitTextParts(subRoleProView);

                selectPopupItem(dataList, dataSub, parts);
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
                mainLayout.removeAllViews();
                mainLayout.addView(serverPicker);
                ((TextView) view.findViewById(R.id.title)).setText("副职业");
                serverPicker.setOnItemSelectedListener(new ServerPickerView.OnItemSelectedListener() {
                    public void onItemSelected(String mainCategory, String subCategory) {
                        dirty = true;
                        modified = true;
                        subRoleProView.setText(mainCategory + " " + subCategory);
                        gameData.setSub_role_pro(mainCategory + " " + subCategory);
                        popupWindow8.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Written by serializeGameData on the UI thread in SaveProfileTask.onPreExecute and read in
     * doInBackground, so it always reflects gameData at the moment the save started.
     */
    private String gameDataJson;

    /**
     * Opens the URI with openUriStream and decodes it. The stream is closed in finally whether or
     * not decoding succeeds. An IOException is printed and null is returned.
     */
    private Bitmap decodeUriBitmap(Uri imgPath) {
        Bitmap bitmap = null;
        InputStream fis = null;
        try {
            fis = openUriStream(imgPath);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return bitmap;
    }

    /**
     * A "file" URI is opened as a plain file path. Any other scheme goes through the content
     * resolver. A FileNotFoundException is swallowed, so the caller receives null instead of an
     * exception.
     */
    private InputStream openUriStream(Uri imageUri) throws IOException {
        InputStream fis = null;
        try {
            if (imageUri.getScheme().equals("file")) {
                fis = new FileInputStream(imageUri.getPath());
            } else {
                fis = getContentResolver().openInputStream(imageUri);
            }
        } catch (FileNotFoundException e) {
        }
        return fis;
    }

    /**
     * Sends userInfo's personal fields and the serialized card to the server. Only a response code
     * of "200" counts as success. On success it caches values, clears dirty and finishes the
     * activity. On failure the screen stays open and unsaved.
     */
    class SaveProfileTask extends BaseAsyncTask<Void, Void, Void> {
        BaseModel saveResult;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(PersonalInfoActivity.this);
            loadingDialog.show();

            // The three BIND_ preferences are cleared first if main role profession, name or
            // server is empty. On success they are written again from gameData, so they hold
            // either the last saved role or empty.
            if (gameData.getMain_role_pro().equals("") || gameData.getMain_role_name().equals("") || gameData.getMain_role_service().equals("")) {
                UserPrefs.putString("BIND_FN_1", "");
                UserPrefs.putString("BIND_SUMMONER_NAME_1", "");
                UserPrefs.putString("BIND_main_pro", "");
            }
            // Serialization has to happen before doInBackground, which only reads gameDataJson.
            serializeGameData();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The sex int is turned into a string by concatenation, for example 2 becomes "2".
                // Any exception leaves saveResult null, which onPostExecute reports as a failure.
                saveResult = ApiClient.saveProfile(UserPrefs.getString("userid"), UserPrefs.getString("token"), userInfo.getSex() + "", userInfo.getQq(), userInfo.getBirth(), userInfo.getCity(), userInfo.getGps(), userInfo.getSignature(), gameDataJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (saveResult == null || saveResult.getCode() == null || !saveResult.getCode().equals("200")) {
                ToastUtil.show("资料保存失败");
            } else {
                ToastUtil.show("资料保存成功");
                // Clearing dirty here means that if the activity were still shown, a back press
                // would not ask again about the changes just saved.
                PersonalInfoActivity.this.setResult(RESULT_SAVED);
                dirty = false;
                if (gameData != null) {
                    UserPrefs.putString("BIND_FN_1", gameData.getMain_role_service());
                    UserPrefs.putString("BIND_SUMMONER_NAME_1", gameData.getMain_role_name());
                    UserPrefs.putString("BIND_main_pro", gameData.getMain_role_pro());
                }

                switch (userInfo.getSex()) {
                    case 1:
                        UserPrefs.putString("sex", "男");
                        break;
                    case 2:
                        UserPrefs.putString("sex", "女");
                        break;
                    default:
                        UserPrefs.putString("sex", "");
                        break;
                }
                // Both branches finish. For the "home" entry, the result is set again, this time
                // with an empty intent.
                if (entryType.equals("home")) {
                    Intent mIntent = new Intent();
                    setResult(RESULT_SAVED, mIntent);
                    finish();
                } else {
                    finish();
                }

            }
            // The loading dialog is dismissed after both success and failure.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shared by all three tasks. Each task creates a new dialog in onPreExecute and overwrites the
     * previous reference.
     */
    private LoadingDialog loadingDialog;

    /**
     * Fetches the profile with the stored user id and token. On a response with no data the
     * activity finishes. Otherwise it installs userInfo and the parsed card and calls fillViews.
     */
    private class LoadProfileTask extends BaseAsyncTask<Void, Void, Void> {
        UserInfoDetailModel profileResult;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(PersonalInfoActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            profileResult = ApiClient.getUserInfo(UserPrefs.getUserId(), UserPrefs.getToken());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Leaves the screen when the profile could not be fetched, so the rows are never shown
            // with empty data.
            if (profileResult == null || profileResult.getData() == null) {
                if (entryType.equals("home")) {
                    Intent mIntent = new Intent();
                    setResult(RESULT_SAVED, mIntent);
                    finish();
                } else {
                    finish();
                }
            } else {
                userInfo = profileResult.getData();
                // The card field carries the game data as a JSON string. An empty or null card
                // sets gameData to null, and fillViews then substitutes an empty model.
                String cardString = userInfo.getCard();
                if (cardString == null || cardString.equals("")) {
                    gameData = null;
                } else {
                    gameData = (GameDataModel) NetworkUtils.fromJson(cardString, GameDataModel.class);
                }
                fillViews();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * A null card is sent as an empty string instead of JSON. BrowserCompatible makes fastjson
     * escape non-ASCII characters in the output.
     */
    private void serializeGameData() {
        if (gameData != null) {
            gameDataJson = JSON.toJSONString(gameData, SerializerFeature.BrowserCompatible);
        } else {
            gameDataJson = "";
        }
    }

    /**
     * Uploads a cropped avatar file, given as path[0], and stores the returned data in the
     * "avatar" preference. On a null response it shows a retry toast instead.
     */
    private class AvatarUploadTask extends BaseAsyncTask<String, Void, Void> {

        private PostFileModel avatarResult;

        public AvatarUploadTask() {
            setMode(0);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(PersonalInfoActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(String... path) {
            avatarResult = ApiClient.uploadAvatar(UserPrefs.getUserId(), UserPrefs.getToken(), path[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (avatarResult != null) {
                // fillViews reads this preference when it loads the avatar image.
                UserPrefs.putString("avatar", avatarResult.getData());
            } else {
                ToastUtil.show("数据加载失败，请重试");
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city screen answers with RESULT_SAVED. The city and gps extras are each applied only
        // when present, and dirty is set whenever data is returned.
        if (resultCode == RESULT_SAVED) {

            if (data != null) {
                String value = data.getStringExtra("city");
                String gps = data.getStringExtra("gps");
                if (value != null) {
                    cityView.setText(value);
                    userInfo.setCity(value);
                }

                if (gps != null) {
                    userInfo.setGps(gps);
                }
                this.dirty = true;
            }

        } else if (resultCode == 1 && requestCode == REQUEST_AVATAR) {
            // The avatar picker answers in one of two shapes: a direct data URI, which is only
            // displayed, or a crop_image_uri extra, which is displayed and uploaded.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    try {
                        Bitmap bitmap = AppUtils.decodeBitmap(this, imageUri);
                        if (bitmap != null) {
                            avatarView.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A cropped image is uploaded by its file path, and only when both user id and
                    // token are stored.
                    Uri uri = data.getParcelableExtra("crop_image_uri");
                    Bitmap bitmap = decodeUriBitmap(uri);
                    avatarView.setImageBitmap(bitmap);
                    if (UserPrefs.getUserId() != null && UserPrefs.getToken() != null) {
                        String path = uri.getPath();
                        AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
                        avatarUploadTask.execute(path);
                    }
                }
                this.dirty = true;
            }
        } else if (resultCode == RESULT_OTHER_PRO) {
            // Display names go to the view and codes go to gameData. fillViews rebuilds the same
            // names from those codes through RoleFunction on the next load.
            String cnName = data.getStringExtra("checkname");
            String codeName = data.getStringExtra("checkid");
            otherProView.setText(cnName);
            gameData.setOther_pro(codeName);
            this.dirty = true;
            this.modified = true;
        } else if (resultCode == RESULT_DAILY_DO) {
            // The daily text returned by the child is both shown and stored unchanged.
            String cnName = data.getStringExtra("checkname");
            dailyDoView.setText(cnName);
            gameData.setDaily_do(cnName);
            this.dirty = true;
            this.modified = true;
        } else if (resultCode == RESULT_MAIN_ROLE_PRO) {
            String cnName = data.getStringExtra("checkname");
            String codeName = data.getStringExtra("checkid");
            mainRoleProView.setText(cnName);
            gameData.setMain_role_pro(codeName);
            this.dirty = true;
            this.modified = true;
        } else if (resultCode == RESULT_BIND_ACCOUNT) {
            // Shows 未绑定 when no account is stored under KEY_BIND_ACCOUNT. Otherwise it shows the
            // stored value formatted by AppUtils.formatPhoneNumber.
            if (TextUtils.isEmpty(UserPrefs.getString(UserPrefs.KEY_BIND_ACCOUNT))) {
                bindAccountView.setText("未绑定");
            } else {
                bindAccountView.setText(AppUtils.formatPhoneNumber(UserPrefs.getString(UserPrefs.KEY_BIND_ACCOUNT)));
            }
        } else if (requestCode == REQUEST_PROFILE_MODI && resultCode == RESULT_SEX) {
            // The new sex string is cached in preferences and user_ver is marked before the value
            // is parsed. If parsing fails, the error is logged and the old sex code is kept.
            // updateSexView then disables the row because of the marker.
            String sex = data.getStringExtra("sex");
            UserPrefs.putString("sex", sex);
            markUserVerModified();
            try {
                userInfo.setSex(Integer.valueOf(sex));
            } catch (Exception e) {
                Log.e("TAG", "PersonalInfoActivity:onActivityResult()", e);
            }
            updateSexView();
        }
        // The superclass handler runs after every branch, including when no branch matched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the "100" marker to user_ver if it is missing. For example, "" becomes "100", "5"
     * becomes "5,100", and "100" is left unchanged.
     */
    private void markUserVerModified() {
        String str = userInfo.getUser_ver();
        if (TextUtils.isEmpty(str)) {
            userInfo.setUser_ver("100");
        } else {
            if (!userInfo.getUser_ver().contains("100")) {
                userInfo.setUser_ver(str + ",100");
            }
        }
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


    /**
     * Set by the birthday dialog's cancel button and read once by dateSetListener.
     */
    private boolean skipDateSet = false;


    /**
     * Hides the soft keyboard for the dialog's edit box before the dialog closes. Failures are
     * only printed.
     */
    private void hideKeyboard(View view) {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the date dialog from birthView. Empty text or "0000-00-00" is treated as unset and
     * starts at today. Unparseable text also falls back to today.
     */
    public void showBirthdayPicker() {
        Date date = new Date();
        try {
            String value = birthView.getText().toString();
            if (!TextUtils.isEmpty(value) && !value.equals("0000-00-00")) {
                date = dateFormat.parse(value);
                calendar.setTime(date);
            } else {
                calendar.setTime(new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            calendar.setTime(new Date());
        }

        // Clearing the flag before each show keeps a cancel left over from an earlier dialog from
        // swallowing this dialog's pick.
        skipDateSet = false;
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel routes off, the dialog closes only through its buttons, so cancelling
        // always goes through the handler that sets skipDateSet.
        dialog.setCancelable(false);
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                skipDateSet = true;
            }
        });

        dialog.show();
    }


    /**
     * Edits the QQ field as digits only, capped at 11 characters. The confirm button accepts an
     * empty value, which clears the field, or 5 to 11 digits.
     */
    public void showQqDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setHint("5~11位");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHeight(80);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);  // 设置属性，这里设置输入框里面字符是数字
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        String value = (String) qqView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("QQ"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                if (editText != null) {
                    String value = editText.getText().toString();
                    // Lengths 1 to 4 are rejected with a toast. For example, "1234" is refused,
                    // while "" clears the field and "12345" is accepted. dirty was already set
                    // above, even for a rejected value.
                    if (value.length() > 4 || value.length() == 0) {
                        qqView.setText(value);
                        userInfo.setQq(value);
                    } else {
                        ToastUtil.show("qq只能为5~11位");
                    }
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * Edits the signature as free text capped at 140 characters by the filter. Any value,
     * including empty, is accepted and copied to the view and userInfo.
     */
    public void showSignatureDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        editText.setHeight(AppUtils.dpToPx(this, 160.0F));
        editText.setLines(4);
        editText.setGravity(Gravity.LEFT | Gravity.TOP);

        String value = (String) signatureView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("个性签名"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                if (editText != null) {
                    String value = editText.getText().toString();
                    signatureView.setText(value);
                    userInfo.setSignature(value);
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * Shows a two-button radio dialog that preselects the current sex. Tapping a button applies
     * that choice through onSexSelected and closes the dialog immediately, without a confirm step.
     */
    public void showSexDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        final RadioGroup radioGroup = new RadioGroup(this);
        final RadioButton button1 = new RadioButton(this);
        final RadioButton button2 = new RadioButton(this);
        radioGroup.addView(button1);
        radioGroup.addView(button2);
        button1.setText("男");
        button1.setTextColor(Color.parseColor("#ffffff"));
        button2.setText("女");
        button2.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(radioGroup, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("性别"); // 设置标题
        String sex = sexView.getText().toString();
        if (sex.equals("男")) {
            button1.setChecked(true);
        } else if (sex.equals("女")) {
            button2.setChecked(true);
        } else {
            // 男 is preselected when the row is empty.
            button1.setChecked(true);
        }
        final AlertDialog dialog = alertBuilder.show();   // 显示对话框
        // The width is a fixed 400 pixels and the height wraps content. It is set after show()
        // because the dialog's window exists only from then on.
        dialog.getWindow().setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT);

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onSexSelected(button1);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSexSelected(button2);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps the button text to the sex code: 男 to 1, 女 to 2, and anything else to 0. It writes both
     * the row and userInfo and sets dirty, but not modified.
     */
    protected void onSexSelected(RadioButton radioButton) {
        if (radioButton != null) {
            String newSex;
            int sex = 0;
            this.dirty = true;
            CharSequence st = radioButton.getText();
            newSex = st.toString();
            sexView.setText(newSex);
            if (newSex.equals("男")) {
                sex = 1;
            } else if (newSex.equals("女")) {
                sex = 2;
            } else if (newSex.equals("")) {
                sex = 0;
            }
            userInfo.setSex(sex);
        }
    }


    /**
     * Edits the union name. The filter caps it at 12 characters, and getByteLength then caps it at
     * 12 units. A rejected value shows a toast, but dirty and modified are already set.
     */
    public void showUnionDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setHint("最多为12个字符");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setHeight(80);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        String value = (String) unionView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("所在工会"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                modified = true;
                if (editText != null) {
                    String value = editText.getText().toString();
                    // Because CJK characters count 2, at most 6 of them are accepted. For example,
                    // "ab中" counts 4.
                    if (getByteLength(value) <= 12) {
                        unionView.setText(value);
                        gameData.setUnion(value);
                    } else {
                        ToastUtil.show("所在工会最多为12个字符");
                    }
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * Counts each character as 2 when its encoding in the platform default charset takes more than
     * one byte, and as 1 otherwise. Empty or null input gives 0.
     */
    public int getByteLength(String temp_name) {
        int returnValue = 0;
        if (!TextUtils.isEmpty(temp_name)) {
            for (int i = 0; i < temp_name.length(); i++) {
                String temp = temp_name.substring(i, i + 1);
                if (temp.getBytes().length > 1) // 中文
                    returnValue += 2;
                else
                    returnValue += 1;
            }
        }
        return returnValue;
    }

    /**
     * Edits the usual online time as free text up to 20 characters. Any value, including empty, is
     * accepted into the row and gameData.
     */
    public void showOnlineTimeDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setHeight(80);
        editText.setHint("如：每晚7点-9点");
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        String value = (String) onlineTimeView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("经常在线时间"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                modified = true;
                if (editText != null) {
                    String value = editText.getText().toString();
                    onlineTimeView.setText(value);
                    gameData.setOnline_time(value);
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * Edits the main role name with the same 12-character filter and 12-unit getByteLength check
     * as the union dialog. An accepted value goes into the row and gameData.
     */
    public void showMainRoleNameDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setHeight(80);
        editText.setHint("最多为12个字符");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        String value = (String) mainRoleNameView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("主角色名称"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                modified = true;
                if (editText != null) {
                    String value = editText.getText().toString();
                    if (getByteLength(value) <= 12) {
                        mainRoleNameView.setText(value);
                        gameData.setMain_role_name(value);
                    } else {
                        ToastUtil.show("主角色名称最多为12个字符");
                    }

                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * Edits the main role level as at most two digits and clamps the result to 1 through 85. An
     * empty entry clears the level.
     */
    public void showMainRoleLevelDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        editText.setHeight(80);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);  // 设置属性，这里设置输入框里面字符是数字
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setHint("1~85");
        String value = (String) mainRoleLevelView.getText();
        editText.setText(value);
        try {
            editText.setSelection(value.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(30, 5, 30, 5);
        layout.addView(editText, layoutParam);
        alertBuilder.setView(layout);    // 设置对应的View视图

        alertBuilder.setTitle("主角色等级"); // 设置标题
        alertBuilder.setCancelable(false);// 设置点击对话框以外是否原样返回
        alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(editText);
                dirty = true;
                modified = true;
                String value = editText.getText().toString();
                if (!value.equals("")) {
                    // The level starts at 1, so text that fails to parse passes the range checks
                    // and is stored as typed.
                    int level = 1;
                    try {
                        level = Integer.parseInt(value);
                    } catch (Exception e) {

                    }
                    // For example, "99" is stored as "85" and "0" as "1". In-range text is stored
                    // as typed, so "07" stays "07".
                    if (level > 85) {
                        mainRoleLevelView.setText("85");
                        gameData.setMain_role_level("85");
                    } else if (level < 1) {
                        mainRoleLevelView.setText("1");
                        gameData.setMain_role_level("1");
                    } else {
                        mainRoleLevelView.setText(value);
                        gameData.setMain_role_level(value);
                    }
                } else {
                    mainRoleLevelView.setText("");
                    gameData.setMain_role_level("");
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();   // 显示对话框
    }

    /**
     * The card model behind the game rows. It is replaced or set to null by LoadProfileTask and
     * turned back into an empty model by fillViews.
     */
    private GameDataModel gameData = new GameDataModel();
    /**
     * Set by every edit, including personal fields. handleBack uses it to decide whether to ask
     * about saving, and a successful save clears it.
     */
    public boolean dirty = false;
    /**
     * Set only by card edits. It selects whether saving first requires the starred fields. Nothing
     * shown clears it.
     */
    private boolean modified = false;

    /**
     * The back key is routed to handleBack, the same path as the banner back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    /**
     * 处理返回 需要保存才保存
     */
    private void handleBack() {
        // With unsaved edits, asks whether to save. Save starts SaveProfileTask, which finishes
        // the activity on success. 退出 leaves without saving. With no edits, it finishes at once.
        if (dirty) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器
            builder.setMessage("资料已修改，是否保存？");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After a card edit, saving requires main role name, server, profession and
                    // level, but not sex, unlike submitIfValid.
                    if (modified) {
                        if (!TextUtils.isEmpty(mainRoleNameView.getText())
                                && !TextUtils.isEmpty(mainRoleServiceView.getText())
                                && !TextUtils.isEmpty(mainRoleProView.getText())
                                && !TextUtils.isEmpty(mainRoleLevelView.getText())) {
                            saveTask = new SaveProfileTask();
                            saveTask.execute();
                        } else {
                            ToastUtil.show("带*号为必填项，请完善哦！");
                        }
                    } else {
                        saveTask = new SaveProfileTask();
                        saveTask.execute();
                    }
                }
            });

            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Leaves without saving. For the "home" entry it still reports RESULT_SAVED
                    // with an empty intent to the caller.
                    if (entryType.equals("home")) {
                        Intent mIntent = new Intent();
                        PersonalInfoActivity.this.setResult(RESULT_SAVED, mIntent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });

            //参数都设置完成了，创建并显示出来
            builder.show();
        } else {
            // Nothing changed, so it finishes with the same result rule as the 退出 choice.
            if (entryType.equals("home")) {
                Intent mIntent = new Intent();
                setResult(RESULT_SAVED, mIntent);
                finish();
            } else {
                finish();
            }
        }
    }
}
