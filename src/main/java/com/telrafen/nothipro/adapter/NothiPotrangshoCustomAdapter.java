/*
 * Shows NothiPotroList entries in a ListView, one row per entry with its sarok number and total.
 * The constructor keeps the activity, the list and the resources and gets the layout inflater.
 * getView reuses a recycled row when one is passed; otherwise it inflates the row layout and
 * caches its views in a ViewHolder set as the row's tag. getItem and getItemId return the
 * position.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.NothiPotroList;

import java.util.ArrayList;
import java.util.List;

public class NothiPotrangshoCustomAdapter extends BaseAdapter {
    /**
     * Static, so all instances share it; each constructor call replaces it with an inflater from
     * the new activity.
     */
    private static LayoutInflater inflater=null;
    public Resources res;
    private Activity activity = null;
    private List<NothiPotroList> dataPotro = new ArrayList<>();

    public NothiPotrangshoCustomAdapter(Activity a, List<NothiPotroList> dataPotro, Resources resLocal) {
        activity = a;
        // Held by reference, so getCount and getView see the caller's current list.
        this.dataPotro = dataPotro;
        res=resLocal;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataPotro.size();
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

        View vi = convertView;
        ViewHolder holder;
        // A holder is built only with a fresh inflation; a recycled view already carries its
        // holder in the tag.
        if(convertView == null){
            vi = inflater.inflate(R.layout.item_nothi_potrangsho, null);
            holder = new ViewHolder();

            holder.textViewSharokNo = (TextView) vi.findViewById(R.id.tv_nothi_sarok);
            holder.textViewTotal = (TextView) vi.findViewById(R.id.tv_nothi_total);

            holder.layoutNothiPotrangsho = (LinearLayout) vi.findViewById(R.id.layout_nothi_potrangsho);

            vi.setTag(holder);
        }
        else{
            holder=(ViewHolder)vi.getTag();
        }

        if(dataPotro.size()<=0)
        {

        }
        else
        {

            NothiPotroList data = dataPotro.get(position);
            String potro_id = data.getPotro_id();
            String sarok = data.getPotro_sarok_no();
            String total = data.getPotro_total();

            // The strings are set directly, without the empty-string concatenation used for the
            // summary rows.
            holder.textViewSharokNo.setText(sarok);
            holder.textViewTotal.setText(total);
        }
        return vi;
    }

    public static class ViewHolder{

        public TextView textViewSharokNo, textViewTotal;
        public LinearLayout layoutNothiPotrangsho;

    }
}
