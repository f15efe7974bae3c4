/*
 * Pages through a user's album in a ViewPager, built from UserAlbumManager's full picture list for
 * the given profile. When the profile has no public photos and a request view is supplied, that
 * view fills page 0 and photo positions shift by one. For a signed-in user who is not golden,
 * getCount caps the page count at the public photo count plus the request page and sets
 * needUpgradeView. instantiateItem reads that flag, which only getCount sets, to choose between
 * the upgrade view and an inflated zoomable photo page.
 */
package app.velvoria.hookup.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.album.UserAlbumManager;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.view.frescoView.ZoomableDraweeView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LargeAlbumAdapter extends PagerAdapter {
    private static final String TAG = "LargeAlbumWithPrivateVi";
    private Context context;
    private List<PictureBean> listPictures;
    private UserAlbumManager userAlbumManager;
    private UserProfileBean userProfileBean;
    private int publicPhotoNum = 0;//公共相册数量
    /**
     * True only when there are no public photos and a request view was passed in; it adds one
     * leading page.
     */
    private boolean isShowPublicRequest = false;
    private boolean needUpgradeView = false;
    private View mPublicRequestView;
    private View mUpgradeView;
    /**
     * Run on a single tap on any photo page when it is not null.
     */
    private Runnable runnable;


    public LargeAlbumAdapter(Context mContext, UserProfileBean userProfileBean, boolean isApprove, View publicRequestView,
                             View privateView, View upgradeView, @Nullable Runnable runnable) {
        this.context = mContext;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        this.mPublicRequestView = publicRequestView;
        this.mUpgradeView = upgradeView;
        userAlbumManager = UserAlbumManager.getInstance();
        publicPhotoNum = userAlbumManager.getPublicAlbum(userProfileBean).size();
        // The list depends on isApprove and on whether the profile belongs to the signed-in user.
        listPictures = userAlbumManager.getUserAllPictureList(userProfileBean, isApprove, isMyProfile());
        if (publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    @Override
    public int getCount() {
        int addCount = 0;
        if (isShowPublicRequest) {//如果显示申请公共相册的请求view
            addCount += 1;
        }
        UserBean user= App.getSignedInUser();
        // A viewer who is not golden gets only the public photos plus the request page: with no
        // public photos and a request view, that is exactly one page.
        if (userProfileBean != null && !user.isGolden()&& listPictures.size() > 0 && mUpgradeView != null) {
            needUpgradeView = true;
            return publicPhotoNum + addCount;
        }
        if(listPictures!=null){
            return listPictures.size()+addCount;
        }else
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead of
        // keeping old ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // The supplied request view is added as page 0 itself, not a copy.
        if (position == 0 && isShowPublicRequest) {
            view = mPublicRequestView;
            container.addView(view);
        } else {
            int publicUserListSize = 0;
            if (listPictures != null && listPictures.size() > 0) {
                publicUserListSize = listPictures.size();
            }
            // The upgrade view replaces a page only past the end of the picture list, and only
            // when getCount has set needUpgradeView.
            if ((( isShowPublicRequest && position > publicUserListSize )
                    ||(publicPhotoNum > 0 && position >= publicUserListSize))
                    && needUpgradeView && mUpgradeView != null) {//显示私有相册升级 view
                view = mUpgradeView;
                container.addView(view);
            } else {
                if (listPictures != null && listPictures.size() > 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
                    ZoomableDraweeView photo = (ZoomableDraweeView) view.findViewById(R.id.photo);
                    if (photo != null) {
                        // Removes the offset added by the request page; a result below 0 is
                        // clamped to the first picture.
                        if (isShowPublicRequest) {
                            position = position - 1;
                        }
                        if (position < 0) {
                            position = 0;
                        }
                        String url=listPictures.get(position).getPicture();
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                        // Reusing the old controller lets Fresco recycle it, and tap-to-retry lets
                        // the user reload a failed image.
                        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest( request ).setTapToRetryEnabled( true ).setOldController( photo.getController() ).build();
                        photo.setController(controller);
                        // Tags the page with its URL so callers can tell which picture a page
                        // shows.
                        view.setTag(url);
                        if (runnable != null) {
                            photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    runnable.run();
                                    // Returning false leaves the tap unconsumed after the runnable
                                    // runs.
                                    return false;
                                }
                            });
                        }
                        container.addView(view);
                    }

                }
            }
        }

        return view;
    }

    /**
     * True only when both user ids are present and equal; any missing account, user or id gives
     * false.
     */
    private boolean isMyProfile() {
        return userProfileBean != null && userProfileBean.getAccount() != null &&
                !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id()) &&
                App.getSignedInUser() != null && !TextUtils.isEmpty(App.getSignedInUser().getUsr_id()) &&
                App.getSignedInUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
    }
}
