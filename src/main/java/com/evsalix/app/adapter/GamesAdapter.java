/*
 * Binds each GamesAllInfo to an item_game_lib row, showing the name and subtitle as text and
 * loading the icon URL with Glide. Tapping the run button calls OnGameRunListener.runGame with the
 * row's current adapter position and the game's name. Nothing is reported until
 * setOnGameRunListener supplies a listener. setData swaps the backing list and rebinds every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.GamesAllInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * Game rows of the games / free-zone pages: icon, name, subtitle and a run button that reports to
 * OnGameRunListener.
 */
public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.GamesViewHolder> {

    private Context context;
    private List<GamesAllInfo> games;
    private LayoutInflater inflater;
    private OnGameRunListener listener;

    public GamesAdapter(Context context, List<GamesAllInfo> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GamesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_lib, parent, false);
        return new GamesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GamesViewHolder holder, int position) {
        GamesAllInfo game = games.get(position);
        holder.name.setText(game.getName());
        holder.subtitle.setText(game.getSubtitle());
        Glide.with(context).load(game.getIconSrc()).into(holder.icon);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after the rows are drawn still receives taps. The position comes from
        // getAdapterPosition, which reflects the holder's place at tap time.
        holder.runButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.runGame(holder.getAdapterPosition(), game.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list from the constructor or setData must be non-null; an empty list simply shows no
        // rows.
        return games.size();
    }

    /**
     * Keeps the caller's list and redraws every row.
     */
    public void setData(List<GamesAllInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    public void setOnGameRunListener(OnGameRunListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the four row views once per holder, so binding only has to set values.
     */
    class GamesViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView subtitle;
        Button runButton;

        public GamesViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            subtitle = itemView.findViewById(R.id.tv_game_type);
            runButton = itemView.findViewById(R.id.bt_game_run);
        }
    }

    public interface OnGameRunListener {
        void runGame(int position, String gameName);
    }
}
