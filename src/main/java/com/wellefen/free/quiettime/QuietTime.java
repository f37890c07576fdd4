package com.wellefen.free.quiettime;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * IMPORTANTE, ESTA CLASE ASUME QUE LOS VALORES QUE SE MANDAN YA VAN NORMALIZADOS (formato "HH:mm")
 */
public class QuietTime {

	/**
	 * Times are compared as seconds since midnight.
	 */
	private static final long HOURS_TO_SECONDS = 3600;

	private static final long MINUTES_TO_SECONDS = 60;
	
	private TimeZone timezone = TimeZone.getDefault();
	
	private boolean quietTimeActive;
	
	private QuietTimePeriod firstPeriod;
	private QuietTimePeriod secondPeriod;
	
	/**
	 * The periods are built eagerly, so bad strings throw from the constructor rather than from
	 * inQuietTime.
	 */
	public QuietTime(boolean isQuietTimeActive, String startQuietTime, String endQuietTime)
	{
		super();
		
		this.quietTimeActive = isQuietTimeActive;
		
		calculatePeriods(startQuietTime, endQuietTime);
	}//QuietTime
	
	
	private void calculatePeriods(String startQuietTime, String endQuietTime)
	{
		long startTimeInSeconds = getHour(startQuietTime)*HOURS_TO_SECONDS 
				+ getMinute(startQuietTime)*MINUTES_TO_SECONDS;
		long endTimeInSeconds = getHour(endQuietTime)*HOURS_TO_SECONDS 
				+ getMinute(endQuietTime)*MINUTES_TO_SECONDS;
		// Midnight plus the 5 seconds that isInPeriod adds, so the last seconds of the day stay
		// quiet.
		long endOfDayInSeconds = 24 * HOURS_TO_SECONDS 
				+ 5; 
		
		boolean hasTwoPeriods = false;
		
		//si el periodo pasa por medianoche se parte en dos
		if (startTimeInSeconds > endTimeInSeconds)
			hasTwoPeriods = true;
		
		// A range over midnight is split. For example, 22:00-07:00 becomes [0, 25200) and [79200,
		// 86405). If start equals end, the result is one empty period, so the time is never quiet.
		if (hasTwoPeriods)
		{
			//creo el primer periodo
			firstPeriod = new QuietTimePeriod(0, endTimeInSeconds);
			
			//creo el segundo periodo
			secondPeriod = new QuietTimePeriod(startTimeInSeconds, endOfDayInSeconds);
		}
		else
		{
			//creo el primer periodo
			firstPeriod = new QuietTimePeriod(startTimeInSeconds, endTimeInSeconds);
			secondPeriod = null;
		}
	}//calculatePeriods
	
	
	private int getHour(String date)
	{
		return Integer.parseInt(date.split(":")[0]);
	}//getHour
	
	private int getMinute(String date)
	{
		return Integer.parseInt(date.split(":")[1]);
	}//getMinute

	
	private boolean hasTwoPeriods()
	{
		return secondPeriod != null;
	}
	
	private boolean isInPeriod(DateTime dateTime, QuietTimePeriod period)
	{
		// Adding 5 seconds makes a period begin and end 5 seconds early. For a 22:00 start
		// (79200), 21:59:55 gives 79195 + 5 = 79200, which counts as inside.
		long timeForDate = dateTime.getHour() * HOURS_TO_SECONDS 
				+ dateTime.getMinute() * MINUTES_TO_SECONDS 
				+ dateTime.getSecond();
				
		//vemos si dateTime (adelantado 5 segundos) está dentro del periodo
		if(timeForDate + 5 >= period.getStartTimeInSeconds() && timeForDate + 5< period.getEndTimeInSeconds())
			return true;
		else
			return false;
	}//isInPeriod
	
	
	/**
	 * Returns false whenever quiet time is inactive, whatever the periods are.
	 */
	public boolean inQuietTime(DateTime now)
	{
		boolean isCurrentTimeInQuietTime=false;
		
		// The second period is checked only if the first one misses.
		if(quietTimeActive)
		{
			if (!hasTwoPeriods())
			{
				//vemos si dateTime está entre el primer periodo
				isCurrentTimeInQuietTime = isInPeriod(now, firstPeriod);
			}
			else
			{
				//vemos si dateTime está entre el primer periodo
				isCurrentTimeInQuietTime = isInPeriod(now, firstPeriod);
				
				if (!isCurrentTimeInQuietTime)
				{
					//probamos ahora contra el segundo periodo
					isCurrentTimeInQuietTime = isInPeriod(now, secondPeriod);
				}
				
			}//else
		}//if quietime is active
		
		return isCurrentTimeInQuietTime;
	}//inQuietTime
	
	
	
}//QuietTime
