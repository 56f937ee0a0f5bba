/*
 * Lists template names from notice beans, one white padded TextView per row. The list is held by
 * reference, and a null list shows no rows.
 */
package com.evsalix.gamelib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.gamelib.bean.TemplateNoticeInfo;
import com.evsalix.gamelib.widget.DensityUtil;

import java.util.List;

/**
 * 失败/取消通知列表：每行一个模板名。
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private Context context;
    private List<TemplateNoticeInfo.DataBean.FailBean> items;

    public NoticeAdapter(Context context, List<TemplateNoticeInfo.DataBean.FailBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Padding of 12dp on all sides, converted through DensityUtil.dpToPx on each call.
        int padding = DensityUtil.dpToPx(context, 12);
        TextView nameText = new TextView(context);
        nameText.setPadding(padding, padding, padding, padding);
        nameText.setTextColor(0xffffffff);
        // Full width, so the row spans the list horizontally while its height wraps the text.
        nameText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NoticeHolder(nameText);
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        /**
         * The row view is the TextView itself, so binding needs no view lookup.
         */
        NoticeHolder(@NonNull TextView nameText) {
            super(nameText);
            this.nameText = nameText;
        }
    }
}
