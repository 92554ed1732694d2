/*
 * Backs a priority spinner whose size is the length of the given array, but each dropdown row
 * shows its own index rather than the array's text, so a three-element array gives rows reading 0,
 * 1 and 2. Every getView call inflates a fresh row, without reusing convertView.
 */
package com.telrafen.nothipro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrafen.nothipro.R;

public class AdapterPrioritySpinner extends BaseAdapter {

    String [] mCounting;
    LayoutInflater inflator;


    public AdapterPrioritySpinner(Context context, String [] counting)
    {
        inflator = LayoutInflater.from(context);
        mCounting = counting;
    }

    @Override
    public int getCount() {
        return mCounting.length;
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = inflator.inflate(R.layout.spinner_priority_dropdown, null);
        TextView tv_counting = view.findViewById(R.id.tvCust);
        tv_counting.setText(Integer.toString(i));
        return view;
    }
}
