/*
 * Binds recommended applications to rows that show a rounded icon, a name, a subtitle and a run
 * button. A tap on the row goes to the select listener, and a tap on the run button goes to the
 * run listener. Both pass only the row position, so the caller resolves the application from its
 * own list. It inflates the same item layout and view ids as SpecialGameAdapter.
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
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.widget.XCRoundRectImageView;
import com.skyplay.app.R;

import java.util.List;

public class RecommendGameAdapter2 extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the caller's list by reference. setApplications swaps the reference and rebinds all
     * rows.
     */
    private List<RecommendGameInfo.ApplicationListBean> applications;
    /**
     * Both listeners start null and are optional, and each click helper checks for null.
     */
    private RecommendGameSelectListener selectListener;
    private RecommendGameRunListener runListener;

    public RecommendGameAdapter2(Context context, List<RecommendGameInfo.ApplicationListBean> list) {
        this.context = context;
        this.applications = list;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecommendGameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_special, viewGroup, false);
        return new RecommendGameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendGameViewHolder vh = (RecommendGameViewHolder)holder;
        // Glide loads the icon source asynchronously into the rounded image view.
        Glide.with(context).load(applications.get(position).getIconSrc()).into(vh.iconView);
        vh.nameText.setText(applications.get(position).getName());
        vh.subtitleText.setText(applications.get(position).getSubtitle());

        vh.itemView.setOnClickListener(view -> onItemClick(position ,view));

        // The button has its own listener, so its taps go to onRunClick and not to the row's
        // select handler.
        vh.runButton.setOnClickListener(view -> onRunClick(position ,view));
    }

    private void onItemClick(int position , View view) {
        if(selectListener != null){
            selectListener.itemSelected(position);
        }
    }

    private void onRunClick(int position , View view) {
        if(runListener != null){
            // Only the position is passed, so the listener must read the entry from the same list
            // to get anything else.
            runListener.runGame(position);
        }
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    public void setApplications(List<RecommendGameInfo.ApplicationListBean> applications) {
        this.applications = applications;
        this.notifyDataSetChanged();
    }

    class RecommendGameViewHolder extends RecyclerView.ViewHolder {

        XCRoundRectImageView iconView;
        TextView nameText;
        TextView subtitleText;
        Button runButton;

        RecommendGameViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_special_game);
            nameText = itemView.findViewById(R.id.tv_special_name);
            subtitleText = itemView.findViewById(R.id.tv_special_type);
            runButton = itemView.findViewById(R.id.bt_special_run);
        }
    }

    public interface RecommendGameSelectListener {
        void itemSelected(int position);
    }

    public interface RecommendGameRunListener{
        void runGame(int position);
    }

    public void setSelectListener(RecommendGameSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRunListener(RecommendGameRunListener runListener) {
        this.runListener = runListener;
    }

}
