/*
 * Holds one quiet range as seconds after midnight; QuietTime checks a time against it with the
 * start included and the end excluded.
 */
package com.wellefen.free.quiettime;

public class QuietTimePeriod {

	private long startTimeInSeconds;
	/**
	 * This value can pass 86400, since QuietTime ends the after-midnight half of a range at 86405.
	 */
	private long endTimeInSeconds;
	
	
	public QuietTimePeriod(long startTimeInSeconds, long endTimeInSeconds) {
		super();
		setStartTimeInSeconds(startTimeInSeconds);
		setEndTimeInSeconds(endTimeInSeconds);
	}


	public long getStartTimeInSeconds() {
		return startTimeInSeconds;
	}


	public void setStartTimeInSeconds(long startTimeInSeconds) {
		this.startTimeInSeconds = startTimeInSeconds;
	}


	public long getEndTimeInSeconds() {
		return endTimeInSeconds;
	}


	public void setEndTimeInSeconds(long endTimeInSeconds) {
		this.endTimeInSeconds = endTimeInSeconds;
	}
	
	
}//QuietTimePeriod
