/*
 * Loads the campaign list from the server once, when the screen is created, and shows it in a
 * vertical list. init attaches the RecyclerView to an adapter backed by campaign_list, starts the
 * request and shows a loading indicator. The reply comes back through success or failure, the
 * CallBacks methods this activity supplies to MyHttp by passing itself. The indicator is the
 * av_loader overlay on Lollipop and later and a ProgressDialog on older versions, and both
 * callbacks hide whichever one init showed.
 */
package com.valneto.tsshop.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.adapters.CampaignAdapter;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.objects.Campaign;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Campaigns extends AppCompatActivity implements CallBacks  {
    RecyclerView rv_list;
    TextView tv_no_item;
    RelativeLayout av_loader;
    RecyclerView.LayoutManager layoutManager;

    LinearLayout ll_container;
    /**
     * The same list instance the adapter was built with, so success fills it in place and then
     * only needs notifyDataSetChanged.
     */
    ArrayList<Campaign> campaign_list;
    CampaignAdapter adapter;

    String url;
    RequestParams params;
    MyHttp myHttp;
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns);

        init();


    }



    public void init(){
        tv_no_item=(TextView)findViewById(R.id.tv_no_item);

        campaign_list=new ArrayList<>();
        rv_list=(RecyclerView)findViewById(R.id.rv_list);
        layoutManager=new LinearLayoutManager(this);
        adapter=new CampaignAdapter(this,campaign_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);

        progressDialog= Methods.setProgressDialog(this);
        av_loader=(RelativeLayout)findViewById(R.id.av_loader);
        ll_container=(LinearLayout)findViewById(R.id.ll_container);

        myHttp= new MyHttp(this);
        params   = new RequestParams();
        url=Constants.Urls.API_URL + Constants.EndPoints.GET_CAMPAIGNS;
        myHttp.execute(url,1,params);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            showLoader(true);
        }
        else progressDialog.show();

    }



    @Override
    public void success(String data) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            showLoader(false);
        }
        else progressDialog.dismiss();

        try {
            Gson gson=new Gson();
            JSONObject response =new JSONObject(data);
            JSONObject body =response.getJSONObject("body");
            JSONArray campaigns=body.getJSONArray("campaigns");
            // An empty "campaigns" array shows the empty-state text and leaves the list alone; a
            // missing "body" or "campaigns" key throws instead and ends in failure.
            if(campaigns.length()<=0){
                tv_no_item.setVisibility(View.VISIBLE);
            }
            else {
                for(int i=0;i<campaigns.length();i++){
                    // Each array element is turned back into a string so Gson can map it onto a
                    // Campaign object.
                    Campaign campaign=gson.fromJson(campaigns.getJSONObject(i).toString(),Campaign.class);
                    campaign_list.add(campaign);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors take the failure path, so the user sees the same generic toast as for a
            // network error; the loader is hidden a second time there, which changes nothing
            // further.
            failure(e.toString());
        }
    }

    @Override
    public void failure(String error) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            showLoader(false);
        }
        else progressDialog.dismiss();
        tv_no_item.setVisibility(View.VISIBLE);
        Methods.toast(this,Constants.Errors.ERR_UNKNOWN);

    }

    public void showLoader(boolean show) {
        if (show) {
            av_loader.setVisibility(View.VISIBLE);
        } else {
            // Only the hide branch checks for null; showing assumes init already found the view.
            if (av_loader != null) av_loader.setVisibility(View.INVISIBLE);
        }
    }


}
