package app.velvoria.hookup.lib.bean;

import java.util.List;

import app.velvoria.hookup.lib.widget.SimpleImageBanner;

/**
 * The banners the server offers the signed-in user on the main screen.
 */
public class BannerListBean extends BaseBean {
    private List<SimpleImageBanner.BannerBean> res;

    public List<SimpleImageBanner.BannerBean> getRes() {
        return res;
    }
}
