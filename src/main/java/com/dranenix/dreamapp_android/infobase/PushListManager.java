/*
 * Keeps the received pushes as a JSON array, oldest first, stored as one string under push_list in
 * MainActivity's preference file, with one instance per application context. Each added push gets
 * READ false, and markRead sets it to true. Every change writes the whole array back and recounts
 * unreadCount, which callers such as the side menu read directly.
 */
package com.dranenix.dreamapp_android.infobase;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranenix.dreamapp_android.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The received pushes, oldest first, as a JSON array in the app's preferences; each keeps its read state.
public class PushListManager {
    public static final String KEY_READ = "READ";
    private static PushListManager sharedInstance = null;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private JSONArray mPushList = new JSONArray();
    public int unreadCount = 0;

    private PushListManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(MainActivity.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Loading here means every new instance starts from the stored list.
        loadPushListFromDisk();
    }

    public static synchronized PushListManager sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.mContext != app) {
            sharedInstance = new PushListManager(app);
        }
        return sharedInstance;
    }

    public static boolean isRedirect(PushItem item) {
        // Only the exact string "1" counts; "0", an absent flag or "true" do not.
        return "1".equals(item.getJSON().optString(PushItem.KEY_REDIRECT_FLAG));
    }

    public void loadPushListFromDisk() {
        try {
            // A missing key reads as "[]", an empty list. Stored text that does not parse keeps
            // the current list and prints the error.
            mPushList = new JSONArray(mPreferences.getString("push_list", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countUnread();
    }

    public void addPush(JSONObject push) throws JSONException {
        // put returns the same object, so READ is written into the caller's push before it is
        // appended. Nothing checks for duplicates: the same IDN received twice is stored twice.
        mPushList.put(push.put(KEY_READ, false));
        save();
    }

    // Newest first, each item on the list's own JSON, so that markRead keeps its change.
    public List<PushItem> getPushList() {
        List<PushItem> items = new ArrayList<>();
        // Walking backwards puts the newest push at index 0; e.g. pushes stored as [1, 2] come out
        // as [2, 1].
        for (int i = mPushList.length() - 1; i >= 0; i--) {
            items.add(new PushItem(mPushList.optJSONObject(i)));
        }
        return items;
    }

    public void markRead(PushItem item) throws JSONException {
        item.getJSON().put(KEY_READ, true);
        save();
    }

    private void save() {
        // apply writes in the background, while the in-memory array already holds the change.
        mPreferences.edit().putString("push_list", mPushList.toString()).apply();
        countUnread();
    }

    private void countUnread() {
        unreadCount = 0;
        for (int i = 0; i < mPushList.length(); i++) {
            // A missing READ counts as unread, since optBoolean defaults to false.
            if (!mPushList.optJSONObject(i).optBoolean(KEY_READ)) {
                unreadCount++;
            }
        }
    }
}
