/*
 * Shows up to two RecommendInfo images from the start of the list as clickable rows. Each pad
 * image is loaded with Glide, and the clicked position is reported to an optional listener.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.RecommendInfo;
import com.skyplay.app.R;

import java.util.List;

public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.HomeTopViewHolder> {

    private Context context;
    private List<RecommendInfo> items;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, clicks are ignored.
     */
    private OnItemClickListener listener;

    public HomeTopAdapter(Context context, List<RecommendInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public HomeTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_top,parent,false);
        return new HomeTopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTopViewHolder holder, int position) {
        // The image and click handler are set on every bind, so a recycled holder takes the new
        // row's content.
        Glide.with(context).load(items.get(position).getPadImg()).into(holder.image);
        holder.itemView.setOnClickListener(view -> handleItemClick(position,view) );
    }

    private void handleItemClick(int position, View view) {
        // Does nothing until setOnItemClickListener has supplied a listener.
        if (listener != null)
            listener.onItem(position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at two: 1 item gives 1 row and 5 items give 2, so later entries are
        // never bound.
        if (items.size() <= 2){
           return items.size();
        }else {
            return 2;
        }

    }
    /**
     * Swaps in a new list and rebinds; the two-row cap applies to the new list as well.
     */
    public void updateData(List<RecommendInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class HomeTopViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        HomeTopViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ib_home_top);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItem(int position);
    }
}
