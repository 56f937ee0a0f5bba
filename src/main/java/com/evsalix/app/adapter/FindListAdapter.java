/*
 * Lists FindListInfo entries as rows with an icon, name and subtitle, optionally adds a rank
 * badge, and reports row clicks to an OnItemClickListener. rankMode, fixed at construction,
 * decides whether the badge is hidden (1) or shown (2). rankStyle is set only through updateData
 * and decides whether the first five rows read NO.1 to NO.5 or NO.6 to NO.10. Until updateData
 * runs, rankStyle stays -1, so in mode 2 the badge is hidden by the default branch. Clicks pass
 * through handleItemClick, which does nothing until a listener is set.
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

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.FindListInfo;
import com.skyplay.app.R;

import java.util.List;

public class FindListAdapter extends RecyclerView.Adapter<FindListAdapter.FindViewHolder> {

    private List<FindListInfo> items;
    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; with a value other than 1 or 2, binding leaves the badge's
     * visibility untouched.
     */
    private int rankMode = -1;//1 不显示排名 2显示排名
    /**
     * Starts at -1 and changes only in updateData.
     */
    private int rankStyle = -1;//1 NO.1 NO.2 NO.3 NO.4 NO.5  2 NO.6 NO.7 NO.8 NO.9 NO.10

    public FindListAdapter(Context context, List<FindListInfo> items, int rankMode) {
        this.context = context;
        this.items = items;
        this.rankMode = rankMode;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public FindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_remains,parent,false);
        return new FindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindViewHolder holder, int position) {

        if (rankMode == 1 ){//不显示 排名
            holder.rank.setVisibility(View.GONE);
        }else if (rankMode == 2){//显示排名
            holder.rank.setVisibility(View.VISIBLE);
            // In style 1 each of the first five rows gets its own drawable, pad_1 to pad_5. In
            // style 2 all five use pad_5 and the label is position + 6, so position 3 reads NO.9.
            // Rows past position 4 get no badge text or background here.
            switch (rankStyle){
                case 1:
                    switch (position){
                        case 0:
                            holder.rank.setText("NO.1");
                            holder.rank.setBackgroundResource(R.drawable.pad_1);
                            break;
                        case 1:
                            holder.rank.setText("NO.2");
                            holder.rank.setBackgroundResource(R.drawable.pad_2);
                            break;
                        case 2:
                            holder.rank.setText("NO.3");
                            holder.rank.setBackgroundResource(R.drawable.pad_3);
                            break;
                        case 3:
                            holder.rank.setText("NO.4");
                            holder.rank.setBackgroundResource(R.drawable.pad_4);
                            break;
                        case 4:
                            holder.rank.setText("NO.5");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                    }
                    break;
                case 2:
                    switch (position){
                        case 0:
                            holder.rank.setText("NO.6");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                        case 1:
                            holder.rank.setText("NO.7");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                        case 2:
                            holder.rank.setText("NO.8");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                        case 3:
                            holder.rank.setText("NO.9");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                        case 4:
                            holder.rank.setText("NO.10");
                            holder.rank.setBackgroundResource(R.drawable.pad_5);
                            break;
                    }
                    break;
                // Any rankStyle other than 1 or 2, including the initial -1, hides the badge even
                // in mode 2.
                default:
                    holder.rank.setVisibility(View.GONE);
                    break;
            }
        }
        // Icon, name and subtitle are set for every row, so a recycled holder never keeps the
        // previous row's content.
        Glide.with(context).load(items.get(position).getIconSrc()).into(holder.icon);
        holder.name.setText(items.get(position).getName());
        holder.subtitle.setText(items.get(position).getSubtitle());
        // The lambda captures the bound position, and that value is what the listener receives.
        holder.itemView.setOnClickListener(view -> handleItemClick(position,view));
    }

    private void handleItemClick(int position, View view) {
        // Clicks that happen before setOnItemClickListener are dropped.
        if(listener != null) listener.onItem(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list and the rank style together, then rebinds all rows so the badges match the
     * new style.
     */
    public void updateData(List<FindListInfo> items,int rankStyle) {
        this.items = items;
        this.rankStyle =rankStyle;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItem(int position);
    }

    class FindViewHolder extends RecyclerView.ViewHolder{
        TextView rank;
        ImageView icon;
        TextView name;
        TextView subtitle;

        FindViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_game_remains);
            rank = itemView.findViewById(R.id.tv_game_phb);
            name = itemView.findViewById(R.id.tv_game_remains1);
            subtitle = itemView.findViewById(R.id.tv_game_remains2);

        }
    }
}
