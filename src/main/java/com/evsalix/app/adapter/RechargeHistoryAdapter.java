/*
 * Shows a read-only list of recharge records, each row giving the payment channel, the amount, the
 * payment time and the order number. There are no click listeners. Callers replace the records
 * through setRecords, which rebinds every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.skyplay.app.R;

import java.util.List;
import java.util.Locale;

public class RechargeHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Only the inflater is kept; the context is used once to obtain it.
     */
    private LayoutInflater inflater;
    private List<ReChargeHistoryInfo> records;

    public RechargeHistoryAdapter(Context context, List<ReChargeHistoryInfo> records) {
        this.records = records;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RechargeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_pad_recharge_record, viewGroup, false);
        return new RechargeRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RechargeRecordViewHolder vh = (RechargeRecordViewHolder)holder;
        // Channel id 1 selects the first label. Every other id, including unknown ones, selects
        // the second.
        vh.wayText.setText(records.get(position).getChannelId() == 1 ? "支付宝" : "微信");
        // %d needs an integer amount, so it is shown as a whole number followed by the 元 suffix;
        // for example, 30 becomes 30元.
        vh.moneyText.setText(String.format(Locale.getDefault(),"%d元", records.get(position).getAmount()));
        // The payment time is displayed as the string the record holds, with no formatting here.
        vh.timeText.setText(records.get(position).getPayData());
        vh.orderText.setText(records.get(position).getOrderNumber());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setRecords(List<ReChargeHistoryInfo> records) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    class RechargeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView wayText;
        TextView moneyText;
        TextView timeText;
        TextView orderText;

        RechargeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            wayText = itemView.findViewById(R.id.tv_pad_pay_record_way);
            moneyText = itemView.findViewById(R.id.tv_pad_pay_record_money);
            timeText = itemView.findViewById(R.id.tv_pad_pay_record_time);
            orderText = itemView.findViewById(R.id.tv_pad_pay_record_order);
        }
    }
}
