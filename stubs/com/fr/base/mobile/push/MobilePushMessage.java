package com.fr.base.mobile.push;

import com.fr.json.JSONObject;

/**
 * Stand-in for the engine's mobile push message: a title, a link, the text and its data.
 */
public class MobilePushMessage {
    private final String title;
    private final String link;
    private final String content;
    private final JSONObject data;

    public MobilePushMessage(String title, String link, String content, JSONObject data) {
        this.title = title;
        this.link = link;
        this.content = content;
        this.data = data;
    }

    public String toString() {
        return "title=" + title + ", link=" + link + ", content=" + content + ", data=" + data;
    }
}
