/*
 * Adapter for recharge denomination tiles with single selection. Each row shows the coins, the
 * price and the bonus coins. Clicking a row toggles selectedPosition, using the holder's current
 * adapter position, and reports the result to the listener, with -1 when the selection is cleared.
 * It then rebinds all rows so the selected state is redrawn on both the tile and its price text.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.gamelib.bean.PayListInfo;
import com.skyplay.app.R;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public class RechargeDenominationAdapter extends RecyclerView.Adapter<RechargeDenominationAdapter.DenominationViewHolder> {

    private List<PayListInfo.DataBean.GiveLlistBean> denominations;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private OnDenominationSelectedListener listener;

    public RechargeDenominationAdapter(Context context, List<PayListInfo.DataBean.GiveLlistBean> denominations) {
        this.denominations = denominations;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public DenominationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recharge_d, parent, false);
        return new DenominationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DenominationViewHolder holder, int position) {

        // Selection is applied to the price text as well as the row, so the price text's own state
        // drawables follow the tile.
        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
            holder.moneyText.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
            holder.moneyText.setSelected(false);
        }
        // For example, coupons 100 renders "100金币".
        holder.goldText.setText(String.format("%s金币", String.valueOf(denominations.get(position).getCoupons())));
        // When getMoney returns a number, MessageFormat applies locale number formatting, so 1000
        // shows as "￥1,000" in locales that group digits.
        holder.moneyText.setText(MessageFormat.format("￥{0}", denominations.get(position).getMoney()));
        // %d requires getNumber to return an integral type; for example, 20 renders "获赠20金币".
        holder.giftText.setText(String.format(Locale.getDefault(), "获赠%d金币", denominations.get(position).getNumber()));
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    private void onItemClick(@NonNull DenominationViewHolder holder, View view) {
        // getAdapterPosition is read at click time, so the index reflects the row's current place
        // rather than the one captured when it was bound.
        if (selectedPosition == holder.getAdapterPosition()) {
            selectedPosition = -1;
        } else {
            selectedPosition = holder.getAdapterPosition();
        }
        if (null != listener) {
            listener.itemSelected(selectedPosition);
        }
        // Rebinding all rows clears the highlight on the previously selected tile.
        notifyDataSetChanged();
    }

    public void setItems(List<PayListInfo.DataBean.GiveLlistBean> denominations) {
        this.denominations = denominations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return denominations.size();
    }


    class DenominationViewHolder extends RecyclerView.ViewHolder {

        TextView moneyText;
        TextView goldText;
        TextView giftText;

        DenominationViewHolder(@NonNull View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.tv_recharge_money);
            goldText = (TextView) itemView.findViewById(R.id.tv_recharge_gold);
            giftText = (TextView) itemView.findViewById(R.id.tv_recharge_gift);
        }
    }


    public void setListener(OnDenominationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDenominationSelectedListener{

        void itemSelected(int position);
    }
}
