/*
 * Feeds a RecyclerView with consumption records. Each ConsumeInfo in the list is bound to one row
 * inflated from item_pad_consume_record, which fills four text fields with the spending, app name,
 * begin time and end time. The adapter keeps the caller's list reference. updateData swaps in a
 * new list and redraws every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.ConsumeInfo;
import com.skyplay.app.R;

import java.util.List;

public class ConsumeRecordAdapter2 extends RecyclerView.Adapter<ConsumeRecordAdapter2.ConsumeRecordViewHolder> {

    /**
     * The caller's list reference, held without a copy; changes made to it elsewhere appear only
     * after a notify call such as the one in updateData.
     */
    private List<ConsumeInfo> items;
    private LayoutInflater inflater;

    public ConsumeRecordAdapter2(Context context, List<ConsumeInfo> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ConsumeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pad_consume_record,parent,false);
        return new ConsumeRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsumeRecordViewHolder holder, int position) {
        // The record at position is read four times, so the list must still hold at least position
        // + 1 entries when binding runs.
        holder.gold.setText(items.get(position).getSpending());
        holder.name.setText(items.get(position).getAppName());
        holder.start.setText(items.get(position).getBeginTimes());
        holder.end.setText(items.get(position).getEndTimes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list wholesale and calls notifyDataSetChanged, so every visible row is rebound;
     * no per-item diffing is done.
     */
    public void updateData(List<ConsumeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ConsumeRecordViewHolder extends RecyclerView.ViewHolder{
        TextView gold;
        TextView name;
        TextView start;
        TextView end;
        /**
         * The four TextViews are looked up once per holder, so binding does no view searches.
         */
        ConsumeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            gold = itemView.findViewById(R.id.tv_pad_consume_gold);
            name = itemView.findViewById(R.id.tv_pad_consume_name);
            start = itemView.findViewById(R.id.tv_pad_consume_start);
            end = itemView.findViewById(R.id.tv_pad_consume_end);
        }
    }
}
