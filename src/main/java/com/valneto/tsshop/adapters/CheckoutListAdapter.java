/*
 * Lists the cart held in Constants.ITEM_LIST in a RecyclerView, one row per item with its name,
 * price and quantity. The quantity for a row comes from Constants.ITEM_QUANTITY_LIST at the same
 * index, so the two lists must stay aligned and be at least as long as each other. Binding a row
 * records the item's code in Constants.ITEM_CODES. A long press on a row hands its position to the
 * hosting A_Checkout.
 */
package com.valneto.tsshop.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.activities.A_Checkout;
import com.valneto.tsshop.objects.Item;
import com.valneto.tsshop.utils.Constants;

import java.util.ArrayList;

public class CheckoutListAdapter extends RecyclerView.Adapter<CheckoutListAdapter.ViewHolder> {

    Context context;
    ArrayList<Item> item_list;

    public CheckoutListAdapter(Context ctx) {

        context = ctx;
        // This keeps a reference to the shared list rather than a copy, so changes made elsewhere
        // to Constants.ITEM_LIST show up here after a notify.
        item_list = Constants.ITEM_LIST;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.it_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.r_name.setText(item_list.get(position).name);
        holder.r_price.setText(String.valueOf(item_list.get(position).price));
        // The quantity is read from the parallel list by the same position used for ITEM_LIST.
        holder.r_quantity.setText(Constants.ITEM_QUANTITY_LIST.get(position).quantity);

        // A code is recorded only once a row at that position has been bound, and the contains
        // check stops a rebind from adding it twice.
        if (!Constants.ITEM_CODES.contains(item_list.get(position).item_code))
            Constants.ITEM_CODES.add(item_list.get(position).item_code);

    }

    @Override
    public int getItemCount() {
        return Constants.ITEM_LIST.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView r_name;
        TextView r_price;
        TextView r_quantity;

        public ViewHolder(View view) {
            super(view);

            r_name = (TextView) itemView.findViewById(R.id.r_name);
            r_price = (TextView) itemView.findViewById(R.id.r_price);
            r_quantity = (TextView) itemView.findViewById(R.id.r_quantity);

            // The long press returns true to consume the event. It passes the row's layout
            // position to A_Checkout.openDialog, so the context must be an A_Checkout.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ((A_Checkout) context).openDialog(getLayoutPosition());
                    return true;
                }
            });
        }
    }
}
