/*
 * Holds the data of one push notification for the MPushMessage interface, filled by chained
 * setters and read back through getters. Nothing is validated or defaulted, so any field never set
 * reads as null.
 */
package com.calnovo.sdk.push;

import org.json.JSONObject;

public final class NotificationDO implements MPushMessage {

	private Integer nid;

	private String title;

	private String content;

	/**
	 * The given JSONObject reference is stored as is, so changes made to it later through
	 * getExtras or the caller's own reference show up in this message.
	 */
	private JSONObject extras;

	private String ticker;

	/**
	 * All numeric fields are boxed, so null means "not set" and is distinct from zero.
	 */
	private Byte flags;

	private Integer number;

	private String msgId;

	private String largeIcon;

	@Override
	public String getContent() {
		return content;
	}

	public JSONObject getExtras() {
		return extras;
	}

	@Override
	public Byte getFlags() {
		return flags;
	}

	@Override
	public String getLargeIcon() {
		return largeIcon;
	}

	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public Integer getNid() {
		return nid;
	}

	@Override
	public Integer getNumber() {
		return number;
	}

	@Override
	public String getTicker() {
		return ticker;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Each setter returns this, so calls chain, as in new
	 * NotificationDO().setTitle(t).setContent(c).
	 */
	public NotificationDO setContent(String content) {
		this.content = content;
		return this;
	}

	public NotificationDO setExtras(JSONObject extras) {
		this.extras = extras;
		return this;
	}

	public NotificationDO setFlags(Byte flags) {
		this.flags = flags;
		return this;
	}

	public NotificationDO setLargeIcon(String largeIcon) {
		this.largeIcon = largeIcon;
		return this;
	}

	public NotificationDO setMsgId(String msgId) {
		this.msgId = msgId;
		return this;
	}

	public NotificationDO setNid(Integer nid) {
		this.nid = nid;
		return this;
	}

	public NotificationDO setNumber(Integer number) {
		this.number = number;
		return this;
	}

	public NotificationDO setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	public NotificationDO setTitle(String title) {
		this.title = title;
		return this;
	}

}
