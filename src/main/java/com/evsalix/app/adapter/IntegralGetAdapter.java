/*
 * Fills item_consume_record rows from any list of IntegralGetInfo records and puts a sign, fixed
 * at construction, in front of each points value. The public constructor uses "+", while the
 * protected one lets a subclass pass a different sign. setData swaps in a new list and rebinds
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

import com.evsalix.app.bean.IntegralGetInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * Points earned (or, with the sign "-", spent), one row per record: the task, the points and when.
 */
public class IntegralGetAdapter extends RecyclerView.Adapter<IntegralGetAdapter.RecordViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * A wildcard type, so the adapter can hold lists of IntegralGetInfo subclasses; the protected
     * constructor and setData both accept such lists.
     */
    private List<? extends IntegralGetInfo> records;
    private final String sign;

    public IntegralGetAdapter(Context context, List<IntegralGetInfo> records) {
        this(context, records, "+");
    }

    protected IntegralGetAdapter(Context context, List<? extends IntegralGetInfo> records, String sign) {
        this.context = context;
        this.records = records;
        this.sign = sign;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_consume_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        IntegralGetInfo record = records.get(position);
        holder.nameText.setText(record.getName());
        // The sign is joined directly before the number: with sign "-" and 30 points the row shows
        // "-30".
        holder.pointsText.setText(sign + record.getPoints());
        holder.timeText.setText(record.getCreateTime());
        // Hidden on every bind, so a reused holder never shows the end-time view.
        holder.endText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The records list must be non-null; an empty list renders no rows.
        return records.size();
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<? extends IntegralGetInfo> list) {
        this.records = list;
        notifyDataSetChanged();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView pointsText;
        TextView timeText;
        TextView endText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_consume_name);
            pointsText = itemView.findViewById(R.id.tv_consume_money);
            timeText = itemView.findViewById(R.id.tv_consume_start);
            endText = itemView.findViewById(R.id.tv_consume_end);
        }
    }
}
