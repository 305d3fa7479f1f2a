/*
 * Builds the push inbox in code: a close button above a list of the stored pushes from
 * PushListManager, newest first, with a dot before each unread title. Tapping a row marks it read,
 * which saves the list and recounts unread pushes, then redraws the rows. A redirect push hands
 * its IDN to the delegate and closes the inbox; any other push is handed to the delegate to show.
 * The delegate must be set before a row is tapped or the close button pressed, since both call it
 * directly.
 */
package com.dranenix.dreamapp_android.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenix.dreamapp_android.infobase.PushItem;
import com.dranenix.dreamapp_android.infobase.PushListManager;

import org.json.JSONException;
import org.json.JSONObject;

// The push inbox, newest first, unread ones marked; a tap marks the push read and shows it or opens its page.
public class MinimalPushList extends Fragment {
    public interface MinimalPushListDelegate {
        void returnHome();
        void onDoRedirect(int key_idn);
        void showPushDetail(PushItem item);
    }

    public MinimalPushListDelegate delegate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        PushListManager manager = PushListManager.sharedInstance(context);
        // The adapter holds the list returned at creation, so a push stored while the inbox is
        // open appears only when the view is built again.
        ArrayAdapter<PushItem> adapter = new ArrayAdapter<PushItem>(context, android.R.layout.simple_list_item_1,
                manager.getPushList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                JSONObject push = getItem(position).getJSON();
                // The row text is "● " plus the title when READ is false or missing, e.g. an
                // unread "push 2" reads "● push 2"; a read push shows the bare title.
                row.setText((push.optBoolean(PushListManager.KEY_READ) ? "" : "● ") + push.optString(PushItem.KEY_TITLE));
                return row;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PushItem item = adapter.getItem(position);
            try {
                manager.markRead(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Redraws the rows so the tapped one loses its dot once markRead has set READ.
            adapter.notifyDataSetChanged();
            // A REDIRECT flag of "1" sends the user to the push's page; "0" or no flag opens the
            // detail view instead.
            if (PushListManager.isRedirect(item)) {
                delegate.onDoRedirect(item.getJSON().optInt(PushItem.KEY_IDN));
                dismissPushList();
            }
            else {
                delegate.showPushDetail(item);
            }
        });

        Button closeButton = new Button(context);
        closeButton.setText("닫기");
        closeButton.setOnClickListener(v -> dismissPushList());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Being clickable makes this layout consume taps on its empty area instead of letting them
        // through to views below it.
        layout.setClickable(true);
        layout.addView(closeButton);
        layout.addView(listView);
        return layout;
    }

    /**
     * Closing only asks the delegate to return home; removing this fragment is left to the
     * delegate.
     */
    public void dismissPushList() {
        delegate.returnHome();
    }
}
