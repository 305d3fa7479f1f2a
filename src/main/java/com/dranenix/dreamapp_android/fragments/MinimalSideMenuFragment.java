/*
 * Shows the side menu as a list whose rows come from the side_menu array in the skin data held by
 * InfoBase. The hosting activity must implement OnFragmentInteractionListener: a tap forwards the
 * position and item to it, and a long press forwards them as developer mode. The list starts
 * empty. reloadData fills it once the skin is loaded, notifyDataChanged redraws the rows after the
 * unread count changes, and applyTheme paints the list with the theme color.
 */
package com.dranenix.dreamapp_android.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenix.dreamapp_android.infobase.InfoBase;
import com.dranenix.dreamapp_android.infobase.PushListManager;
import com.dranenix.dreamapp_android.infobase.SideMenuItem;

import org.json.JSONArray;
import org.json.JSONObject;

// The drawer's menu: the skin's side_menu items with their icons; the inbox shows the unread count.
public class MinimalSideMenuFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onSideMenuFragmentInteraction(int index, SideMenuItem item);
        void onSideMenuDeveloperMode(int index, SideMenuItem item);
    }

    private ArrayAdapter<SideMenuItem> mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // activity_list_item supplies both the text1 and icon views that getView fills.
        mAdapter = new ArrayAdapter<SideMenuItem>(getActivity(), android.R.layout.activity_list_item, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                SideMenuItem item = getItem(position);
                String title = item.title;
                if (item.type.equalsIgnoreCase("inbox")) {
                    // The count is read at draw time, so it changes on screen only after
                    // notifyDataChanged triggers a redraw; e.g. one unread push appends " (1)" to
                    // the inbox title.
                    title += " (" + PushListManager.sharedInstance(getContext()).unreadCount + ")";
                }
                ((TextView) row.findViewById(android.R.id.text1)).setText(title);
                ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(item.getItemDrawable(getContext()));
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        // The cast happens at view creation, so an activity that does not implement the interface
        // fails here with a ClassCastException rather than on the first tap.
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        listView.setOnItemClickListener((parent, view, position, id) ->
                listener.onSideMenuFragmentInteraction(position, mAdapter.getItem(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onSideMenuDeveloperMode(position, mAdapter.getItem(position));
            // Returning true consumes the long press, so no ordinary item click follows it.
            return true;
        });
        return listView;
    }

    public void reloadData() {
        // Clearing first makes repeated calls replace the menu instead of appending duplicate
        // rows. This needs onCreateView to have run, since mAdapter is created there.
        mAdapter.clear();
        JSONArray menu = InfoBase.sharedInstance(getActivity()).skinData().optJSONArray("side_menu");
        // The null check sits in the loop condition, so a skin without side_menu leaves the menu
        // empty.
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONObject item = menu.optJSONObject(i);
            // Missing type, title or content fields become "", and the whole entry is passed along
            // as well.
            mAdapter.add(new SideMenuItem(item.optString("type"), item.optString("title"), item.optString("content"), item));
        }
    }

    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void applyTheme() {
        // Paints the fragment's root view, which is the list; an empty theme_color leaves it
        // unchanged.
        InfoBase.sharedInstance(getActivity()).applyThemeColor(getView());
    }
}
