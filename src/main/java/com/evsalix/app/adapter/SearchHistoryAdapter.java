/*
 * Shows past search keywords, one per row, and reports which row was tapped. The caller passes the
 * history list, gets the tapped position from the select listener and reads the keyword from its
 * own list. setSearchHistory swaps the list and rebinds every row.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.SearchInfo;
import com.skyplay.app.R;

import java.util.List;

public class SearchHistoryAdapter extends  RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference. getItemCount and binding both read its current size and entries.
     */
    private List<SearchInfo> searchHistory;
    private SearchHistorySelectListener selectListener;

    public interface SearchHistorySelectListener {
        void itemSelected(int position);
    }

    public SearchHistoryAdapter(Context context, List<SearchInfo> searchHistory) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.searchHistory = searchHistory;
    }

    @NonNull
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_pad_search_history,
                viewGroup,false);
        return new SearchHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchHistoryViewHolder vh = (SearchHistoryViewHolder)holder;
        // Shows the stored search value as it is.
        vh.keywordText.setText(searchHistory.get(position).getSearchValue());

        // Each bind sets a new listener for this row's position, replacing any listener left from
        // earlier use of the recycled view.
        vh.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        // Without a listener, the tap is ignored.
        if (selectListener != null) {
            selectListener.itemSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        return searchHistory.size();
    }

    public void setSearchHistory(List<SearchInfo> searchHistory) {
        this.searchHistory = searchHistory;
        this.notifyDataSetChanged();
    }

    class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView keywordText;

        public SearchHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.tv_pad_search_item);
        }
    }

    public void setSelectListener(SearchHistorySelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
