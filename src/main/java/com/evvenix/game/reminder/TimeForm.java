/*
 * One weekly start time as weekday, 24-hour hour and minute; the copy constructor copies the three
 * fields.
 */
package com.evvenix.game.reminder;

/**
 * 
 * @explain 具体某一个时间段的数据
 *
 */
public class TimeForm {

	//weekday  1 ~ 7 表示周一到周日
	
	public int weekday = 0;
	public int hour;  //小时
	public int min;   //分钟
	
	public TimeForm()
	{
		
	}
	
	public TimeForm(TimeForm other)
	{
		weekday = other.weekday;
		hour = other.hour;
		min = other.min;
	}

}
