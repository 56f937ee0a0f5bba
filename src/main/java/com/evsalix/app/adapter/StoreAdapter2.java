/*
 * Lists saved store entries, each row showing an icon, a name, a subtitle, the creation time and a
 * cancel button. A row tap sends its position to the select listener, and a cancel tap sends it to
 * the cancel listener. The adapter never edits the list itself. setStores swaps the list and
 * rebinds every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.widget.XCRoundRectImageView;
import com.skyplay.app.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class StoreAdapter2 extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, and entries are read by position on each bind.
     */
    private List<FindListInfo> stores;
    private Context context;
    /**
     * Both listeners are optional and are checked for null before use.
     */
    private StoreSelectListener selectListener;
    private StoreCancelListener cancelListener;

    public interface StoreSelectListener {
        void itemSelected(int position);
    }

    public interface StoreCancelListener {
        void cancelStore(int position);
    }

    public StoreAdapter2(Context context, List<FindListInfo> stores) {
        this.context = context;
        this.stores = stores;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_pad_store, viewGroup, false);
        return new StoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder vh = (StoreViewHolder)holder;
        vh.titleText.setText(stores.get(position).getName());
        vh.typeText.setText(stores.get(position).getSubtitle());

        // Uses a 24-hour pattern, year first and minutes last, without seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        vh.timeText.setText(format.format(stores.get(position).getCreatedTime()));
        // Glide fetches the icon asynchronously, so the image may appear after the text is set.
        Glide.with(context).load(stores.get(position).getIconSrc()).into(vh.iconView);

        vh.itemView.setOnClickListener(view -> onItemClick(position, view));

        // The cancel button handles its own taps, so cancelling does not also select the row.
        vh.cancelButton.setOnClickListener(view -> onCancelClick(position, view));
    }

    private void onItemClick(int position, View view) {
        if (selectListener != null) {
            selectListener.itemSelected(position);
        }
    }

    private void onCancelClick(int position, View view) {
        // Only the position is reported. The row stays until the caller changes the list and calls
        // setStores.
        if (cancelListener != null) {
            cancelListener.cancelStore(position);
        }
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    public void setStores(List<FindListInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView iconView;
        TextView titleText;
        TextView typeText;
        TextView timeText;
        Button cancelButton;

        public StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_pad_store_pic);
            titleText = itemView.findViewById(R.id.tv_pad_store_title);
            typeText = itemView.findViewById(R.id.tv_pad_store_type);
            timeText = itemView.findViewById(R.id.tv_pad_store_time);
            cancelButton = itemView.findViewById(R.id.bt_pad_store_cancel);
        }
    }

    public void setSelectListener(StoreSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCancelListener(StoreCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
