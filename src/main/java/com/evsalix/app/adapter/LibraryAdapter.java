/*
 * Uses the same row layout and behaviour as the game library list but is backed by FindListInfo
 * items. Each row shows an icon, name and subtitle, a row tap opens GameDetailActivity with the
 * uuid and handle flag, and the run button is forwarded to an optional LibraryRunListener.
 * setGames swaps the list and rebinds every row.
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
import com.evsalix.app.bean.FindListInfo;
import com.skyplay.app.R;

import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {

    private Context context;
    private List<FindListInfo> games;
    private LayoutInflater inflater;
    private LibraryRunListener listener;

    /**
     * The raw List parameter is assigned to a List<FindListInfo> field unchecked, so a list of any
     * other type fails only when a row is bound.
     */
    public LibraryAdapter(Context context, List games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_lib, parent, false);
        return new LibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LibraryViewHolder holder, int position) {
        holder.name.setText(games.get(position).getName());
        Glide.with(context).load(games.get(position).getIconSrc()).into(holder.icon);
        holder.subtitle.setText(games.get(position).getSubtitle());
        // position is effectively final here, so each lambda keeps the index from the bind that
        // created it; rebinding after setGames replaces it.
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

    /**
     * Like the constructor, this accepts a raw List; the new reference is shown on the rebind that
     * follows at once.
     */
    public void setGames(List games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Holds one listener; passing null makes run taps do nothing.
     */
    public void setRunListener(LibraryRunListener listener) {
        this.listener = listener;
    }

    class LibraryViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView subtitle;
        Button runButton;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            subtitle = itemView.findViewById(R.id.tv_game_type);
            runButton = itemView.findViewById(R.id.bt_game_run);
        }
    }

    public interface LibraryRunListener {
        void runGame(int position, String uuid);
    }
}
