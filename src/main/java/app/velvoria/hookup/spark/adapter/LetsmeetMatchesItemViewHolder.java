/*
 * Holds the views of one match row. Each view is looked up once in the constructor, so binding a
 * row does not search the view tree again. The fields are public so the adapter can fill them
 * directly. A cast fails if the layout holds a different view type under an id, and a field is
 * null if its id is absent from the layout.
 */
package app.velvoria.hookup.spark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.spark.R;

import com.facebook.drawee.view.SimpleDraweeView;

/** One row of a Let's meet match list (favorite_list_item_view). */
public class LetsmeetMatchesItemViewHolder extends RecyclerView.ViewHolder {
    public View mRedpoint;
    public SimpleDraweeView mHeadImg;
    /**
     * These two are kept as plain Views, so only View methods such as visibility can be used on
     * them without a cast.
     */
    public View mLinearLayoutPhoto;
    public View mLinearLayoutGolden;
    public TextView mBasicInfoTextGolden;
    public TextView mBasicInfo2TextGolden;
    public TextView mPhotoTextGolden;
    public TextView mLivingWithText;
    public TextView mMatchTime;
    public ImageView mImageViewWink;
    public ImageView mImageViewMessage;

    public LetsmeetMatchesItemViewHolder(View itemView) {
        super(itemView);
        mRedpoint = itemView.findViewById(R.id.mRedpoint);
        mHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.mHeadImg);
        mLinearLayoutPhoto = itemView.findViewById(R.id.mLinearLayoutPhoto);
        mLinearLayoutGolden = itemView.findViewById(R.id.mLinearLayoutGolden);
        mBasicInfoTextGolden = (TextView) itemView.findViewById(R.id.mBasicInfoTextGolden);
        mBasicInfo2TextGolden = (TextView) itemView.findViewById(R.id.mBasicInfo2TextGolden);
        mPhotoTextGolden = (TextView) itemView.findViewById(R.id.mPhotoTextGolden);
        mLivingWithText = (TextView) itemView.findViewById(R.id.mLivingWithText);
        mMatchTime = (TextView) itemView.findViewById(R.id.mMatchTime);
        mImageViewWink = (ImageView) itemView.findViewById(R.id.mImageViewWink);
        mImageViewMessage = (ImageView) itemView.findViewById(R.id.mImageViewMessage);
    }
}
