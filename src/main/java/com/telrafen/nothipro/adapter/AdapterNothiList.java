/*
 * Shows a list of nothi records and filters it by subject prefix. Rows show converted date,
 * number, office, part count and subject on a background colored by view status. The inner
 * NothiFilter computes a subset from data and publishResults swaps it into mFilteredList, which
 * getView and getCount read. Rows are recycled through ViewHolder tags.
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
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.Nothi;
import com.telrafen.nothipro.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * List adapter with a subject filter. getView and getCount read mFilteredList, while the add and
 * clear methods change data and show it all again.
 */
public class AdapterNothiList extends BaseAdapter {

    public Resources res;
    private NothiFilter nothiFilter;
    private ArrayList<Nothi> mFilteredList;
    private Activity activity;
    /**
     * The full list. Filtering reads only this, and results are published into mFilteredList.
     */
    private ArrayList<Nothi> data = new ArrayList<Nothi>();
    private LayoutInflater inflater = null;

    public AdapterNothiList(Activity activity, ArrayList<Nothi> data, Resources resources) {
        this.activity = activity;
        this.data = data;
        // Both fields start as the same list object. Changes to data therefore show up, and a
        // filter with a non-empty constraint publishes a separate list until data is changed again.
        this.mFilteredList = data;
        this.res = resources;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Nothi.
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
        // A new row is inflated only when there is no view to reuse; a recycled view brings back
        // its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.nothi_list_row_item_layout, null);
            holder = new ViewHolder();
            holder.tv_nothi_date = (TextView) v.findViewById(R.id.tv_nothi_list_date);
            holder.tv_nothi_number = (TextView) v.findViewById(R.id.tv_nothi_list_number);
            holder.tv_nothi_office = (TextView) v.findViewById(R.id.tv_nothi_list_office);
            holder.tv_nothi_part_count = (TextView) v.findViewById(R.id.tv_nothi_list_part_count);
            holder.tv_nothi_subject = (TextView) v.findViewById(R.id.tv_nothi_list_subject);
            holder.ll_row_Layout = (LinearLayout) v.findViewById(R.id.layout_nothi_list_row_item);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (mFilteredList.size() > 0) {
            Nothi item = mFilteredList.get(position);
            String date = item.getDate();
            try {
                // If conversion throws, the raw date string stays.
                date = Functions.generatePerfectBanglaDate(date);
            } catch (Exception e) {
            }
            holder.tv_nothi_date.setText("" + date);
            holder.tv_nothi_number.setText("" + item.getNothiNumber());
            holder.tv_nothi_office.setText("" + item.getNothiShakha());
            holder.tv_nothi_part_count.setText("" + item.getPartCount());
            holder.tv_nothi_subject.setText("" + item.getNothiBishoy());

            // Status "0" and any unknown status share one color; only "1" gets the other.
            if (item.getNothiViewStatus().compareTo("0") == 0) {
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#8EC44B"));
            } else if (item.getNothiViewStatus().compareTo("1") == 0) {
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#FF2233"));
            } else {
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#8EC44B"));
            }
        }
        return v;
    }

    /**
     * Clears the published list and the full list. When they are the same object the second clear
     * has no further effect.
     */
    public void clearData() {
        mFilteredList.clear();
        data.clear();

        notifyDataSetChanged();
    }

    /**
     * Created on first call and reused afterwards.
     */
    public Filter getFilter() {
        if (nothiFilter == null) {
            nothiFilter = new NothiFilter();
        }

        return nothiFilter;
    }

    /**
     * Clears data and shows it in place of any filtered list.
     */
    public void clearItem() {
        data.clear();
        mFilteredList = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces everything: clearItem resets the view to the emptied data, then aData is appended.
     */
    public void addItem(ArrayList<Nothi> aData) {
        clearItem();
        data.addAll(aData);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Nothi> aData) {
        data.addAll(aData);
        // Shows all data again, so a filter applied earlier no longer limits the rows until it
        // runs again.
        mFilteredList = data;
        notifyDataSetChanged();
    }


    public static class ViewHolder {

        public TextView tv_nothi_date;
        public TextView tv_nothi_number;
        public TextView tv_nothi_office;
        public TextView tv_nothi_part_count;
        public TextView tv_nothi_subject;
        public LinearLayout ll_row_Layout;

    }

    private class NothiFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Only a non-null, non-empty constraint builds a new list.
            if ((constraint != null) && (constraint.length()>0)) {
                List<Nothi> filterList = new ArrayList<Nothi>();
                for (int i = 0, l = data.size(); i < l; i++) {
                    Nothi m = data.get(i);
                    // Case-insensitive prefix match on the subject: constraint "ab" keeps "Abc"
                    // but not "cab". The constraint is quoted, so its characters match literally.
                    if (m.getNothiBishoy().toLowerCase().matches(Pattern.quote(constraint.toString().toLowerCase())+".*"))
                        filterList.add(m);
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = data.size();
                filterResults.values = data;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Both branches store an ArrayList in values, so the cast holds.
            mFilteredList = (ArrayList<Nothi>) results.values;
            notifyDataSetChanged();
        }

    }

}
