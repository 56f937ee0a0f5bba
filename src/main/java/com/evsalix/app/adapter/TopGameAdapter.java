/*
 * Shows featured games as cover cards with a title, a subtitle and the main image loaded by Glide.
 * A tap only reports the row position to an OnTopItemListener; unlike the other game lists, this
 * adapter opens no screen itself, so the listener has to look up the game in its own list.
 * setGames swaps the list and rebinds all rows.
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
import com.evsalix.app.bean.FindListInfo;
import com.skyplay.app.R;

import java.util.List;

public class TopGameAdapter extends RecyclerView.Adapter<TopGameAdapter.TopGameViewHolder> {

    private Context context;
    private List<FindListInfo> games;
    private LayoutInflater inflater;
    private OnTopItemListener listener;


    public TopGameAdapter(Context context, List<FindListInfo> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TopGameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_top, parent, false);
        return new TopGameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopGameViewHolder holder, final int position) {
        holder.title.setText(games.get(position).getName());
        holder.subtitle.setText(games.get(position).getSubtitle());
        // The cover is the game's main image; the icon is not shown in this layout.
        Glide.with(context).load(games.get(position).getMainImg()).into(holder.cover);
        // position is the bind-time index. setGames rebinds every row, so the captured index
        // follows a swapped list.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void setGames(List<FindListInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Holds one listener at a time; taps are ignored while it is null.
     */
    public void setOnItemClickListener(OnTopItemListener listener) {
        this.listener = listener;
    }

    class TopGameViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView title;
        TextView subtitle;

        TopGameViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_game_top);
            title = itemView.findViewById(R.id.tv_game_top1);
            subtitle = itemView.findViewById(R.id.tv_game_top2);
        }
    }

    public interface OnTopItemListener {
        void onItem(int position);
    }
}
