/*
 * Schedules weekly Android alarms that remind the player before fixed weekly game events.
 * initAlarmService does its work only while the static mTimeList is empty. It loads each event's
 * stored lead-time flag from shared preferences into mOldReminder, fills mTimeList with the
 * hard-coded events, then walks ids 1 to mMaxRemindUnit. For each known event, a flag of 0 cancels
 * its 10- and 30-minute alarms, and any other flag schedules a weekly repeating alarm that many
 * minutes before every start time. setInsAlarmService passes each start time of one event to
 * setOneAlarmService, which builds the PendingIntent that starts AlarmService.
 */
package com.evvenix.game.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.service.AlarmService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @explain 预约功能类
 *
 */
public class ReminderFunction {
	
	/*
	 *	核心逻辑
	 *  1.提醒列表为空时才进行初始化
	 *  2.通过偏好reminder获取提醒标志 0表示由系统设置提醒 非0表示用户设置的提前提醒分钟数
	 *  3.系统提醒时取消提前10分钟与30分钟的闹钟 用户提醒时设置每周重复的闹钟
	 *
	 */
	
	//预约游戏的功能实现
	static int mMaxRemindUnit = 10;   //需要提醒功能的预约数量
	/**
	 * Static, so it is shared by every instance; once it is non-empty, initAlarmService skips all
	 * later calls.
	 */
	public static ArrayList<ReminderUnit> mTimeList = new ArrayList<ReminderUnit>();
	/**
	 * Keyed by event id 1 to mMaxRemindUnit and filled by initReminder; each value is the stored
	 * lead time in minutes, or 0.
	 */
	public static Map<Integer,Integer> mOldReminder = new HashMap<Integer,Integer>();  //获取上次使用客户端提醒的标志
	/**
	 * Name of the SharedPreferences file read by initReminder, not a key inside it.
	 */
	public static final String REMINDER_KEY = "_REMINDER_PREF_KEY";
	public	ReminderFunction()
	{
		
	}
	/**
	 * Both helpers clear their table before filling it, so calling this again does not duplicate
	 * entries.
	 */
	public void init()
	{
		initReminder();
		initTimeList();
	}
	public void initAlarmService(Context context)
	{
		// Acts as a once-per-process guard: after the first call mTimeList holds the seven events,
		// and later calls do nothing even if the stored flags have changed.
		if( mTimeList.isEmpty() )
		{
			init();
			for( int id = 1; id <= mMaxRemindUnit; ++id )
			{
				// Ids with no event (8 to 10 here) come back as a blank unit whose id is 0 and are
				// passed over.
				ReminderUnit remind = getReminderUnitById( id );
				int standFlag = 0;     //0为系统提醒 非0为用户设置的提前分钟数
				if(remind.id != 0)
				{
					if( mOldReminder.get(id) != null )
						standFlag = mOldReminder.get(id);
					// Example: a stored flag of 15 for id 3 schedules four weekly alarms, 15
					// minutes before each Saturday and Sunday start; a flag of 0 instead cancels
					// the 10- and 30-minute alarms for all four times.
					if( standFlag == 0 )
					{
						setInsAlarmService( remind , 10 , false , context );
						setInsAlarmService( remind , 30 , false , context );
					}
					else
					{
						setInsAlarmService( remind , standFlag , true , context );
					}
				}
			}
		}
	}
	

	/**
	 * Calls setOneAlarmService once per entry of remindTimes with the same lead time and mode; an
	 * event with an empty remindTimes does nothing.
	 */
	public void setInsAlarmService(ReminderUnit reminder,int minute,boolean clientSetFlag, Context context)
	{
		//clientSetFlag 是否是客户端设置闹钟
		int sizeDate = reminder.remindTimes.size();
		for(int i = 0; i < sizeDate; ++ i)
		{
			int alarmWeekDay = reminder.remindTimes.get(i).weekday;
			int alarmHour = reminder.remindTimes.get(i).hour;
			int alarmMinute = reminder.remindTimes.get(i).min;
			setOneAlarmService(alarmWeekDay, alarmHour, alarmMinute, minute,
					reminder.name, reminder.timeDesc, reminder.id, clientSetFlag, context); 
		}
		
	}
	
	public void setOneAlarmService(int alarmWeekDay,int alarmHour,int alarmMinute
			,int beforeTime,String gameName,String remindContent,int insId,boolean clientSetFlag, Context context)
	{
		Calendar alarmCalendar = Calendar.getInstance();
        //周一到周日(1~7)换算为Calendar的星期(周日为1)
        alarmWeekDay++;
        // Sunday 7 becomes 8 after the increment and wraps to Calendar.SUNDAY, which is 1; Monday
        // 1 becomes Calendar.MONDAY, which is 2.
        if (alarmWeekDay == 8)
            alarmWeekDay = 1;
        // Setting DAY_OF_WEEK moves the date within the current week, so the result can lie in the
        // past; only the user branch below corrects for that.
        alarmCalendar.set(Calendar.DAY_OF_WEEK, alarmWeekDay);
        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmHour);
        alarmCalendar.set(Calendar.MINUTE, alarmMinute);
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.MILLISECOND, 0);
        long firstAlarmTime = alarmCalendar.getTimeInMillis();
        // Converts the lead time from minutes to milliseconds: a beforeTime of 30 moves the
        // trigger 1,800,000 ms earlier, so an event at 20:00 alarms at 19:30.
        long realAlarmTime = firstAlarmTime - beforeTime * 60 * 1000;

        Intent intent = new Intent(context, AlarmService.class);
        // AlarmService.onStartCommand reads these extras back under the same keys.
        intent.putExtra("name", gameName);
        intent.putExtra("id", insId);
        intent.putExtra("before", beforeTime);
        intent.putExtra("desc", remindContent);

        // The request code is passed the converted weekday both when setting and when cancelling,
        // so the same event and time always give the same code, and cancel can match an alarm set
        // earlier.
        PendingIntent sender = PendingIntent.getService(context,
        		getAlarmId(alarmWeekDay, alarmHour, alarmMinute, beforeTime,insId), intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if(clientSetFlag)
        {
            // A first trigger that is already in the past is pushed forward by one week (604800000
            // ms = 7 × 24 × 60 × 60 × 1000), so it does not fire at once.
            if (realAlarmTime < System.currentTimeMillis()) {
                realAlarmTime += 604800000;
            }

            Date d = new Date(realAlarmTime);
            Log.e("Reminder set time:",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
        	// Type 1 is AlarmManager.RTC, a wall-clock alarm that does not wake the device; it
        	// then repeats every week from realAlarmTime.
        	am.setRepeating(1, realAlarmTime, 604800000,
                    sender);
        }
        else
        {
            // The system mode only removes a matching alarm set earlier in the user mode; it
            // schedules nothing new.
            am.cancel(sender);
        }

		
	}
	
	
	void initReminder()
	{
		//初始化是否按照系统提醒的标志
		mOldReminder.clear();
		// Mode 0 is Context.MODE_PRIVATE; ids are stored as decimal strings, and a missing key
		// reads as 0.
		SharedPreferences sharedPreferences = GameApplication.mContext.getSharedPreferences(REMINDER_KEY,0);
		for(int i = 1; i <= mMaxRemindUnit; ++i)
		{
			//key 预约游戏 Id
			//Value  0为系统提醒 非0为客户端设置的提前分钟数
			int isArtificial = sharedPreferences.getInt(""+i, 0);
			mOldReminder.put(i, isArtificial);
		}
		
	}
	
	/**
	 * Linear search of mTimeList that returns the stored object itself, so changes to it alter the
	 * shared list; when nothing matches it returns a new blank unit with id 0.
	 */
	public ReminderUnit getReminderUnitById(int id)
	{
		ReminderUnit temRminderUnit = new ReminderUnit();
		int sizeData = mTimeList.size();
		for( int i = 0; i < sizeData; ++i )
		{
			if( mTimeList.get(i).id == id )
			{
				temRminderUnit = mTimeList.get(i);
				break;
			}
		}
		return temRminderUnit;
	}

	/**
	 * Packs the parts into one request code by decimal weights. Example: id 3, Calendar weekday 7,
	 * 14:00, lead time 30 gives 300000 + 70000 + 14000 + 0 + 30 = 384030.
	 */
	private int getAlarmId(int alarmWeekDay, int alarmHour,int min, int minute, int insId) {
	       int result = insId*100000 + alarmWeekDay * 10000 + alarmHour*1000 + min * 10 + minute;
	   return result;
	}
	
	private void initTimeList()
	{
		// Clearing first lets init run again without duplicating events.
		mTimeList.clear();
		ReminderUnit tempRminder = new ReminderUnit();
		//南部溪谷
		tempRminder.id = 1;
		tempRminder.name = "南部溪谷";
		tempRminder.tips = "Lv27以上";
		// timeDesc is sent as the desc extra that AlarmService passes on with the notification.
		tempRminder.timeDesc = "时间：周一、周三(20:00-21:00)";
		tempRminder.remindTimes.clear();
		TimeForm mFormRemider = new TimeForm();
		// weekday uses the Monday 1 to Sunday 7 numbering, which setOneAlarmService converts for
		// Calendar.
		mFormRemider.weekday = 1;
		mFormRemider.hour = 20;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		// Each start time needs its own TimeForm; reusing one object after add would make every
		// list entry hold the same time.
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 3;
		mFormRemider.hour = 20;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mTimeList.add(tempRminder);
		//牛头怪乐园
		tempRminder = new ReminderUnit();
		tempRminder.id = 2;
		tempRminder.name = "牛头怪乐园";
		tempRminder.tips = "Lv27以上";
		tempRminder.timeDesc = "时间：周二、周四(16:00-22:00)";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 2;
		mFormRemider.hour = 16;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 4;
		mFormRemider.hour = 16;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mTimeList.add(tempRminder);
		//守护者祭坛
		tempRminder = new ReminderUnit();
		tempRminder.id = 3;
		tempRminder.name = "守护者祭坛";
		tempRminder.tips = "Lv50以上";
		tempRminder.timeDesc = "时间：周六、周日(14:00-16:00)(20:00-22:00)";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		// One entry per day and session, so weekend events with two daily sessions get four start
		// times.
		mFormRemider.weekday = 6;
		mFormRemider.hour = 14;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 6;
		mFormRemider.hour = 20;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 14;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 20;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mTimeList.add(tempRminder);
		//领主之塔
		tempRminder = new ReminderUnit();
		tempRminder.id = 4;
		tempRminder.name = "领主之塔";
		tempRminder.tips = "Lv60以上";
		tempRminder.timeDesc = "时间：周六、周日(16:00-18:00)(22:00-24:00)";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 6;
		mFormRemider.hour = 16;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 6;
		mFormRemider.hour = 22;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 16;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 22;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mTimeList.add(tempRminder);
		//新·金角银角
		tempRminder = new ReminderUnit();
		tempRminder.id = 5;
		tempRminder.name = "新·金角银角";
		tempRminder.tips = "Lv40以上";
		tempRminder.timeDesc = "时间：周五(20:00-22:00)周六、周日(12:00-14:00)(18:00-20:00)";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		// Days may have different session counts: Friday has one session here, while Saturday and
		// Sunday have two each.
		mFormRemider.weekday = 5;
		mFormRemider.hour = 20;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 6;
		mFormRemider.hour = 12;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 6;
		mFormRemider.hour = 18;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 12;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 7;
		mFormRemider.hour = 18;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		mTimeList.add(tempRminder);
		
		//疯狂马戏团
		tempRminder = new ReminderUnit();
		tempRminder.id = 6;
		tempRminder.name = "疯狂马戏团";
		tempRminder.tips = "Lv60及以上";
		tempRminder.timeDesc = "时间：周二、周四（00:00—24:00）";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 2;
		// Hour 0 puts the start at midnight, so any lead time moves the alarm into the previous
		// evening, for example Monday 23:50 for a 10-minute lead.
		mFormRemider.hour = 0;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 4;
		mFormRemider.hour = 0;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mTimeList.add(tempRminder);
		
		//赫拉斯地下城
		tempRminder = new ReminderUnit();
		tempRminder.id = 7;
		tempRminder.name = "赫拉斯地下城";
		tempRminder.tips = "Lv50及以上";
		tempRminder.timeDesc = "时间：周一、周五（18:00—22:59）";
		tempRminder.remindTimes.clear();
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 1;
		mFormRemider.hour = 18;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		mFormRemider = new TimeForm();
		mFormRemider.weekday = 5;
		mFormRemider.hour = 18;
		mFormRemider.min = 0;
		tempRminder.remindTimes.add( mFormRemider );
		
		// The list ends with seven events, ids 1 to 7.
		mTimeList.add(tempRminder);
	}

}
