/*
 * Displays a list of image sources as ImageButtons in a RecyclerView and loads each one with Glide
 * when its row is bound. updateData swaps in a new list and redraws all rows.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.skyplay.app.R;

import java.util.List;

public class DetailPicAdapter extends RecyclerView.Adapter<DetailPicAdapter.DetailPicViewHolder> {
    private List<String> images;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Keeps the context for Glide and the caller's list without copying it.
     */
    public DetailPicAdapter( Context context,List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DetailPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pad_detail,parent,false);
        return new DetailPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailPicViewHolder holder, int position) {
        // Glide ties each load to its target view, so a recycled holder's pending load is replaced
        // by the new one rather than showing the old image.
        Glide.with(context).load(images.get(position)).into(holder.pic);

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Replaces the list and rebinds every row; no per-item diffing is done.
     */
    public void updateData(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    class DetailPicViewHolder extends RecyclerView.ViewHolder{
        ImageButton pic;
        public DetailPicViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.ib_pad_detail_pic);
        }
    }
}
