/*
 * Lists decoder choices as rows and marks the chosen one with a check image, reading and writing
 * the choice through AppSettings. Binding a row works out the checked index from the stored stream
 * type and decoder position. Clicking a row turns its index into a stream type and a soft-decoder
 * flag, saves both to AppSettings, copies them into the static fields on GWEApplication, and
 * redraws every row. Row indexes have fixed meanings, so the order of the options passed in must
 * match the switch in the click handler.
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

import com.evsalix.app.GWEApplication;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.gamelib.util.AppSettings;
import com.skyplay.app.R;

public class DecoderAdapter extends RecyclerView.Adapter<DecoderAdapter.DecoderViewHolder> {

    private Context context;
    private String[] options;
    private LayoutInflater inflater;
    /**
     * Index of the row that shows the check; -1 until a bind or a click sets it.
     */
    private int selectedCodec = -1;

    public DecoderAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DecoderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_decoder_type, viewGroup, false);
        return new DecoderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DecoderViewHolder decoderViewHolder, final int i) {
        decoderViewHolder.label.setText(options[i]);
        // nothing stored yet: the first option is the default
        if (AppSettings.getStreamType() == -1) {
            selectedCodec = 0;
            decoderViewHolder.check.setVisibility(View.VISIBLE);
        }
        // A stored decoder position overrides the default, so after any click the saved index wins
        // on every later bind, including in new adapter instances.
        if (AppSettings.getDecoderPosition() != -1) {
            selectedCodec = AppSettings.getDecoderPosition();
        }
        // Every row compares against the same selectedCodec, so at most one row is checked per
        // pass; for example, stored position 2 shows the check only on the third row.
        if (selectedCodec == i) {
            decoderViewHolder.check.setVisibility(View.VISIBLE);
        } else {
            decoderViewHolder.check.setVisibility(View.GONE);
        }
        decoderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is the bind position captured by this listener; each notifyDataSetChanged
                // rebinds the row and replaces the listener.
                selectedCodec = i;
                int decodeType = 0;
                AppSettings.setDecoderPosition(i);
                // Option 0 picks the stream type at runtime. Options 1 and 2 force stream type 1
                // and 0 on the hardware path, and option 3 uses stream type 0 with the soft
                // decoder. Any other index saves only the position. For example, tapping row 0 on
                // a device where supportsHevcDecoding is true stores stream type 1 with the soft
                // decoder off.
                switch (i) {
                    case 0:
                        // automatic: stream type depends on what the device supports
                        if (DeviceUtils.supportsHevcDecoding()) {
                            decodeType = 1;
                        }
                        AppSettings.setStreamType(decodeType);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = decodeType;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 1:
                        decodeType = 1;
                        AppSettings.setStreamType(decodeType);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = decodeType;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 2:
                        decodeType = 0;
                        AppSettings.setStreamType(decodeType);
                        AppSettings.setDecoderType(false);
                        GWEApplication.codec = decodeType;
                        GWEApplication.isSoftDecoder = false;
                        break;
                    case 3:
                        decodeType = 0;
                        AppSettings.setStreamType(decodeType);
                        AppSettings.setDecoderType(true);
                        GWEApplication.codec = decodeType;
                        GWEApplication.isSoftDecoder = true;
                        break;
                    default:
                        break;
                }
                // Rebinds all rows so the old check is hidden and the new one is shown.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    class DecoderViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView check;

        public DecoderViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_decoder_item);
            check = itemView.findViewById(R.id.iv_decoder_item);
        }
    }
}
