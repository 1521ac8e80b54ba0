package com.umeng.message.entity;

import org.json.JSONObject;

/** Stand-in for the Umeng push SDK's message: reads title, text and custom from the message's "body". */
public class UMessage {
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
