/*
 * Binds Designation records into RecyclerView rows through data binding; each row shows the
 * designation text plus dak and nothi buttons with their counts passed through
 * Functions.convertBangla. A row binding is inflated once per view holder and refilled by position
 * in onBindViewHolder. The view holder's constructor attaches three click listeners once, and each
 * looks up the current item when tapped, so a recycled holder reports the row it now shows. The
 * caller's handler receives the tapped Designation for the row body, the dak button or the nothi
 * button.
 */
package com.telrafen.nothipro.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.databinding.DesignationRowItemBinding;
import com.telrafen.nothipro.model.Designation;
import com.telrafen.nothipro.util.Functions;

import java.util.ArrayList;

public class DesignationAdapter extends
        RecyclerView.Adapter<DesignationAdapter.DesignationViewHolder> {

    private ArrayList<Designation> mDesignationList = new ArrayList<>();
    /**
     * Set once in the constructor and called directly by all three listeners.
     */
    private final DesignationAdapterOnClickHandler mClickHandler;

    public interface DesignationAdapterOnClickHandler {
        void onClick(Designation designation);
        void onDakClicked(Designation designation);
        void onNothiClicked(Designation designation);
    }

    public DesignationAdapter(DesignationAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    /**
     * Replaces the reference instead of copying into it, so a later clearData empties the caller's
     * list as well.
     */
    public void setData(ArrayList<Designation> data) {
        mDesignationList = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place and redraws every row.
     */
    public void clearData() {
        mDesignationList.clear();
        notifyDataSetChanged();
    }

    @Override
    public DesignationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        DesignationRowItemBinding itemBinding;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        itemBinding = DataBindingUtil.inflate(inflater,
                R.layout.designation_row_item,
                viewGroup,
                false);

        return new DesignationViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(DesignationViewHolder designationViewHolder, final int i) {
        Designation singleDesignation = mDesignationList.get(i);

        designationViewHolder.mItemBinding.idTextDesignationItem.setText(Functions.getDesignationString(singleDesignation));

        //Dak Nothi Button Text
        designationViewHolder.mItemBinding.idBtnDak.setText("ডাক");
        designationViewHolder.mItemBinding.idBtnNothi.setText("নথি");

        //Dak Nothi Count
        designationViewHolder.mItemBinding.badgeNotificationDak.setText(Functions.convertBangla(singleDesignation.getSummaryCount().getTotalDak()));
        // getSummaryCount must return a non-null object for every item, as both counts are read
        // through it.
        designationViewHolder.mItemBinding.badgeNotificationNothi.setText(Functions.convertBangla(singleDesignation.getSummaryCount().getTotalNothi()));

    }


    @Override
    public int getItemCount() {
        return mDesignationList.size();
    }

    // Inner class to define ViewHolder for each element in the Designation List
    public class DesignationViewHolder extends RecyclerView.ViewHolder {

        private DesignationRowItemBinding mItemBinding;

        /**
         * Listeners are attached here, once per holder, instead of on every bind.
         */
        DesignationViewHolder(DesignationRowItemBinding itemBinding) {
            super(itemBinding.getRoot());

            mItemBinding = itemBinding;

            //Designation
            mItemBinding.idContainerDesignation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns NO_POSITION (-1) while a data change is pending
                    // layout, and get(-1) would throw, so such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Designation singleDesignation = mDesignationList.get(getAdapterPosition());
                    mClickHandler.onClick(singleDesignation);
                }
            });

            //Dak Button
            mItemBinding.idBtnDak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Designation singleDesignation = mDesignationList.get(getAdapterPosition());
                    mClickHandler.onDakClicked(singleDesignation);
                }
            });

            //Nothi Button
            mItemBinding.idBtnNothi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Designation singleDesignation = mDesignationList.get(getAdapterPosition());
                    mClickHandler.onNothiClicked(singleDesignation);
                }
            });

        }

    }

}
