/*
 * Talks to the shop server and keeps one instance per application context. Each call builds a URL
 * from server_url, the function name and the encoded shopKey, fetches it on a new thread, and
 * parses the body as JSON. Results reach their handlers through MainActivity's runOnUiThread, so
 * setMainActivity must be called before any request or GCM registration. The instance holds the
 * loaded skin, the order parse map and the advertising ID; skinData and applyThemeColor read from
 * the skin.
 */
package com.dranenix.dreamapp_android.infobase;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dranenix.dreamapp_android.MainActivity;
import com.dranenix.dreamapp_android.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

// The link to the shop's server: one per app, a thread a call, the results on MainActivity's UI thread.
public class InfoBase {
    private static InfoBase sharedInstance = null;

    public interface InfoBaseCallback {
        void onFunctionDone(String function_name, boolean success);
    }

    private final Context mContext;
    private MainActivity mMainActivity = null;
    private JSONObject mSkinInfo = null;
    public JSONObject orderParseMap = null;
    public String adID = null;

    private InfoBase(Context context) {
        mContext = context;
    }

    public static synchronized InfoBase sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a fresh instance with no skin, parse map or ad ID.
        if (sharedInstance == null || sharedInstance.mContext != app) {
            sharedInstance = new InfoBase(app);
        }
        return sharedInstance;
    }

    public void setMainActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    public JSONObject skinInfo() {
        return mSkinInfo;
    }

    public JSONObject skinData() {
        // A missing skin or a skin without "data" yields an empty object, so callers can chain opt
        // calls without null checks.
        JSONObject data = mSkinInfo == null ? null : mSkinInfo.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public void applyThemeColor(View view) {
        String color = skinData().optString("theme_color");
        if (!color.isEmpty()) {
            // parseColor accepts values such as "#26A69A" and throws IllegalArgumentException for
            // text it cannot parse.
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void instantiateAdId() {
        // getAdvertisingIdInfo blocks on Google Play services, so it must be called off the main
        // thread.
        adID = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
    }

    public void getSkinInfo(InfoBaseCallback callback) {
        request(functionURL("skin_info", ""), result -> {
            if (result != null) {
                // A failed fetch keeps the previous skin, and the callback still reports the
                // failure.
                mSkinInfo = result;
            }
            callback.onFunctionDone("getSkinInfo", result != null);
        });
    }

    public void getOrderParseMap() {
        // Only the "data" object is kept, and a failed fetch resets the map to null.
        request(functionURL("order_parse_map", ""), result -> orderParseMap = result == null ? null : result.optJSONObject("data"));
    }

    public void sendVisited() {
        // The reply is ignored; only the request itself matters.
        request(functionURL("visit", "&ad_id=" + Uri.encode(adID)), result -> { });
    }

    public void startGCMService() {
        // SENDER_ID is read on the calling thread, before the worker starts.
        String senderID = mMainActivity.SENDER_ID;
        new Thread(() -> {
            try {
                // register blocks on the network, so it runs on its own thread; the server's reply
                // to the registration is ignored.
                String token = GoogleCloudMessaging.getInstance(mContext).register(senderID);
                fetch(functionURL("register", "&token=" + Uri.encode(token) + "&ad_id=" + Uri.encode(adID)));
            } catch (IOException e) {
                Log.e("InfoBase", "GCM registration failed", e);
            }
        }).start();
    }

    public String createRedirectURL(int key_idn) {
        // For example, key_idn 7 gives server_url + "redirect?shop_key=<encoded key>&idn=7".
        return functionURL("redirect", "&idn=" + key_idn);
    }

    private String functionURL(String function, String parameters) {
        // Parameters must begin with "&", since the query already starts with shop_key.
        return mContext.getString(R.string.server_url) + function
                + "?shop_key=" + Uri.encode(mContext.getString(R.string.shopKey)) + parameters;
    }

    private void request(String url, Consumer<JSONObject> handler) {
        new Thread(() -> {
            JSONObject result = fetch(url);
            // The handler runs on the UI thread, so fields such as mSkinInfo are only written
            // there; a failed fetch hands it null.
            mMainActivity.runOnUiThread(() -> handler.accept(result));
        }).start();
    }

    private static JSONObject fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any failure, such as a bad URL, an HTTP error status or a body that is not JSON,
            // lands in the catch and gives null.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            Log.e("InfoBase", "request failed : " + url, e);
            return null;
        }
    }
}
