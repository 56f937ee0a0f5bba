/*
 * Shows time-pass cards in item_recharge rows and tracks one selected card in selectedPosition. A
 * tap stores the row's position, tells CardSelectListener, and then redraws every row so that only
 * the selected row's view is in the selected state. Each card's price is followed by the currency
 * character.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.bean.CardPayInfo;
import com.skyplay.app.R;

import java.util.List;

/**
 * Single-choice grid of time-pass cards (name, discount, price). A tap selects the card and
 * reports its position to CardSelectListener.
 */
public class MallCardAdapter extends RecyclerView.Adapter<MallCardAdapter.CardViewHolder> {

    private Context context;
    private List<CardPayInfo.CardsBean> cards;
    private LayoutInflater inflater;
    private CardSelectListener listener;
    /**
     * -1 means no card is selected. The value changes only when a row is tapped.
     */
    private int selectedPosition = -1;

    public MallCardAdapter(Context context, List<CardPayInfo.CardsBean> cards) {
        this.context = context;
        this.cards = cards;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recharge, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CardPayInfo.CardsBean card = cards.get(position);
        // Set to true or false on every bind, so a recycled row drops any selection it showed
        // before.
        holder.itemView.setSelected(position == selectedPosition);
        holder.nameText.setText(String.valueOf(card.getName()));
        holder.discountText.setText(String.valueOf(card.getDiscount()));
        // The price is a double and prints in Java's double form, so 30 shows as "30.0" followed
        // by the currency character.
        holder.priceText.setText(card.getPrice() + "元");
        holder.itemView.setOnClickListener(view -> {
            selectedPosition = holder.getAdapterPosition();
            if (listener != null) {
                listener.onCardSelected(selectedPosition);
            }
            // A full refresh, so the previously selected row is rebound and cleared along with the
            // newly selected one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setData(List<CardPayInfo.CardsBean> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public void setOnCardSelectListener(CardSelectListener listener) {
        this.listener = listener;
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView discountText;
        TextView priceText;

        public CardViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_item_points);
            discountText = view.findViewById(R.id.tv_item_gift);
            priceText = view.findViewById(R.id.tv_item_money);
        }
    }

    public interface CardSelectListener {
        void onCardSelected(int index);
    }
}
