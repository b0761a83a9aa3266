/*
 * Shows a signup form that posts the name, contact, email and password to the SIGNUP endpoint, but
 * only when all four fields are filled in. The click handler builds new params and sends them
 * through MyHttp, which reports back to success or failure on this fragment. While the request
 * runs, a loader is shown: the inline av_loader view on Lollipop and later, a progress dialog on
 * older versions. On success the raw reply is passed to the host activity, which must be an
 * A_Login.
 */
package com.valneto.tsshop.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valneto.tsshop.R;
import com.valneto.tsshop.activities.A_Login;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.loopj.android.http.RequestParams;

public class F_Signup extends Fragment implements CallBacks {
    TextInputEditText et_name, et_mobile, et_password, et_email, et_address;
    Button b_signup;
    MyHttp myHttp;
    RequestParams params;
    String url;
    ProgressDialog progressDialog;
    /**
     * The inline loader view used on Lollipop and later instead of the progress dialog.
     */
    RelativeLayout av_loader;

    public F_Signup() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_f__signup, container, false);
        init(v);
        return v;
    }

    public void init(View v) {
        av_loader = (RelativeLayout) v.findViewById(R.id.av_loader);
        progressDialog = Methods.setProgressDialog(getContext());
        myHttp = new MyHttp(this, getActivity().getBaseContext());
        params = new RequestParams();
        // The endpoint is fixed at init and reused for every signup attempt.
        url = Constants.Urls.API_URL + Constants.EndPoints.SIGNUP;

        et_name = (TextInputEditText) v.findViewById(R.id.et_name);
        et_mobile = (TextInputEditText) v.findViewById(R.id.et_mobile);
        et_password = (TextInputEditText) v.findViewById(R.id.et_password);
        et_email = (TextInputEditText) v.findViewById(R.id.et_email);

        b_signup = (Button) v.findViewById(R.id.b_signup);

        b_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String mobile = et_mobile.getText().toString();
                String password = et_password.getText().toString();
                String email = et_email.getText().toString();

                // All four fields must be non-empty, otherwise the click does nothing and shows no
                // message.
                if (!name.isEmpty() && !mobile.isEmpty() && !password.isEmpty() && !email.isEmpty()) {
                    // Rebuilt on every click, so values from an earlier attempt are never resent.
                    params = new RequestParams();
                    params.add("name", name);
                    params.add("contact", mobile);
                    params.add("email", email);
                    params.add("password", password);
                    // This fragment was given to MyHttp as the callback target, so the reply
                    // arrives in success or failure.
                    myHttp.execute(url, 1, params);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        showLoader(true);
                    else
                        progressDialog.show();
                }
            }
        });
    }

    @Override
    public void success(String data) {
        // The dialog is dismissed only if it exists and is showing, so hiding the loader never
        // runs on a dialog that was never opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            showLoader(false);
        else if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // After the toast, the raw response is handed to A_Login.success; the cast fails if the
        // host is a different activity.
        Methods.toast(getContext(), Constants.Messages.USER_REGISTERED);
        ((A_Login) getContext()).success(data);
    }

    @Override
    public void failure(String error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            showLoader(false);
        else if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The server's error text is ignored, and a generic message is shown.
        Methods.toast(getContext(), Constants.Errors.ERR_UNKNOWN);
    }

    /**
     * Hiding uses INVISIBLE, so the loader keeps its place in the layout.
     */
    public void showLoader(boolean show) {
        if (show) {
            av_loader.setVisibility(View.VISIBLE);
        } else if (av_loader != null)
            av_loader.setVisibility(View.INVISIBLE);
    }

}
