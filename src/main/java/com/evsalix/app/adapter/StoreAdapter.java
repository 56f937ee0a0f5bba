/*
 * Shows stored games as rows with an icon, name, subtitle, a divider, and run and delete buttons.
 * Click handling lives in the view holder: it is set once in the constructor for the main area,
 * the delete button and the run button, and is dispatched by view id. The main area opens
 * GameDetailActivity; delete and run only report to their listeners, so removing or launching a
 * game is up to the code that registers them. setStores swaps the list and rebinds all rows.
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
import com.evsalix.app.bean.FindListInfo;
import com.skyplay.app.R;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

    private Context context;
    private List<FindListInfo> stores;
    private LayoutInflater inflater;
    private StoreDeleteListener deleteListener;
    private StoreRunListener runListener;

    /**
     * The raw List is stored in a List<FindListInfo> field without a check, so entries of another
     * type fail when bound or clicked.
     */
    public StoreAdapter(Context context, List stores) {
        this.context = context;
        this.stores = stores;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_store, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        // the divider is hidden only under the last item
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Unlike the other lists, binding sets no listeners; the holder's own listener covers all
        // clicks.
        holder.name.setText(stores.get(position).getName());
        holder.type.setText(stores.get(position).getSubtitle());
        Glide.with(context).load(stores.get(position).getIconSrc()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * The adapter changes no data on delete, so after a delete callback the owner has to pass the
     * changed list here for the row to disappear.
     */
    public void setStores(List<FindListInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    /**
     * The holder reads stores and context from the enclosing adapter, so a click always uses the
     * list currently held.
     */
    class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView icon;
        private TextView name;
        private Button runButton;
        private TextView type;
        private View line;


        public StoreViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_store_icon);
            name = itemView.findViewById(R.id.tv_store_name);
            runButton = itemView.findViewById(R.id.bt_store_run);
            type = itemView.findViewById(R.id.tv_store_type);
            line = itemView.findViewById(R.id.v_store_line);
            // Listeners are wired once per holder here, not on each bind, and they stay correct
            // across recycling because positions are looked up at click time.
            itemView.findViewById(R.id.rl_store_main).setOnClickListener(this);
            itemView.findViewById(R.id.bt_store_delete).setOnClickListener(this);
            runButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read on each click, so it follows rows shifted by inserts or
            // removals. It is -1 while the row awaits a layout pass, and then no button acts.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.rl_store_main:
                    // Opens the detail screen with the same uuid and isHandle extras as the other
                    // game lists.
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("uuid", stores.get(getAdapterPosition()).getUuid());
                    intent.putExtra("isHandle", stores.get(getAdapterPosition()).getIsGameHandle());
                    context.startActivity(intent);
                    break;
                case R.id.bt_store_delete:
                    if (deleteListener != null) {
                        // Only the position is reported; the item is still in stores when the
                        // listener runs.
                        deleteListener.onDelete(getAdapterPosition());
                    }
                    break;
                case R.id.bt_store_run:
                    if (runListener != null) {
                        runListener.onRun(getAdapterPosition(), stores.get(getAdapterPosition()).getUuid());
                    }
                    break;
            }
        }
    }

    public void setOnDeleteListener(StoreDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnRunListener(StoreRunListener runListener) {
        this.runListener = runListener;
    }

    public interface StoreDeleteListener {
        void onDelete(int position);
    }

    public interface StoreRunListener {
        void onRun(int position, String uuid);
    }
}
