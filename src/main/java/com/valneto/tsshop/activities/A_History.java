/*
 * Shows the signed-in user's purchase history in a three-column grid and opens a detail fragment
 * for a chosen entry. init reads the user id saved in the USER preferences and only then posts it
 * to the history endpoint; the reply arrives in success or failure, which fill history_list or
 * show the empty-state text. setFragment passes one entry's fields to a fragment as string
 * arguments under the four public keys. onBackPressed closes that fragment before it will leave
 * the screen.
 */
package com.valneto.tsshop.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.adapters.HistoryAdapter;
import com.valneto.tsshop.fragments.F_HistoryDetails;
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

public class A_History extends AppCompatActivity implements CallBacks {
    /**
     * Keys that setFragment uses for the Bundle it gives the detail fragment; whatever reads the
     * arguments must use these same constants.
     */
    public static final String HISTORY_ID="history_id";
    public static final String OUTLET="outlet";
    public static final String COST="cost";
    public static final String DATETIME="datetime";

    RecyclerView rv_list;
    TextView tv_no_item;
    RelativeLayout av_loader;
    GridLayoutManager layoutManager;

    LinearLayout ll_container;
    ArrayList<History> history_list;
    HistoryAdapter adapter;

    String url;
    RequestParams params;
    MyHttp myHttp;
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        init();

    }



    public void init(){
        tv_no_item=(TextView)findViewById(R.id.tv_no_item);

        history_list=new ArrayList<>();
        rv_list=(RecyclerView)findViewById(R.id.rv_list);
        layoutManager=new GridLayoutManager(this,3);
        adapter=new HistoryAdapter(this, history_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);

        progressDialog= Methods.setProgressDialog(this);
        av_loader=(RelativeLayout)findViewById(R.id.av_loader);
        ll_container=(LinearLayout)findViewById(R.id.ll_container);

        myHttp= new MyHttp(this);
        params   = new RequestParams();
        url=Constants.Urls.API_URL + Constants.EndPoints.GET_HISTORY;

        SharedPreferences pref=getSharedPreferences(Constants.SP.USER  , MODE_PRIVATE);
        String user_id=pref.getString(Constants.SP.USER_ID,"");

        // Without a stored user id no request is sent and no loader appears, so the grid stays
        // empty and tv_no_item keeps the visibility the layout gives it.
        if(!user_id.isEmpty()){

            // The id saved by A_Login at sign-in is what selects whose history the server returns.
            params.add("user_id",user_id);
            myHttp.execute(url,1,params);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                showLoader(true);
            }
            else progressDialog.show();

        }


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
            JSONArray history=body.getJSONArray("history");

            // An empty "history" array only shows the empty-state text; a missing key throws and
            // goes to failure.
            if(history.length()<=0){
                tv_no_item.setVisibility(View.VISIBLE);
            }
            else {
                for(int i=0;i<history.length();i++){
                    // Each element is turned back into a string so Gson can map it onto a History
                    // object.
                    History item=gson.fromJson(history.getJSONObject(i).toString(),History.class);
                    history_list.add(item);
                }

                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors reuse the failure path and its generic toast.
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

    /**
     * index is a position in history_list, so this only works after success has filled the list.
     * replace, not add, means opening another entry swaps out the detail already shown instead of
     * stacking a second one.
     */
    public void setFragment(android.support.v4.app.Fragment fragment,int index){

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        History history=history_list.get(index);
        Bundle bundle=new Bundle();
        bundle.putString(HISTORY_ID,history.id);
        bundle.putString(OUTLET,history.outlet_id);
        bundle.putString(COST,history.cost);
        bundle.putString(DATETIME,history.datetime);

        fragment.setArguments(bundle);
        ft.replace(R.id.ll_container, fragment, Constants.Tags.FRAG_HISTORY).commit();
        // The container is shown here and hidden with GONE in removeFragment, so it is only
        // visible while a detail is open.
        ll_container.setVisibility(View.VISIBLE);

    }

    public void removeFragment(String tag){
        android.support.v4.app.FragmentManager manager=getSupportFragmentManager();
        android.support.v4.app.Fragment frag = manager.findFragmentByTag(tag);
        // With no fragment under the tag, the container is left as it is.
        if (frag != null) {
            android.support.v4.app.FragmentTransaction transaction=manager.beginTransaction();
            transaction.remove(frag).commit();
            ll_container.setVisibility(View.GONE);

        }
    }

    public void showLoader(boolean show){
        if(show) av_loader.setVisibility(View.VISIBLE);
        else if(av_loader!=null) av_loader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        F_HistoryDetails frag=(F_HistoryDetails)getSupportFragmentManager().findFragmentByTag(Constants.Tags.FRAG_HISTORY);
        // Back first closes a visible detail fragment; only when none is showing does it go to the
        // main screen and finish.
        if (frag != null && frag.isVisible()) {
            removeFragment(Constants.Tags.FRAG_HISTORY);
        }
        else {
            Methods.move(this,A_MainActivity.class);
            overridePendingTransition(R.anim.pull_left,R.anim.push_right);
            finish();
        }

    }
}
