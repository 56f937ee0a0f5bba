/*
 * Lists the apps of one banner picture as item_game_lib rows and writes the shared GameLabelInfo's
 * name into the type slot of every row. setData replaces the app list and the label together, then
 * rebinds every row. The whole row and its run button both send the same event to
 * ItemClickListener: the row's current position and the app's uuid.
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
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.PicAndGameInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * Games of one banner picture, listed under the picture; the label's name is shown as each game's
 * category. Row or run-button taps report the index and uuid.
 */
public class GamesInsideAdapter extends RecyclerView.Adapter<GamesInsideAdapter.InsideViewHolder> {

    private Context context;
    private List<PicAndGameInfo.AppListBean> apps;
    private GameLabelInfo label;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public GamesInsideAdapter(Context context, List<PicAndGameInfo.AppListBean> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public InsideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_lib, parent, false);
        return new InsideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InsideViewHolder holder, int position) {
        PicAndGameInfo.AppListBean app = apps.get(position);
        holder.name.setText(app.getName());
        // The label is null until setData supplies one. Without a label the type text is set to an
        // empty string, so a recycled row never keeps an earlier label.
        holder.type.setText(label != null ? label.getName() : "");
        Glide.with(context).load(app.getIconSrc()).into(holder.icon);
        // One handler is shared by the row and the button, so either tap produces an identical
        // onItemClick call.
        View.OnClickListener onClick = view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), app.getUuid());
            }
        };
        holder.itemView.setOnClickListener(onClick);
        holder.runButton.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any apps are
        // known.
        return apps == null ? 0 : apps.size();
    }

    public void setData(List<PicAndGameInfo.AppListBean> apps, GameLabelInfo label) {
        this.apps = apps;
        this.label = label;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class InsideViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView type;
        Button runButton;

        public InsideViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_icon);
            name = itemView.findViewById(R.id.tv_game_name);
            type = itemView.findViewById(R.id.tv_game_type);
            runButton = itemView.findViewById(R.id.bt_game_run);
        }
    }

    /**
     * index is the adapter position at tap time, and uuid is the tapped app's own id.
     */
    public interface ItemClickListener {
        void onItemClick(int index, String uuid);
    }
}
