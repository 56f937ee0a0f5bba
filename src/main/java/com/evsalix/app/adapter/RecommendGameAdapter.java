/*
 * RecyclerView adapter for recommended games. Each row shows a banner of the game's images with no
 * indicator, plus its Glide-loaded icon, name, subtitle and description. Tapping the row opens
 * GameDetailActivity with the game's uuid and handle flag. Tapping the run button passes the
 * position and uuid to a GameRunListener when one is set, and setData replaces the list and
 * redraws.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.activity.GameDetailActivity;
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.widget.BannerView;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐游戏 Adapter
 */
public class RecommendGameAdapter extends RecyclerView.Adapter<RecommendGameAdapter.RecommendViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getItemCount calls size on it, so it must not be null.
     */
    private List<RecommendGameInfo.ApplicationListBean> games;
    private GameRunListener runListener;

    public RecommendGameAdapter(Context context, List<RecommendGameInfo.ApplicationListBean> games){
        this.games = games;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_list,parent,false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        // The image array is copied into a new ArrayList because Arrays.asList gives a fixed-size
        // view backed by the array itself.
        List<String> gameImgUrlList = new ArrayList<>(Arrays.asList(games.get(position).getGameImgList()));
        holder.bannerView.setShowIndicator(false).setImages(gameImgUrlList);

        Glide.with(context).load(games.get(position).getIconSrc()).into(holder.iconView);
        holder.nameText.setText(games.get(position).getName());
        holder.typeText.setText(games.get(position).getSubtitle());
        holder.describeText.setText(games.get(position).getDescribeContent());

        // Both listeners are replaced on every bind and capture the position passed to that bind,
        // which then indexes games when the click happens.
        holder.itemView.setOnClickListener(v -> openDetail(position, v));

        holder.runButton.setOnClickListener(v -> onRunClick(position, v));
    }

    /**
     * 打开游戏详情页面
     * @param position  当前项
     * @param v 点击View
     */
    private void openDetail(int position, View v) {
        // The extras keys uuid and isHandle are the same ones RunGameAdapter uses when it opens
        // the detail screen.
        Intent detail = new Intent(context, GameDetailActivity.class);
        detail.putExtra("uuid", games.get(position).getUuid());
        detail.putExtra("isHandle", games.get(position).getIsGameHandle());

        context.startActivity(detail);
    }

    /**
     * 外部接口调用
     */
    private void onRunClick(int position, View v) {
        // With no listener set, the run button does nothing; setRunListener may replace or clear
        // the listener at any time.
        if(runListener!=null){
            runListener.runGame(position, games.get(position).getUuid());
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        TextView nameText;
        TextView typeText;
        Button runButton;
        TextView describeText;
        BannerView bannerView;

        RecommendViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_recommend_list);
            nameText = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_recommend_type);
            runButton = (Button) itemView.findViewById(R.id.bt_recommend_run);
            describeText = (TextView) itemView.findViewById(R.id.tv_recommend_describe);
            bannerView = (BannerView) itemView.findViewById(R.id.banner_recommend_list);
        }
    }

    /**
     * Only the reference changes; the caller keeps the list, and the full refresh rebinds each
     * visible row with fresh positions.
     */
    public void setData(List<RecommendGameInfo.ApplicationListBean> list){
        games = list;
        notifyDataSetChanged();
    }

    public void setRunListener(GameRunListener runListener) {
        this.runListener = runListener;
    }

    /**
     * 外部接口
     */
    public interface GameRunListener{
        /**
         * 运行游戏
         * @param position  当前项
         * @param uuid  应用标识符
         */
        void runGame(int position, String uuid);
    }
}
