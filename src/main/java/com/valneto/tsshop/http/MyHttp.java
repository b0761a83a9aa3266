/*
 * Sends HTTP requests through one AsyncHttpClient and reports outcomes to the CallBacks listener
 * set at construction. execute picks the verb from an int: 1 posts and maps the JSON reply to
 * success or failure, 2 issues a GET, and any other value sends nothing. Each instance keeps the
 * client, the listener and the last parsed failure reply as its own state.
 */
package com.valneto.tsshop.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {

    private int method;
    private AsyncHttpClient client = new AsyncHttpClient();
    private String url;
    private RequestParams params;
    private CallBacks callBacks;
    private JSONObject jResponse;

    public MyHttp(Context context) {

        // The context itself must implement CallBacks, or this cast throws ClassCastException.
        callBacks = (CallBacks) context;

    }

    public MyHttp(CallBacks callBacks, Context ctx){
        this.callBacks=callBacks;
    }

    public void execute(String url, int method, RequestParams params) {
        Log.v("testing url", url);
        // Ten-second timeout with zero retries, so a slow or failed request reaches onFailure once
        // instead of being sent again.
        client.setTimeout(10000);
        client.setMaxRetriesAndTimeout(0, 10000);
        if(method==1){
            try
            {
                client.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Log.v("testing myhttp", new String(responseBody));
                        try {
                            // A reply counts as success only when its JSON has a true "status";
                            // for example {"status":false,"body":"Wrong pin"} leads to
                            // failure("Wrong pin").
                            boolean status=new JSONObject(new String(responseBody)).getBoolean("status");
                            if(status) callBacks.success(new String(responseBody));
                            else {
                                jResponse = new JSONObject(new String(responseBody));
                                String msg=jResponse.getString("body");
                                callBacks.failure(msg);
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON, or a missing "status" or "body" key, all end up
                            // here.
                            callBacks.failure("Json parsing error!");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Every non-2xx status or transport error gives this same message; the
                        // status code and body are not passed on.
                        callBacks.failure("Internet connection error");
                    }
                });

            }
            catch (Exception e)
            {
                // Only errors thrown while starting the request are caught here, and the listener
                // is not told about them.
                e.printStackTrace();
            }

        }
        else if(method == 2){

            client.get(url,
                    params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }

                    });
        }
    }

}
