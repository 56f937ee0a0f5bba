/*
 * Shows a selectable list of decoder options and, on a click, saves the choice both in AppSettings
 * and in static fields of GWEApplication. Binding picks the highlighted row from the saved decoder
 * position and falls back to row 0 when no stream type has been saved. A click records the
 * position and writes a stream type of 1 or 0 plus a soft-decoder flag chosen by that position. It
 * then redraws all rows so only the clicked row is shown as selected. Positions 0 to 3 map to
 * settings; any other row only saves its position.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.gamelib.util.AppSettings;
import com.skyplay.app.R;

public class DecoderTypeAdapter extends RecyclerView.Adapter<DecoderTypeAdapter.DecoderTypeViewHolder> {

    private String [] labels;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Index of the highlighted row; -1 means none until binding or a click sets it.
     */
    private int selected = -1;
    public DecoderTypeAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DecoderTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pad_decoder_type,parent,false);
        return new DecoderTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DecoderTypeViewHolder holder, int position) {
        holder.label.setText(labels[position]);

        // With no stream type stored yet (-1), row 0 is treated as the selection.
        if (AppSettings.getStreamType() == -1){
            selected = 0;
            holder.itemView.setSelected(true);
        }

        // A saved decoder position overrides the default above, so the highlight is restored from
        // settings whenever rows are bound.
        if (AppSettings.getDecoderPosition() != -1){
            selected = AppSettings.getDecoderPosition();
        }
        // Selected state is set both ways because holders are recycled and may carry another row's
        // state.
        if (selected == position){
            holder.itemView.setSelected(true);
        }else {
            holder.itemView.setSelected(false);
        }


        // The listener captures position as bound; the label array is never replaced, so rows keep
        // their positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;

                AppSettings.setDecoderPosition(position);
                switch (position){
                    case 0://自动
                        // Automatic mode uses stream type 1 when the device reports HEVC decoding
                        // support and 0 otherwise, with hardware decoding in both cases.
                        boolean able = DeviceUtils.supportsHevcDecoding();
                        int isHevc;
                        if (able){
                            isHevc = 1;
                        }else {
                            isHevc = 0;
                        }
                        AppSettings.setStreamType(isHevc);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = isHevc;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 1://265
                        AppSettings.setStreamType(1);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = 1;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 2://264
                        AppSettings.setStreamType(0);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = 0;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 3://软解
                        // The only option that turns on soft decoding, paired with stream type 0.
                        AppSettings.setStreamType(0);
                        AppSettings.setDecoderType(true);
                        GWEApplication.codec = 0;
                        GWEApplication.isSoftDecoder = true;
                        break;
                }

                // Rebinds every row so the old highlight is cleared and the new one shown.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    class DecoderTypeViewHolder extends RecyclerView.ViewHolder{

        TextView label;
        public DecoderTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_pad_decoder_item);
        }
    }
}
