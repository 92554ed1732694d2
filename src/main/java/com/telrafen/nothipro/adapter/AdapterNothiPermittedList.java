/*
 * Shows NothiMaster records as a single-choice list of radio buttons. The chosen row is remembered
 * as m_selectedPosition, and m_rbSelected holds the button showing it, so choosing another row can
 * uncheck the old button even though buttons sit in separate rows. getView sets each recycled
 * row's checked state again from m_selectedPosition. getSelectedNothi reads the choice and
 * clearState forgets it.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrafen.nothipro.ActivityDakView;
import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.NothiMaster;

import java.util.ArrayList;
import java.util.List;

public class AdapterNothiPermittedList extends BaseAdapter {

    public Resources m_res = null;
    private List<NothiMaster> m_nothiList = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; each constructor overwrites it.
     */
    private static LayoutInflater m_inflater = null;
    private ActivityDakView m_activity = null;
    /**
     * The button last checked or clicked; unchecked when a different row is chosen.
     */
    private RadioButton m_rbSelected = null;
    /**
     * -1 means no row is chosen.
     */
    private int m_selectedPosition = -1;

    public AdapterNothiPermittedList(ActivityDakView activity, List<NothiMaster> list, Resources resources) {
        this.m_res = resources;
        this.m_nothiList = list;
        this.m_activity = activity;
        m_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView slNo;
        public TextView nothiNo;
        public TextView nothiType;
        public TextView nothiSubject;
        public RadioButton radioBox;
        public LinearLayout linearLayout;
    }

    /**
     * Attached to each radio button so the checked-change listener can read which row the button
     * belongs to.
     */
    private class RadioTag {
        public int position;
        public ViewHolder holder;

        public RadioTag(int position, ViewHolder holder) {
            this.holder = holder;
            this.position = position;

        }
    }

    @Override
    public int getCount() {
        return m_nothiList.size();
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

        View v = convertView;
        ViewHolder holder;
        // Inflates and tags a new row only when there is nothing to reuse; either way the holder
        // is read back from the tag below.
        if (v == null) {
            v = m_inflater.inflate(R.layout.dak_nothi_master_list_item_layout, null);
            holder = new ViewHolder();
            holder.slNo = (TextView) v.findViewById(R.id.id_text_nothi_sl_no);
            holder.nothiNo = (TextView) v.findViewById(R.id.id_text_nothi_no);
            holder.nothiType = (TextView) v.findViewById(R.id.id_text_type);
            holder.nothiSubject = (TextView) v.findViewById(R.id.id_text_subject);
            holder.radioBox = (RadioButton) v.findViewById(R.id.radio_nothi_selected);
            holder.linearLayout = (LinearLayout) v.findViewById(R.id.dak_nothi_master_list_item_layout);
            v.setTag(holder);
        }
        ViewHolder tempHolder = (ViewHolder) v.getTag();

        NothiMaster item = m_nothiList.get(position);
        // Numbering starts at 1: position 0 shows "1.".
        tempHolder.slNo.setText(position + 1 + ".");
        tempHolder.nothiType.setText(item.getNothiType());
        tempHolder.nothiNo.setText(item.getNothiNo());
        tempHolder.nothiSubject.setText(item.getSubject());
        // The tag and both listeners are replaced on every bind, because a recycled button may now
        // stand for a different position.
        tempHolder.radioBox.setTag(new RadioTag(position, tempHolder));
        tempHolder.radioBox.setOnClickListener(new RadioButton.OnClickListener() {
            public void onClick(View view) {
                // Clicking a new row unchecks the previously checked button, then records this row
                // and button.
                if (position != m_selectedPosition) {
                    if (m_rbSelected != null) {
                        m_rbSelected.setChecked(false);
                    }
                }
                m_selectedPosition = position;
                m_rbSelected = (RadioButton) view;
            }
        });
        tempHolder.radioBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (position != m_selectedPosition) {
                    if (m_rbSelected != null) {
                        m_rbSelected.setChecked(false);
                    }
                }
                // Only a check moves the selection; an uncheck leaves m_selectedPosition as it is.
                if (isChecked) {
                    RadioTag radioTag = (RadioTag) buttonView.getTag();
                    m_selectedPosition = radioTag.position;
                    m_rbSelected = (RadioButton) buttonView;
                }
            }
        });

        // Sets the checked state from m_selectedPosition, so a reused button does not keep the
        // state of the row it showed before.
        if (m_selectedPosition != position) {
            tempHolder.radioBox.setChecked(false);
        } else {
            tempHolder.radioBox.setChecked(true);
            // When the selected row is rebound into another view, the reference follows it to the
            // new button.
            if (m_rbSelected != null && tempHolder.radioBox != m_rbSelected) {
                m_rbSelected = tempHolder.radioBox;
            }
        }

        // Converts 80 dp to pixels for this screen, e.g. 160 px at density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, m_res.getDisplayMetrics());
        tempHolder.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return v;
    }

    /**
     * Returns null when nothing has been chosen.
     */
    public NothiMaster getSelectedNothi() {
        if (m_selectedPosition >= 0) {
            return m_nothiList.get(m_selectedPosition);
        }
        return null;
    }

    /**
     * Resets the selection to none. Buttons already on screen keep their checked look until they
     * are bound again.
     */
    public void clearState() {
        m_selectedPosition = -1;
        m_rbSelected = null;
    }
}
