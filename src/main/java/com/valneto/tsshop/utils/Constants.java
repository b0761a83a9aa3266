/*
 * Holds app-wide state and fixed strings in static fields. The top-level lists and strings are
 * mutable and shared by any code in the process, and they start empty. The nested classes group
 * constants: backend URLs, endpoint names, error and user messages, short string keys and codes,
 * and fragment tags.
 */
package com.valneto.tsshop.utils;

import com.valneto.tsshop.objects.Item;

import java.util.ArrayList;

public class Constants {

    /**
     * Static and mutable: one list shared by all code in the process for as long as the class
     * stays loaded, starting empty.
     */
    public static ArrayList<Item> ITEM_LIST = new ArrayList<>();
    public static ArrayList<Item> ITEM_QUANTITY_LIST = new ArrayList<>();
    public static ArrayList<String> ITEM_CODES = new ArrayList<>();
    public static ArrayList<String> UNIT_PRICE = new ArrayList<>();
    /**
     * These start as empty strings rather than null, so calls on them do not throw until a caller
     * reassigns them.
     */
    public static String OUTLET_PIN = "";
    public static String OUTLET_ID = "";

    public static String SHOP_TYPE = "";
    public static String ADDRESS = "";

    /**
     * Groups the backend base URLs; host1 supplies the default server value.
     */
    public class Urls{

        private static final String host = "192.168.0.3";
        private static final String host1 = "shop-api.example";
        /**
         * Scheme, host and port of the shop's backend, from the system property "tsshop.server"
         * where it is set; else "https://"+host1.
         */
        private static final String server = System.getProperty("tsshop.server", "https://"+host1);

        /**
         * Both URLs are fixed when the class initializes, so setting the tsshop.server property
         * afterwards has no effect. Each ends in a slash, so a name can be appended directly.
         */
        public static final String API_URL = server+"/ts-admin/index.php/api/";
        public static final String PAYMENT_URL = server+"/ts-admin/index.php/payments/";
    }

    public class EndPoints{


        /**
         * Bare names, with no slash or URL part.
         */
        public static final String SAVE_SHOP_DETAILS = "saveShoppingDetails";
        public static final String SIGNUP = "saveUser";
        public static final String LOGIN = "userLogin";
        public static final String GET_HISTORY = "getUserHistory";
        public static final String GET_HISTORY_DETAILS = "getUserHistoryDetails";
        public static final String GET_ORDERS = "getOrders";
        public static final String GET_ORDER_DETAILS = "getOrderDetails";
        public static final String SAVE_ORDER_DETAILS = "saveOrderDetails";
        public static final String GET_OUTLET_PIN = "getOutletPinCode";
        public static final String CHECKOUT = "checkout";
        public static final String GET_CAMPAIGNS = "getCampaigns";
        public static final String GET_TOKEN = "getToken";

    }

    public class Errors{


        /**
         * The first two constants hold identical text.
         */
        public static final String ERR_NULL_JSON = "Something went wrong. Please try again";
        public static final String ERR_UNKNOWN = "Something went wrong. Please try again";
        public static final String ERR_PAYMENT_FAIL = "Payment failure";
        public static final String ERR_NO_TOKEN = "Authentication error";

    }

    public class SP{

        public static final String USER = "ts_user";
        public static final String USER_ID = "user_id";
        public static final String USER_MOBILE = "user_mobile";
        public static final String USER_NAME = "username";
        public static final String USER_PASSWORD = "user_password";
        public static final String ITEM = "ts_item";
        /**
         * Single-letter codes for the two shop types.
         */
        public static final String SHOP_TYPE_VIRTUAL = "v";
        public static final String SHOP_TYPE_REAL = "r";

    }

    public class Messages{

        public static final String ADDED = "Item Added";
        public static final String REMOVED = "Item Removed";
        public static final String COMMING_SOON = "Feature not available";
        public static final String USER_REGISTERED = "You have registered successfully!";
        public static final String AMOUNT_PAID = "Amount Paid";

    }

    public class Tags{

        public static final String FRAG_HISTORY = "historyDetails";
        public static final String FRAG_ORDER = "orderDetails";
        public static final String FRAG_PAYMENT_COD = "paymentMethodsCod";
        public static final String FRAG_PAYMENT = "paymentMethods";
        public static final String FRAG_SIGNUP = "signup";

    }

}
