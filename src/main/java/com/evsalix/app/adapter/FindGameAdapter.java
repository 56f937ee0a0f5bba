/*
 * Shows a list of FindListInfo games with name, subtitle, icon and main image, the images loaded
 * through Glide. Tapping a row opens GameDetailActivity for that game and passes its uuid and
 * handle flag as extras. The run button only forwards the position and uuid to a FindRunListener,
 * so launching is left to whoever registers one. setGames swaps the whole list and rebinds
 * everything.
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

public class FindGameAdapter extends RecyclerView.Adapter<FindGameAdapter.FindViewHolder> {

    private Context context;
    private List<FindListInfo> games;
    private LayoutInflater inflater;
    /**
     * Optional; it stays null until setRunListener is called, and run taps are ignored while it is
     * null.
     */
    private FindRunListener listener;

    public FindGameAdapter(Context context, List<FindListInfo> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_find_game, parent, false);
        return new FindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindViewHolder holder, final int position) {
        holder.name.setText(games.get(position).getName());
        Glide.with(context).load(games.get(position).getIconSrc()).into(holder.icon);
        Glide.with(context).load(games.get(position).getMainImg()).into(holder.shortcutIcon);
        holder.type.setText(games.get(position).getSubtitle());
        // position is captured at bind time. setGames rebinds every row, so after a swap each
        // listener is replaced by one that holds the new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                // These two extras are the only game data handed to GameDetailActivity.
                intent.putExtra("uuid", games.get(position).getUuid());
                intent.putExtra("isHandle", games.get(position).getIsGameHandle());
                context.startActivity(intent);
            }
        });
        holder.runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRun(position, games.get(position).getUuid());
                }
            }
        });
    }

    /**
     * Stores the passed reference without copying it, so later changes to that list show on the
     * next bind; a null list would make getItemCount throw.
     */
    public void setGames(List<FindListInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    class FindViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView shortcutIcon;
        TextView name;
        TextView type;
        Button runButton;

        public FindViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_find_icon);
            name = itemView.findViewById(R.id.tv_find_name);
            type = itemView.findViewById(R.id.tv_find_type);
            runButton = itemView.findViewById(R.id.bt_find_run);
            shortcutIcon = itemView.findViewById(R.id.iv_find_shortCut);
        }
    }

    /**
     * Only one listener is held; a second call replaces the first, and passing null turns run taps
     * off.
     */
    public void setRunListener(FindRunListener listener) {
        this.listener = listener;
    }

    public interface FindRunListener {
        void onRun(int position, String uuid);
    }
}
