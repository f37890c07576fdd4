package com.wellefen.free.quiettime;

import android.content.Context;

import com.wellefen.free.R;
import com.wellefen.free.preferences.PreferencesDto;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Decides whether the current time falls in the quiet period and builds the on-screen and spoken
 * texts that describe it.
 */
public class QuietScheduleHelper {

	/**
	 * "HH" is the 24-hour field (00-23), as the stored times and the time picker, so 14:30 is
	 * formatted as "14:30".
	 */
	private static final String TIME_FORMAT = "HH:mm";
	
	/**
	 * The same zone is used to read the current time and to convert it to milliseconds, so both
	 * describe the same wall-clock time.
	 */
	private TimeZone timezone = TimeZone.getDefault();
	
	
	/**
	 * Indica si la hora actual esta dentro del periodo de QuietTime
	 * 
	 * @param prefs
	 * @return false si no esta en el periodo o si las preferencias no se pueden interpretar
	 */
	public boolean inQuietSchedule(PreferencesDto prefs)
	{
		boolean inQuietTime=false;
		
		// Null or malformed start or end strings throw inside QuietTime; the catch turns any such
		// failure into false instead of letting it propagate.
		try
		{
			QuietTime quietTime = new QuietTime(prefs.isQuietTimeActive(), prefs.getStartQuietTime(), prefs.getEndQuietTime());
			DateTime now = DateTime.now(timezone);
			
			inQuietTime = quietTime.inQuietTime(now);
		}
		catch(Exception e)
		{
			inQuietTime = false;
		}
		
		return inQuietTime;
	}//inQuietSchedule
	
	
	/**
	 * Devolvemos el tiempo de QuietTime por pantalla
	 * ESTE METODO PARA LANZARSE TIENEN QUE ESTAR NORMALIZADAS LA PREFERENCIAS EN EL OBJETO PreferencesDTO
	 */
	public String calculateQuietTimeText(final PreferencesDto prefs, final Context ctx)
	{
		// The resource format takes the start and end strings exactly as stored, with no
		// reformatting.
		String quietTimeMessageFormat = ctx.getResources().getString(R.string.Quiet_time_period);
		String message = String.format(quietTimeMessageFormat, 
				prefs.getStartQuietTime(), 
				prefs.getEndQuietTime());
		
		return message;
	}//calculateQuietTimeText
	
	
	/**
	 * Devolvemos el tiempo de QuietTime por voz
	 * ESTE METODO PARA LANZARSE TIENEN QUE ESTAR NORMALIZADAS LA PREFERENCIAS EN EL OBJETO PreferencesDTO
	 * 
	 * @param isStartTime, para indicar si es el tiempo del inicio del periodo de quiet, o false para indicar que es el final del quiet
	 */
	public String calculateQuietTimeSpokenText(final PreferencesDto prefs, final Context ctx,
			final boolean isStartTime)
	{
		DateTime now = DateTime.now(timezone);
		// SimpleDateFormat formats in the default zone, which matches timezone, so the printed
		// hour equals now's hour.
		long nowInMillis = now.getMilliseconds(timezone);
		
		Locale currentLocale = ctx.getResources().getConfiguration().locale;
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT, currentLocale);
		String nowInMessage = dateFormat.format(nowInMillis);
	
		String message;
		
		// The start message gives the current time and when quiet time ends; the end message gives
		// only the current time.
		if (isStartTime)
		{
			//calculamos el final para comunicarlo								
			String endQuietTimeText = calculateQuietTimeMessage(now, 
					prefs.getEndQuietTime(), TIME_FORMAT, currentLocale);
				
			String quietTimeMessageFormat = ctx.getResources().getString(R.string.Start_quiet_time_period_message); 
			message =  String.format(quietTimeMessageFormat, nowInMessage, endQuietTimeText);
		}
		else
		{
			//calculamos el tiempo actual para comunicarlo								
			String quietTimeMessageFormat = ctx.getResources().getString(R.string.End_quiet_time_period_message); 
			message =  String.format(quietTimeMessageFormat, nowInMessage);
		}
		
		
		return message;
		
	}//calculateQuietTimeSpokenText
	
	
	/**
	 * Expects "H:mm" or "HH:mm"; "7:05" gives 7. Non-numeric text throws NumberFormatException.
	 */
	private int getHour(String date)
	{
		return Integer.parseInt(date.split(":")[0]);
	}//getHour
	
	/**
	 * A string without ':' throws ArrayIndexOutOfBoundsException here.
	 */
	private int getMinute(String date)
	{
		return Integer.parseInt(date.split(":")[1]);
	}//getMinute
	
	
	/**
	 * Devuelve el tiempo en texto para el periodo de quiettime seleccionado
	 * ESTE METODO PARA LANZARSE TIENEN QUE ESTAR NORMALIZADAS LA PREFERENCIAS EN EL OBJETO PreferencesDTO
	 */
	private String calculateQuietTimeMessage(final DateTime now, final String quietTime, final String timeFormat,
			final Locale localeToUse)
	{
		// Places the quiet hour and minute on today's date with zero seconds and nanoseconds; the
		// date only affects the milliseconds, not the printed "HH:mm". For example, "23:15" prints
		// "23:15".
		DateTime quietTimeToday = new DateTime(now.getYear()
				, now.getMonth(), now.getDay(), getHour(quietTime)
				, getMinute(quietTime), 0, 0);
		long quietTimeInMillis = quietTimeToday.getMilliseconds(timezone);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, localeToUse);
		String quietTimeMessage = dateFormat.format(quietTimeInMillis);
		
		return quietTimeMessage;
		
	}//calculateQuietTimeMessage
	
}//QuietScheduleHelper
