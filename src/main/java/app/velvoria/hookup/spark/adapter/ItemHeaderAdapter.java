/*
 * A ViewPager adapter that shows one page per picture of a single user profile. Each page inflates
 * an image layout, adds it to the pager container and loads the picture into it, using the picture
 * URL or else the icon URL, at a size derived from the screen's aspect ratio. Tapping any page
 * opens that user's profile. The inflated view itself is the page key: destroyItem removes it, and
 * isViewFromObject matches it by identity.
 */
package app.velvoria.hookup.spark.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.spark.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ItemHeaderAdapter extends PagerAdapter {
    private static final String ONLINE = "1";
    private Context mContext;
    private LinkedList<PictureBean> pictureBeanLinkedList;
    private UserProfileItemBean userProfileItemBean;
    private LayoutInflater inflater;

    /**
     * The profile must be non-null because its picture list is read at once; a null picture list
     * is allowed and gives an empty pager.
     */
    public ItemHeaderAdapter(Context context, UserProfileItemBean userProfileItemBean) {
        this.mContext = context;
        pictureBeanLinkedList = userProfileItemBean.getPictures();
        this.userProfileItemBean = userProfileItemBean;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // No parent is passed to inflate, so the layout's own root layout params are ignored; the
        // view is attached to the pager by hand on the next line.
        View view = inflater.inflate(R.layout.item_spark_card_image, null);
        container.addView(view);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.sdv_item);
        int width = 300;
        // Height keeps the screen's aspect ratio at a width of 300. For example, a 1080x1920
        // screen gives 1920 * 300 / 1080 = 533 after integer division. Multiplying before dividing
        // keeps the result from truncating early.
        int height = ScreenUtils.getScreenHeight(mContext) * width / ScreenUtils.getScreenWidth(mContext);
        PictureBean pictureBean = pictureBeanLinkedList.get(position);
        String url = null;
        // The full picture is preferred, with the icon as fallback. A null bean, or one with both
        // fields empty, passes a null URL to the loader along with the user's gender.
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        }
        PhotoLoader.setSparkUserAvatar(simpleDraweeView, userProfileItemBean.getGender(), url, width, height);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null picture list counts as zero pages, so instantiateItem is never called for it.
        return pictureBeanLinkedList == null ? 0 : pictureBeanLinkedList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
