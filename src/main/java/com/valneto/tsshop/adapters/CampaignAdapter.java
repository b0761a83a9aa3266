/*
 * Shows each Campaign of a caller-given list as one row of the it_campaign layout. RecyclerView
 * asks onCreateViewHolder for a row view, and ViewHolder looks up that row's three text views
 * once. onBindViewHolder then fills them from the campaign at that position. The constructor keeps
 * the list itself rather than a copy, and getItemCount reads its size on every call.
 */
package com.valneto.tsshop.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.objects.Campaign;

import java.util.ArrayList;

/**
 * Read-only list of campaigns: title, description and the dates they run.
 */
public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.ViewHolder> {

    Context context;
    ArrayList<Campaign> campaign_list;

    public CampaignAdapter(Context ctx, ArrayList<Campaign> list) {

        context = ctx;
        campaign_list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed with attachToRoot false, so the row gets the RecyclerView's layout
        // params but is not added to it; RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.it_campaign, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Campaign campaign = campaign_list.get(position);

        holder.tv_title.setText(campaign.title);
        holder.tv_description.setText(campaign.description);
        holder.tv_valid.setText(campaign.valid_from + " - " + campaign.valid_till);
    }

    @Override
    public int getItemCount() {
        return campaign_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_description;
        TextView tv_valid;

        public ViewHolder(View view) {
            super(view);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_valid = (TextView) itemView.findViewById(R.id.tv_valid);
        }
    }
}
