/*
 * Lists the signed-in user's orders in a three-column grid. In init it reads the stored user id,
 * sends it to the orders endpoint through MyHttp, and receives the reply in success or failure.
 * Success parses body.orders with Gson into orders_list and then notifies the adapter that was
 * given that list. setFragment copies the order at a position into a Bundle and shows a fragment
 * in ll_container. Back closes that fragment first, and otherwise returns to the main menu. A
 * loader view is used on Lollipop and later, and a ProgressDialog on older devices.
 */
package com.valneto.tsshop.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.adapters.OrdersAdapter;
import com.valneto.tsshop.fragments.F_OrderDetails;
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

public class A_Orders extends AppCompatActivity implements CallBacks {

    //Setting up variables
    RecyclerView rv_list;
    GridLayoutManager layoutManager;
    OrdersAdapter adapter;
    MyHttp myHttp;
    RequestParams params;
    String url;
    ProgressDialog progressDialog;
    TextView tv_no_item;
    /**
     * Bundle keys written by setFragment; anything reading the arguments must use these same
     * strings, and ORDER_ID's key is history_id rather than an order-named string.
     */
    public static final String ORDER_ID = "history_id";
    public static final String OUTLET = "outlet";
    public static final String COST = "cost";
    public static final String DATETIME = "datetime";
    /**
     * success only appends into this list and then calls notifyDataSetChanged; it never builds a
     * new list.
     */
    ArrayList<Order> orders_list;
    RelativeLayout av_loader;
    LinearLayout ll_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        init();
    }

    public void init() {

        tv_no_item = (TextView) findViewById(R.id.tv_no_item);
        orders_list = new ArrayList<>();
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new OrdersAdapter(this, orders_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);
        progressDialog = Methods.setProgressDialog(this);
        av_loader = (RelativeLayout) findViewById(R.id.av_loader);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);


        //Getting order data from server
        myHttp = new MyHttp(this);
        params = new RequestParams();
        url=Constants.Urls.API_URL + Constants.EndPoints.GET_ORDERS;
        SharedPreferences preference = getSharedPreferences(Constants.SP.USER, MODE_PRIVATE);
        String user_id = preference.getString(Constants.SP.USER_ID, "");
        // With no stored user id, no request is sent and no loader is shown, so the grid stays
        // empty and tv_no_item keeps its layout visibility.
        if (!user_id.isEmpty()) {
            params.add("user_id", user_id);
            myHttp.execute(url, 1, params);
            // The same SDK test decides which loader is shown here and which one success and
            // failure hide, so the two stay paired.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                showLoader(true);
            else
            progressDialog.show();
        }
    }

    @Override
    public void success(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            showLoader(false);
        else
        progressDialog.dismiss();
        try {
            Gson gson = new Gson();
            JSONObject object = new JSONObject(data);
            JSONObject body = object.getJSONObject("body");
            JSONArray orders = body.getJSONArray("orders");
            // An empty array only shows the no-items text; otherwise every element is appended, so
            // a second success would add the same orders again.
            if (orders.length() <= 0) tv_no_item.setVisibility(View.VISIBLE);
            else {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // Each element is turned back into a string and mapped by Gson onto Order's
                    // fields by matching JSON keys.
                    Order item = gson.fromJson(order.toString(), Order.class);
                    orders_list.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing body or orders key is routed to failure, which hides the
            // loader a second time, shows tv_no_item and toasts the unknown-error text.
            failure(e.toString());
        }
    }

    @Override
    public void failure(String error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            showLoader(false);
        else
        progressDialog.dismiss();
        tv_no_item.setVisibility(View.VISIBLE);
        Methods.toast(this, Constants.Errors.ERR_UNKNOWN);
    }

    //Adding fragment to the content layout
    public void setFragment(Fragment fragment, int position, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // position must be a valid index into orders_list, otherwise get throws
        // IndexOutOfBoundsException before any transaction is committed.
        Order selected_order = orders_list.get(position);

        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, selected_order.id);
        bundle.putString(OUTLET, selected_order.outlet_id);
        bundle.putString(COST, selected_order.cost);
        bundle.putString(DATETIME, selected_order.datetime);
        fragment.setArguments(bundle);

        // replace swaps out whatever fragment is in ll_container. The container is made visible
        // again because removeFragment sets it to GONE.
        ft.replace(R.id.ll_container, fragment, tag).commit();
        ll_container.setVisibility(View.VISIBLE);
    }

    //Removing the fragment from the content layout
    public void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // If no fragment has this tag, nothing is removed and the container keeps its current
        // visibility.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ll_container.setVisibility(View.GONE);
        }
    }

    public void showLoader(boolean visibility) {
        if (visibility)
            av_loader.setVisibility(View.VISIBLE);
        else {
            // INVISIBLE rather than GONE, so the hidden loader still occupies its space in the
            // layout.
            if (av_loader != null)
                av_loader.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the details fragment only while it is visible; otherwise it opens the main
        // menu and finishes this activity.
        F_OrderDetails frag = (F_OrderDetails) getSupportFragmentManager().findFragmentByTag(Constants.Tags.FRAG_ORDER);
        if (frag != null && frag.isVisible())
            removeFragment(Constants.Tags.FRAG_ORDER);
        else {
            Methods.move(this, A_MainActivity.class);
            overridePendingTransition(R.anim.pull_left, R.anim.push_right);
            finish();
        }
    }

}
