/*
 * Binds news entries to rows that show a title, a time and an unread dot, and tracks one selected
 * row. The mode passed at construction decides whether the dot follows each entry's read flag.
 * Tapping a row marks it selected and read, tells the select listener its position, and then
 * rebinds every row so the previous choice loses its selected state.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.NewsListInfo;
import com.skyplay.app.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NewsListInfo> newsList;
    /**
     * -1 means no row is selected. Only a row tap changes it.
     */
    private int selectedPosition = -1;
    /**
     * 1 shows the dot for entries whose isSign is 0, and 2 always hides it. Any other value leaves
     * the dot's visibility untouched in onBindViewHolder.
     */
    private int type = -1;

    private NewsItemSelectListener selectListener;

    public interface NewsItemSelectListener {
        void itemSelected(int position);
    }

    public NewsAdapter(Context context, List<NewsListInfo> infoList, int type) {
        this.context = context;
        this.newsList = infoList;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_pad_msg, viewGroup, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder vh = (NewsViewHolder)holder;

        if (type == 1) {//有已读未读标记
            if (newsList.get(position).getIsSign() == 0) {
                vh.dotView.setVisibility(View.VISIBLE);
            } else {
                vh.dotView.setVisibility(View.INVISIBLE);
            }
        } else if (type == 2) {//无已读未读标记
            vh.dotView.setVisibility(View.INVISIBLE);
        }

        // Every row is rebound after a tap, so this clears the selected state on rows left over
        // from an earlier choice.
        if (selectedPosition == position) {
            vh.itemView.setSelected(true);
        } else {
            vh.itemView.setSelected(false);
        }

        vh.titleText.setText(newsList.get(position).getTitle());
        // The pattern gives an AM/PM marker followed by a 12-hour clock with minutes. The day is
        // not shown.
        SimpleDateFormat format = new SimpleDateFormat("aa hh:mm");
        vh.timeText.setText(format.format(newsList.get(position).getCreateTime()));

        vh.itemView.setOnClickListener(view -> {
            selectedPosition = position;
            vh.dotView.setVisibility(View.INVISIBLE);

            // Writing the flag into the entry keeps the dot hidden when notifyDataSetChanged
            // rebinds this row in type 1.
            newsList.get(position).setIsSign(1);

            if (selectListener != null) {
                selectListener.itemSelected(position);
            }

            // Runs after the listener, so any change the listener makes to the list is reflected
            // in the rebind.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public void setNewsList(List<NewsListInfo> newsList) {
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView systemText;
        TextView timeText;
        View dotView;
        TextView titleText;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);

            systemText = itemView.findViewById(R.id.tv_pad_msg_system);
            timeText = itemView.findViewById(R.id.tv_pad_msg_time);
            dotView = itemView.findViewById(R.id.v_pad_msg);
            titleText = itemView.findViewById(R.id.tv_pad_msg_title);

        }
    }

    public void setSelectListener(NewsItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
