package app.velvoria.hookup.payment.model;

/**
 * One product of the store as a payment screen would list it (BasePayActivity.onShowSku).
 */
public class ItemInfo {
}
