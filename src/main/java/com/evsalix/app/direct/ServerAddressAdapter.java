/*
 * Shows a list of "host:port" strings as rows with a check icon and tracks one selected row.
 * Tapping a row stores its adapter position and reports it through OnItemSelectedListener. It then
 * rebinds every row so only that position shows the icon. setAddresses swaps the whole list and
 * redraws.
 */
package com.evsalix.app.direct;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skyplay.app.R;

import java.util.List;

public class ServerAddressAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> addresses;
    /**
     * Adapter position of the checked row; -1 means no row is selected.
     */
    private int selectedPosition = -1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    public ServerAddressAdapter(Context context,List<String> addresses){
        this.context = context;
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Every holder comes from inflateViewHolder, so the cast always matches.
        bindAddressItem((AddressViewHolder)holder,i);
    }

    @NonNull
    public AddressViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup,int viewType){
        View view = inflater.inflate(R.layout.item_server_address,viewGroup,false);
        return new AddressViewHolder(view);
    }
    public void bindAddressItem(@NonNull final AddressViewHolder holder, int i){

        // Rows whose entry has no ':' return here with no text, icon state or click handler set,
        // so they cannot be selected.
        String[] adrs = addresses.get(i).split(":");
        if(adrs.length<2){return;}
        holder.addressText.setText(String.format("IP地址:%s\t端口号:%s",adrs[0],adrs[1]));
        if(selectedPosition == i){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {holder.checkIcon.setVisibility(View.GONE);}
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION occurs while the item is being removed or the list is being rebuilt;
                // ignoring the tap avoids storing an invalid index.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = holder.getAdapterPosition();
                if(itemSelectedListener != null){
                    itemSelectedListener.onItemSelected(selectedPosition);
                }
                // Rebinding all rows hides the icon on the previously checked row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as when no addresses were stored, shows no rows.
        return addresses != null? addresses.size():0;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder{
        TextView addressText;
        ImageView checkIcon;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.tv_server_address);
            checkIcon = itemView.findViewById(R.id.cb_server_address);
        }
    }

    public void setAddresses(List<String> addresses){
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
    private OnItemSelectedListener itemSelectedListener;
    public void setItemSelectedListener(OnItemSelectedListener listener){
        itemSelectedListener = listener;
    }
}
