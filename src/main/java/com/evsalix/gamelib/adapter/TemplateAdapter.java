/*
 * Shows template beans as two-line rows, with the name over the app name, and single selection. A
 * tap stores the row's position, redraws the whole list so only that row is tinted, and reports
 * the position to the click listener. setData swaps the list without resetting the selection, so
 * the same index stays highlighted in the new list.
 */
package com.evsalix.gamelib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.widget.DensityUtil;

import java.util.List;

/**
 * 模板列表：每行显示模板名和所属应用，点击选中一行（单选，高亮）并回调其位置。
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    protected Context context;
    protected List<MyCreateListInfo.DataBean> items;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public TemplateAdapter(Context context, List<MyCreateListInfo.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<MyCreateListInfo.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code as a vertical LinearLayout with 12dp padding, which
        // TemplateHolder fills.
        int padding = DensityUtil.dpToPx(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TemplateHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final TemplateHolder holder, int position) {
        MyCreateListInfo.DataBean item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.appText.setText(item.getAppName());
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0x3300eada : 0);
        // The listener is replaced on each bind. It reads the adapter position at tap time, so it
        // stays correct after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                // A full refresh clears the tint on the previously selected row.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView appText;

        TemplateHolder(@NonNull LinearLayout row) {
            super(row);
            nameText = new TextView(row.getContext());
            nameText.setTextColor(0xffffffff);
            nameText.setTextSize(16);
            appText = new TextView(row.getContext());
            // The app name is smaller and translucent white so it sits visually under the name.
            appText.setTextColor(0x99ffffff);
            appText.setTextSize(12);
            row.addView(nameText);
            row.addView(appText);
        }
    }
}
