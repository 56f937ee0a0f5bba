/*
 * Adapter for a grid of recharge options that allows at most one selection. selectedPosition holds
 * the chosen index, or -1 for none. Tapping an item toggles it, reports the new index or -1 to the
 * optional listener, and rebinds every row so that only the chosen row shows as selected.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.PayListInfo;
import com.skyplay.app.R;

import java.util.List;

public class ChargeOptionAdapter extends RecyclerView.Adapter<ChargeOptionAdapter.ChargeOptionViewHolder> {

    private Context context;
    private List<PayListInfo.GiveLlistBean> options;
    private LayoutInflater inflater;
    /**
     * -1 means no option is selected; this value is also what the listener receives when a
     * selection is cleared.
     */
    private int selectedPosition = -1;

    private OnOptionSelectedListener listener;

    public ChargeOptionAdapter(Context context, List<PayListInfo.GiveLlistBean> options) {
        this.options = options;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ChargeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recharge, parent, false);

        return new ChargeOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChargeOptionViewHolder holder, int position) {

        // Options flagged as first get their own background drawable; the other rows keep the
        // drawable they were bound with.
        if (options.get(position).isIsFirst()) {
            holder.itemView.setBackgroundResource(R.drawable.selector_charge_first);
        }

        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // Labels are built by string concatenation; for example, point 100, coupons 10 and money
        // 30 show as "100点", "赠送10点" and "30元".
        holder.pointsText.setText(options.get(position).getPoint() + "点");
        holder.giftText.setText("赠送" + options.get(position).getCoupons() + "点");
        holder.moneyText.setText(options.get(position).getMoney() + "元");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row again clears the selection; tapping another row moves
                // it there.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                if (null != listener) {
                    listener.itemSelected(selectedPosition);
                }
                // A full rebind is needed so the previously selected row is also redrawn as
                // unselected.
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(List<PayListInfo.GiveLlistBean> options) {
        // Replaces the list reference and resets the rows; selectedPosition is kept, so an old
        // index may point into the new list.
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }


    class ChargeOptionViewHolder extends RecyclerView.ViewHolder {
        TextView pointsText;
        TextView giftText;
        TextView moneyText;

        public ChargeOptionViewHolder(View view) {
            super(view);
            pointsText = (TextView) view.findViewById(R.id.tv_item_points);
            giftText = (TextView) view.findViewById(R.id.tv_item_gift);
            moneyText = (TextView) view.findViewById(R.id.tv_item_money);
        }
    }


    public interface OnOptionSelectedListener {
        void itemSelected(int position);
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
