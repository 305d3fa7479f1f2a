/*
 * Displays one push, with its title, content, optional image and a redirect button, over a bitmap
 * background supplied by the caller. The push and the background may be set before or after the
 * view exists. Each setter stores its value and calls showPush, which does nothing until
 * onCreateView has inflated the view and then applies whatever is stored. Close and redirect taps
 * go to the hosting activity as "close" or "redirect"; a redirect carries the server redirect URL
 * for the push's IDN.
 */
package com.dranenix.dreamapp_android.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranenix.dreamapp_android.R;
import com.dranenix.dreamapp_android.infobase.InfoBase;
import com.dranenix.dreamapp_android.infobase.PushItem;
import com.dranenix.dreamapp_android.infobase.PushListManager;
import com.renvetra.imageview.CLImageView;

import org.json.JSONObject;

// One push over the blurred capture of the screen; its data may come before its view.
public class PushViewFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onPushViewFragmentInteraction(String action, String url);
    }

    public boolean noPadding = false;
    private PushItem mPushItem = null;
    private Bitmap mBlurredBackground = null;
    /**
     * Stays null until onCreateView runs, and showPush treats null as "no view yet".
     */
    private View mView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_push_view, container, false);
        mView.findViewById(R.id.push_close).setOnClickListener(v -> dismissPushViewFragment());
        // The button is visible only after showPush has seen a redirect push, so mPushItem is set
        // whenever it can be tapped. The URL is built from the IDN, e.g. IDN 7 gives the redirect
        // URL for idn=7.
        mView.findViewById(R.id.push_redirect).setOnClickListener(v -> ((OnFragmentInteractionListener) getActivity()).onPushViewFragmentInteraction("redirect",
                InfoBase.sharedInstance(getActivity()).createRedirectURL(mPushItem.getJSON().optInt(PushItem.KEY_IDN))));
        // Applies any push or background that arrived before the view existed.
        showPush();
        return mView;
    }

    public void setPushData(JSONObject pushData) {
        setPushItem(new PushItem(pushData));
    }

    public void setPushItem(PushItem item) {
        mPushItem = item;
        showPush();
    }

    public void setBlurredBackground(Bitmap background) {
        mBlurredBackground = background;
        showPush();
    }

    public void dismissPushViewFragment() {
        ((OnFragmentInteractionListener) getActivity()).onPushViewFragmentInteraction("close", null);
    }

    private void showPush() {
        if (mView == null) {
            return;
        }
        // Set on every call, so a background given later replaces the earlier one.
        mView.setBackground(new BitmapDrawable(getResources(), mBlurredBackground));
        // noPadding is read here, so a change takes effect at the next showPush.
        if (noPadding) {
            mView.findViewById(R.id.push_panel).setPadding(0, 0, 0, 0);
        }
        if (mPushItem != null) {
            JSONObject push = mPushItem.getJSON();
            ((TextView) mView.findViewById(R.id.push_title)).setText(push.optString(PushItem.KEY_TITLE));
            ((TextView) mView.findViewById(R.id.push_content)).setText(push.optString(PushItem.KEY_CONTENT));
            String image = push.optString(PushItem.KEY_IMAGE_FILE);
            // An absent IMAGE_FILE reads as "", so no load starts and the image view keeps what it
            // had.
            if (!image.isEmpty()) {
                ((CLImageView) mView.findViewById(R.id.push_image)).loadImageURL(image);
            }
            // GONE also removes the button's space when the push is not a redirect.
            mView.findViewById(R.id.push_redirect).setVisibility(PushListManager.isRedirect(mPushItem) ? View.VISIBLE : View.GONE);
        }
    }
}
