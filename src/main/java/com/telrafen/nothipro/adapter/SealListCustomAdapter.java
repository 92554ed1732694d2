/*
 * Lists SealInformation entries with a checkbox per row and remembers which rows are checked so
 * getCheckedItems can return those items. Check state lives in a SparseBooleanArray keyed by list
 * position, apart from the row views, because ListView recycles rows and a checkbox would
 * otherwise show another row's state. Each getView call restores the checkbox from that array and
 * writes the position into the checkbox tag; the change listener reads the position back from the
 * tag and stores the new state in the array.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telrafen.nothipro.ActivityDakView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.SealInformation;

import java.util.ArrayList;
import java.util.List;

public class SealListCustomAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    public Resources res;
    private ActivityDakView activity = null;
    private List<SealInformation> data = new ArrayList<>();

    /**
     * Missing keys read as false, so every row starts unchecked; keys are positions, so a flag
     * belongs to whatever item sits at that position.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public SealListCustomAdapter(ActivityDakView a, List<SealInformation> d, Resources resLocal) {

        res = resLocal;

        data = d;
        activity = a;

        //this sparse boolean array tracks state of the items in listview
        mSparseBooleanArray = new SparseBooleanArray();

        // Layout inflator to call external xml layouts
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dak_seal_list_row_item_layout, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.name = convertView.findViewById(R.id.seal_list_name);

            viewHolder.checkBox = convertView.findViewById(R.id.cb_officer);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        SealInformation sealInformation = data.get(position);

        if (data.size() > 0) {

            //Set Seal List Row Item Layout Data
            holder.name.setText(sealInformation.getDesignationName());

            // Tag format is "<position>-<checked flag>"
            String strPosition2 = String.valueOf(position) + "-0";
            // For example, position 3 gets the tag "3-0" here, and the block below rewrites it to
            // "3-1" when the array marks row 3 as checked.
            holder.checkBox.setTag(strPosition2);


            //This block ensures appropriate state of Checkbox state in list.
            //=================================================================
            if(mSparseBooleanArray.get(position)) {
                String strPosition = String.valueOf(position) + "-1";
                holder.checkBox.setTag(strPosition);
            }
            // The tag is set before setChecked, so if a listener from the row's earlier use fires
            // here it parses the new position and stores the same value the array already holds.
            holder.checkBox.setChecked(mSparseBooleanArray.get(position));


            //=================================================================


            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    String strPosition = (String) compoundButton.getTag();
                    // The tag, not the captured position, gives the row index, so the value always
                    // matches the row the checkbox currently shows.
                    String parts[] = strPosition.split("-");
                    int intPosition = Integer.parseInt(parts[0]);
                    int intIsChecked = Integer.parseInt(parts[1]);

                    // The array is what getCheckedItems reads; the flag in the tag is only kept in
                    // step with it.
                    mSparseBooleanArray.put(intPosition, b);

                    if(b) {
                        if(intIsChecked == 0)
                            compoundButton.setTag(String.valueOf(intPosition) + "-1");
                    }
                    else {
                        if (intIsChecked == 1)
                            compoundButton.setTag(String.valueOf(intPosition) + "-0");
                    }

                }
            });

        } else {

        }


        return convertView;
    }

    //Holder to store row item layout views
    public static class ViewHolder {

        public TextView name;
        public CheckBox checkBox;


    }


    /**
     * Walks positions 0 to size minus one and collects the items whose flag is true, in list
     * order; a new list is built on each call, and an empty data list gives an empty result.
     */
    public ArrayList<SealInformation> getCheckedItems()
    {
        ArrayList<SealInformation> checkedItems = new ArrayList<>();

        for(int i=0; i<data.size(); i++)
        {
            if(mSparseBooleanArray.get(i))
                checkedItems.add(data.get(i));
        }
        return checkedItems;
    }
}
