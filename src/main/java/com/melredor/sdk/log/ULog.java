package com.melredor.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log entry for the remote log server.
 */
public class ULog {
    private String level;
    private String tag;
    private String msg;
    private long time;

    public ULog(String level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        // Time of creation, not of upload, so a batch keeps each entry's own time.
        this.time = System.currentTimeMillis();
    }

    /**
     * The entry as a JSON object text with level, tag, msg and time (ms).
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("tag", tag);
            json.put("msg", msg);
            json.put("time", time);
        } catch (JSONException e) {
            // On failure the text holds only the fields put before it.
            e.printStackTrace();
        }
        return json.toString();
    }
}
