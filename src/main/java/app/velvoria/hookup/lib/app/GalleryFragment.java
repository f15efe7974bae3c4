/*
 * Builds a full-screen dialog with no title. onCreate reads the picture list and start page from
 * the arguments. onViewCreated then wires the subclass's pager to the subclass's adapter and keeps
 * the indicator and description in step with the selected page. A private listener calls showPage
 * on every page change. The fragment itself is added as a second listener, so subclasses can react
 * to paging by overriding its empty callbacks. onCreate must run before onViewCreated, since the
 * range check and showPage read the list it loads.
 */
package app.velvoria.hookup.lib.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.adapter.GalleryFullScreenAdapter;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.widget.MultipleTouchViewPager;

/**
 * A full-screen gallery dialog: pages through pictureBeans (argument "picture_bean_list") from
 * "default_index", with an "n/N" indicator and, when isShowDesc, the picture's description.
 * Subclasses give the views and the adapter.
 */
public abstract class GalleryFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Starts as an empty list, so missing arguments or a missing list leave zero pages rather than
     * null.
     */
    protected List<PictureBean> pictureBeans = new ArrayList<PictureBean>();
    protected int defaultIndex;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            defaultIndex = args.getInt("default_index", 0);
            List<PictureBean> list = (List<PictureBean>) args.getSerializable("picture_bean_list");
            if (list != null) {
                pictureBeans = list;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultipleTouchViewPager viewPager = getViewPager();
        viewPager.setAdapter(getAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        viewPager.addOnPageChangeListener(this);
        // An index outside the list, such as 5 for three pictures or -1, is ignored and the pager
        // stays on its first page.
        if (defaultIndex >= 0 && defaultIndex < pictureBeans.size()) {
            viewPager.setCurrentItem(defaultIndex, false);
        }
        // Called directly because the pager may not report a page it is already on, for example
        // index 0 at start.
        showPage(viewPager.getCurrentItem());
    }

    private void showPage(int position) {
        TextView indicator = getIndicatorView();
        if (indicator != null) {
            // Page numbers are shown from 1: position 2 of five pictures reads "3/5", and an empty
            // list still reads "1/0".
            indicator.setText((position + 1) + "/" + pictureBeans.size());
        }
        TextView description = getDescriptionView();
        if (description != null) {
            // The bounds check keeps an empty or short list from failing on get; past the end the
            // description is hidden.
            if (isShowDesc() && position < pictureBeans.size()) {
                description.setVisibility(View.VISIBLE);
                description.setText(pictureBeans.get(position).getDesc());
            } else {
                description.setVisibility(View.GONE);
            }
        }
    }

    protected abstract View getContentView();

    protected abstract MultipleTouchViewPager getViewPager();

    protected abstract TextView getIndicatorView();

    protected abstract TextView getDescriptionView();

    protected abstract GalleryFullScreenAdapter getAdapter();

    public boolean isShowDesc() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
