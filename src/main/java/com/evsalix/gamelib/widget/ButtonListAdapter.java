/*
 * Shows one button per label in a RecyclerView and marks two of them as selected according to a
 * mode string. Positions 0 and 1 form one pair (hide or show), and positions 2 and 3 form another
 * (first or second). Binding turns mode into firstState and secondState. Each click handler reads
 * secondState back to build the new mode, rebinds every row with notifyDataSetChanged and reports
 * the mode to the optional listener. Before any known mode has been bound, both states are 0, so
 * clicks on positions 0 and 1 leave mode unchanged.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evsalix.gamelib.R;

public class ButtonListAdapter extends RecyclerView.Adapter {

    /**
     * Button texts; their count is the item count, and only indices 0 to 3 ever take part in
     * selection or mode changes.
     */
    private String[] labels;
    /**
     * Expected to be one of the four strings in the switch below; any other value sets no selected
     * state and keeps the previous state pair.
     */
    private String mode;
    /**
     * Selected positions derived from mode during binding and read later by the click handlers, so
     * they always reflect the most recent bind.
     */
    private int firstState;
    private int secondState;
    private Context context;
    private LayoutInflater inflater;
    private OnItemSelectedListener itemClickListener;

    public ButtonListAdapter(Context context, String[] labels, String mode) {
        this.context = context;
        this.labels = labels;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_button, parent, false);
        return new ButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;

        buttonHolder.button.setText(labels[position]);
        // Each case picks one position from {0, 1} and one from {2, 3}; e.g. showAndSecond selects
        // positions 1 and 3 and clears the rest.
        switch (mode) {
            case "showAndFirst": // 显示虚拟摇杆和第一个按钮
                firstState = 1;
                secondState = 2;
                if (position == firstState || position == secondState) {
                    buttonHolder.button.setSelected(true);
                } else {
                    buttonHolder.button.setSelected(false);
                }
                break;
            case "showAndSecond": // 显示虚拟摇杆和第二个按钮
                firstState = 1;
                secondState = 3;
                if (position == firstState || position == secondState) {
                    buttonHolder.button.setSelected(true);
                } else {
                    buttonHolder.button.setSelected(false);
                }
                break;
            case "hideAndFirst": // 隐藏虚拟摇杆和显示第一个按钮
                firstState = 0;
                secondState = 2;
                if (position == firstState || position == secondState) {
                    buttonHolder.button.setSelected(true);
                } else {
                    buttonHolder.button.setSelected(false);
                }
                break;
            case "hideAndSecond": // 隐藏虚拟摇杆和显示第二个按钮
                firstState = 0;
                secondState = 3;
                if (position == firstState || position == secondState) {
                    buttonHolder.button.setSelected(true);
                } else {
                    buttonHolder.button.setSelected(false);
                }
                break;
        }

        buttonHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions 0 and 1 keep the current first/second choice and switch only the
                // hide/show half; e.g. with secondState 3, clicking 0 gives hideAndSecond.
                // Positions 2 and 3 always produce a show mode, so picking a button also reselects
                // position 1.
                switch (position) {
                    case 0: // 虚拟摇杆
                        if (secondState == 2) {
                            mode = "hideAndFirst";
                        } else if (secondState == 3) {
                            mode = "hideAndSecond";
                        }
                        break;
                    case 1: // 虚拟摇杆
                        if (secondState == 2) {
                            mode = "showAndFirst";
                        } else if (secondState == 3) {
                            mode = "showAndSecond";
                        }
                        break;
                    case 2: // 第一个按钮
                        mode = "showAndFirst";
                        break;
                    case 3: // 第二个按钮
                        mode = "showAndSecond";
                        break;
                }
                // Selection is only applied in onBindViewHolder, so rebinding all rows is what
                // moves the highlight; the listener then gets the mode even when it did not
                // change.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemClickListener = listener;
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {

        Button button;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.bt_pop);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String mode);
    }
}
