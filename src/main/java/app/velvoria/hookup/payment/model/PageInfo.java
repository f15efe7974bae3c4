package app.velvoria.hookup.payment.model;

/**
 * One page of the payment screen's benefits pager: a picture, a title and a text (resource ids).
 */
public class PageInfo {
    public int imageRes;
    public int textTitle;
    public int textContent;

    public PageInfo(int imageRes, int textTitle, int textContent) {
        this.imageRes = imageRes;
        this.textTitle = textTitle;
        this.textContent = textContent;
    }
}
