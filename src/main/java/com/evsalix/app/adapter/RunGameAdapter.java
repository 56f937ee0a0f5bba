/*
 * RecyclerView adapter for the games list, with run, favorite and delete buttons per row. Rows
 * whose app status is 1 show run and favorite and open GameDetailActivity when the main area is
 * tapped; other rows hide both and ignore that tap. The run listener is set at bind time with the
 * bound position. Delete, favorite and main-area taps go through the holder's onClick, which uses
 * getAdapterPosition. Every listener is optional and set through its own setter.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.content.Intent;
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

/**
 * RecyclerView Adapter
 */
public class RunGameAdapter extends RecyclerView.Adapter<RunGameAdapter.RunGameViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RunGameInfo> runGames;
    private OnItemDeleteListener itemDeleteListener;
    private OnItemStoredListener itemStoredListener;
    private OnRunGameListener runGameListener;

    public RunGameAdapter(Context context, List<RunGameInfo> runGames) {
        this.context = context;
        this.runGames = runGames;
        inflater = LayoutInflater.from(this.context);
    }

    // 创建ViewHolder
    @Override
    public RunGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_run_game, parent, false);
        return new RunGameViewHolder(view);
    }

    // Bind data to ViewHolder
    @Override
    public void onBindViewHolder(RunGameAdapter.RunGameViewHolder holder, final int position) {

        // Both branches set visibility because holders are recycled: a holder last bound to a
        // status-1 row must not keep its buttons visible for a row of another status.
        if(runGames.get(position).getAppStatus()!=1){
            holder.runButton.setVisibility(View.GONE);
            holder.storeButton.setVisibility(View.GONE);
        }else {
            holder.runButton.setVisibility(View.VISIBLE);
            holder.storeButton.setVisibility(View.VISIBLE);
        }

        // Example: a favorited game shows 取消收藏 (remove from favorites), any other shows 加入收藏 (add
        // to favorites); the label is reset on each bind for the same recycling reason.
        if(runGames.get(position).isCollections()){
            holder.storeButton.setText("取消收藏");
        }else {
            holder.storeButton.setText("加入收藏");
        }

        holder.nameText.setText(runGames.get(position).getAppName());
        holder.typeText.setText(runGames.get(position).getSubtitle());
        Glide.with(context).load(runGames.get(position).getIconSrc()).into(holder.iconView);
        // A new listener is made on every bind; it captures the bound position and passes the app
        // uuid found there when clicked, if a run listener is set.
        holder.runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(runGameListener!=null)   runGameListener.runGame(position,runGames.get(position).getAppUuid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return runGames.size();
    }

    //ViewHolder类
    class RunGameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView nameText;
        private TextView typeText;
        private Button runButton;
        private Button storeButton;

        public RunGameViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_run_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_run_name);
            runButton = (Button) itemView.findViewById(R.id.bt_run_run);
            typeText = (TextView) itemView.findViewById(R.id.tv_run_type);

            // These three targets share the holder's onClick, registered once at holder creation;
            // the delete button is never hidden, so delete is offered for every status.
            itemView.findViewById(R.id.rl_run_main).setOnClickListener(this);
            itemView.findViewById(R.id.bt_run_delete).setOnClickListener(this);
            storeButton = (Button) itemView.findViewById(R.id.bt_run);
            storeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_run_delete) {
                if (itemDeleteListener != null)
                    itemDeleteListener.itemDelete(getAdapterPosition());
            } else if (v.getId() == R.id.rl_run_main) {
                // Only status-1 apps open the detail screen, the same rows where run and favorite
                // are shown.
                if(runGames.get(getAdapterPosition()).getAppStatus()!=1) return;
                Intent gameDetail = new Intent(context, GameDetailActivity.class);
                gameDetail.putExtra("uuid", runGames.get(getAdapterPosition()).getAppUuid());
                gameDetail.putExtra("isHandle", runGames.get(getAdapterPosition()).getIsGameHandle());
                context.startActivity(gameDetail);
            } else if (v.getId() == R.id.bt_run) {
                // Only the position is passed; the button label changes only when the row is
                // rebound, for example after setData.
                if (itemStoredListener != null)
                    itemStoredListener.itemStored(getAdapterPosition());
            }
        }
    }

    /**
     * 提供数据源更新方法，更新界面
     *
     * @param list List 数据源
     */
    public void setData(List<RunGameInfo> list) {
        runGames = list;
        notifyDataSetChanged();
    }

    /**
     * 提供外部调用接口
     */
    public void setOnItemDeleteListener(OnItemDeleteListener mOnItemDeleteListener) {
        this.itemDeleteListener = mOnItemDeleteListener;
    }

    public void setOnItemStoredListener(OnItemStoredListener storedListener) {
        this.itemStoredListener = storedListener;
    }

    public void setRunGameListener(OnRunGameListener listener){
        this.runGameListener = listener;
    }

    /**
     * 提供外部删除item接口
     */
    public interface OnItemDeleteListener {
        /**
         * 删除 item
         */
        void itemDelete(int position);
    }

    /**
     * 提供外部收藏接口
     */
    public interface OnItemStoredListener{
        /**
         * 收藏或取消收藏
         */
        void itemStored(int position);
    }

    public interface OnRunGameListener{
        void runGame(int position, String uuid);
    }
}
