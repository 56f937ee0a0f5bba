/*
 * Extends the template row adapter with a 复制 action and renames its API for this screen. The
 * setters wrap the listener types declared here in the base adapter's interfaces. updateItem
 * chooses between redrawing and removing a row by comparing the list size with the flag array.
 */
package com.evsalix.gamelib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.gamelib.bean.MyCreateListInfo;

import java.util.List;

/**
 * 我的创建列表：与 CreateListAdapter 相同，另有“复制”；监听器按本页的名字提供。
 */
public class MyCreateAdapter extends CreateListAdapter {

    private ItemCopyListener itemCopyListener;

    public MyCreateAdapter(Context context, List<MyCreateListInfo.DataBean> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public CreateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CreateHolder holder = super.onCreateViewHolder(parent, viewType);
        // Added after super returns, so 复制 sits to the right of 编辑. The position is read at tap
        // time.
        holder.addAction("复制").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCopyListener != null) {
                    itemCopyListener.onItemCopy(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Same as setMode, including mode 2, which only refills the flags.
     */
    public void setCheckMode(int mode, boolean checked) {
        setMode(mode, checked);
    }

    /**
     * Redraws the row after an upload; after a delete the caller has already taken the row out of
     * the shared list, so the row and its check go too.
     */
    public void updateItem(int position) {
        // A list shorter than the flag array means the caller deleted the row. With 4 flags and 3
        // items the row is removed; with equal sizes the row is only rebound.
        if (getItemCount() < checkedItems.length) {
            removeItem(position);
        } else {
            notifyItemChanged(position);
        }
    }

    public void setItemCopyListener(ItemCopyListener listener) {
        this.itemCopyListener = listener;
    }

    public void setItemEditListener(final ItemEditListener listener) {
        // The given listener must be non-null, because the wrapper calls it without a check; the
        // same holds for the two wrapping setters below.
        setOnEditListener(new OnEditListener() {
            @Override
            public void onEdit(int position) {
                listener.onItemEdit(position);
            }
        });
    }

    public void setItemSelectListener(final ItemSelectListener listener) {
        setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                listener.onItemSelect(position);
            }
        });
    }

    public void setCheckedItemsListener(final CheckedItemsListener listener) {
        setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean[] selectedFlags) {
                listener.onCheckedItems(selectedFlags);
            }
        });
    }

    public interface ItemCopyListener {
        void onItemCopy(int position);
    }

    public interface ItemEditListener {
        void onItemEdit(int position);
    }

    public interface ItemSelectListener {
        void onItemSelect(int position);
    }

    public interface CheckedItemsListener {
        void onCheckedItems(boolean[] checkedItems);
    }
}
