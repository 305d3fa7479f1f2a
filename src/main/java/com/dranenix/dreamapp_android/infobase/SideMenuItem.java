/*
 * Holds one side menu entry's type, title, content and JSON object. It picks an icon drawable for
 * the entry by matching its type string, ignoring case, against a fixed set of values.
 */
package com.dranenix.dreamapp_android.infobase;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dranenix.dreamapp_android.R;

import org.json.JSONObject;

public class SideMenuItem {
    public String type;
    public String title;
    public String content;
    public JSONObject object;

    public SideMenuItem(String aType, String aTitle, String aContent, JSONObject anObject){
        this.type = aType;
        this.title = aTitle;
        this.content = aContent;
        this.object = anObject;
    }

    /**
     * The types inbox, android_appstore, link and tel each map to their own drawable. Any other
     * type falls back to the same icon as inbox.
     */
    public Drawable getItemDrawable(Context contex) {
        Drawable res = null;

        if(this.type.equalsIgnoreCase("inbox")) {
            res = contex.getResources().getDrawable(R.drawable.ic_light91);

        } else if(this.type.equalsIgnoreCase("android_appstore")) {
            res = contex.getResources().getDrawable(R.drawable.ic_speechbubble7);

        } else if(this.type.equalsIgnoreCase("link")) {
            res = contex.getResources().getDrawable(R.drawable.ic_item);

        } else if(this.type.equalsIgnoreCase("tel")) {
            res = contex.getResources().getDrawable(R.drawable.ic_tel);

        } else {
            res = contex.getResources().getDrawable(R.drawable.ic_light91);
        }

        return res;
    }
 }
