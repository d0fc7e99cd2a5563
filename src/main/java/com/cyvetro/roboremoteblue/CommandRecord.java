/*
 * Holds one recorded command as an integer action, a string snd and a long timestamp. The
 * SerializedName annotations fix the JSON keys, so renaming a field does not change the stored
 * format.
 */
package com.cyvetro.roboremoteblue;

import com.google.gson.annotations.SerializedName;

public class CommandRecord {
	@SerializedName("action")
	private int action;
	@SerializedName("snd")
	private String snd;
	@SerializedName("timeStamp")
	private long timeStamp;
	
	public CommandRecord(int action, String snd, long timeStamp) {
		this.action = action;
		this.snd = snd;
		this.timeStamp = timeStamp;
	}

	public int getAction() {
		return action;
	}
	public String getSnd() {
		return snd;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void setSnd(String snd) {
		this.snd = snd;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
