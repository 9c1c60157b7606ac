/*
 * Immutable pair of a product name and a product id, both fixed in the constructor; toString
 * prints both, so product gem with id p1 gives PayParameter{product=gem, product_id=p1}.
 */
package com.norteria.sdkpubliclib.cps;

public class PayParameter {
    private final String product;
    private final String product_id;

    public PayParameter(String product, String product_id) {
        this.product = product;
        this.product_id = product_id;
    }

    public String getProduct() {
        return product;
    }

    public String getProduct_id() {
        return product_id;
    }

    @Override
    public String toString() {
        return "PayParameter{product=" + product + ", product_id=" + product_id + "}";
    }
}
