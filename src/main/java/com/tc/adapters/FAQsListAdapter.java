/*
 * Shows FAQ entries as a flat list where each row shows a question and its answer together, using
 * the layout given at construction. Unlike ExpandableFAQsListAdapter, answers are always visible,
 * and each getView call inflates a new row.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tc.beans.HelpFAQs;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class FAQsListAdapter extends ArrayAdapter<HelpFAQs> {

    private int resource;
    private ArrayList<HelpFAQs> dataList;
    private Context context;

    public FAQsListAdapter(Context context, int resource, List<HelpFAQs> dataList){
        super(context, resource, dataList);
        this.resource = resource;
        // The caller must pass an ArrayList or this cast fails.
        this.dataList = (ArrayList<HelpFAQs>) dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in convertView is discarded; the resource layout must contain FAQquestion and
        // FAQanswer.
        convertView = inflater.inflate(resource, parent, false);
        final HelpFAQs FAQsData = dataList.get(position);

        TextView question = (TextView) convertView.findViewById(R.id.FAQquestion);
        TextView answer = (TextView) convertView.findViewById(R.id.FAQanswer);

        question.setText(FAQsData.getQuestion());
        answer.setText(FAQsData.getAnswer());

        return convertView;
    }
}
