/*
 * Shows a list of picture paths, each loaded with Glide into a row image, and treats the last
 * entry differently from the others. Every entry except the last gets a delete button whose tap
 * reports its position to the delete listener. Only a tap on the last entry's picture reaches the
 * select listener. The caller owns the list, changes it in response to those callbacks, and passes
 * it back through setPics, which rebinds every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.skyplay.app.R;

import java.util.List;

public class FeedbackPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference. Its last element is the one whose picture tap fires the select callback.
     */
    private List<String> pics;

    /**
     * Both listeners may stay null, and each click handler checks before calling.
     */
    private FeedbackPicClickListener selectListener;
    private FeedbackPicDeleteListener deleteListener;

    public FeedbackPicAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FeedbackPicAdapter.FeedbackPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_feedback_pic,
                parent, false);
        return new FeedbackPicAdapter.FeedbackPicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedbackPicAdapter.FeedbackPicViewHolder vh = (FeedbackPicAdapter.FeedbackPicViewHolder) holder;

        // Delete shows only when there are at least two entries and this is not the last one. With
        // three paths, positions 0 and 1 get the button and position 2 does not. With a single
        // path, no row gets it.
        if(pics.size()>1 && position<pics.size()-1) {
            vh.deleteButton.setVisibility(View.VISIBLE);

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.itemDelete(position);
                    }
                }
            });
        } else {
            // Set to GONE explicitly, because a recycled holder may still be VISIBLE from an
            // earlier position.
            vh.deleteButton.setVisibility(View.GONE);
        }
        Glide.with(context).load(pics.get(position)).into(vh.picView);

        vh.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the list size at tap time, so only the row at the last index
                // calls itemClicked. Picture taps on other rows do nothing.
                if(position==pics.size()-1) {
                    if (selectListener != null) {
                        selectListener.itemClicked();
                    }
                }
            }
        });
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    public void setSelectListener(FeedbackPicClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDeleteListener(FeedbackPicDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class FeedbackPicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageButton deleteButton;

        public FeedbackPicViewHolder(View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.iv_feedback_pic);
            deleteButton = itemView.findViewById(R.id.ib_feedback_delete);
        }
    }

    public interface FeedbackPicClickListener{
        void itemClicked();
    }

    public interface FeedbackPicDeleteListener{
        void itemDelete(int position);
    }

}
