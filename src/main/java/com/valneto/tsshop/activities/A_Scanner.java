/*
 * Scans barcodes whose text is a JSON product record and lets the user pick a quantity before
 * adding the product to the static cart lists in Constants. onCreate builds the scanner view and
 * the quantity dialog, then starts the camera. Each decoded result fills the dialog, and
 * confirming appends the quantity, net price and unit price. The first readable scan also fills
 * Constants.OUTLET_ID and SHOP_TYPE when they are empty. The camera follows onResume and onPause,
 * with a runtime permission request from API 23 on.
 */
package com.valneto.tsshop.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.objects.Item;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**This activity takes input from the scanner and inflates a dialog for adding items to the cart
 *
 */
public class A_Scanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Created in init and set as the whole content view in scan, so the scanner replaces the
     * inflated activity_scanner layout.
     */
    private ZXingScannerView mScannerView;
    TextView tv_item_name, tv_price;
    EditText et_quantity;
    Button b_add, b_cancel;
    ImageView iv_add, iv_sub;
    String product_name;
    String outlet_id, price, item_code;
    Dialog priceDialog;
    public static final int PERMISSION_REQUEST_CAMERA = 1;
    boolean is_virtual_shop = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanner);

        // init must run first: scan needs mScannerView, and initDialog needs priceDialog to exist.
        init();
        scan();

        initDialog(priceDialog);

    }

    public void init() {
        mScannerView = new ZXingScannerView(this);
        priceDialog = new Dialog(this);
        priceDialog.setTitle("Product Details");
    }

    //Scanning the barcode
    public void scan() {
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {

        try {
            // Expects an object such as
            // {"name":"Tea","price":"2.50","item_code":"T1","outlet":"5","shop":"s"}. Non-JSON
            // text or a missing name, price or item_code lands in the catch.
            JSONObject obj = new JSONObject(result.getText());
            product_name = obj.getString("name");
            price = obj.getString("price");
            item_code = obj.getString("item_code");
            //Updating the outlet_id & shop_type if these are not defined
            if (Constants.OUTLET_ID.isEmpty()) Constants.OUTLET_ID = obj.getString("outlet");
            if (Constants.SHOP_TYPE.isEmpty()) Constants.SHOP_TYPE = obj.getString("shop");
            tv_item_name.setText(product_name);
            tv_price.setText(price);
            et_quantity.setText("1");
            // Nothing here resumes the preview; scanning restarts only from the dialog's buttons
            // or its cancel listener.
            priceDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            Methods.toast(this, Constants.Errors.ERR_NULL_JSON);
            mScannerView.resumeCameraPreview(this); //scanning again after the error
        }
    }

    public void initDialog(final Dialog dialog) {
        // Called once from onCreate; the view fields below point into this dialog and are reused
        // for every scan.
        dialog.setContentView(R.layout.dialog_product_details);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //initialising the elements in the dialog
        tv_item_name = (TextView) dialog.findViewById(R.id.tv_product_name);
        tv_price = (TextView) dialog.findViewById(R.id.tv_price);
        et_quantity = (EditText) dialog.findViewById(R.id.et_quantity);
        b_add = (Button) dialog.findViewById(R.id.b_add);
        b_cancel = (Button) dialog.findViewById(R.id.b_cancel);
        iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        iv_sub = (ImageView) dialog.findViewById(R.id.iv_sub);

        //Click listener for the add button while entering item data
        b_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Getting quantity specified by the user
                if (et_quantity.getText().toString().isEmpty()) return;
                int quantity = Integer.parseInt(et_quantity.getText().toString());
                //Calculating net price of the item purchased
                double item_net_price = quantity * Double.parseDouble(price);

                //Adding product information into the items list
                Constants.ITEM_QUANTITY_LIST.add(new Item(item_code, String.valueOf(quantity)));
                Constants.ITEM_LIST.add(new Item(product_name, item_net_price, item_code));
                Constants.UNIT_PRICE.add(price);
                // dismiss does not fire the cancel listener, so each button restarts scanning
                // itself.
                priceDialog.dismiss();

                // Calling onResume directly registers the handler and starts the camera again, or
                // requests the permission if it is missing.
                onResume(); //scanning again after closing the dialog

            }
        });

        //The items are not added to the cart. This dismisses the dialog to allow the user to scan and add
        //more items
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
                onResume(); //scanning again after closing the dialog
            }
        });

        //Scanning again when the dialog is closed by back or a tap outside it
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mScannerView.resumeCameraPreview(A_Scanner.this);
            }
        });

        //increase quantity button methods
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_quantity.getText().toString().isEmpty()) return;
                int qty = Integer.parseInt(et_quantity.getText().toString());
                et_quantity.setText(String.valueOf(++qty));
            }
        });

        //decrease quantity button methods

        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_quantity.getText().toString().isEmpty()) return;
                int qty = Integer.parseInt(et_quantity.getText().toString());
                --qty;
                // The quantity never drops below 1: decrementing 1 gives 0, which is clamped back
                // to 1.
                qty = qty < 1 ? 1 : qty;
                et_quantity.setText(String.valueOf(qty));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the main menu explicitly and finishes this activity instead of popping the
        // back stack.
        Methods.move(this, A_MainActivity.class);
        overridePendingTransition(R.anim.pull_left, R.anim.push_right);
        finish();
    }

    //Scanner methods. This code works with the devices below and above API 23
    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 the manifest permission is enough. From API 23 on, a missing permission
        // triggers a request, and its answer arrives in onRequestPermissionsResult.
        if (haveCameraPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean haveCameraPermission() {
        // The version test short-circuits, so checkSelfPermission runs only on API 23 and later;
        // TargetApi silences the lint warning for that call.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted permission request can deliver empty arrays; that case is ignored and the
        // camera stays off.
        if (permissions.length == 0 || grantResults.length == 0) return;
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                } else {
                    // Denial closes the scanner without opening the main menu.
                    finish();
                }
                break;
        }
    }
}
