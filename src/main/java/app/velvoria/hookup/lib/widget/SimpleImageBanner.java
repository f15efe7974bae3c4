/*
 * Shows a list of banners as swipeable pages in a ViewPager it creates and fills itself. setSource
 * copies the banners into items, the list the pager's adapter reads for its count and pages, then
 * asks the pager to rebuild. Each page is built fresh by createPage when the pager needs it and
 * removed when the pager drops it; its click listener reports the page's position.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.manager.PhotoLoader;

/**
 * A row of banners, one page each (its picture with its title over it), swiped sideways; a tap
 * on a page reports its position.
 */
public class SimpleImageBanner extends FrameLayout {
    private final ViewPager pager;
    /**
     * Shared by the adapter and getItem; setSource replaces its contents rather than the list, so
     * the adapter keeps reading the same object.
     */
    private final List<BannerBean> items = new ArrayList<BannerBean>();
    private OnItemClickListener listener;

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // position is captured for the click, so a tap reports the index this page was
                // built for.
                View page = createPage(items.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Treats every page as changed, so notifyDataSetChanged destroys and rebuilds all
                // pages; without it, pages already shown would keep their old banner.
                return POSITION_NONE;
            }
        });
    }

    public void setSource(List<BannerBean> banners) {
        items.clear();
        // Copies the references, so later changes to the caller's list don't show until setSource
        // is called again.
        items.addAll(banners);
        pager.getAdapter().notifyDataSetChanged();
    }

    public BannerBean getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private View createPage(BannerBean item) {
        FrameLayout page = new FrameLayout(getContext());
        SimpleDraweeView picture = new SimpleDraweeView(getContext());
        PhotoLoader.setCropPictureSmall(picture, item.picture, null);
        page.addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextColor(Color.WHITE);
        // Translucent black (alpha 0x66 of 0xFF) behind the white title keeps it readable over the
        // picture.
        title.setBackgroundColor(0x66000000);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, for example 16 at density 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** One banner: what it leads to (type), its picture and its title. */
    public static class BannerBean implements Serializable {
        private int type;
        private String picture;
        private String title;

        public int getType() {
            return type;
        }
    }
}
