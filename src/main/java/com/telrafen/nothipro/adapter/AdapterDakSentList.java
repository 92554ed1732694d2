/*
 * Shows sent dak records as list rows and lets the user pick some of them. getView builds each row
 * from one DakInfo: sender and receiver lines, a converted date, subject, priority and security
 * text, and a read-status color bar. Selection is kept in each DakInfo's isSelected flag rather
 * than in the adapter, so getSelectedDak and getSelectedCount rescan the list to read it back.
 * Each toggle reports the new total through the optional NotifyDakSelection callback. The add and
 * clear methods change the caller's list in place and then refresh the view.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.model.DakInfo;
import com.telrafen.nothipro.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class AdapterDakSentList extends BaseAdapter {
    public Resources res;
    private Activity activity;
    private List<DakInfo> data = new ArrayList<DakInfo>();
    private LayoutInflater inflater = null;
    /**
     * Optional; the row click handler checks for null before calling it.
     */
    private NotifyDakSelection mNotifyDakSelection;
    /**
     * When 0, rows show a selection checkbox and become toggleable, unless the item is archived.
     * Any other value hides the checkbox.
     */
    private int dakType = 0;


    public static class ViewHolder {
        public TextView tv_sender;
        public TextView tv_reciever;
        public TextView tv_dak_type;
        public TextView tv_dak_date;
        public TextView tv_dak_subject;
        public TextView tv_dak_attachment;
        public ImageView iv_attachment;
        public View vw_read_status;
        public View vw_check_container;
        public ConstraintLayout cl_dak_row_container;
        public ImageView iv_archive;
        public CheckBox cb_selection;
    }



    public AdapterDakSentList(Activity activity, List<DakInfo> data, int dakType, Resources resources,NotifyDakSelection notifyDakSelection) {
        this.activity = activity;
        // Keeps the caller's list itself, so addItem, addItems and clearItem also change that list
        // for its other holders.
        this.data = data;
        this.res = resources;
        this.dakType = dakType;
        mNotifyDakSelection = notifyDakSelection;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the DakInfo; getItemAtPos returns the record.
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
        // Inflates a new row and holder on every call and ignores convertView, so no state from an
        // earlier row carries over.
        v = inflater.inflate(R.layout.dak_sent_list_row_item_layout_constraints, null);
        holder = new ViewHolder();
        holder.tv_sender = (TextView) v.findViewById(R.id.tv_dak_sender);
        holder.tv_reciever = (TextView) v.findViewById(R.id.tv_dak_recievers);
        holder.tv_dak_type = (TextView) v.findViewById(R.id.tv_dak_type);
        holder.tv_dak_date = (TextView) v.findViewById(R.id.tv_dak_date);
        holder.tv_dak_subject = (TextView) v.findViewById(R.id.tv_dak_subject);

        holder.iv_attachment = (ImageView) v.findViewById(R.id.iv_attachment_icon);
        holder.tv_dak_attachment = (TextView) v.findViewById(R.id.tv_dak_attachment);
        holder.vw_read_status = v.findViewById(R.id.id_vw_read_status);
        holder.vw_check_container = v.findViewById(R.id.id_vw_check_container);
        holder.cl_dak_row_container = v.findViewById(R.id.id_cl_dak_list_container);
        holder.iv_archive = v.findViewById(R.id.id_image_archive_status);
        holder.cb_selection = v.findViewById(R.id.id_checkbox_selection);
        v.setTag(holder);

        if (data.size() > 0) {
            DakInfo item = data.get(position);
            String date = item.ModifiedDate;
            try {
                // If conversion throws, the raw ModifiedDate string is shown unchanged.
                date = Functions.generatePerfectBanglaDate(date);
            } catch (Exception e) {
            }
            holder.tv_dak_date.setText("" + date);

            // Citizen ("Nagorik") dak shows the sender name alone. Other dak show name,
            // designation and office joined by ", " when the name is non-empty, e.g. "A", "B", "C"
            // gives "A, B, C"; with an empty name only the designation is shown.
            if (item.DakType.equals("Nagorik")) {
                holder.tv_sender.setText("" + item.SenderOfficerName);
            } else {
                if (item.SenderOfficerName.length() > 0) {
                    holder.tv_sender.setText("" + item.SenderOfficerName.trim() + ", " + item.SenderOfficerDesignation.trim() + ", " + item.SenderOfficeName.trim());
                } else {
                    holder.tv_sender.setText("" + item.SenderOfficerDesignation);
                }
            }

            // Same rule for the receiver, using the office unit name as the third part.
            if (item.ReceivingOfficerName.length() > 0) {
                holder.tv_reciever.setText("" + item.ReceivingOfficerName.trim() + ", " + item.ReceivingOfficerDesignation.trim() + ", " + item.ReceivingOfficeUnitName.trim());
            } else {
                holder.tv_reciever.setText("" + item.ReceivingOfficerDesignation);
            }

            holder.tv_dak_subject.setText("" + item.DakSubject);
            String priorityLevel = Functions.generatePriorityLevel(item.DakPriorityLevel);
            String securityLevel = Functions.generateSecurityLevel(item.DakSecurityLevel);
            // The ", " separator is added only when both parts are non-empty: "P" and "S" give "P,
            // S", while "" and "S" give "S".
            if (priorityLevel.length() > 0 && securityLevel.length() > 0) {
                priorityLevel.trim();
                priorityLevel = priorityLevel + ", ";
            }
            holder.tv_dak_type.setText("" + priorityLevel + securityLevel);


            // Attachment icon and text are hidden on every row.
            holder.iv_attachment.setVisibility(View.GONE);
            holder.tv_dak_attachment.setVisibility(View.GONE);
            // Status "R" and any status other than "U" get one color; only "U" gets the second.
            if (item.ReadStatus.compareTo("R") == 0) {
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#8EC44B"));
            } else if (item.ReadStatus.compareTo("U") == 0) {
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#FF2233"));
            } else {
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#8EC44B"));
            }

            if (dakType == 0) {
                holder.cb_selection.setVisibility(View.VISIBLE);
            } else {
                holder.cb_selection.setVisibility(View.GONE);
            }

            // ArchiveStatus "0" shows the archive icon and hides the checkbox whatever dakType is,
            // and no click handler is attached, so that row cannot be toggled.
            if (item.ArchiveStatus.equals("0")) {
                holder.iv_archive.setVisibility(View.VISIBLE);
                holder.cb_selection.setVisibility(View.GONE);
            } else {
                holder.iv_archive.setVisibility(View.INVISIBLE);

                if (dakType == 0) {
                    holder.cb_selection.setVisibility(View.VISIBLE);
                    holder.cb_selection.setChecked(item.isSelected);
                    // Tags the checkbox with its DakInfo so the click handler flips that record's
                    // flag.
                    holder.cb_selection.setTag(item);
                    // Tapping the container flips isSelected, mirrors it on the checkbox and
                    // reports the new total from a full scan of data.
                    holder.vw_check_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkBox = holder.cb_selection;
                            DakInfo info = (DakInfo) checkBox.getTag();
                            info.isSelected = !info.isSelected;
                            checkBox.setChecked(info.isSelected);
                            if (mNotifyDakSelection != null) {
                                mNotifyDakSelection.onDakSelected(getSelectedCount());
                            }
                        }

                    });
                }
            }
        }

        return v;
    }

    /**
     * List.get throws IndexOutOfBoundsException when position is outside 0 to getCount() - 1.
     */
    public DakInfo getItemAtPos(int position){
        return data.get(position);
    }

    public void addItem(DakInfo dakInfo) {
        data.add(dakInfo);
        notifyDataSetChanged();
    }

    public void clearItem() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents: clears the list, then appends every element of aData.
     */
    public void addItem(ArrayList<DakInfo> aData) {
        clearItem();
        data.addAll(aData);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so existing rows and their selection flags stay.
     */
    public void addItems(ArrayList<DakInfo> aData) {
        data.addAll(aData);
        notifyDataSetChanged();
    }

    /**
     * Keeps list order; returns an empty list when nothing is selected.
     */
    public ArrayList<DakInfo> getSelectedDak() {
        ArrayList<DakInfo> selectedDak = new ArrayList<>();
        for (DakInfo info : data) {
            if (info.isSelected){
                selectedDak.add(info);
            }
        }
        return selectedDak;
    }

    public int getSelectedCount() {
        int count = 0;
        for (DakInfo info : data) {
            if (info.isSelected){
                count++;
            }
        }
        return count;
    }

    /**
     * Receives the total number of selected items after each toggle.
     */
    public interface NotifyDakSelection{
        public void onDakSelected(int nSelected);
    }
}
