/*
 * Fills notification rows with title, short text, sender company and received timestamp, and
 * highlights unread ones.
 */
package com.tc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tc.beans.NotificationResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationsListAdapter extends ArrayAdapter<NotificationResponseObject> {
    private Context context;
    private int resource;
    private ArrayList<NotificationResponseObject> dataList;

    public NotificationsListAdapter(Context context, int resource, List<NotificationResponseObject> dataList) {
        super(context, resource, dataList);
        this.resource = resource;
        // The raw cast requires an ArrayList; another List type throws ClassCastException.
        this.dataList = (ArrayList) dataList;
        this.context = context;
    }

    /**
     * A new row is inflated for every position and convertView is not reused; nothing here catches
     * exceptions, so an item whose getCompany() returns null makes the call throw.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(resource, parent, false);
        final NotificationResponseObject item = dataList.get(position);

        final TextView ntTitle = (TextView) convertView.findViewById(R.id.ntTitle);
        final TextView ntCmpName = (TextView) convertView.findViewById(R.id.ntCmpName);
        final TextView ntShortText = (TextView) convertView.findViewById(R.id.ntShortText);
        final TextView ntDateTime = (TextView) convertView.findViewById(R.id.ntDateTime);

        ntTitle.setText(item.getTitle());
        ntShortText.setText(item.getShortText());
        ntCmpName.setText("by " + item.getCompany().getName());
        ntDateTime.setText(item.getReceived_on_timestamp());

        // Since every row is freshly inflated, read rows keep the layout's background and only
        // unread ones need the fixed highlight color set.
        if (!item.isIs_read())
            convertView.setBackgroundColor(Color.parseColor("#ededed"));
        return convertView;
    }
}
