/*
 * Lists Order entries, one row per order with date, time and cost, and reuses the it_history row
 * layout and its view ids. Each order's datetime string is split at its first space into a date
 * part and a time part. Tapping a row's details area asks the hosting A_Orders to show an
 * F_OrderDetails for that row's position, tagged FRAG_ORDER.
 */
package com.valneto.tsshop.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.activities.A_Orders;
import com.valneto.tsshop.fragments.F_OrderDetails;
import com.valneto.tsshop.objects.Order;
import com.valneto.tsshop.utils.Constants;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder>{

    Context context;
    ArrayList<Order> orders_list;


    public OrdersAdapter(Context ctx, ArrayList<Order> list) {

        context = ctx;
        orders_list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same row layout as the history list is used, which is why the ids r_date, r_time,
        // r_cost and iv_details are looked up below.
        View view = LayoutInflater.from(context).inflate(R.layout.it_history, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Order order = orders_list.get(position);

        // The text before the first space is the date; for "aaa bbb" this gives "aaa". A datetime
        // with no space makes indexOf return -1, and substring(0, -1) then throws.
        holder.r_datetime.setText(order.datetime.substring(0, order.datetime.indexOf(' ')));
        // The time part begins at the space and keeps it, so "aaa bbb" shows " bbb".
        holder.r_time.setText(order.datetime.substring(order.datetime.indexOf(' ')));
        holder.r_cost.setText(order.cost);
    }

    @Override
    public int getItemCount() {
        return orders_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView r_datetime;
        TextView r_time;
        TextView r_cost;

        LinearLayout iv_details;


        public ViewHolder(View view) {
            super(view);

            // The date view is found by the id r_date and stored in r_datetime.
            r_datetime = (TextView) itemView.findViewById(R.id.r_date);
            r_time = (TextView) itemView.findViewById(R.id.r_time);
            r_cost  = (TextView) itemView.findViewById(R.id.r_cost);
            iv_details = (LinearLayout) itemView.findViewById(R.id.iv_details);

            // The context must be an A_Orders; the position and the FRAG_ORDER tag are passed
            // on to the activity unchanged.
            iv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((A_Orders) context).setFragment(new F_OrderDetails(), getLayoutPosition(), Constants.Tags.FRAG_ORDER);
                }
            });
        }

    }
}
