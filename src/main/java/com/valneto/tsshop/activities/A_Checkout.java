/*
 * Runs the checkout screen for the cart held in Constants: it lists the items, lets the user
 * change a quantity or remove an item through an options dialog, and toggles a payment-method
 * panel. The cart is three global lists, ITEM_LIST, ITEM_QUANTITY_LIST and UNIT_PRICE, kept in
 * step by index. init must run before any dialog method, because initDialogs looks up the views
 * that openDialog and openAddressDialog later bind listeners to. The payment panel is a fragment
 * added into ll_container, and isClosed records whether it is shown.
 */
package com.valneto.tsshop.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.tsshop.R;
import com.valneto.tsshop.adapters.CheckoutListAdapter;
import com.valneto.tsshop.fragments.F_PaymentMethods;
import com.valneto.tsshop.fragments.F_PaymentMethodsVirtualShop;
import com.valneto.tsshop.utils.Constants;
import com.valneto.tsshop.utils.Methods;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Recolor;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

public class A_Checkout extends AppCompatActivity {
    RelativeLayout av_loader;
    ImageView iv_add,iv_sub;
    EditText et_quantity, et_address;
    RecyclerView rv_list;
    TextView tv_item_name,tv_no_item;
    Button b_remove, b_update_quantity, b_payment, b_submit;
    RecyclerView.LayoutManager layoutManager;
    CheckoutListAdapter adapter;
    Dialog option_dialog;
    Dialog thanks_dialog;
    Dialog address_dialog;



    String address="somewhere on earth";
    /**
     * True while no payment fragment is in ll_container; the payment button flips it each time it
     * adds or removes one.
     */
    boolean isClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        init();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The shopping item goes back to A_Scanner and finishes this screen, so checkout is
            // not kept behind it.
            case R.id.m_shopping:
                Methods.move(this, A_Scanner.class);
                overridePendingTransition(R.anim.pull_left, R.anim.push_right);
                finish();
                return true;

        }

        // Any other item is left unhandled by returning false.
        return false;
    }



    public void init(){
        b_payment=(Button) findViewById(R.id.b_payment);
        b_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A virtual shop needs a delivery address first: while Constants.ADDRESS is empty,
                // a tap only opens the address dialog, and the panel opens on a later tap once an
                // address was submitted.
                if(Constants.SHOP_TYPE.equalsIgnoreCase(Constants.SP.SHOP_TYPE_VIRTUAL)&&Constants.ADDRESS.isEmpty()){
                    openAddressDialog();
                }
                else {
                    if (isClosed) {
                        // Virtual and other shops use different fragments under different tags, so
                        // closing must look up the tag that matches the current SHOP_TYPE.
                        if(Constants.SHOP_TYPE.equalsIgnoreCase(Constants.SP.SHOP_TYPE_VIRTUAL)){
                            setFragment(new F_PaymentMethodsVirtualShop(), Constants.Tags.FRAG_PAYMENT_COD);
                        }
                        else {
                            setFragment(new F_PaymentMethods(), Constants.Tags.FRAG_PAYMENT);
                        }

                        isClosed = false;
                    } else {
                        if(Constants.SHOP_TYPE.equalsIgnoreCase(Constants.SP.SHOP_TYPE_VIRTUAL)){
                            removeFragment(Constants.Tags.FRAG_PAYMENT_COD);
                        }
                        else {
                            removeFragment(Constants.Tags.FRAG_PAYMENT);
                        }

                        isClosed = true;
                    }
                }

            }
        });

        av_loader=(RelativeLayout)findViewById(R.id.av_loader);
        tv_no_item=(TextView)findViewById(R.id.tv_no_item);
        // Hidden by default and shown below only when the cart is empty.
        tv_no_item.setVisibility(View.GONE);

        option_dialog = new Dialog(this);
        thanks_dialog = new Dialog(this);
        address_dialog=new Dialog(this);
        initDialogs();

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(this);
        adapter = new CheckoutListAdapter(this);
        rv_list.setLayoutManager(layoutManager);

        // With an empty or null cart the adapter is never attached, so the list stays blank and
        // only the empty-state text shows.
        if (Constants.ITEM_LIST != null && Constants.ITEM_LIST.size() != 0) rv_list.setAdapter(adapter);
        else tv_no_item.setVisibility(View.VISIBLE);

    }

    public void initDialogs() {
        option_dialog.setContentView(R.layout.dialog_item_options);
        // A transparent window background leaves only the dialog layout's own background visible.
        option_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_item_name = (TextView) option_dialog.findViewById(R.id.tv_product_name);
        b_remove = (Button) option_dialog.findViewById(R.id.b_remove);
        et_quantity = (EditText) option_dialog.findViewById(R.id.et_quantity);
        b_update_quantity = (Button) option_dialog.findViewById(R.id.b_update_quantity);
        iv_add=(ImageView)option_dialog.findViewById(R.id.iv_add);
        iv_sub=(ImageView)option_dialog.findViewById(R.id.iv_sub);

        thanks_dialog.setContentView(R.layout.dialog_bill_paid);
        thanks_dialog.setCancelable(true);

        address_dialog.setContentView(R.layout.dialog_get_address);
        address_dialog.setCancelable(true);
        et_address=(EditText)address_dialog.findViewById(R.id.et_address);
        b_submit=(Button)address_dialog.findViewById(R.id.b_submit);

    }



    /**
     * Fills the options dialog for cart position index and rebinds all four listeners on every
     * call, so each listener captures the index of the item the dialog was opened for. index must
     * be valid in all three cart lists.
     */
    public void openDialog(final int index) {
        tv_item_name.setText(Constants.ITEM_LIST.get(index).name);
        // Quantities are kept as strings, so the stored value goes straight into the field.
        et_quantity.setText(Constants.ITEM_QUANTITY_LIST.get(index).quantity);
        b_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three lists lose the same index to stay aligned; removing from only one
                // would shift every later item's quantity or unit price onto the wrong product.
                Constants.ITEM_LIST.remove(index);
                Constants.ITEM_QUANTITY_LIST.remove(index);
                Constants.UNIT_PRICE.remove(index);

                Snackbar.make(findViewById(R.id.ll_checkout), Constants.Messages.REMOVED, Snackbar.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                option_dialog.dismiss();
            }
        });
        b_update_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("testing update","working");
                // An empty field changes nothing and keeps the dialog open.
                if (et_quantity.getText().toString().isEmpty()) return;
                int quantity = Integer.parseInt(et_quantity.getText().toString());

                // The line price is recomputed from the stored unit price, never from the old line
                // price: unit price "2.50" with quantity 3 gives 7.5, and going back to 1 gives
                // 2.5 again.
                Constants.ITEM_LIST.get(index).price= (Double.parseDouble(Constants.UNIT_PRICE.get(index)))*quantity;
                Constants.ITEM_QUANTITY_LIST.get(index).quantity=String.valueOf(quantity);
                adapter.notifyDataSetChanged();
                option_dialog.dismiss();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_quantity.getText().toString().isEmpty()) return;
                int qty=Integer.parseInt(et_quantity.getText().toString());
                qty++;
                et_quantity.setText(String.valueOf(qty));
            }
        });
        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_quantity.getText().toString().isEmpty()) return;
                int qty=Integer.parseInt(et_quantity.getText().toString());
                qty--;
                // Minus stops at 1: a quantity of 1 would become 0 and is reset to 1, so taking an
                // item out is left to the remove button.
                if(qty < 1){
                    et_quantity.setText(String.valueOf(1));
                }
                else et_quantity.setText(String.valueOf(qty));
            }
        });
        option_dialog.show();

    }


    public void openThanksDialog() {
        // Closing the thanks dialog in any way, cancelling included, moves to the main screen.
        thanks_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Methods.move(A_Checkout.this, A_MainActivity.class);

            }
        });
        thanks_dialog.show();
    }

    /**
     * Adds rather than replaces, so it relies on isClosed to avoid stacking a second payment
     * fragment in the container.
     */
    public void setFragment(Fragment fragment, String tag) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.ll_container, fragment,tag).commit();
        TransitionSet set = new TransitionSet()
                .addTransition(new Scale(0.7f))
                .addTransition(new Fade())
                .setInterpolator(new LinearOutSlowInInterpolator());

        // beginDelayedTransition captures the current state first, so it has to come before the
        // visibility change for the scale and fade to play.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.ll_container), set);
        findViewById(R.id.ll_container).setVisibility(View.VISIBLE);


        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.ll_container),
                new Recolor());
        // The payment button turns the accent colour while the panel is open; removeFragment sets
        // it back to colorPrimary.
        b_payment.setBackgroundColor(getResources().getColor(R.color.colorAccent));



    }

    public void removeFragment(String tag) {

        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        android.support.v4.app.Fragment frag = manager.findFragmentByTag(tag);
        // If no fragment carries the tag, nothing changes, neither the container nor the button
        // colour.
        if (frag != null) {
            android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(frag).commit();

            TransitionSet set = new TransitionSet()
                    .addTransition(new Scale(0.7f))
                    .addTransition(new Fade())
                    .setInterpolator(new FastOutLinearInInterpolator());


            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.ll_container), set);
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            findViewById(R.id.ll_container).setVisibility(View.INVISIBLE);


            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.ll_container),
                    new Recolor());
            b_payment.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

    }
    public void openAddressDialog(){
        b_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address=et_address.getText().toString();
                // An empty address keeps the dialog open; a non-empty one is stored globally in
                // Constants.ADDRESS, which the payment button checks.
                if(!address.isEmpty()){
                    Constants.ADDRESS=address;
                   address_dialog.dismiss();
                }
            }
        });
        address_dialog.show();
    }

    /**
     * Unlike back navigation, this also clears the shared data through Methods.clearALLData after
     * starting the main screen.
     */
    public void gotoMain(){
        Methods.move(this,A_MainActivity.class);
        Methods.clearALLData();
        finish();
    }

    public void showLoader(boolean show){
        if(show) av_loader.setVisibility(View.VISIBLE);
        else if(av_loader!=null) av_loader.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onBackPressed() {
        // Back always leads to the main screen and finishes this one; nothing here clears the cart
        // lists in Constants.
        Methods.move(this,A_MainActivity.class);
        overridePendingTransition(R.anim.pull_left,R.anim.push_right);
        finish();
    }
}
