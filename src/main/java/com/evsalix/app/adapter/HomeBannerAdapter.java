/*
 * Shows banner images for RecommendInfo entries and, depending on the style fixed at construction,
 * opens a recommendation screen or a special-topic screen when a banner is tapped. Both screens
 * are started as new tasks, with an id and a title passed in a Bundle. Style 1 takes the title
 * from getTitle and style 2 from getThemeName. Any other style sets no click listener on the
 * banner.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.activity.RecommendActivity;
import com.evsalix.app.activity.SpecialActivity;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.List;

public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.HomeBannerViewHolder> {
    private List<RecommendInfo> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 1 selects recommended games and 2 selects topic games; the value is set only in the
     * constructor.
     */
    private int style = -1;

    public HomeBannerAdapter(Context context, List<RecommendInfo> items,int style) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.style = style;
    }

    @NonNull
    @Override
    public HomeBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home,parent,false);
        return new HomeBannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeBannerViewHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPropagandaUrl()).into(holder.banner);


        // Because style is fixed per adapter, either every banner gets the same kind of listener
        // or none does.
        switch (style){
            case 1://推荐游戏
                holder.banner.setOnClickListener(view -> openRecommend(position,view));
                break;
            case 2://专题游戏
                holder.banner.setOnClickListener(view -> openSpecial(position,view));
                break;
        }
    }

    class HomeBannerViewHolder extends RecyclerView.ViewHolder{
        ImageView banner;
        public HomeBannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_home_back);
        }
    }

    /**
     * Builds the extras from the item at the bound position, with the keys id and title.
     */
    private void openRecommend(int position,View view)
    {
        Bundle mBundle = new Bundle();
        mBundle.putInt("id",items.get(position).getId());
        mBundle.putString("title",items.get(position).getTitle());
        // Starts the activity through ActivityNavigator as a new task with the keys id and title.
        ActivityNavigator.startActivityNewTask(context, RecommendActivity.class,mBundle);
    }

    private void openSpecial(int position,View view)
    {
        Bundle mBundle = new Bundle();
        mBundle.putInt("id",items.get(position).getId());
        // Uses the theme name as the title, unlike openRecommend.
        mBundle.putString("title",items.get(position).getThemeName());
        ActivityNavigator.startActivityNewTask(context, SpecialActivity.class,mBundle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData(List<RecommendInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
