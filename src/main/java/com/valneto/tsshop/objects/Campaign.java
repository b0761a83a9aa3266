/*
 * Holds one campaign's fields as strings set by the constructor; its camelCase arguments map to
 * snake_case fields, with validTo stored in valid_till.
 */
package com.valneto.tsshop.objects;

public class Campaign {

    public String id;
    public String title;
    public String description;
    public String image_url;
    public String valid_from;
    public String valid_till;
    public String outlet_id;

    public Campaign(String id, String title, String description, String imageUrl, String validFrom, String validTo, String outletId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image_url = imageUrl;
        this.valid_from = validFrom;
        this.valid_till = validTo;
        this.outlet_id = outletId;
    }
}
