package com.telrafen.nothipro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the nothi-vukto dialog: section headers and items, one text line each.
 */
public class AdapterNothiVuktoList extends ArrayAdapter<String> {

    public AdapterNothiVuktoList(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void addSectionHeaderItem(String header) {
        add(header);
    }

    public void addItem(String item) {
        add(item);
    }
}
