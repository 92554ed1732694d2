/*
 * Renders dak rows, each showing sender, a Bangla-formatted date, subject, priority and security
 * labels, a read-status colour bar, and either an archive icon or a selection checkbox. Selection
 * is kept in each DakInfo.isSelected flag. An ID list given through setSelectedDak pre-marks
 * matching items as their rows are bound, and deselecting an item drops its ID from that list.
 * Tapping the check area flips the flag and reports the new total through NotifyDakSelection,
 * while tapping the archive icon reports the row position. The add and clear methods change the
 * list passed to the constructor and then refresh the view.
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

public class AdapterDakList extends BaseAdapter {

    private List<DakInfo> data = new ArrayList<>();
    private LayoutInflater inflater = null;
    public Resources res;
    private Activity activity;
    /**
     * Only 0 enables the selection checkbox; any other value hides it.
     */
    private int dakType;
    /**
     * IDs preselected from outside. getView uses them only to mark items selected, never to unmark
     * them.
     */
    private List<String> selectedDak = new ArrayList<>();


    private NotifyDakSelection mNotifyDakSelection;


    public AdapterDakList(Activity activity,
                          List<DakInfo> data,
                          int dakType,
                          Resources localResources,
                          NotifyDakSelection notifyDakSelection) {

        /********** Take passed values **********/
        this.activity = activity;
        this.data = data;
        this.res = localResources;
        this.dakType = dakType;
        this.mNotifyDakSelection = notifyDakSelection;

        /*
         * Layout inflator to call external xml layout
         */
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
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView;
        // convertView is not reused, so each call inflates a new row and builds a new holder.
        rootView = inflater.inflate(R.layout.dak_list_row_item_layout_constraint, null);

        final ViewHolder holder = new ViewHolder();

        holder.tv_sender = (TextView) rootView.findViewById(R.id.tv_dak_sender);
        holder.tv_dak_type = (TextView) rootView.findViewById(R.id.tv_dak_type);
        holder.tv_dak_date = (TextView) rootView.findViewById(R.id.tv_dak_date);
        holder.tv_dak_subject = (TextView) rootView.findViewById(R.id.tv_dak_subject);
        holder.iv_attachment = (ImageView) rootView.findViewById(R.id.iv_attachment_icon);
        holder.tv_dak_attachment = (TextView) rootView.findViewById(R.id.tv_dak_attachment);
        holder.vw_read_status = rootView.findViewById(R.id.id_vw_read_status);
        holder.vw_check_container = rootView.findViewById(R.id.id_vw_check_container);
        holder.cl_dak_row_container = (ConstraintLayout) rootView.findViewById(R.id.id_cl_dak_list_container);
        holder.iv_archive = (ImageView) rootView.findViewById(R.id.id_image_archive_status);
        holder.cb_selection = (CheckBox) rootView.findViewById(R.id.id_checkbox_selection);


        rootView.setTag(holder);


        if (data.size() > 0) {


            final DakInfo dakState = data.get(position);
            String modifiedDate = dakState.ModifiedDate;

            // Restores selection from the preset ID list. It only ever sets the flag to true.
            if (checkIfSelectedDak(dakState.DakId)) {

                dakState.isSelected = true;
            }
            try {
                // If the conversion throws, the raw ModifiedDate string is shown instead.
                modifiedDate = Functions.generatePerfectBanglaDate(modifiedDate);
            } catch (Exception ex) {

            }

            holder.tv_dak_date.setText("" + modifiedDate);

            // For DakType "Nagorik" only the sender officer name is shown. Other types join name,
            // designation and office name with commas, or show the designation alone when the name
            // is empty.
            if (dakState.DakType.equals("Nagorik")) {

                holder.tv_sender.setText("" + dakState.SenderOfficerName);
            } else {

                if (dakState.SenderOfficerName.length() > 0) {

                    String senderName = dakState.SenderOfficerName.trim() + ", " + dakState.SenderOfficerDesignation.trim() + ", " + dakState.SenderOfficeName.trim();
                    holder.tv_sender.setText(senderName);

                } else {

                    holder.tv_sender.setText("" + dakState.SenderOfficerDesignation);
                }


            }


            holder.tv_dak_subject.setText("" + dakState.DakSubject);


            String priorityLevel = Functions.generatePriorityLevel(dakState.DakPriorityLevel);
            String securityLevel = Functions.generateSecurityLevel(dakState.DakSecurityLevel);

            // The comma goes in only when both labels are non-empty. Priority "P " with security
            // "S" gives "P, S", while an empty priority gives just "S".
            if (priorityLevel.length() > 0 && securityLevel.length() > 0) {

                priorityLevel = priorityLevel.trim() + ", ";
            }

            holder.tv_dak_type.setText(priorityLevel + securityLevel);


            // The attachment icon and text are hidden on every row.
            holder.iv_attachment.setVisibility(View.GONE);
            holder.tv_dak_attachment.setVisibility(View.GONE);

            // show read state

            if (dakState.ReadStatus.compareTo("R") == 0) {
                // "R" paints green and "U" red. Any other status falls back to the same green as
                // read.
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#8EC44B"));
            } else if (dakState.ReadStatus.compareTo("U") == 0) {
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#FF2233"));
            } else {
                holder.vw_read_status.setBackgroundColor(Color.parseColor("#8EC44B"));
            }

            if (dakType == 0) {


                holder.cb_selection.setVisibility(View.VISIBLE);
            } else {


                holder.cb_selection.setVisibility(View.GONE);
            }


            // Archive status "0" shows the archive icon and hides the checkbox even when dakType
            // is 0, overriding the step above. Tapping the icon reports the row position to the
            // host.
            if (dakState.ArchiveStatus.equals("0")) {

                holder.iv_archive.setVisibility(View.VISIBLE);
                holder.cb_selection.setVisibility(View.GONE);
                holder.iv_archive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNotifyDakSelection != null)
                            mNotifyDakSelection.onArchiveClicked(position);
                    }
                });


            } else {

                // INVISIBLE rather than GONE keeps the icon's space in the row.
                holder.iv_archive.setVisibility(View.INVISIBLE);

                if (dakType == 0) {


                    holder.cb_selection.setVisibility(View.VISIBLE);
                    // check for state
                    holder.cb_selection.setChecked(dakState.isSelected);
                    holder.cb_selection.setTag(dakState);

                    // The tap target is the check container, not the checkbox. The box is only set
                    // to mirror the flag after it changes.
                    holder.vw_check_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            dakState.isSelected = !dakState.isSelected;
                            // Removing the ID stops the next bind from re-marking this item as
                            // selected through checkIfSelectedDak.
                            if (!dakState.isSelected)
                                selectedDak.remove(dakState.DakId);


                            holder.cb_selection.setChecked(dakState.isSelected);

                            // The reported total is recounted over every item in the list, not
                            // only the visible rows.
                            if (mNotifyDakSelection != null)
                                mNotifyDakSelection.onDakSelected(getSelectedCount());


                        }
                    });
                }

            }


        }
        return rootView;
    }


    /**
     * Unlike getItem, this returns the DakInfo itself. Per the List contract, it throws for an
     * out-of-range position.
     */
    public DakInfo getItemAtPos(int position) {
        return data.get(position);
    }

    public void addItem(DakInfo dakInfo) {
        data.add(dakInfo);
        notifyDataSetChanged();
    }

    /**
     * Clears the list passed to the constructor, since that list is held by reference.
     */
    public void clearItem() {


        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents: it clears, then appends, and notifies after each step.
     */
    public void addItem(ArrayList<DakInfo> data) {
        clearItem();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing items without clearing them.
     */
    public void addItems(ArrayList<DakInfo> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Built from the isSelected flags, not the preset ID list, so a preset ID whose row was never
     * bound is not returned.
     */
    public ArrayList<DakInfo> getSelectedDak() {

        ArrayList<DakInfo> selectedDak = new ArrayList<>();

        for (DakInfo state : data) {

            if (state.isSelected) {

                selectedDak.add(state);
            }
        }

        return selectedDak;
    }

    public List<String> getSelectedDakString() {

        List<String> selectedDak = new ArrayList<>();

        for (DakInfo state : data) {

            if (state.isSelected) {

                selectedDak.add(state.DakId);
            }
        }

        return selectedDak;
    }


    /**
     * Counts flags across the whole list, so each call costs one pass over every item.
     */
    public int getSelectedCount() {

        int count = 0;

        for (DakInfo state : data) {

            if (state.isSelected) {

                count = count + 1;
            }
        }

        return count;
    }

    /**
     * Copies the IDs into the internal list. They take effect only as rows are next bound, since
     * no refresh is triggered here.
     */
    public void setSelectedDak(List<String> dakId) {

        selectedDak.clear();
        selectedDak.addAll(dakId);
    }

    /**
     * Linear scan using equals. With n preset IDs, each row bind costs up to n comparisons.
     */
    public boolean checkIfSelectedDak(String id) {

        for (String dakId : selectedDak) {

            if (id.equals(dakId)) {

                return true;
            }
        }


        return false;
    }

    public static class ViewHolder {

        public TextView tv_sender;
        public TextView tv_dak_type;
        public TextView tv_dak_date;
        public TextView tv_dak_subject;
        public ImageView iv_attachment;
        public TextView tv_dak_attachment;
        public View vw_read_status;
        public View vw_check_container;
        public ConstraintLayout cl_dak_row_container;
        public ImageView iv_archive;
        public CheckBox cb_selection;
    }


    /**
     * Callbacks to the host: onDakSelected receives the new selected count, and onArchiveClicked
     * receives the row position.
     */
    public interface NotifyDakSelection {

        public void onDakSelected(int total);

        public void onArchiveClicked(int position);
    }


}
