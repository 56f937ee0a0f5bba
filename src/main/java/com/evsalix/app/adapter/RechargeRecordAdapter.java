/*
 * Read-only list of recharge history records. Each row shows the payment channel, the amount, the
 * order number and the payment time from one ReChargeHistoryInfo. The rows have no click handling,
 * and setItems swaps in a new list and redraws every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.skyplay.app.R;

import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.RecordViewHolder> {

    private Context context;
    private List<ReChargeHistoryInfo> records;
    private LayoutInflater inflater;

    public RechargeRecordAdapter(Context context, List<ReChargeHistoryInfo> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recharge_records, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // Only channel id 1 shows the Alipay label; every other id, including unknown ones, shows
        // the WeChat label.
        holder.payWayText.setText(records.get(position).getChannelId() == 1 ? "支付宝" : "微信");
        // The amount is concatenated with "元", so 30 renders "30元".
        holder.moneyText.setText(records.get(position).getAmount() + "元");
        holder.orderText.setText(records.get(position).getOrderNumber());
        holder.timeText.setText(records.get(position).getPayData());
    }

    public void setItems(List<ReChargeHistoryInfo> records) {
        // The adapter keeps the caller's list reference; later changes to that list appear only
        // after another notify call.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly here.
        return records.size();
    }


    class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView payWayText;
        TextView moneyText;
        TextView timeText;
        TextView orderText;

        public RecordViewHolder(View view) {
            super(view);
            payWayText = (TextView) view.findViewById(R.id.tv_record_payway);
            moneyText = (TextView) view.findViewById(R.id.tv_record_money);
            timeText = (TextView) view.findViewById(R.id.tv_record_time);
            orderText = (TextView) view.findViewById(R.id.tv_record_order);
        }
    }
}
