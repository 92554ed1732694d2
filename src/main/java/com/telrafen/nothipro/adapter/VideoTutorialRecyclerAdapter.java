/*
 * Lists video tutorial titles as buttons in a RecyclerView and opens the matching video link when
 * one is tapped. The titles come from the caller's list, while the links are a fixed list of
 * fifteen built in the constructor; a title and its link are paired only by sharing an index. A
 * tap sends an ACTION_VIEW intent with the link, letting the system choose an app to open it.
 */
package com.telrafen.nothipro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.databinding.VideoTutorialRowItemBinding;

import java.util.ArrayList;

public class VideoTutorialRecyclerAdapter extends RecyclerView.Adapter<VideoTutorialRecyclerAdapter
        .VideoTutorialViewHolder> {

    private ArrayList<String> mTextList;
    private ArrayList<String> mYoutubeLinkList;
    private Activity mContext;

    public VideoTutorialRecyclerAdapter(ArrayList<String> textList, Activity context) {
        mTextList = textList;
        mContext = context;

        // This order must match the order of the titles passed in, since the title at index i
        // opens the link at index i; a title beyond the fifteenth has no link.
        mYoutubeLinkList = new ArrayList<>();
        mYoutubeLinkList.add("https://youtu.be/_gU_2BGa28w");
        mYoutubeLinkList.add("https://youtu.be/rxoS55PAQBI");
        mYoutubeLinkList.add("https://youtu.be/EMz_fHYCom4");
        mYoutubeLinkList.add("https://youtu.be/xfC3QkoSsbs");
        mYoutubeLinkList.add("https://youtu.be/jMlRuCDsoOY");
        mYoutubeLinkList.add("https://youtu.be/IBaNz6HEL-4");
        mYoutubeLinkList.add("https://youtu.be/edDnoU7EouA");
        mYoutubeLinkList.add("https://youtu.be/CstqbJ_-aGg");
        mYoutubeLinkList.add("https://youtu.be/hZiZDcR6_sQ");
        mYoutubeLinkList.add("https://youtu.be/CI--x1gfOqw");
        mYoutubeLinkList.add("https://youtu.be/s1R-dzq9PHE");
        mYoutubeLinkList.add("https://youtu.be/j5druwosldw");
        mYoutubeLinkList.add("https://youtu.be/wz0wt2VWk3M");
        mYoutubeLinkList.add("https://youtu.be/GIkoC9Qz0Ps");
        mYoutubeLinkList.add("https://youtu.be/Q5fqmlsVfto");
    }

    @Override
    public VideoTutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoTutorialRowItemBinding itemBinding;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        itemBinding = DataBindingUtil.inflate(inflater,
                R.layout.video_tutorial_row_item,
                parent,
                false);
        return new VideoTutorialViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(VideoTutorialViewHolder holder, int position) {
        String s = mTextList.get(position);
        holder.mVideoTutorialRowItemBinding.idBtnYoutubeLinkItem.setText(s);

    }

    @Override
    public int getItemCount() {
        // The row count follows the titles only; the link list plays no part in it.
        return mTextList.size();
    }

    public class VideoTutorialViewHolder extends RecyclerView.ViewHolder
    {
        private VideoTutorialRowItemBinding mVideoTutorialRowItemBinding;

        public VideoTutorialViewHolder(VideoTutorialRowItemBinding binding) {
            super(binding.getRoot());
            mVideoTutorialRowItemBinding = binding;

            // Attached once per holder; getAdapterPosition is read at tap time, so a recycled
            // holder opens the link for the row it currently shows.
            mVideoTutorialRowItemBinding.idBtnYoutubeLinkItem.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            mYoutubeLinkList.get(getAdapterPosition())));
                            // Started from the stored activity, so the intent needs no new-task
                            // flag.
                            mContext.startActivity(intent);
                        }
                    }
            );
        }
    }
}
