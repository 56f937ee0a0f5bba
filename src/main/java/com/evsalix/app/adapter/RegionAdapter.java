/*
 * Lists server regions, each with a name, a status label and a check image, and lets the user pick
 * one. Until the first click, the check follows each region's own selected flag from the data.
 * After a click, only the clicked row is checked and the choice is reported to an
 * OnRegionSelectedListener. Every click rebinds all rows.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.app.bean.RunParamsInfo;
import com.skyplay.app.R;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder>{

    private Context context;
    private List<RunParamsInfo.RegionListBean> regions;
    private LayoutInflater inflater;
    private OnRegionSelectedListener selectListener;
    /**
     * -1 means the user has not picked a region yet.
     */
    private int selectedPosition = -1;
    /**
     * True until the first click. While it is true, the checked rows come from getSelected(),
     * which can mark more than one row.
     */
    private boolean defaultSelected = true;

    public RegionAdapter(Context context, List<RunParamsInfo.RegionListBean> regions) {
        this.context = context;
        this.regions = regions;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_start_area, viewGroup, false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder regionViewHolder, int i) {
        regionViewHolder.name.setText(regions.get(i).getName());
        if (defaultSelected && regions.get(i).getSelected()) {
            regionViewHolder.check.setVisibility(View.VISIBLE);
        } else {
            regionViewHolder.check.setVisibility(View.GONE);
        }
        // Runs after the flag check, so the user's pick is always shown. For example, with regions
        // A (selected) and B, clicking B sets defaultSelected false, so A's check is hidden and
        // B's is shown.
        if (selectedPosition == i) {
            regionViewHolder.check.setVisibility(View.VISIBLE);
        }
        // Status 1 gets the first label; every other value, including 0, gets the second.
        if (1 == regions.get(i).getStatus()) {
            regionViewHolder.state.setText("已满");
        } else {
            regionViewHolder.state.setText("空闲");
        }
        regionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound index, and a
                // row that is mid-update is ignored.
                int position = regionViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clearing the flag stops the data's selected markers from showing again on any
                // later bind, even after setRegions.
                defaultSelected = false;
                selectedPosition = position;
                if (selectListener != null) {
                    selectListener.onSelected(selectedPosition);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setRegions(List<RunParamsInfo.RegionListBean> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView state;
        ImageView check;

        public RegionViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_start_area_name);
            state = itemView.findViewById(R.id.tv_start_area_state);
            check = itemView.findViewById(R.id.iv_start_area_check);
        }
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnRegionSelectedListener {
        void onSelected(int position);
    }
}
