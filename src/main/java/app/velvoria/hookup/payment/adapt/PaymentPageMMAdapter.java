/*
 * Supplies pages to a ViewPager: one image page for each PageInfo entry, then one extra text page
 * at the end. instantiateItem builds the text page fresh each time and marks it with a tag. Image
 * pages come from a pool of detached views that destroyItem refills, so image layouts are inflated
 * only while that pool is empty. destroyItem returns every removed view to the pool except the
 * tagged text page.
 */
package app.velvoria.hookup.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageMMAdapter extends PagerAdapter {

    private PageInfo[] mPages;
    /**
     * Pool of detached image-page views: destroyItem adds to the end and instantiateItem takes
     * from the front.
     */
    private LinkedList<View> mViews = new LinkedList<>();
    private boolean isSpecail = false;

    private Context mContext;
    private LayoutInflater mInflater;

    public PaymentPageMMAdapter(Context context, PageInfo[] pages) {
        this.mPages = pages;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The extra one is the trailing text page; e.g. 3 PageInfo entries give image pages at
        // positions 0 to 2 and the text page at position 3.
        return mPages.length + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        // The position equal to mPages.length is the text page, one past the last PageInfo index.
        if (position == mPages.length) {
            v = mInflater.inflate(R.layout.page_payment_text, null);
            // This tag marks the text page, so destroyItem keeps it out of the pool that image
            // positions reuse.
            v.setTag("10000");
            container.addView(v);
            TextView title = (TextView) v.findViewById(R.id.payment_page_text_title);
            TextView content0 = (TextView) v.findViewById(R.id.payment_page_text_content0);
            TextView content1 = (TextView) v.findViewById(R.id.payment_page_text_content1);
            TextView content2 = (TextView) v.findViewById(R.id.payment_page_text_content2);
            TextView content3 = (TextView) v.findViewById(R.id.payment_page_text_content3);

                content3.setText(R.string.payment_page_text_content3_mm);


            // All five text views get the same theme color, read from resources for each view.
            title.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            content0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            content1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            content2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            content3.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            ((View) content3.getParent()).setVisibility(View.VISIBLE);


        } else {
            PageInfo p = mPages[position];
            // A pooled view is reused when one is available, so a layout is inflated only when the
            // pool is empty.
            if (mViews.size() > 0) {
                v = mViews.removeFirst();
            } else {

                    v = mInflater.inflate(R.layout.page_payment_taurus, null);

            }
            ImageView iv = (ImageView) v.findViewById(R.id.page_payment_imageview);
            iv.setImageResource(p.imageRes);
            // Title and content are set only when textTitle is positive. Otherwise both are
            // cleared so a reused view shows no text from the page it showed before.
            if(p.textTitle > 0) {
                TextView title = (TextView) v.findViewById(R.id.payment_page_title);
                TextView content = (TextView) v.findViewById(R.id.payment_page_content);
                title.setText(p.textTitle);
                content.setText(p.textContent);
            } else {
                ((TextView) v.findViewById(R.id.payment_page_title)).setText("");
                ((TextView) v.findViewById(R.id.payment_page_content)).setText("");
            }
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View v = (View) object;
        container.removeView(v);
        // Only image-page views go back to the pool; the tagged text page is dropped and rebuilt
        // the next time its position is shown.
        if(!"10000".equals(v.getTag())) {
            mViews.add(v);
        }

    }
}
