/*
 * Lists news items with a title, an HTML-rendered body and a view button, and colours each title
 * by its read state. Tapping the row or the button starts NewsDetailsActivity as a new task,
 * passing the item's id, title and content string in a Bundle. updateData replaces the list and
 * rebinds all rows.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsalix.app.activity.NewsDetailsActivity;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {

    private List<NewsListInfo> items;
    private Context context;
    private LayoutInflater inflater;

    public NewsListAdapter(Context context, List<NewsListInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news_list,parent,false);

        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // A getIsSign value of 0 gives a black title; any other value is treated as read and gets
        // the grey colour.
        if (items.get(position).getIsSign() == 0){//未读
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        }else {//已读
            holder.title.setTextColor(context.getResources().getColor(R.color.grey_news));
        }
        holder.title.setText(items.get(position).getTitle());
        holder.content.setText(items.get(position).getContent());
        // The content is parsed as HTML and the Spanned result is what remains displayed, so
        // markup is rendered rather than shown as text.
        Spanned spanned = Html.fromHtml(items.get(position).getContent());
        holder.content.setText(spanned);
        // Row and button go to separate methods that put the same three keys, so both taps open
        // the same detail view.
        holder.itemView.setOnClickListener(view -> openNewsDetail(position,view) );
        holder.seeButton.setOnClickListener(view -> openNewsDetailFromButton(position,view) );
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{
        Button seeButton;
        TextView title;
        TextView content;

        private NewsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_news_title);
            content = itemView.findViewById(R.id.tv_news_content);
            seeButton = itemView.findViewById(R.id.bt_see_news);
        }
    }

    /**
     * Passes the content string as stored, without the HTML parsing used for the list display.
     */
    private void openNewsDetailFromButton( int position, View view) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("id",items.get(position).getId());
        mBundle.putString("title",items.get(position).getTitle());
        mBundle.putString("content",items.get(position).getContent());
        ActivityNavigator.startActivityNewTask(context, NewsDetailsActivity.class,mBundle);
    }

    private void openNewsDetail(int position,View view) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("id",items.get(position).getId());
        mBundle.putString("title",items.get(position).getTitle());
        mBundle.putString("content",items.get(position).getContent());
        ActivityNavigator.startActivityNewTask(context, NewsDetailsActivity.class,mBundle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list and rebinds every row, so the read-state colours are refreshed as well.
     */
    public void updateData(List<NewsListInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
