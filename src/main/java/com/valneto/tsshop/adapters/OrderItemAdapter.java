/*
 * Lists the items of one order, showing the item name, the quantity and the cost for each Order in
 * the list given to the constructor. The rows have no click handling. The list is held by
 * reference, so the owner can append to it and call notifyDataSetChanged to show new rows.
 */
package com.valneto.tsshop.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.objects.Order;

import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder>{

    Context context;
    ArrayList<Order> order_item_list;


    public OrderItemAdapter(Context ctx, ArrayList<Order> list) {

        context = ctx;
        order_item_list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.it_order_details, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_item_name.setText(order_item_list.get(position).item_name);
        // The quantity is shown with an "x" suffix, so a quantity of 3 shows as "3x".
        holder.tv_quantity.setText(order_item_list.get(position).quantity + "x");
        // The cost is shown as it is, with no currency prefix.
        holder.tv_price.setText(order_item_list.get(position).cost);

    }

    @Override
    public int getItemCount() {
        return order_item_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name;
        TextView tv_quantity;
        TextView tv_price;

        public ViewHolder(View view) {
            super(view);

            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            tv_quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            tv_price  = (TextView) itemView.findViewById(R.id.tv_price);
        }

    }
}
