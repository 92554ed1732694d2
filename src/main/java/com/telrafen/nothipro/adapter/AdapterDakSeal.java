/*
 * Binds seal rows where a radio button picks a single receiver, a checkbox adds the employee to
 * the CC list, and a delete icon is forwarded to OnSealDeleteClicked. The receiver is tracked as
 * m_selectedPosition together with the last checked radio view, because the adapter unchecks the
 * previous row's radio button itself. Choosing a receiver unticks that employee's CC box, and
 * tapping CC on the receiver row clears the receiver, so these taps keep one employee from being
 * both at once. Both labels passed in are rewritten as choices change. getSelectedSeal and
 * getSelectedCC read the result, and getSelectedCC also clears the CC flags.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.SealInformation;

import java.util.ArrayList;
import java.util.List;

public class AdapterDakSeal extends BaseAdapter {
    public Resources m_res = null;
    private List<SealInformation> m_sealList = new ArrayList<SealInformation>();
    private LayoutInflater m_inflater = null;
    /**
     * Radio button of the current receiver row, unchecked directly when another row becomes
     * receiver.
     */
    private RadioButton m_rbSelected = null;

    private TextView m_receiverText; // text for Receiver Employee, will be modified from here
    private TextView m_ccText; // text for CC Employees, will be modified from here

    /**
     * -1 means no receiver has been chosen.
     */
    private int m_selectedPosition = -1;

    private OnSealDeleteClicked onSealDeleteClicked;

    public AdapterDakSeal(Context c, List<SealInformation> sealList, Resources localResources,
                          TextView receiverText, TextView ccText, OnSealDeleteClicked onSealDeleteClicked) {
        m_res = localResources;
        m_sealList = sealList;

        // Layout inflator to call external xml layout ()
        m_inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_receiverText = receiverText;
        m_ccText = ccText;
        this.onSealDeleteClicked = onSealDeleteClicked;
    }

    @Override
    public int getCount() {

        return m_sealList.size();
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

        View vi = convertView;
        final ViewHolder holder;

        if (convertView == null) {

            vi = m_inflater.inflate(R.layout.dak_seal_list_row_item_layout_2, null);
            holder = new ViewHolder();
            holder.name = (TextView) vi.findViewById(R.id.seal_officer_name);
            holder.radioBox = (RadioButton) vi.findViewById(R.id.radio_officer_selected);
            holder.checkBox = (CheckBox) vi.findViewById(R.id.check_officer_selected);
            holder.button = (ImageView) vi.findViewById(R.id.id_button_delete);
            holder.linearLayout = (LinearLayout) vi.findViewById(R.id.dak_seal_list_item_layout);

            vi.setTag(holder);
        } else

            holder = (ViewHolder) vi.getTag();

        final SealInformation sealInformation = m_sealList.get(position);

        holder.name.setText(sealInformation.getDesignationName());

        // remember the current position and holder on the radio button for fast access
        holder.radioBox.setTag(new RadioTag(position, holder));

        // check for state restoration here
        holder.checkBox.setChecked(sealInformation.isChecked());
        holder.checkBox.setTag(sealInformation);

        // Handle check in local list
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                sealInformation.setChecked(checkBox.isChecked());
                displaySelectedCC();
                // If this row was the receiver, ticking it as CC drops the receiver choice and
                // resets the receiver label to its header.
                if (m_selectedPosition == position) {
                    m_selectedPosition = -1;
                    holder.radioBox.setChecked(false);
                    m_receiverText.setText("প্রাপকঃ");


                }

            }
        });


        // radio button clicked to select Receiver
        holder.radioBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != m_selectedPosition && m_rbSelected != null) // Is other radio button is already selected other than this one, disable it
                    m_rbSelected.setChecked(false);
                // Records the same position and view as the checked-change listener, which also
                // runs when this tap checks the button.
                m_selectedPosition = position;
                m_rbSelected = (RadioButton) v;
            }
        });


        holder.radioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                if (position != m_selectedPosition && m_rbSelected != null) // Is other radio button is already selected other than this one, disable it
                    m_rbSelected.setChecked(false);


                // Unchecked events only do the step above. The receiver is recorded only when the
                // button becomes checked.
                if (checked) {
                    RadioTag rt = (RadioTag) arg0.getTag();
                    int selectedItem = rt.position;
                    // Choosing a receiver removes that employee from CC, in the row view, in the
                    // model and in the CC label.
                    rt.holder.checkBox.setChecked(false);
                    m_sealList.get(selectedItem).setChecked(false);
                    displaySelectedCC();
                    m_selectedPosition = selectedItem;
                    m_rbSelected = (RadioButton) arg0;
                    m_receiverText.setText("প্রাপকঃ" + m_sealList.get(selectedItem).getEmployeeName());
                }
            }
        });

        if (m_selectedPosition != position) // If not selected position, make uncheck
            holder.radioBox.setChecked(false);
        else // else set check and modify the Receiver Text
        {
            // If the button was not already checked, this runs the listener just attached, which
            // records this row as receiver and unticks its CC box again.
            holder.radioBox.setChecked(true);

            m_receiverText.setText(m_sealList.get(m_selectedPosition).getEmployeeName());

            // A recycled view may now show the receiver row, so the stored radio moves to this
            // view and later unchecks reach the visible row.
            if (m_rbSelected != null && holder.radioBox != m_rbSelected) {
                m_rbSelected = holder.radioBox;
            }
            // The label ends as the header plus the name, the same form that onCheckedChanged
            // writes.
            m_receiverText.setText("প্রাপকঃ" + m_sealList.get(position).getEmployeeName());
        }

        // Notify the listener that this seal should be deleted
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // The adapter removes nothing itself; the listener decides what to do with the
                // seal.
                onSealDeleteClicked.onSealDeleted(sealInformation);

            }
        });


        return vi;
    }

    public SealInformation getSelectedSeal() {
        // Returns null when no receiver is chosen, which is when the position is -1.
        return m_selectedPosition >= 0 ? m_sealList.get(m_selectedPosition) : null;
    }


    public void displaySelectedCC() {
        // Ticked A and B give the header followed by A and B, each on its own line.
        String temp = "অনুলিপিঃ\n";
        for (SealInformation seal : m_sealList) {
            if (seal.isChecked())
                temp += seal.getEmployeeName() + "\n";
        }
        m_ccText.setText(temp);
    }

    /**
     * Only clears the flags. No redraw or label update follows.
     */
    public void clearCC() {
        for (SealInformation seal : m_sealList) {
            seal.setChecked(false);
        }
    }


    /**
     * Reading the CC list also unticks each returned employee and redraws the rows, so a second
     * call returns empty until boxes are ticked again. The CC label is not rewritten.
     */
    public ArrayList<SealInformation> getSelectedCC() {
        ArrayList<SealInformation> temp = new ArrayList<SealInformation>();
        for (SealInformation seal : m_sealList) {
            if (seal.isChecked()) {
                temp.add(seal);
                seal.setChecked(false);
            }
        }
        notifyDataSetChanged();
        return temp;
    }

    /**
     * Resets the receiver choice and both labels to their headers, but leaves the CC flags on the
     * model objects untouched.
     */
    public void clearState() {


        m_selectedPosition = -1;
        m_rbSelected = null;
        m_receiverText.setText("প্রাপকঃ");
        m_ccText.setText("অনুলিপিঃ");
    }

    /**
     * Per-row tag linking a radio button to its position and holder. It is replaced on every
     * getView, so it follows recycled rows.
     */
    private class RadioTag {
        public RadioTag(int pos, ViewHolder viewHolder) {

            this.position = pos;
            this.holder = viewHolder;
        }

        public ViewHolder holder;
        public int position;
    }

    /**
     * Lets the host handle a seal whose delete icon was tapped.
     */
    public interface OnSealDeleteClicked {

        public void onSealDeleted(SealInformation seal);


    }


    public static class ViewHolder {
        public LinearLayout linearLayout;
        public RadioButton radioBox;
        public TextView name;

        public ImageView button;
        public CheckBox checkBox;
    }



}
