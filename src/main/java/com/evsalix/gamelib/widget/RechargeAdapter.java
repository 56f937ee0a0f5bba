/*
 * Shows coin packages in a selectable grid and keeps one selected position, marking its views
 * selected on every bind. The first bind, if it is position 0, selects that item and reports it to
 * the listener. A tap on a different item moves the selection and reports the tapped position.
 * Every tap redraws the whole list so the old item loses its selected state.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.PayListInfo;

import java.util.List;
import java.util.Locale;

public class RechargeAdapter extends RecyclerView.Adapter {
    private List<PayListInfo.DataBean.GiveLlistBean> items;
    private LayoutInflater inflater;
    /**
     * Stays -1 until the default selection or a tap. Each bind compares its position with this
     * value to set the selected state.
     */
    private int selectedPosition = -1;
    /**
     * Cleared by the very first bind whatever its position, so the default applies only if
     * position 0 binds first. An empty list binds nothing and keeps this set until setItems
     * supplies items.
     */
    private boolean firstBind = true;
    private OnItemSelectedListener listener;

    RechargeAdapter(Context context, List<PayListInfo.DataBean.GiveLlistBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_pad_recharge, viewGroup, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final RechargeViewHolder holder = (RechargeViewHolder) viewHolder;
        if (firstBind) {
            firstBind = false;
            // 第一次绑定时默认选中第一个
            if (i == 0) {
                // 计算实际位置
                selectedPosition = holder.getAdapterPosition();
                if (listener != null) {
                    listener.itemSelected(i);
                }
            }

        }
        // 设置选中状态
        if (i == selectedPosition) {
            holder.moneyText.setSelected(true);
            holder.goldText.setSelected(true);
            holder.itemView.setSelected(true);
        } else {
            holder.moneyText.setSelected(false);
            holder.goldText.setSelected(false);
            holder.itemView.setSelected(false);
        }
        // For example, a package with coupons 100, money 10 and number 20 shows "100金币", "￥10" and
        // "获赠20金币".
        holder.goldText.setText(String.format(Locale.getDefault(), "%d金币", items.get(i).getCoupons()));
        holder.moneyText.setText(String.format(Locale.getDefault(), "￥%d", items.get(i).getMoney()));
        holder.giftText.setText(String.format(Locale.getDefault(), "获赠%d金币", items.get(i).getNumber()));
        // The click handler keeps this bind's index i. Each click calls notifyDataSetChanged, so
        // every item is rebound and its kept index refreshed.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, i, v));
    }

    private void onItemClicked(@NonNull RechargeViewHolder holder, int i, View v) {
        // 点击时更新选中项
        if (selectedPosition != holder.getAdapterPosition()) {
            selectedPosition = holder.getAdapterPosition();
            if (listener != null) {
                listener.itemSelected(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without copying. If nothing was bound before, the first-bind
     * default still selects position 0.
     */
    public void setItems(List<PayListInfo.DataBean.GiveLlistBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null, since the count is read directly from it.
        return items.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void itemSelected(int position);
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        TextView goldText;
        TextView moneyText;
        TextView giftText;

        RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            goldText = itemView.findViewById(R.id.tv_pad_recharge_gold);
            moneyText = itemView.findViewById(R.id.tv_pad_recharge_money);
            giftText = itemView.findViewById(R.id.tv_pad_recharge_gift);
        }
    }
}
