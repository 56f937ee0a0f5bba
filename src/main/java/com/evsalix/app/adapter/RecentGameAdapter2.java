/*
 * Adapter for the profile's recent-games strip, showing at most the first five entries of the
 * list. Each row loads the game's main image and icon with Glide. Tapping the row opens
 * GameDetailActivity for that game. The run button is shown only for games whose app status is 1,
 * and it forwards the position and game uuid to the registered listener.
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
import com.evsalix.app.bean.RunGameInfo;
import com.skyplay.app.R;

import java.util.List;

public class RecentGameAdapter2 extends RecyclerView.Adapter<RecentGameAdapter2.RecentViewHolder> {

    private Context context;
    private List<RunGameInfo> games;
    private LayoutInflater inflater;

    private OnRunGameListener listener;

    public RecentGameAdapter2(Context context, List<RunGameInfo> games) {
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_person_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        // Any status other than 1 hides the run button, so only status-1 games can be started from
        // here.
        if (games.get(position).getAppStatus() != 1) {
            holder.runButton.setVisibility(View.GONE);
        } else {
            holder.runButton.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(games.get(position).getAppName());
        Glide.with(context).load(games.get(position).getMainImg()).into(holder.mainImage);
        Glide.with(context).load(games.get(position).getIconSrc()).into(holder.iconImage);

        // The lambdas capture the bind-time position, which openDetail and onRunClick use to index
        // games.
        holder.itemView.setOnClickListener(view -> openDetail(position, view));
        holder.runButton.setOnClickListener(view -> onRunClick(position, view));
    }

    private void openDetail(int position, View view) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        // GameDetailActivity receives the game's uuid and its handle flag under the extras "uuid"
        // and "isHandle".
        intent.putExtra("uuid", games.get(position).getAppUuid());
        intent.putExtra("isHandle", games.get(position).getIsGameHandle());
        context.startActivity(intent);
    }

    private void onRunClick(int position, View view) {
        // With no listener set, the run button does nothing.
        if (listener != null) {
            listener.runGame(position, games.get(position).getAppUuid());
        }
    }

    // Shows at most five recent games
    @Override
    public int getItemCount() {
        // For example, a list of 8 gives 5 rows and a list of 3 gives 3.
        return games.size() <= 5 ? games.size() : 5;
    }

    public void setItems(List<RunGameInfo> games) {
        // The new list is used directly; later changes to it appear only after another notify
        // call.
        this.games = games;
        notifyDataSetChanged();
    }


    class RecentViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView iconImage;
        TextView nameText;
        Button runButton;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.iv_person_img);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_person_recent);
            nameText = (TextView) itemView.findViewById(R.id.tv_person_recent);
            runButton = (Button) itemView.findViewById(R.id.bt_person_recent);
        }
    }


    public void setListener(OnRunGameListener listener) {
        this.listener = listener;
    }


    public interface OnRunGameListener {

        void runGame(int position, String uuid);
    }
}
