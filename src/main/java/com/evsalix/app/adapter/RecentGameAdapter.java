/*
 * Lists recently run games, each with a picture, a name, a play duration and a start date. The
 * duration is the end time minus the begin time in milliseconds, shown in seconds, minutes or
 * hours depending on its size. A row tap reports the position to the select listener. The run
 * button reports the position together with that entry's app uuid, so the caller does not need to
 * look the uuid up.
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
import com.evsalix.app.bean.RunGameInfo;
import com.skyplay.app.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RecentGameAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference. setGames swaps it and rebinds all rows.
     */
    private List<RunGameInfo> games;

    /**
     * Either listener can be null, in which case the matching click helper does nothing.
     */
    private RecentGameSelectListener selectListener;
    private RecentGameRunListener runListener;

    public interface RecentGameSelectListener {
        void itemSelected(int position);
    }

    public interface RecentGameRunListener {
        void runGame(int position, String uuid);
    }

    public RecentGameAdapter(Context context, List<RunGameInfo> games) {
        this.context = context;
        this.games = games;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecentGameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_pad_person_recent,
                viewGroup, false);
        return new RecentGameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecentGameViewHolder vh = (RecentGameViewHolder)holder;
        // Glide loads the main image asynchronously into the row picture.
        Glide.with(context).load(games.get(position).getMainImg()).into(vh.pic);
        vh.nameText.setText(games.get(position).getAppName());

        // Worked cases: 45000 ms gives 45秒钟. 150000 ms gives 150000/60/1000 = 2, so 2分钟. 7200000
        // ms gives 2小时.
        long time = games.get(position).getEndTime() - games.get(position).getBeginTime();
        // Bounds are inclusive and division truncates. Exactly 60000 ms shows "60秒钟", and 90000 ms
        // shows "1分钟". Anything above one hour, including more than 24 hours, shows whole hours.
        if(time<= 60*1000) {
            vh.timeText.setText(String.format(Locale.getDefault(), "%d秒钟", time/1000));
        } else if(time<=60*60*1000) {
            vh.timeText.setText(String.format(Locale.getDefault(), "%d分钟", time/60/1000));
        } else {
            vh.timeText.setText(String.format(Locale.getDefault(), "%d小时", time/60/60/1000));
        }

        // Shows only the date part of the begin time, year first, with dots between the fields.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        vh.lastText.setText(format.format(games.get(position).getBeginTime()));

        vh.itemView.setOnClickListener(view -> onItemClick(position, view));

        vh.runButton.setOnClickListener(view -> onRunClick(position, view));
    }

    private void onItemClick(int position, View view) {
        if (selectListener != null) {
            selectListener.itemSelected(position);
        }
    }

    /**
     * Reads the uuid from the current list at tap time, using the position captured when the row
     * was bound.
     */
    private void onRunClick(int position, View view) {
        if (runListener != null) {
            runListener.runGame(position, games.get(position).getAppUuid());
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Replaces the list reference without copying it, then rebinds every row.
     */
    public void setGames(List<RunGameInfo> games) {
        this.games = games;
        this.notifyDataSetChanged();
    }

    class RecentGameViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView nameText;
        Button runButton;
        TextView timeText;
        TextView lastText;

        public RecentGameViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_pad_recent_pic);
            nameText = itemView.findViewById(R.id.tv_pad_recent_name);
            runButton = itemView.findViewById(R.id.bt_pad_recent_run);
            timeText = itemView.findViewById(R.id.tv_pad_recent_time);
            lastText = itemView.findViewById(R.id.tv_pad_recent_last);
        }
    }

    public void setSelectListener(RecentGameSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRunListener(RecentGameRunListener listener) {
        this.runListener = listener;
    }
}
