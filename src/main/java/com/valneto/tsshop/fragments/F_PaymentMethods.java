/*
 * Lets a checkout user pay for the items in Constants.ITEM_LIST in one of two ways: by card
 * through the Braintree drop-in screen, or in cash confirmed with an outlet PIN. After payment it
 * records the purchase on the server. One MyHttp instance sends every request, and the flag field,
 * set just before each request, decides how success and failure handle the reply: 1 means token
 * fetch, 2 card checkout, 3 saving shop details, 4 PIN check. The card path runs onCardPressed,
 * success(1), the drop-in activity, onActivityResult, sendPaymentDetails, success(2),
 * sendShoppingDetails and success(3). The cash path runs openCashPaymentDialog, success(4) and
 * then sendShoppingDetails. The host activity must be an A_Checkout, because loaders and the
 * thanks dialog are reached by casting the context to it.
 */
package com.valneto.tsshop.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valneto.tsshop.R;
import com.valneto.tsshop.activities.A_Checkout;
import com.valneto.tsshop.http.CallBacks;
import com.valneto.tsshop.http.MyHttp;
import com.valneto.tsshop.objects.Item;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class F_PaymentMethods extends Fragment implements CallBacks {

    ImageView iv_card, iv_cash;
    LinearLayout ll_card, ll_cash;
    ProgressDialog progressDialog;
    MyHttp myHttp;
    /**
     * Shared request parameters that stay in place between the token and checkout requests. The
     * amount and nonce added in onActivityResult travel with the checkout call, and
     * sendShoppingDetails replaces this object with a fresh one.
     */
    RequestParams params;
    String url;
    String token;
    /**
     * The same code is passed to startActivityForResult in success, so onActivityResult only
     * reacts to results from the drop-in screen.
     */
    int REQUEST_CODE = 1;
    /**
     * Recomputed from ITEM_LIST each time a payment method is chosen. For example, prices 2.5 and
     * 4.0 give 6.5, which is later sent as both "amount" and "cost".
     */
    Double amount = 0.0;
    /**
     * Records which request is in flight, so the single success/failure pair can tell the replies
     * apart. It must be set before myHttp.execute.
     */
    int flag = 1;
    //dialog
    Dialog cash_payment_dialog;
    EditText et_pin;
    Button b_submit;


    public F_PaymentMethods() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        init(v);
        return v;
    }

    public void init(View v) {
        // This fragment is passed as the CallBacks, so every reply from myHttp arrives in success
        // or failure below.
        myHttp = new MyHttp(this, getActivity().getBaseContext());
        params = new RequestParams();
        // Each request method overwrites this url before sending, so this value is only a starting
        // value.
        url = Constants.Urls.API_URL + Constants.EndPoints.GET_TOKEN;
        progressDialog = Methods.setProgressDialog(getContext());

        iv_card = (ImageView) v.findViewById(R.id.iv_card);
        iv_cash = (ImageView) v.findViewById(R.id.iv_cash);

        Methods.circleImageView(getContext(), iv_card, R.drawable.pay_card);
        Methods.circleImageView(getContext(), iv_cash, R.drawable.pay_cash);

        ll_card = (LinearLayout) v.findViewById(R.id.ll_card);
        ll_cash = (LinearLayout) v.findViewById(R.id.ll_cash);

        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardPressed();
            }
        });

        ll_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCashPressed();
            }
        });

        //init dialog
        cash_payment_dialog = new Dialog(getActivity());
        // openCashPaymentDialog looks these views up again after setting the dialog's content, and
        // the submit handler uses those later references.
        et_pin = (EditText) cash_payment_dialog.findViewById(R.id.et_pin);
        b_submit = (Button) cash_payment_dialog.findViewById(R.id.b_submit);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The drop-in result is read from the returned intent's extra under this key.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                PaymentMethodNonce nonce = result.getPaymentMethodNonce();
                if (nonce != null) {
                    String stringNonce = nonce.getNonce();
                    Log.d("testing", "Result: nonce received");
                    // send for payment.
                    if (!stringNonce.equals("") && amount != 0.0 && amount > 0.0) {
                        // These values go into the shared params, so they are sent alongside
                        // anything params already holds.
                        params.put("amount", amount);
                        params.put("nonce", stringNonce);

                        sendPaymentDetails();
                    } else {
                        Toast.makeText(getContext(), Constants.Errors.ERR_UNKNOWN, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), Constants.Errors.ERR_UNKNOWN, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // the user canceled
                Log.d("testing", "user canceled");
            } else {
                // handle errors here, an exception may be available in the intent
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                // For result codes other than OK and CANCELED, the error extra from the drop-in
                // screen is only logged.
                Log.d("testing", "Error : " + error.toString());
            }
        }
    }

    public void onCardPressed() {
        //fetch token from server
        //from braintree side
        amount = 0.0;
        // Sums item prices without using quantities.
        for (Item item : Constants.ITEM_LIST)
            amount = amount + item.price;

        flag = 1;
        url = Constants.Urls.PAYMENT_URL + Constants.EndPoints.GET_TOKEN;
        // Flag 1 is set before sending, so the reply is parsed as a client token.
        myHttp.execute(url, 1, params);

        // On Lollipop and later the activity's loader is shown, and on older versions the progress
        // dialog. success and failure hide whichever one was used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((A_Checkout) getContext()).showLoader(true);
        else
            progressDialog.show();
    }

    public void onCashPressed() {
        //open dialog
        openCashPaymentDialog();
    }

    /**
     * Called only from onActivityResult, after the nonce and amount have been placed in params.
     */
    public void sendPaymentDetails() {
        flag = 2;
        url = Constants.Urls.PAYMENT_URL + Constants.EndPoints.CHECKOUT;
        myHttp.execute(url, 1, params);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((A_Checkout) getContext()).showLoader(true);
        else
            progressDialog.show();
    }

    /**
     * Reached after a card checkout succeeds (flag 2) or after the cash PIN is accepted (flag 4).
     */
    public void sendShoppingDetails() {

        flag = 3;
        SharedPreferences userSP = getContext().getSharedPreferences(Constants.SP.USER, Context.MODE_PRIVATE);
        // If no user id is stored, no request is sent and no loader is shown. The flag is still
        // left at 3.
        String user_id = userSP.getString(Constants.SP.USER_ID, "");

        if (!user_id.isEmpty()) {
            url = Constants.Urls.API_URL + Constants.EndPoints.SAVE_SHOP_DETAILS;
            // A fresh params object keeps the nonce, amount and pin from earlier requests out of
            // this request.
            params = new RequestParams();

            params.put("user_id", user_id);
            // The outlet id here is always 1.
            params.put("outlet_id", 1);
            params.put("cost", amount);
            params.put("discounts", 0);
            params.put("discount_type", "percent");
            // The item and quantity list is sent as a single JSON string field.
            params.put("items", new Gson().toJson(Constants.ITEM_QUANTITY_LIST));

            Log.v("testing params", params.toString());

            myHttp.execute(url, 1, params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((A_Checkout) getContext()).showLoader(true);
            else
                progressDialog.show();
        }

    }

    @Override
    public void success(String data) {
        // The loader is hidden first, whatever the flag, so every reply ends the wait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((A_Checkout) getContext()).showLoader(false);
        else
            progressDialog.dismiss();

        if (flag == 1) {
            try {
                // Expects a JSON object whose "body" string is the client token. If parsing fails,
                // the stack trace is only printed and the drop-in screen does not open.
                token = new JSONObject(data).getString("body");
                DropInRequest dropInRequest = new DropInRequest()
                        .clientToken(token);
                startActivityForResult(dropInRequest.getIntent(getContext()), REQUEST_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (flag == 2) {
            //payment success
            sendShoppingDetails();
        } else if (flag == 3) {
            //shopping data saved: open thanks dialog
            ((A_Checkout) getContext()).openThanksDialog();
            // Runs after the thanks dialog has been asked to open.
            Methods.clearALLData();


        } else if (flag == 4) {
            // pin was correct
            sendShoppingDetails();
        }
    }

    @Override
    public void failure(String error) {
        // The error text is ignored. The message shown depends only on which request failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((A_Checkout) getContext()).showLoader(false);
        else
            progressDialog.dismiss();

        if (flag == 1) {
            Toast.makeText(getContext(), Constants.Errors.ERR_NO_TOKEN, Toast.LENGTH_SHORT).show();
        } else if (flag == 2) {
            Toast.makeText(getContext(), Constants.Errors.ERR_PAYMENT_FAIL, Toast.LENGTH_SHORT).show();
        } else if (flag == 3 || flag == 4) {
            Toast.makeText(getContext(), Constants.Errors.ERR_UNKNOWN, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets flag 4 when the dialog opens, not when the PIN is submitted, so any other reply that
     * arrives in between is treated as a PIN result.
     */
    public void openCashPaymentDialog() {
        amount = 0.0;
        for (Item item : Constants.ITEM_LIST)
            amount = amount + item.price;

        flag = 4;
        url = Constants.Urls.API_URL + Constants.EndPoints.GET_OUTLET_PIN;

        // The layout is set every time the dialog opens, which is why the views are looked up
        // again below.
        cash_payment_dialog.setContentView(R.layout.dialog_cash_payment);
        cash_payment_dialog.setCancelable(true);

        et_pin = (EditText) cash_payment_dialog.findViewById(R.id.et_pin);
        b_submit = (Button) cash_payment_dialog.findViewById(R.id.b_submit);

        b_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = et_pin.getText().toString();
                // An empty PIN does nothing, and the dialog stays open.
                if (!pin.isEmpty()) {
                    // The PIN is added to the shared params, which may still hold values from an
                    // earlier card attempt.
                    params.put("pin", pin);
                    params.put("outlet_id", 1);
                    myHttp.execute(url, 1, params);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ((A_Checkout) getContext()).showLoader(true);
                    else
                        progressDialog.show();

                    // The dialog closes as soon as the request is sent. The result is reported
                    // only through success or failure.
                    cash_payment_dialog.dismiss();
                }
            }
        });
        cash_payment_dialog.show();
    }


}
