/*
 * Shows nothi parts as single-line rows reading "number | subject", reusing recycled rows through
 * a ViewHolder tag. The adapter keeps the caller's list and only reads it.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.NothiPart;

import java.util.ArrayList;
import java.util.List;

public class AdapterNothiPartList extends BaseAdapter {

    public Resources res = null;
    Activity activity = null;
    /**
     * The caller's list, shared by reference.
     */
    List<NothiPart> data = new ArrayList<>();
    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater = null;

    public AdapterNothiPartList(Activity activity, List<NothiPart> data, Resources resources) {
        this.activity = activity;
        this.data = data;
        this.res = resources;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the NothiPart.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Inflates and tags a new row only when there is nothing to reuse; otherwise it takes the
        // holder from the recycled view.
        if (convertView == null) {
            v = inflater.inflate(R.layout.nothi_part_list_rowitem_layout, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) v.findViewById(R.id.tv_nothi_part_name);
            holder.layoutNothiPart = (LinearLayout) v.findViewById(R.id.layout_nothi_part_list);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (data.size() > 0) {
            final NothiPart item = data.get(position);
            // Colors are set on every bind, so reused rows look the same as new ones.
            holder.layoutNothiPart.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.textViewName.setTextColor(Color.parseColor("#67348F"));
            String nothiPartNumber = item.getNumber();
            String subject = item.getSubject();
            // Number "3" and subject "X" give "3 | X"; a null part is shown as the text "null".
            holder.textViewName.setText(nothiPartNumber + " | " + subject);
        }
        return v;
    }

    public static class ViewHolder {
        public TextView textViewName;
        public LinearLayout layoutNothiPart;
    }
}
