/*
 * Pages profile photos from a LinkedList of PictureBean, each shown as a square drawee sized to
 * the screen width. A tap opens ProfileGalleryDialog at that position. setManager and
 * setUserProfileBean must be called before any tap, because the click handler uses the manager to
 * show the dialog and passes the profile bean to it. mOnDismissListener is handed to each dialog
 * it opens.
 */
package app.velvoria.hookup.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.dialog.ProfileGalleryDialog;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ProfilePhotosAdapter extends PagerAdapter {
    private Context mContext;
    private FragmentManager manager;
    private LinkedList<PictureBean> pictureList;
    private LayoutInflater inflater;
    private String gender;
    private int width, height;
    private FrameLayout.LayoutParams params;
    private  UserProfileBean userProfileBean;
    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;

    public ProfilePhotosAdapter(Context context, LinkedList<PictureBean> pictures, String gender) {
        this.mContext = context;
        this.pictureList = pictures;
        this.gender = gender;
        // Both values go to the photo loader; the layout uses the screen width for both sides, so
        // a 1080-pixel-wide screen gives a 1080×1080 view.
        width = 300;
        height = ScreenUtils.getScreenWidth(mContext);
        params=new FrameLayout.LayoutParams(height,height);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and then added to the pager container by hand.
        View view = inflater.inflate(R.layout.item_profile_photo, null);
        container.addView(view);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.sdv_item);
        simpleDraweeView.setLayoutParams( params );
        PictureBean pictureBean = pictureList.get(position);
        String url = null;
        // Prefers the full picture and falls back to the icon; if both are empty, the loader gets
        // a null URL together with the gender.
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else {
            if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
                url = pictureBean.getIcon();
            }
        }
        PhotoLoader.setSparkUserAvatar(simpleDraweeView, gender, url, width, height);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the position of the page that was tapped.
                ProfileGalleryDialog mGalleryDialog = ProfileGalleryDialog.newInstance(position, userProfileBean);
                mGalleryDialog.mOnDismissListener = mOnDismissListener;
                mGalleryDialog.show(manager, "GalleryDialogFragment");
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
        // A null list shows no pages.
        if (pictureList == null) return 0;
        return pictureList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
