/*
 * Binds SpecialInfo.ApplicationListBean entries to rows of icon, name and subtitle. A row tap
 * opens GameDetailActivity with the game's uuid and handle flag. The run button passes the
 * position and uuid to an optional RunGameListener. The list reference is kept as given, and
 * setGames swaps it and rebinds all rows.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.activity.GameDetailActivity;
import com.evsalix.app.bean.SpecialInfo;
import com.skyplay.app.R;

import java.util.List;

public class GameLibAdapter extends RecyclerView.Adapter<GameLibAdapter.GameLibViewHolder> {

    private Context context;
    private List<SpecialInfo.ApplicationListBean> games;
    private LayoutInflater inflater;
    private RunGameListener listener;

    public GameLibAdapter(final Context context, List<SpecialInfo.ApplicationListBean> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public GameLibViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_lib, parent, false);
        return new GameLibViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameLibViewHolder holder, final int position) {
        holder.name.setText(games.get(position).getName());
        Glide.with(context).load(games.get(position).getIconSrc()).into(holder.icon);
        holder.subtitle.setText(games.get(position).getSubtitle());
        // Listeners are set again on each bind, so a recycled holder always acts on the position
        // it was last bound to.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("uuid", games.get(position).getUuid());
            intent.putExtra("isHandle", games.get(position).getIsGameHandle());
            context.startActivity(intent);
        });
        holder.runButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.runGame(position, games.get(position).getUuid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Replaces the reference rather than copying it; the rebind that follows refreshes every row
     * and its captured position.
     */
    public void setGames(List<SpecialInfo.ApplicationListBean> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Despite its name, this sets the run-button listener; row taps always go to
     * GameDetailActivity.
     */
    public void setOnItemClickListener(RunGameListener listener) {
        this.listener = listener;
    }

    class GameLibViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView subtitle;
        Button runButton;


        public GameLibViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            subtitle = itemView.findViewById(R.id.tv_game_type);
            runButton = itemView.findViewById(R.id.bt_game_run);
        }
    }

    /**
     * Callback for the run button; it receives the bind-time position and that game's uuid.
     */
    public interface RunGameListener {
        void runGame(int position, String uuid);
    }
}
