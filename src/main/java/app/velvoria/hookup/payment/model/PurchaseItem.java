package app.velvoria.hookup.payment.model;

import java.io.Serializable;

/**
 * One past purchase as the purchase history lists it.
 */
public class PurchaseItem implements Serializable {
    public String payment_date;
}
