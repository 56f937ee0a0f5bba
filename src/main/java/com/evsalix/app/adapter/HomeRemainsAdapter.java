/*
 * Binds RecommendInfo entries to rows showing an image, a topic line and a description, and
 * forwards row clicks to an optional OnItemClickListener. The style given at construction chooses
 * which fields fill the text: theme name and description for styles 1 and 3, title and content for
 * styles 2 and 4. It also sets how many rows appear: at most three for styles 1 and 2, all items
 * otherwise.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.RecommendInfo;
import com.skyplay.app.R;

import java.util.List;

public class HomeRemainsAdapter extends RecyclerView.Adapter<HomeRemainsAdapter.HomeRemainsViewHolder> {
    private Context context;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * directly.
     */
    List<RecommendInfo> items;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int style = -1;

    public HomeRemainsAdapter(Context context, List<RecommendInfo> items,int style) {
        this.context = context;
        this.items = items;
        this.style = style;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public HomeRemainsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_remains,parent,false);
        return new HomeRemainsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeRemainsViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPadImg()).into(holder.image);
        // Styles outside 1 to 4 set only the image.
        if (style == 1 || style == 3) {
            holder.topic.setText(items.get(position).getThemeName());
            holder.describe.setText(items.get(position).getDescribe());
        }else if (style == 2 || style == 4) {
            holder.topic.setText(items.get(position).getTitle());
            holder.describe.setText(items.get(position).getContent());
        }



        holder.itemView.setOnClickListener(view -> handleItemClick(position,view) );
    }

    private void handleItemClick(int position, View view) {
        // Clicks that happen before a listener is set are ignored.
        if (listener != null)
            listener.onItem(position);
    }

    @Override
    public int getItemCount() {
        // For example, style 2 with 5 items reports 3, so only positions 0 to 2 are bound, while
        // style 4 with 5 items reports 5.
        if (style == 1 || style == 2){
            // styles 1 and 2 show at most three items
            if (items.size() <= 3){
                return items.size();
            }else {
                return 3;
            }
        }else if (style == 3 || style == 4) {
            return items.size();
        }else {
            return items.size();
        }

    }

    /**
     * Replaces the list and rebinds every row; getItemCount applies the three-row cap again to the
     * new list.
     */
    public void updateData(List<RecommendInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class HomeRemainsViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView topic;
        TextView describe;
        public HomeRemainsViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_home_remain);
            topic = itemView.findViewById(R.id.tv_home_topic);
            describe = itemView.findViewById(R.id.tv_home_describe);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItem(int position);
    }
}
