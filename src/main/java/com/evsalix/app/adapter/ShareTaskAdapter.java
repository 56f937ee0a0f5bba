/*
 * Binds ShareInfo tasks to item_news_list rows, reusing that layout's title, content and button
 * views. The button label is chosen from isFinish on each bind. A tap on the button reports the
 * row's current position and the task's type to OnShareClickListener, in every state. setData
 * replaces the list and rebinds every row.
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

import com.evsalix.app.bean.ShareInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * Share tasks, one per channel: name, text and an action button whose label follows isFinish
 * (0 not shared, 1 reward to claim, 2 claimed). The button reports the row and the task's
 * channel type.
 */
public class ShareTaskAdapter extends RecyclerView.Adapter<ShareTaskAdapter.TaskViewHolder> {

    private Context context;
    private List<ShareInfo> tasks;
    private LayoutInflater inflater;
    private OnShareClickListener listener;

    public ShareTaskAdapter(Context context, List<ShareInfo> tasks) {
        this.context = context;
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_news_list, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        ShareInfo task = tasks.get(position);
        // String.valueOf turns a null name or content into the text "null" instead of throwing.
        holder.nameText.setText(String.valueOf(task.getName()));
        holder.contentText.setText(String.valueOf(task.getContent()));
        // Only 1 and 2 have labels of their own. 0, and any other value, falls through to the
        // share label.
        if (task.getIsFinish() == 1) {
            holder.actionButton.setText("领取");
        } else if (task.getIsFinish() == 2) {
            holder.actionButton.setText("已领取");
        } else {
            holder.actionButton.setText("去分享");
        }
        // The click is sent even when the reward has already been claimed.
        holder.actionButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onShareClick(holder.getAdapterPosition(), task.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return tasks.size();
    }

    public void setData(List<ShareInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView contentText;
        Button actionButton;

        public TaskViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_news_title);
            contentText = view.findViewById(R.id.tv_news_content);
            actionButton = view.findViewById(R.id.bt_see_news);
        }
    }

    public interface OnShareClickListener {
        /** type: 0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 Weibo. */
        void onShareClick(int index, int type);
    }
}
