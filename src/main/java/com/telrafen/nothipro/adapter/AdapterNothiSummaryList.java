/*
 * Feeds a list of NothiSummary records into a ListView, one row per record, showing issue date,
 * number, type and subject and tinting the row background by view status. The constructor keeps
 * the activity, the list and the resources and fetches the layout inflater. getCount reports the
 * list size, and getView inflates a row only when no recycled view is passed, caching the row's
 * child views in a holder stored as its tag so reused rows skip the id lookups. getItem and
 * getItemId both return the position itself.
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
import com.telrafen.nothipro.model.NothiSummary;
import com.telrafen.nothipro.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class AdapterNothiSummaryList extends BaseAdapter {

    /**
     * Static, so every instance shares one inflater, and each constructor call overwrites it with
     * one taken from the newest activity.
     */
    private static LayoutInflater inflater=null;
    public Resources res;

    private List<NothiSummary> data = new ArrayList<>();
    private Activity activity;

    public AdapterNothiSummaryList(Activity a, List<NothiSummary> summaryDataList, Resources resLocal) {
        activity = a;
        // Held by reference, so getCount and getView always read whatever the caller's list
        // contains at that moment.
        data = summaryDataList;
        res = resLocal;
        //Layout inflator to call external xml layouts
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // vi starts as the recycled row, if there is one; a null convertView is the only case that
        // inflates a new row.
        View vi = convertView;
        AdapterNothiList.ViewHolder holder;
        if(convertView == null){
            AdapterNothiList.ViewHolder viewHolder = new AdapterNothiList.ViewHolder();

            //the layout inflater will inflate the listview layout from xml
            vi = inflater.inflate(R.layout.nothi_list_row_item_layout, null);

            //we'll start by finding views
            holder = new AdapterNothiList.ViewHolder();
            holder.tv_nothi_date = vi.findViewById(R.id.tv_nothi_list_date);
            holder.tv_nothi_number = vi.findViewById(R.id.tv_nothi_list_number);
            holder.tv_nothi_office = vi.findViewById(R.id.tv_nothi_list_office);
            holder.tv_nothi_part_count = vi.findViewById(R.id.tv_nothi_list_part_count);
            holder.tv_nothi_subject = vi.findViewById(R.id.tv_nothi_list_subject);

            holder.ll_row_Layout = vi.findViewById(R.id.layout_nothi_list_row_item);
            //finally set the ViewHolder as tag of the row view
            vi.setTag(holder);
        }
        else
            holder = (AdapterNothiList.ViewHolder)vi.getTag();
        // With an empty list getCount is zero, so the framework asks for no rows; this branch just
        // returns the view unfilled.
        if(data.size()<=0){

        }
        else{
            //set the data for the views
            NothiSummary nothiData = data.get(position);

            //Issue Date
            String nothiDate = nothiData.getIssueDate();
            // If the conversion throws, the exception is swallowed and the raw issue date string
            // stays in nothiDate and is shown as it is.
            try{
                nothiDate = Functions.generatePerfectBanglaDate(nothiDate);
            }catch(Exception e){

            }
            // INVISIBLE hides the part count but keeps its space in the layout, unlike GONE.
            holder.tv_nothi_part_count.setVisibility(View.INVISIBLE);
            // Concatenating with an empty string turns a null getter result into the text "null"
            // rather than passing null to setText.
            holder.tv_nothi_date.setText("" + nothiDate);
            holder.tv_nothi_number.setText("" + nothiData.getNothiNo());
            holder.tv_nothi_office.setText(""+nothiData.getNothiType());
            // After the subject, the background is picked from the view status: status "1" gets
            // the second color, while "0" and every other value get the first; getViewStatus must
            // not return null, since compareTo is called on it directly.
            holder.tv_nothi_subject.setText(""+nothiData.getSubject());

            //Read Status
            if(nothiData.getViewStatus().compareTo("0") == 0)
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#8EC44B"));
            else if (nothiData.getViewStatus().compareTo("1") == 0)
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#FF2233"));
            else
                holder.ll_row_Layout.setBackgroundColor(Color.parseColor("#8EC44B"));

        }
        return vi;
    }

    public static class ViewHolder{
        public TextView tv_nothi_date;
        public TextView tv_nothi_number;
        public TextView tv_nothi_office;
        public TextView tv_nothi_part_count;
        public TextView tv_nothi_subject;
        public LinearLayout ll_row_Layout;
    }

}
