/*
 * Carries one scheduled message between the editor, the database classes and the lists. Being
 * Serializable lets it travel as an Intent extra, which the editor reads back with
 * getSerializableExtra.
 */
package com.hk.rennedor.bean;

import java.io.Serializable;

/**
 * 一条定时短信：Time 是显示用的时间文本，TimeCode 是发送时刻（Unix 秒），State 0 待发、1 已发，
 * Type 0 由手机发送、1 由短信平台发送。
 */
public class MsgInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time;
	private String number;
	private String name;
	private String msg;
	private int state;
	/**
	 * Seconds, not milliseconds: the editor divides Calendar milliseconds by 1000 to store it and
	 * multiplies by 1000L to read it back.
	 */
	private int timeCode;
	private int type;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTimeCode() {
		return timeCode;
	}

	public void setTimeCode(int timeCode) {
		this.timeCode = timeCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
