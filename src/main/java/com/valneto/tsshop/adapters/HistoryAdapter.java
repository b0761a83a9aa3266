/*
 * Shows a list of History entries, one row per entry with date, time and cost taken from the list
 * given to the constructor. Each entry's datetime string is split at its first space into a date
 * part and a time part. Tapping a row's details area asks the hosting A_History to show an
 * F_HistoryDetails for that row's position.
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
import com.valneto.tsshop.activities.A_History;
import com.valneto.tsshop.fragments.F_HistoryDetails;
import com.valneto.tsshop.objects.History;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    Context context;
    ArrayList<History> history_list;


    public HistoryAdapter(Context ctx, ArrayList<History> list) {

        context = ctx;
        history_list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.it_history, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        History history = history_list.get(position);

        // The text before the first space becomes the date; for "aaa bbb" this gives "aaa". If
        // there is no space, indexOf returns -1 and substring(0, -1) throws, so datetime must
        // contain a space.
        holder.r_datetime.setText(history.datetime.substring(0, history.datetime.indexOf(' ')));
        // The time part starts at the space itself, so it keeps a leading space; for "aaa bbb" it
        // shows " bbb".
        holder.r_time.setText(history.datetime.substring(history.datetime.indexOf(' ')));
        holder.r_cost.setText(history.cost);
    }

    @Override
    public int getItemCount() {
        return history_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView r_datetime;
        TextView r_time;
        TextView r_cost;

        LinearLayout iv_details;


        public ViewHolder(View view) {
            super(view);

            // The date text view is found by the id r_date but stored in the field named
            // r_datetime.
            r_datetime = (TextView) itemView.findViewById(R.id.r_date);
            r_time = (TextView) itemView.findViewById(R.id.r_time);
            r_cost  = (TextView) itemView.findViewById(R.id.r_cost);
            iv_details = (LinearLayout) itemView.findViewById(R.id.iv_details);

            // A tap on the details area passes a new F_HistoryDetails and the row's layout
            // position to A_History.setFragment, so the context must be an A_History.
            iv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((A_History) context).setFragment(new F_HistoryDetails(), getLayoutPosition());
                }
            });
        }

    }
}
