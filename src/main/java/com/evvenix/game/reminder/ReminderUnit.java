/*
 * Data holder for one reminder event: its id, display texts and the weekly start times used to
 * place alarms.
 */
package com.evvenix.game.reminder;

import java.util.ArrayList;

/**
 * 
 * @explain 预约游戏功能具体游戏的数据实体类
 *
 */
public class ReminderUnit {

	public int id;  //标志对象号
	public String name; //名字
	public String tips;  //提示内容
	public String timeDesc; //时间内容描述
	public ArrayList<TimeForm> remindTimes;  //游戏的时间段 对象
	public ReminderUnit()
	{
		id = 0;
		name = "";
		tips = "";
		timeDesc = "";
		remindTimes = new ArrayList<TimeForm>();
		remindTimes.clear();
	}
	/**
	 * Builds a new list, but the TimeForm objects inside are shared with other.
	 */
	public ReminderUnit(ReminderUnit other)
	{
		id = other.id;
		name = other.name;
		tips = other.tips;
		timeDesc = other.timeDesc;
		remindTimes = new ArrayList<TimeForm>();
		remindTimes.clear();
		remindTimes.addAll(other.remindTimes);
	}
}
