/*
 * Draws each check-in day as a rounded TextView cell built in code, with no layout file. setData
 * supplies both the day list and num, the count of leading days drawn as checked. num stays 0
 * until setData is called, so a newly constructed adapter highlights no day. Taps reach
 * OnItemClickListener, which is set with setOnItemClickListener.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.ShareContinuousInfo;

import java.util.List;

/**
 * Horizontal row of the continuous check-in days. The first num days (already checked in) are
 * highlighted. A tap reports the day, its reward text and the cell's screen position.
 */
public class ContinuousShareAdapter extends RecyclerView.Adapter<ContinuousShareAdapter.DayViewHolder> {

    private Context context;
    private List<ShareContinuousInfo.ListBean> days;
    private int num;
    private OnItemClickListener listener;

    public ContinuousShareAdapter(Context context, List<ShareContinuousInfo.ListBean> days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 8 dp converted to pixels: at density 2.0 this gives 16 px of padding on every side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(padding, padding, padding, padding);
        return new DayViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        ShareContinuousInfo.ListBean day = days.get(position);
        String reward = "+" + day.getPoints();
        // A day is checked when its position is below num: with num 3, positions 0, 1 and 2 are
        // filled and position 3 onward is only outlined.
        boolean checked = position < num;
        // The day number is 1-based on the first line and the reward is on the second, so position
        // 0 with 5 points shows day 1 over "+5".
        holder.cell.setText("第" + (position + 1) + "天\n" + reward);
        holder.cell.setTextColor(checked ? Color.WHITE : Color.parseColor("#faab00"));
        // A new drawable is built on every bind, so the fill always matches the current checked
        // state even when a holder is reused.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setStroke(2, Color.parseColor("#faab00"));
        background.setColor(checked ? Color.parseColor("#faab00") : Color.WHITE);
        holder.cell.setBackground(background);
        holder.cell.setOnClickListener(view -> {
            if (listener != null) {
                // The screen coordinates of the cell's top-left corner, passed on to the listener
                // as x and y.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                listener.onItemClick(holder.getAdapterPosition(), reward, location[0], location[1]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public void setData(List<ShareContinuousInfo.ListBean> days, int num) {
        this.days = days;
        this.num = num;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        TextView cell;

        public DayViewHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String msg, float x, float y);
    }
}
