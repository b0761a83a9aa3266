/*
 * Holds one history record as strings, and the constructor used decides which fields are filled: a
 * summary (id, outlet, cost, time), an item line (name, quantity), or a full record that adds user
 * and discount fields.
 */
package com.valneto.tsshop.objects;

public class History {

    //not used strings are null
    public String discounts;
    public String user_id;
    public String discount_type;
    /**
     * No constructor sets price, so it stays null unless it is assigned directly.
     */
    public String price;
    public String quantity;
    public String item_name;
    public String id;
    public String outlet_id;
    public String cost;
    public String datetime;

    public History(String id, String outlet_id, String cost, String datetime) {
        this.id = id;
        this.outlet_id = outlet_id;
        this.cost = cost;
        this.datetime = datetime;
    }

    public History(String item_name, String quantity) {
        this.item_name = item_name;
        this.quantity = quantity;
    }

    /**
     * Arguments follow the order id, user, outlet, cost, discounts, discount type, time; there is
     * no address argument here.
     */
    public History(String id, String user_id, String outlet_id, String cost, String discounts, String discount_type, String datetime) {
        this.id = id;
        this.user_id = user_id;
        this.outlet_id = outlet_id;
        this.cost = cost;
        this.discounts = discounts;
        this.discount_type = discount_type;
        this.datetime = datetime;
    }
}
