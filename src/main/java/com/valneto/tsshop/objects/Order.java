/*
 * Holds one order as strings, with the same fields as History plus a delivery address and a
 * status; each constructor fills its own subset of fields and leaves the rest null.
 */
package com.valneto.tsshop.objects;

public class Order {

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
    public String address;
    public String status;

    public Order(String id, String outlet_id, String cost, String datetime) {
        this.id = id;
        this.outlet_id = outlet_id;
        this.cost = cost;
        this.datetime = datetime;
    }

    public Order(String item_name, String quantity) {
        this.item_name = item_name;
        this.quantity = quantity;
    }

    /**
     * The argument order differs from the field order: address comes after cost and before
     * discounts, and status comes last.
     */
    public Order(String id, String user_id, String outlet_id, String cost, String address, String discounts, String discount_type, String datetime, String status) {
        this.id = id;
        this.user_id = user_id;
        this.outlet_id = outlet_id;
        this.cost = cost;
        this.address = address;
        this.discounts = discounts;
        this.discount_type = discount_type;
        this.datetime = datetime;
        this.status = status;
    }

}
