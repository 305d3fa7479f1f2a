/*
 * Hosts the shop site in a WebView that is created in code and placed above the toolbar from the
 * inflated layout, and exposes navigation calls for the toolbar. The first URL loaded is
 * remembered as home for onHome. A file input on a page opens a system chooser through
 * _parentActivity, which must be set before a page asks for a file. The activity must then hand
 * the result for WEBVIEW_FRAGMENT_REQ_CODE to onActivityResultProcess, which passes it to the
 * waiting page.
 */
package com.dranenix.dreamapp_android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dranenix.dreamapp_android.R;
import com.dranenix.dreamapp_android.infobase.InfoBase;

// The shop's web site in a WebView, with the toolbar under it, hidden until showToolbar().
public class WebViewFragment extends Fragment {
    /**
     * The chooser is started with this request code, and a result arriving with it belongs to
     * onActivityResultProcess.
     */
    public static final int WEBVIEW_FRAGMENT_REQ_CODE = 1001;

    public interface OnWebViewFragmentInteractionListener {
        void onWebViewDraw(Canvas canvas);
        void onFragmentInteraction(Uri uri);
    }

    public Activity _parentActivity = null;
    private WebView mWebView = null;
    private View mToolbar = null;
    private String mHomeURL = null;
    private ValueCallback<Uri[]> mFilePathCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_web_view, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The callback is kept until the chooser result arrives. Returning true tells the
                // WebView that this code will answer it.
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                _parentActivity.startActivityForResult(Intent.createChooser(intent, "파일 선택"), WEBVIEW_FRAGMENT_REQ_CODE);
                return true;
            }
        });
        // Index 0 puts the WebView above the toolbar. A height of 0 with weight 1 gives it all the
        // space the toolbar does not take.
        view.addView(mWebView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return view;
    }

    public void onActivityResultProcess(int resultCode, Intent data) {
        // A cancelled chooser or a result without data gives null, which the page receives as no
        // file chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // This must only follow onShowFileChooser, since it answers the callback stored there.
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
        // Clearing it means each file request is answered once.
        mFilePathCallback = null;
    }

    public void loadURL(String url) {
        // Only the first URL becomes home, so later loads such as redirect pages do not move it.
        if (mHomeURL == null) {
            mHomeURL = url;
        }
        mWebView.loadUrl(url);
    }

    public String currentWebViewURL() {
        return mWebView.getUrl();
    }

    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    public void applyTheme() {
        InfoBase.sharedInstance(getActivity()).applyThemeColor(mToolbar);
    }

    public void onBack() {
        mWebView.goBack();
    }

    public void onForward() {
        mWebView.goForward();
    }

    public void onRefresh() {
        mWebView.reload();
    }

    public void onHome() {
        mWebView.loadUrl(mHomeURL);
    }
}
