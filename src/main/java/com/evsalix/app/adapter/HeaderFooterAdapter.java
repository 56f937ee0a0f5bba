/*
 * Shows every item of a wrapped adapter, then one extra position per view in the list it was
 * given. Positions below the wrapped count are delegated for view type, holder creation and
 * binding. Positions after them get view type -2, which creates a holder around the first extra
 * view and is never bound.
 */
package com.evsalix.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps another adapter and shows the extra views after its items.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private int lastPosition;

    private final ArrayList<View> emptyHeaders = new ArrayList<View>();
    private ArrayList<View> headerViews;


    /**
     * A null list is replaced with an empty one, so getHeaderCount and getItemCount can call size
     * without a null check.
     */
    public HeaderFooterAdapter(ArrayList<View> headerViews, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
        if (headerViews == null) {
            this.headerViews = emptyHeaders;
        } else {
            this.headerViews = headerViews;
        }
    }

    public int getHeaderCount(){
        return headerViews.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == -2) {
            return new HeaderViewHolder(headerViews.get(0));
        }
        return wrappedAdapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(wrappedAdapter != null && position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if(wrappedAdapter != null){
            return getHeaderCount()+wrappedAdapter.getItemCount();
        }
        return getHeaderCount();
    }

    /**
     * Example: a wrapped adapter with 3 items and one extra view gives a count of 4; position 3 is
     * not below 3, so this returns -2 and onBindViewHolder skips it.
     */
    @Override
    public int getItemViewType(int position) {
        lastPosition = position;
        if(wrappedAdapter != null && position < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position);
        }
        return -2;
    }

    /**
     * Holder for an extra view.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
