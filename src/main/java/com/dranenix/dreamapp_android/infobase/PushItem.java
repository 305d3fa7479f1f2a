/*
 * Holds one JSON object, which is parsed from a string, passed in directly, or left null by the
 * empty constructor, and reads its values by key; the KEY_ constants supply the key names.
 */
package com.dranenix.dreamapp_android.infobase;

import org.json.JSONException;
import org.json.JSONObject;

public class PushItem {
    // Keys
    public static String KEY_TITLE = "TITLE";
    public static String KEY_CONTENT = "CONTENT";
    public static String KEY_REDIRECT_FLAG = "REDIRECT";
    public static String KEY_IMAGE_FILE = "IMAGE_FILE";
    public static String KEY_TEST_FLAG = "TEST";
    public static String KEY_IDN = "KEY_IDN";

    protected JSONObject mItem = null;

    public PushItem(){

    }

    public PushItem(String itemString) {
        try {
            // If the string is not valid JSON, the exception is only printed and mItem stays null.
            mItem = new JSONObject(itemString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PushItem(JSONObject JSONItem) {
        mItem = JSONItem;
    }

    public Object get(String key) {
        Object res = null;
        try {
            // A key that is absent is logged and yields null.
            res = mItem.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    public JSONObject getJSON() {
        return mItem;
    }
}
