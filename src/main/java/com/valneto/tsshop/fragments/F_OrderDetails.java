/*
 * Shows the details of one order. The outlet, date and cost come from the fragment's arguments,
 * read with A_Orders' keys. The order's items are fetched from the GET_ORDER_DETAILS endpoint.
 * init, called from onCreateView, binds the views, attaches an OrderItemAdapter to an empty list,
 * starts the request through MyHttp and shows a loading indicator. MyHttp reports back through the
 * CallBacks methods. success fills the header and parses body.order_items with Gson into the list
 * the adapter shows. failure hides the indicator and shows a generic error toast, and JSON errors
 * inside success are also sent there.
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
import com.valneto.tsshop.activities.A_Orders;
import com.valneto.tsshop.adapters.OrderItemAdapter;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.objects.Order;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F_OrderDetails extends Fragment implements CallBacks{

    TextView tv_outlet, tv_date, tv_cost, tv_no_item;
    RecyclerView rv_list;
    RelativeLayout av_loader;

    RecyclerView.LayoutManager layoutManager;
    OrderItemAdapter adapter;
    ArrayList<Order> order_item_list;

    MyHttp myHttp;
    RequestParams params;
    ProgressDialog progressDialog;
    String url;

    String outlet, datetime, cost, order_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_order_details, container, false);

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

        // This is the single list instance the adapter displays, and success only appends to it.
        order_item_list = new ArrayList<>();

        // The order id is read from the A_Orders.ORDER_ID argument key ("history_id") and sent as
        // "order_id".
        order_id = getArguments().getString(A_Orders.ORDER_ID);
        // getArguments() must be non-null, so the fragment needs an arguments Bundle holding these
        // keys before it is shown.
        outlet = getArguments().getString(A_Orders.OUTLET);
        datetime = getArguments().getString(A_Orders.DATETIME);
        cost = getArguments().getString(A_Orders.COST);

        layoutManager = new LinearLayoutManager(getContext());
        // The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
        // enough to show the parsed rows.
        adapter = new OrderItemAdapter(getContext(), order_item_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);

        // Passing this as the callback routes the response to success or failure below.
        myHttp = new MyHttp(this, getActivity().getBaseContext());
        params = new RequestParams() ;

        url = Constants.Urls.API_URL + Constants.EndPoints.GET_ORDER_DETAILS;

        // The request carries a single parameter, order_id.
        params.add("order_id", order_id);

        myHttp.execute(url, 1, params);

        // On Lollipop and newer the inline overlay is used, and a ProgressDialog is used
        // otherwise. success and failure repeat this check so the same indicator is hidden.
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

            // The header views are set only here, so they keep their layout defaults if the
            // request fails.
            tv_outlet.setText( outlet );
            tv_date.setText( datetime );
            // The cost is prefixed with "Rs.", so "250" is shown as "Rs.250".
            tv_cost.setText( "Rs." + cost );

            Gson gson = new Gson();
            JSONObject obj = new JSONObject(data);
            // A missing "body" or "order_items" throws JSONException, which is reported as a
            // failure.
            JSONArray order_items = obj.getJSONObject("body").getJSONArray("order_items");

            // An empty order_items array makes the no-items message visible and adds no rows.
            if ( order_items.length() <= 0 ) {
                tv_no_item.setVisibility(View.VISIBLE);
            } else {

                for ( int i=0; i<order_items.length(); i++ ) {

                    // Each JSONObject is turned back into a string so Gson can map it onto an
                    // Order.
                    Order order = gson.fromJson(order_items.getJSONObject(i).toString(), Order.class);
                    order_item_list.add(order);
                }

                // Notifying once after the loop refreshes every appended row together.
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text is handed on, but failure ignores it and always shows
            // Constants.Errors.ERR_UNKNOWN.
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

        // Showing uses av_loader without a null check, so init must bind it first. Hiding checks
        // for null and uses INVISIBLE, which keeps the overlay's space in the layout.
        if ( show ) {
            av_loader.setVisibility( View.VISIBLE );
        } else {
            if ( av_loader != null ) {
                av_loader.setVisibility( View.INVISIBLE );
            }
        }
    }

}
