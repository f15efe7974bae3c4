package app.velvoria.hookup.payment.google;

/**
 * Stand-in for the in-app billing helper's exception (see IabHelper): a failed billing call.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
