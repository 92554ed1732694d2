/*
 * Shows a dialog listing the numbered Bengali titles of the video tutorials, with a close button.
 * onCreate builds the title list and its adapter once, and onCreateView then inflates the
 * data-bound layout and attaches that adapter to a vertical RecyclerView. Keeping the list and
 * adapter in fields means a recreated view reuses the same adapter instead of rebuilding the list.
 */
package com.telrafen.nothipro;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrafen.nothipro.adapter.VideoTutorialRecyclerAdapter;
import com.telrafen.nothipro.databinding.DialougeVideoTutorialBinding;

import java.util.ArrayList;

public class DialougeVideoTutorial extends AppCompatDialogFragment {

    private DialougeVideoTutorialBinding mVideoTutorialBinding;
    private RecyclerView mRecyclerView;

    private VideoTutorialRecyclerAdapter mAdapter;

    private ArrayList<String> mTextList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog is created, which is why it runs in onCreate
        // rather than onCreateView; this theme hides the title bar and applies a minimum width.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Each string is one row, shown in insertion order, so to add or reorder tutorials you
        // edit this list.
        mTextList = new ArrayList<>();
        mTextList.add("নথি ১ - নথি সিস্টেমে লগইন ও পরিচিতি");
        mTextList.add("নথি ২ - প্রোফাইল এডিট করা");
        mTextList.add("নথি ৩ - সিস্টেমে ডাক আপলোড করা");
        mTextList.add("নথি ৪ - আগত ডাক দেখা ও সিদ্ধান্ত দেয়া");
        mTextList.add("নথি ৫ - আগত ডাক নথিতে উপস্থাপন");
        mTextList.add("নথি ৬ - আগত নথি দেখা ও সিদ্ধান্ত দেয়া");
        mTextList.add("নথি ৭ - খসড়াপত্র তৈরি ও প্রেরণ");
        mTextList.add("নথি ৮ - খসড়াপত্র অনুমোদন ও পত্রজারির জন্য প্রেরণ");
        mTextList.add("নথি ৯ - নথি সিস্টেমে পত্রজারি ও প্রেরণ");
        mTextList.add("নথি ১০ - নোট নিষ্পত্তি");
        mTextList.add("নথি ১১.১ - অফিস এডমিন কর্মকর্তা কর্মচারীর তালিকা দেখা, ইউজার আইডি তৈরি, রিলিজ, এসাইন");
        mTextList.add("নথি ১১.২ - অফিস এডমিন (ড্যাশবোর্ড দেখার অনুমতি, কর্মকর্তাদের ইংরেজি পদবি সংশোধন, অফিস প্রধান বাছাই, অফিস ফ্রন্ট ডেস্ক নির্বাচন, অফিস তথ্য সংশোধন)");
        mTextList.add("নথি ১১.৩ - অফিস এডমিন (অফিস কাঠামো ট্রান্সফার, শাখা তথ্য সংশোধন,পদবির স্তর ও ক্রম \u09bfর্বাচন, রিপোর্ট সংগ্রহ)");
        mTextList.add("নথি ১১.৪ - অফিস এডমিন প্রতিকল্প সেট করা");
        mTextList.add("নথি ১১.৫ - অফিস এডমিন নথির তথ্য ও পত্রজারি হেডিং সংশোধন");
        // The adapter must exist before onCreateView runs, because that method only attaches it
        // and never creates it.
        mAdapter = new VideoTutorialRecyclerAdapter(mTextList, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned root view to its own
        // dialog window.
        mVideoTutorialBinding = DataBindingUtil.inflate(inflater, R.layout.dialouge_video_tutorial, container, false);
        mRecyclerView = mVideoTutorialBinding.idRvVideoTutorialList;
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Fixed size tells the RecyclerView that adapter changes will not resize it, which holds
        // because the list is never modified after onCreate.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mVideoTutorialBinding.idButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing closes the dialog, and the fragment is removed along with it.
                dismiss();
            }
        });
        return mVideoTutorialBinding.getRoot();
    }
}
