/*
 * Shows frame-quality options as a single-choice list. Each row has a name and a state image that
 * is visible only on the selected row. A click records the row's current adapter position, tells
 * the OnQualitySelectedListener, and rebinds all rows so the mark moves. The selection lives only
 * in this adapter and starts at the first row.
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

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {

    private Context context;
    private List<RunParamsInfo.FrameListBean> qualities;
    private LayoutInflater inflater;
    private OnQualitySelectedListener selectListener;
    /**
     * Defaults to 0, so the first row is marked before any click. setQualities does not reset it,
     * so a shorter new list can leave no row marked.
     */
    private int selectedPosition;

    public QualityAdapter(Context context, List<RunParamsInfo.FrameListBean> qualities) {
        this.context = context;
        this.qualities = qualities;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_start_quality, viewGroup, false);
        return new QualityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder qualityViewHolder, int i) {
        qualityViewHolder.name.setText(qualities.get(i).getName());
        if (i == selectedPosition) {
            qualityViewHolder.state.setVisibility(View.VISIBLE);
        } else {
            qualityViewHolder.state.setVisibility(View.GONE);
        }
        qualityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read at click time instead of using the bound index;
                // NO_POSITION means the row is mid-update, so the click is dropped.
                if (qualityViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = qualityViewHolder.getAdapterPosition();
                if (selectListener != null) {
                    selectListener.onSelected(selectedPosition);
                }
                // Rebinding every row is what clears the mark on the previously selected row.
                notifyDataSetChanged();
            }
        });
    }

    public void setQualities(List<RunParamsInfo.FrameListBean> qualities) {
        this.qualities = qualities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView state;

        public QualityViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_start_quality_name);
            state = itemView.findViewById(R.id.iv_start_quality_state);
        }
    }

    public void setOnQualitySelectedListener(OnQualitySelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnQualitySelectedListener {
        void onSelected(int position);
    }
}
