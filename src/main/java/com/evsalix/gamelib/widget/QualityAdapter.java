/*
 * Shows quality options as a grid of buttons and reports the id of the chosen one to a listener.
 * Which button looks selected is decided in order: a single item is always selected; otherwise the
 * items' own isSelected flags decide until the user clicks; after a click only selectedPosition
 * decides. A click records the position, notifies the listener and redraws every row.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.QualityBean;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.ItemViewHolder> {
    private List<QualityBean.ListBean> items;
    private Context context;
    private LayoutInflater inflater;
    private QualityAdapter.OnItemSelectedListener listener;
    /**
     * -1 matches no row, so nothing is marked by position until a click happens or the list has
     * one item.
     */
    private int selectedPosition = -1; // 默认未选中
    /**
     * Once true, the items' own selected flags are ignored for the rest of this adapter's life.
     */
    private boolean userSelected = false;

    public QualityAdapter(Context context, List<QualityBean.ListBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public QualityAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_button, parent, false);
        return new QualityAdapter.ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull QualityAdapter.ItemViewHolder holder, int position) {
        holder.button.setText(items.get(position).getName());

        //只有一个默认选中
        if(items.size() == 1) {
            selectedPosition = 0;
            if (listener != null) {
                listener.itemSelected(items.get(position).getId());
            }
        }

        if(position == selectedPosition){
            holder.button.setSelected(true);
        }else{
            holder.button.setSelected(false);
        }

        // Before any click, an item whose flag is set also notifies the listener, so the default
        // quality is reported whenever its row is bound.
        if(items.size() > 1 && !userSelected) {
            if (items.get(position).isSelected()) {
                holder.button.setSelected(true);
                if (listener != null) {
                    listener.itemSelected(items.get(position).getId());
                }
            } else {
                holder.button.setSelected(false);
            }
        }

        // The click handler captures this bind's position, and that position picks the id sent to
        // the listener.
        holder.button.setOnClickListener(view -> onItemClick(holder, position, view));
    }

    private void onItemClick(@NonNull QualityAdapter.ItemViewHolder holder, int position, View view) {
        //切换选择清晰度时，不根据默认的选中清晰度进行切换，根据用户选择来切换
        userSelected = true;
        // 更新选中位置
        selectedPosition = holder.getAdapterPosition();
        // 触发选择回调
        if (listener != null) {
            listener.itemSelected(items.get(position).getId());
        }
        // 请求重绘整个列表，以便更新选中状态
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemSelectedListener(QualityAdapter.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void itemSelected(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ItemViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_pop);
        }
    }
}
