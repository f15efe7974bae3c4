/*
 * Builds each pager page in code as a Fresco image view filled from one PictureBean, adds it to
 * the container and returns that same view as the page's key. isViewFromObject and destroyItem
 * both rely on the key being the view itself.
 */
package app.velvoria.hookup.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;

/**
 * Pages of full-screen photos, each fitted to the screen; a tap on a page runs onTap.
 */
public class GalleryFullScreenAdapter extends PagerAdapter {
    private final Context context;
    private final List<PictureBean> pictures;
    private final Runnable onTap;

    public GalleryFullScreenAdapter(Context context, List<PictureBean> pictures, Runnable onTap) {
        this.context = context;
        this.pictures = pictures;
        this.onTap = onTap;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never reached with it.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView photo = new SimpleDraweeView(context);
        photo.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The position comes from the pager and lies within getCount, so it is a valid index here.
        PictureBean picture = pictures.get(position);
        // Uses the full picture and falls back to the icon only when the picture URL is null or
        // empty; for example, a picture of "" and a set icon loads the icon.
        String url = TextUtils.isEmpty(picture.getPicture()) ? picture.getIcon() : picture.getPicture();
        PhotoLoader.setOriginPicture(photo, url, null);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null onTap, a tap on the page does nothing.
                if (onTap != null) {
                    onTap.run();
                }
            }
        });
        // The page must be in the container before it is returned, because the pager only shows
        // views its container holds.
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page's view, so removing it takes the page off screen.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on notifyDataSetChanged, so removed or moved photos show at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
