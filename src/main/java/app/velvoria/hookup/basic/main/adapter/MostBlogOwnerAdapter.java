package app.velvoria.hookup.basic.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

public class MostBlogOwnerAdapter extends RecyclerView.Adapter<MostBlogOwnerAdapter.MostBlogOwnerHolder>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mProfileList;
    private final int MAX_ITEM = 4;

    private Call followCall;

    private OnItemClickListener onItemClickListener;

    public MostBlogOwnerAdapter(Context context, List<UserProfileItemBean> profileList){
        mContext = context;
        mProfileList = profileList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MostBlogOwnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_most_blog_owner, parent, false);
        MostBlogOwnerHolder viewHolder = new MostBlogOwnerHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MostBlogOwnerHolder holder, int position) {
        holder.position = position;
        UserProfileItemBean item = mProfileList.get(position);
        PhotoLoader.setUserAvatar(holder.sdvPhoto, item.getGender(), item.getPicture(), 300, false, false);
        holder.tvName.setText(item.getUsername());
        if(item.getIncome_verify().equals("1")
                && ViewUtils.getBoolean(R.bool.app_is_mm)) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }
        if(item.getPhoto_verify().equals("1")) {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivPhoto.setVisibility(View.GONE);
        }
        if(item.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }
        if(item.getIsFollow() == 1){
            holder.tvFollow.setEnabled(false);
            holder.tvFollow.setText(ViewUtils.getString(R.string.label_following));
            holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_selected_bg));
        }else{
            holder.tvFollow.setEnabled(true);
            holder.tvFollow.setText(ViewUtils.getString(R.string.label_follow));
            holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_normal_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mProfileList.size() < MAX_ITEM ? mProfileList.size() : MAX_ITEM;
    }


    public class MostBlogOwnerHolder extends RecyclerView.ViewHolder {
        @BindViewById
        SimpleDraweeView sdvPhoto;
        @BindViewById
        TextView tvName;
        @BindViewById
        TextView tvFollow;
        @BindViewById
        LinearLayout lnlContent;
        @BindViewById
        LinearLayout lnlFollow;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        ImageView ivVerify;
        @BindViewById
        ImageView ivPhoto;
        int position;

        public MostBlogOwnerHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent", "lnlFollow"})
        public void onClickEvent(View view) {

            if(onItemClickListener != null && !ViewUtils.isFastClick()) {
                int viewId = view.getId();
                if(viewId == R.id.lnlContent) {
                    onItemClickListener.onItemClick(position);
                } else if(viewId == R.id.lnlFollow){
                    String content = tvFollow.getText().toString();
                    if(content.equals(ViewUtils.getString(R.string.label_follow))){
                        onItemClickListener.onFollowClick(position);
                    }else{
                        onItemClickListener.onCancelFollowCLick(position);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener{

        void onItemClick(int position);

        void onFollowClick(int position);

        void onCancelFollowCLick(int position);
    }
}
