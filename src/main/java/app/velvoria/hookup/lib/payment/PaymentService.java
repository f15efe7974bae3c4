package app.velvoria.hookup.lib.payment;

/**
 * The store's payment service, as the screens ask it: whether a purchase is still waiting to be
 * handed to the server, and starting the store connection that hands it on.
 */
public interface PaymentService {
    boolean isUnhandPayment();

    void startSetup();
}
