/*
 * Feeds a list view with one checkbox row per SealInformation, showing its designation name in red
 * when the entry is also in TempData.m_listSealInformation. Check state lives on the model
 * objects. Ticking a row updates that object, and displaySelectedCC then rewrites the supplied
 * label with every checked employee name. Callers read the ticked entries with getSelectedEmployee
 * and reset flags with clearCC or setCheck. removeSelectedEmployee drops ticked entries from the
 * very list the adapter was built with.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.SealInformation;
import com.telrafen.nothipro.util.TempData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterDakEmployees extends BaseAdapter {
    public Resources m_res = null;
    private List<SealInformation> m_sealList = new ArrayList<SealInformation>();
    /**
     * Static, so all instances share one inflater and each constructor call replaces it.
     */
    private static LayoutInflater m_inflater = null;
    private TextView m_ccText; // text for CC Employees, will be modified from here

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView name;
    }

    public AdapterDakEmployees(Context c, List<SealInformation> sealList, Resources localResources, TextView ccText) {
        m_res = localResources;
        // The caller's list is held by reference, not copied, so removals made here also change
        // the caller's list.
        m_sealList = sealList;

        // Layout inflator to call external xml layout ()
        m_inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_ccText = ccText;
    }

    @Override
    public int getCount() {

        return m_sealList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself rather than the SealInformation. Use the list to get the
        // object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // Inflating and looking up child views happen only for a fresh row. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {

            vi = m_inflater.inflate(R.layout.dak_seal_list_row_item_layout_3, null);
            holder = new ViewHolder();
            holder.name = (TextView) vi.findViewById(R.id.seal_officer_name);
            holder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox_officer_selected);

            vi.setTag(holder);
        } else

            holder = (ViewHolder) vi.getTag();

        final SealInformation sealInformation = m_sealList.get(position);

        holder.name.setText(sealInformation.getDesignationName());

        // check for state restoration here
        holder.checkBox.setChecked(sealInformation.isChecked());
        holder.checkBox.setTag(sealInformation);

        // When the shared list is null the text colour is not set, so a recycled row keeps
        // whatever colour it had before.
        if (TempData.m_listSealInformation != null) {
            if (TempData.m_listSealInformation.contains(sealInformation)) {
                holder.name.setTextColor(Color.RED);
            } else {
                holder.name.setTextColor(Color.BLACK);
            }
        }

        // Handle check in local list
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // The model flag is the source of truth, and getView restores the box from it on
                // every bind. The listener is reattached on each bind, so it always updates the
                // item the row currently shows.
                sealInformation.setChecked(checkBox.isChecked());
                displaySelectedCC();

            }
        });


        return vi;
    }

    /**
     * Filters by each item's checked flag in list order. If nothing is ticked, the result is an
     * empty list.
     */
    public ArrayList<SealInformation> getSelectedEmployee() {
        ArrayList<SealInformation> result = new ArrayList<>();
        for (SealInformation seal : m_sealList) {
            if (seal.isChecked()) {
                result.add(seal);
            }
        }
        return result;
    }

    /**
     * Out-of-range positions are ignored, and no redraw or label update follows.
     */
    public void setCheck(int pos, boolean isChecked) {
        if (pos >= 0 && pos < m_sealList.size())
            m_sealList.get(pos).setChecked(isChecked);
    }

    public void displaySelectedCC() {
        // Builds a fixed header line, then adds one line per checked employee name. For example,
        // ticked A and B give the header, A and B, each followed by a newline. With nothing
        // ticked, only the header remains.
        String temp="কর্মকর্তাঃ\n";
        for (SealInformation seal : m_sealList) {
            if (seal.isChecked())
                temp += seal.getEmployeeName() + "\n";
        }
        m_ccText.setText(temp);
    }

    /**
     * Only clears the model flags. Rows and the label keep their old look until the list is
     * redrawn and displaySelectedCC runs.
     */
    public void clearCC() {
        for (SealInformation seal : m_sealList) {
            seal.setChecked(false);
        }
    }

    public void removeSelectedEmployee() {
        // Iterator.remove deletes during the loop without the ConcurrentModificationException that
        // list.remove would raise inside a for-each.
        Iterator<SealInformation> it = m_sealList.iterator();
        while (it.hasNext()) {
            SealInformation item = it.next();
            if (item.isChecked()) {
                // The flag is cleared before removal, so a removed object no longer reads as
                // checked wherever else it is held.
                item.setChecked(false);
                it.remove();
            }


        }

        // Redraws the rows, but the CC label is not rewritten here.
        notifyDataSetChanged();
    }
}
