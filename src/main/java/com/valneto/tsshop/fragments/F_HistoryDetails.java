/*
 * Shows the details of one history entry. The outlet, date and cost come from the fragment's
 * arguments, read with A_History's keys. The item rows are fetched from the GET_HISTORY_DETAILS
 * endpoint using the history id. init runs from onCreateView: it binds the views, attaches an
 * adapter to an empty list, starts the request and shows a loader. MyHttp answers through success
 * or failure, and both hide the loader using the same SDK check that chose it. success fills the
 * header and parses body.history_items with Gson into the adapter's list. Any JSON error is sent
 * to failure, which shows a generic toast.
 */
package com.valneto.tsshop.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.activities.A_History;
import com.valneto.tsshop.adapters.HistoryItemAdapter;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.objects.History;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F_HistoryDetails extends Fragment implements CallBacks {

    TextView tv_outlet, tv_date, tv_cost, tv_no_item;
    RecyclerView rv_list;
    RelativeLayout av_loader;

    RecyclerView.LayoutManager layoutManager;
    HistoryItemAdapter adapter;
    ArrayList<History> history_item_list;

    MyHttp myHttp;
    RequestParams params;
    ProgressDialog progressDialog;
    String url;

    String outlet, datetime, cost, history_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_history_details, container, false);

        init(v);

        return v;
    }

    public void init(View v) {

        tv_outlet = (TextView) v.findViewById(R.id.tv_outlet);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_cost = (TextView) v.findViewById(R.id.tv_cost);
        tv_no_item = (TextView) v.findViewById(R.id.tv_no_item);
        rv_list = (RecyclerView) v.findViewById(R.id.rv_list);
        av_loader = (RelativeLayout) v.findViewById(R.id.av_loader);

        progressDialog = Methods.setProgressDialog(getContext());

        history_item_list = new ArrayList<>();

        // getArguments() must not be null here, so this fragment has to be created with an
        // arguments Bundle holding these four keys.
        history_id = getArguments().getString(A_History.HISTORY_ID);
        outlet = getArguments().getString(A_History.OUTLET);
        datetime = getArguments().getString(A_History.DATETIME);
        cost = getArguments().getString(A_History.COST);

        layoutManager = new LinearLayoutManager(getContext());
        // The adapter shares history_item_list, so the rows that success appends appear after
        // notifyDataSetChanged.
        adapter = new HistoryItemAdapter(getContext(), history_item_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);

        // This fragment is the callback target, so the response arrives in success or failure.
        myHttp = new MyHttp(this, getActivity().getBaseContext());
        params = new RequestParams() ;

        // The request parameters hold only history_id, which is read from the arguments above.
        url = Constants.Urls.API_URL + Constants.EndPoints.GET_HISTORY_DETAILS;

        params.add("history_id", history_id);

        myHttp.execute(url, 1, params);

        // The choice between the inline overlay and the ProgressDialog must match the one made in
        // success and failure, or the indicator that was shown would never be hidden.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            showLoader(true);
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void success(String data) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            showLoader(false);
        } else {
            progressDialog.dismiss();
        }

        try {

            // The header is filled only on success, so after a failure the views keep their layout
            // defaults.
            tv_outlet.setText( outlet );
            tv_date.setText( datetime );
            // The cost gets an "Rs." prefix, so a cost of "250" shows as "Rs.250".
            tv_cost.setText( "Rs." + cost );

            Gson gson = new Gson();
            JSONObject obj = new JSONObject(data);
            // A missing "body" or "history_items" throws JSONException, which is reported as a
            // failure.
            JSONArray history = obj.getJSONObject("body").getJSONArray("history_items");

            // An empty array shows the no-items message and leaves the list empty.
            if ( history.length() <= 0 ) {
                tv_no_item.setVisibility(View.VISIBLE);
            } else {

                for ( int i=0; i<history.length(); i++ ) {

                    // Each array element is converted back to a string so Gson can map it onto a
                    // History.
                    History item = gson.fromJson(history.getJSONObject(i).toString(), History.class);
                    history_item_list.add(item);
                }

                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text is passed on, but failure ignores its argument and always shows
            // ERR_UNKNOWN.
            failure(e.toString());
        }
    }

    @Override
    public void failure(String error) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            showLoader(false);
        } else {
            progressDialog.dismiss();
        }

        Methods.toast(getContext(), Constants.Errors.ERR_UNKNOWN);
    }

    public void showLoader(boolean show) {

        // Showing dereferences av_loader directly, while hiding checks it for null first.
        // INVISIBLE keeps the overlay's space in the layout.
        if ( show ) {
            av_loader.setVisibility( View.VISIBLE );
        } else {
            if ( av_loader != null ) {
                av_loader.setVisibility( View.INVISIBLE );
            }
        }
    }
}
