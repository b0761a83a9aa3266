/*
 * Signs the user in with mobile number and password and also hosts the sign-up fragment. The login
 * button posts both fields to the login endpoint through MyHttp, and the reply reaches success or
 * failure. success saves the returned user fields in the USER preferences, where A_History reads
 * USER_ID, and then opens the main screen. Sign-up is an F_Signup fragment shown in ll_container
 * under FRAG_SIGNUP, and success removes it before leaving.
 */
package com.valneto.tsshop.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.fragments.F_Signup;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Login extends AppCompatActivity implements CallBacks  {
    RelativeLayout av_loader;
    EditText et_mobile, et_password;
    Button b_login;
    TextView tv_go_signup;
    String url;
    RequestParams params;
    MyHttp myHttp;
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();

    }

    public void init(){
        av_loader=(RelativeLayout)findViewById(R.id.av_loader);
        progressDialog= Methods.setProgressDialog(this);
        myHttp= new MyHttp(this);
        params   = new RequestParams();
        url=Constants.Urls.API_URL + Constants.EndPoints.LOGIN;
        tv_go_signup=(TextView)findViewById(R.id.tv_go_signup);
        et_mobile=(EditText)findViewById(R.id.et_mobile);
        et_password=(EditText)findViewById(R.id.et_password);
        b_login=(Button)findViewById(R.id.b_login);
        b_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile=et_mobile.getText().toString();
                String password=et_password.getText().toString();
                // Both fields must be non-empty; otherwise the tap does nothing and shows no
                // message.
                if(!mobile.isEmpty() && !password.isEmpty()){
                    // A fresh RequestParams for each tap keeps values from an earlier attempt out
                    // of this request.
                    params = new RequestParams();
                    params.add("mobile",mobile);
                    params.add("password",password);
                    myHttp.execute(url,1,params);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        showLoader(true);
                    }
                    else progressDialog.show();

                }

            }
        });

    }

    /**
     * Takes a View so it can be used as an android:onClick handler from a layout.
     */
    public void goSignup(View v){
        setFragment(new F_Signup());
    }

    @Override
    public void success(String data) {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            showLoader(false);
        }
        else progressDialog.dismiss();

        // Closes the sign-up panel if one is open; with no fragment under that tag it only hides
        // the container.
        removeFragment(Constants.Tags.FRAG_SIGNUP);

        try {
            JSONObject response =new JSONObject(data);
            JSONObject body =response.getJSONObject("body");

            // All four keys must be present in body; if one is missing the call throws before any
            // preference is written, and the error goes to failure.
            String user_id=body.getString("id");
            String name=body.getString("name");
            String mobile=body.getString("contact");
            String password=body.getString("password");

            SharedPreferences pref=getSharedPreferences(Constants.SP.USER,MODE_PRIVATE);
            // These are the values other screens read back, for example A_History sends USER_ID
            // with its request.
            pref.edit().putString(Constants.SP.USER_ID,user_id).apply();
            pref.edit().putString(Constants.SP.USER_NAME,name).apply();
            pref.edit().putString(Constants.SP.USER_MOBILE,mobile).apply();
            pref.edit().putString(Constants.SP.USER_PASSWORD,password).apply();

            Methods.move(this,A_MainActivity.class);
            overridePendingTransition(R.anim.pull_right,R.anim.push_left);
            // Finishing removes the login screen, so going back from the main screen does not
            // return here.
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            failure(e.toString());
        }
    }

    @Override
    public void failure(String error) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            showLoader(false);
        }
        else progressDialog.dismiss();
        // The error text is not shown; every failure gives the same generic toast.
        Methods.toast(this,Constants.Errors.ERR_UNKNOWN);

    }

    public void showLoader(boolean show){
        if(show)av_loader.setVisibility(View.VISIBLE);
        else if(av_loader!=null)av_loader.setVisibility(View.INVISIBLE);
    }
    public void setFragment(android.support.v4.app.Fragment fragment){
        // The container is made visible before the fragment is placed in it, and replace keeps at
        // most one sign-up fragment there.
        findViewById(R.id.ll_container).setVisibility(View.VISIBLE);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.ll_container, fragment,Constants.Tags.FRAG_SIGNUP).commit();
    }

    public void removeFragment(String tag){
        // The container is hidden even when no fragment is found under the tag.
        findViewById(R.id.ll_container).setVisibility(View.GONE);
        android.support.v4.app.FragmentManager manager=getSupportFragmentManager();

        android.support.v4.app.Fragment frag = manager.findFragmentByTag(tag);
        if (frag != null) {
            android.support.v4.app.FragmentTransaction transaction=manager.beginTransaction();
            transaction.remove(frag).commit();

        }
    }

    @Override
    public void onBackPressed() {
        F_Signup frag=(F_Signup)getSupportFragmentManager().findFragmentByTag(Constants.Tags.FRAG_SIGNUP);
        // Back only closes a visible sign-up panel; super.onBackPressed is never called, so
        // otherwise the press does nothing and the login screen stays open.
        if (frag != null && frag.isVisible()) {
            removeFragment(Constants.Tags.FRAG_SIGNUP);
        }
    }
}
