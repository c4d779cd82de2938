package com.dorrorel.dinner.voicesearch.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** Text of one iFlytek dictation result: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]},...]}. */
public class ResultTextParser {

    /** Joins the best candidate (the first "cw") of every word; "" if the JSON cannot be read. */
    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
