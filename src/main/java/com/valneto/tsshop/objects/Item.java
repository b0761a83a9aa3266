/*
 * Holds one item; each of the three constructors fills a different set of fields and leaves the
 * rest null.
 */
package com.valneto.tsshop.objects;

public class Item {

    public String name;
    /**
     * A boxed Double, so it can be null, as it is after the two-argument constructor.
     */
    public Double price;
    public String item_code;
    public String id;
    public String quantity;


    public Item(String name, Double price, String itemCode){
        this.name=name;
        this.price=price;
        this.item_code=itemCode;
    }

    public Item(String itemCode, String quantity) {
        this.item_code = itemCode;
        this.quantity=quantity;
    }

    public Item(String id, String name, Double price, String itemCode, String quantity) {
        this.id = id;
        this.name=name;
        this.price=price;
        this.item_code=itemCode;
        this.quantity=quantity;
    }
}
