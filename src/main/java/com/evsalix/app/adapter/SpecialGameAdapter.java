/*
 * Shows the applications of a special list as rows with a rounded icon, a name, a subtitle and a
 * run button. Row taps reach the select listener and run-button taps reach the run listener, each
 * receiving only the adapter position. The layout and view ids match RecommendGameAdapter2, so
 * both render identical rows from different bean types.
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
import com.evsalix.app.bean.SpecialInfo;
import com.evsalix.app.widget.XCRoundRectImageView;
import com.skyplay.app.R;

import java.util.List;

public class SpecialGameAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The same list object the caller passed in. setApplications replaces it and rebinds the rows.
     */
    private List<SpecialInfo.ApplicationListBean> applications;
    private SpecialGameSelectListener selectListener;
    /**
     * Optional callbacks that stay null until the matching setter runs.
     */
    private SpecialGameRunListener runListener;

    public SpecialGameAdapter(Context context, List<SpecialInfo.ApplicationListBean> list) {
        this.context = context;
        this.applications = list;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SpecialGameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_special, viewGroup, false);
        return new SpecialGameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpecialGameViewHolder vh = (SpecialGameViewHolder)holder;
        // The icon, name and subtitle are read by position from the current list on every bind, so
        // a recycled row shows its new entry.
        Glide.with(context).load(applications.get(position).getIconSrc()).into(vh.iconView);
        vh.nameText.setText(applications.get(position).getName());
        vh.subtitleText.setText(applications.get(position).getSubtitle());

        vh.itemView.setOnClickListener(view -> onItemClick(position ,view));

        // Separate from the row listener, so a tap on the button is handled here rather than by
        // the row.
        vh.runButton.setOnClickListener(view -> onRunClick(position ,view));
    }

    private void onItemClick(int position , View view) {
        if(selectListener != null){
            selectListener.itemSelected(position);
        }
    }

    /**
     * Does nothing when no run listener is set. Otherwise it forwards the position unchanged.
     */
    private void onRunClick(int position , View view) {
        if(runListener != null){
            runListener.runGame(position);
        }
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    /**
     * Swaps the whole list and rebinds every row through notifyDataSetChanged, with no per-item
     * change animation.
     */
    public void setApplications(List<SpecialInfo.ApplicationListBean> applications) {
        this.applications = applications;
        this.notifyDataSetChanged();
    }

    class SpecialGameViewHolder extends RecyclerView.ViewHolder {

        XCRoundRectImageView iconView;
        TextView nameText;
        TextView subtitleText;
        Button runButton;

        SpecialGameViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_special_game);
            nameText = itemView.findViewById(R.id.tv_special_name);
            subtitleText = itemView.findViewById(R.id.tv_special_type);
            runButton = itemView.findViewById(R.id.bt_special_run);
        }
    }



    public interface SpecialGameSelectListener {
        void itemSelected(int position);
    }

    public interface SpecialGameRunListener{
        void runGame(int position);
    }

    public void setSelectListener(SpecialGameSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRunListener(SpecialGameRunListener runListener) {
        this.runListener = runListener;
    }

}
