/*
 * RecyclerView adapter listing consumption records. Each row inflates one item layout and shows a
 * record's spending, app name, start time and end time; setData swaps in a new list and redraws
 * every row.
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

public class ConsumeRecordAdapter extends RecyclerView.Adapter<ConsumeRecordAdapter.ConsumeViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. It must be non-null, since getItemCount calls size on it, and
     * edits made to it elsewhere show only after a notify call such as the one in setData.
     */
    private List<? extends ConsumeInfo> consumeList;

    public ConsumeRecordAdapter(Context context, List<? extends ConsumeInfo> consumeList) {
        this.context = context;
        this.consumeList = consumeList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ConsumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_consume_record, parent, false);
        return new ConsumeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsumeViewHolder holder, int position) {
        // Each getter result goes straight into setText; the four views are looked up once in
        // ConsumeViewHolder, so binding only sets text.
        holder.spendingText.setText(consumeList.get(position).getSpending());
        holder.appNameText.setText(consumeList.get(position).getAppName());
        holder.beginTimeText.setText(consumeList.get(position).getBeginTimes());
        holder.endTimeText.setText(consumeList.get(position).getEndTimes());
    }

    @Override
    public int getItemCount() {
        return consumeList.size();
    }

    class ConsumeViewHolder extends RecyclerView.ViewHolder {

        TextView spendingText;
        TextView appNameText;
        TextView beginTimeText;
        TextView endTimeText;

        public ConsumeViewHolder(@NonNull View itemView) {
            super(itemView);
            spendingText = (TextView) itemView.findViewById(R.id.tv_consume_money);
            appNameText = (TextView) itemView.findViewById(R.id.tv_consume_name);
            beginTimeText = (TextView) itemView.findViewById(R.id.tv_consume_start);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_consume_end);
        }
    }

    public void setData(List<? extends ConsumeInfo> list) {
        this.consumeList = list;
        // No per-item change is reported, so every visible row is rebound from the new list.
        notifyDataSetChanged();
    }
}
