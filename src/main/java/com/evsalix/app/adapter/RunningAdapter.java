/*
 * RecyclerView adapter for games that are currently running, each row showing icon, name and
 * subtitle. The row's button reports a close request and a tap on the row reports a continue
 * request, both with the row position and the game's instance key. Neither listener is required;
 * without one, the click does nothing. setData replaces the list and redraws every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.RunningInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * 正在游戏 Adapter
 */
public class RunningAdapter extends RecyclerView.Adapter<RunningAdapter.RunningViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read at click time, so later clicks index into whatever list setData
     * last installed.
     */
    private List<RunningInfo> runningList;
    private OnContinueRunListener continueListener;
    private OnCloseGameListener closeListener;

    public RunningAdapter(Context context, List<RunningInfo> runningList) {

        this.context = context;
        this.runningList = runningList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RunningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_running, parent, false);
        return new RunningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RunningViewHolder holder, int position) {
        Glide.with(context).load(runningList.get(position).getIconSrc()).into(holder.iconView);
        holder.nameText.setText(runningList.get(position).getName());
        holder.typeText.setText(runningList.get(position).getSubtitle());

        // The lambdas are set on each bind and capture that bind's position; the instance key is
        // read from runningList when the click happens, not at bind time.
        holder.actionButton.setOnClickListener((View v) -> onCloseClick(position, v));
        holder.itemView.setOnClickListener((View v) -> onContinueClick(position, v));
    }

    /**
     * 外部接口调用
     * @param position  当前点击View 位置
     */
    private void onCloseClick(int position, View view) {
        if(closeListener!=null){
            closeListener.closeGame(position,runningList.get(position).getInstancekey());
        }
    }

    /**
     * 外部接口调用
     * @param position  当前点击View 位置
     * @param view 点击view
     */
    private void onContinueClick(int position, View view) {
        if(continueListener!=null){
            continueListener.continueRun(position,runningList.get(position).getInstancekey());
        }
    }

    @Override
    public int getItemCount() {
        return runningList.size();
    }

    class RunningViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameText;
        TextView typeText;
        Button actionButton;

        public RunningViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_running_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_running_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_running_type);
            actionButton = (Button) itemView.findViewById(R.id.bt_running);
        }
    }

    /**
     * Only the reference changes; the full refresh rebinds each visible row, resetting its
     * captured position.
     */
    public void setData(List<RunningInfo> list) {
        runningList = list;
        notifyDataSetChanged();
    }

    public void setCloseListener(OnCloseGameListener listener) {
        this.closeListener = listener;
    }

    public void setContinueListener(OnContinueRunListener listener) {
        this.continueListener = listener;
    }

    /**
     * 提供外部接口
     */
    public interface OnContinueRunListener {
        /**
         * Receives the tapped row's position and the instance key stored for that running game.
         */
        void continueRun(int position, String instanceKey);
    }

    public interface OnCloseGameListener {
        void closeGame(int position, String instanceKey);
    }
}
