/*
 * Shows FAQ entries as an expandable list in which each question is a group with exactly one
 * child, its answer. Group and child views are inflated fresh from faqs_ques_item and
 * faqs_answer_item on every call, and the passed-in convertView is not reused. Entries are read by
 * group position from the list given at construction.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tc.beans.HelpFAQs;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableFAQsListAdapter extends BaseExpandableListAdapter {

    private ArrayList<HelpFAQs> dataList;
    private Context context;

    public ExpandableFAQsListAdapter(Context context, List<HelpFAQs> dataList){
        // The caller must pass an ArrayList, because any other List implementation fails this
        // cast.
        this.dataList = (ArrayList<HelpFAQs>) dataList;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        HelpFAQs childData = dataList.get(groupPosition);
        return childData.getAnswer();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces convertView with a new inflation on each call, so a recycled row is never
        // reused.
        convertView = inflater.inflate(R.layout.faqs_answer_item, parent, false);
        HelpFAQs childData = dataList.get(groupPosition);
        TextView answer = (TextView) convertView.findViewById(R.id.FAQanswer);
        answer.setText(childData.getAnswer());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one because the answer is the single child of every question.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        HelpFAQs headerData = dataList.get(groupPosition);
        return headerData.getQuestion();
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.faqs_ques_item, parent, false);
        HelpFAQs headerData = dataList.get(groupPosition);
        TextView question = (TextView) convertView.findViewById(R.id.FAQquestion);
        question.setText(headerData.getQuestion());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers can be expanded and read but not selected.
        return false;
    }
}
