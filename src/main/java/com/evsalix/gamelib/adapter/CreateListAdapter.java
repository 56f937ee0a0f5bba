/*
 * Shows template rows with a name, a check box and action texts, with two behaviours chosen by
 * setMode. In single selection a tap highlights one row and reports its position; in batch
 * checking taps toggle per-row flags. The flags live in a boolean array kept parallel to the item
 * list. fitCheckedItems resizes that array whenever the list may have changed length, and
 * removeItem compacts it after the caller deletes a row. setData, setMode and each batch-mode tap
 * pass the adapter's own array, not a copy, to the selection listener; removeItem does not call
 * the listener.
 */
package com.evsalix.gamelib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.widget.DensityUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 模板列表（我的上传）。模式 0 单选一行；模式 1 批量勾选，每次勾选变化及换列表时回调整个勾选数组；
 * setMode(2, checked) 把所有行设为 checked。列表与调用方共用同一个 List 实例。
 */
public class CreateListAdapter extends RecyclerView.Adapter<CreateListAdapter.CreateHolder> {

    protected Context context;
    /**
     * Not copied, so the caller's edits to it show up here. The constructor and fitCheckedItems
     * read its size, so it must be non-null there.
     */
    protected List<MyCreateListInfo.DataBean> items;
    private int mode = 0;
    /**
     * Index of the highlighted row in mode 0, or -1 for none. It is kept across mode switches and
     * shifted by removeItem.
     */
    private int selectedPosition = -1;
    protected boolean[] checkedItems;
    private OnEditListener onEditListener;
    private OnItemSelectListener onItemSelectListener;
    private OnSelectionChangedListener onSelectionChangedListener;

    public CreateListAdapter(Context context, List<MyCreateListInfo.DataBean> items) {
        this.context = context;
        this.items = items;
        this.checkedItems = new boolean[items.size()];
    }

    public void setData(List<MyCreateListInfo.DataBean> items) {
        this.items = items;
        // Existing flags keep their indexes: [true,false,true] becomes
        // [true,false,true,false,false] for a list of 5, and [true,false] for a list of 2.
        fitCheckedItems();
        notifyDataSetChanged();
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(checkedItems);
        }
    }

    /**
     * 0 单选，1 批量；2 只改变全部行的勾选状态。切回模式 0 时清除勾选。
     */
    public void setMode(int mode, boolean checked) {
        // Mode 2 is never stored, so it only refills the flags under the current mode.
        if (mode != 2) {
            this.mode = mode;
        }
        fitCheckedItems();
        // Outside batch mode every flag is cleared even when checked is true; e.g. setMode(2,
        // true) while in mode 0 leaves all rows unchecked.
        Arrays.fill(checkedItems, this.mode == 1 && checked);
        notifyDataSetChanged();
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(checkedItems);
        }
    }

    /**
     * The caller has already removed the row from the shared list.
     */
    public void removeItem(int position) {
        // The new length comes from the list, which already lacks the row. With flags
        // [true,false,true] and position 1, the result is [true,true].
        boolean[] rest = new boolean[items.size()];
        for (int i = 0, j = 0; i < checkedItems.length && j < rest.length; i++) {
            if (i != position) {
                rest[j++] = checkedItems[i];
            }
        }
        checkedItems = rest;
        // Keeps the highlight on the same item: a removed selection becomes -1, and a later one
        // moves up by one.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else if (selectedPosition > position) {
            selectedPosition--;
        }
        notifyItemRemoved(position);
    }

    private void fitCheckedItems() {
        if (checkedItems.length != items.size()) {
            checkedItems = Arrays.copyOf(checkedItems, items.size());
        }
    }

    @NonNull
    @Override
    public CreateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CreateHolder holder = new CreateHolder(context);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because one listener is set per holder and the holder is
                // later rebound to other rows.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mode == 1) {
                    // The list may have grown since the last resize, so the array is fitted before
                    // it is indexed.
                    fitCheckedItems();
                    checkedItems[position] = !checkedItems[position];
                    notifyItemChanged(position);
                    if (onSelectionChangedListener != null) {
                        onSelectionChangedListener.onSelectionChanged(checkedItems);
                    }
                } else {
                    selectedPosition = position;
                    // A full refresh repaints the previously highlighted row as well as the new
                    // one.
                    notifyDataSetChanged();
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(position);
                    }
                }
            }
        });
        holder.addAction("编辑").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.onEdit(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CreateHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        holder.checkBox.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // The bounds check covers a bind that happens before the array has been fitted to a longer
        // list.
        holder.checkBox.setChecked(position < checkedItems.length && checkedItems[position]);
        // Highlights only in mode 0, so a leftover selectedPosition stays hidden in batch mode.
        holder.itemView.setBackgroundColor(mode == 0 && position == selectedPosition ? 0x3300eada : 0);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnEditListener(OnEditListener listener) {
        this.onEditListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    public interface OnEditListener {
        void onEdit(int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean[] selectedFlags);
    }

    /**
     * Row: check box (batch mode only), template name, then action texts.
     */
    public static class CreateHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        private int padding;

        CreateHolder(Context context) {
            super(new LinearLayout(context));
            padding = DensityUtil.dpToPx(context, 12);
            LinearLayout row = (LinearLayout) itemView;
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox = new CheckBox(context);
            // The check box does not take the tap, so touches on it reach the row's click
            // listener, which flips the flag.
            checkBox.setClickable(false);
            nameText = new TextView(context);
            nameText.setTextColor(0xffffffff);
            nameText.setTextSize(16);
            row.addView(checkBox);
            row.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        /**
         * Appends a tappable label at the row's end. Labels appear in the order added, so labels
         * added by a subclass follow 编辑.
         */
        TextView addAction(String label) {
            TextView action = new TextView(itemView.getContext());
            action.setText(label);
            action.setTextColor(0xff00eada);
            action.setPadding(padding, 0, 0, 0);
            ((LinearLayout) itemView).addView(action);
            return action;
        }
    }
}
