/*
 * Fills the order-line rows inherited from OrderItemAdapter from a list of History lines instead.
 * Both overrides below read history_item_list, and the parent is built with a null list. Each row
 * shows the name, the quantity with an x after it (3 becomes 3x) and the cost as given.
 */
package com.valneto.tsshop.adapters;

import android.content.Context;

import com.valneto.tsshop.objects.History;

import java.util.ArrayList;

/**
 * Read-only list for one shopping's lines, in the rows of OrderItemAdapter.
 */
public class HistoryItemAdapter extends OrderItemAdapter {

    ArrayList<History> history_item_list;

    public HistoryItemAdapter(Context ctx, ArrayList<History> list) {

        super(ctx, null);
        history_item_list = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        History line = history_item_list.get(position);

        holder.tv_item_name.setText(line.item_name);
        holder.tv_quantity.setText(line.quantity + "x");
        holder.tv_price.setText(line.cost);
    }

    @Override
    public int getItemCount() {
        return history_item_list.size();
    }
}
