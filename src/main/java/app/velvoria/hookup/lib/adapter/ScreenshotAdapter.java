/*
 * Counts, looks up and draws grid cells from two lists kept at the same indexes: bitmaps to show
 * and files that getItem returns, plus one trailing add cell while fewer than max are attached.
 * Cells are recycled, so both branches of getView reset the image and the click handler.
 */
package app.velvoria.hookup.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The screenshots attached to a report as thumbnails, then an "add" cell while fewer than max are
 * attached; the add cell calls the listener. The lists are the caller's own (kept index-aligned).
 */
public class ScreenshotAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<Bitmap> pictures;
    private final ArrayList<File> files;
    private final int max;
    private final onClickItemListener listener;

    public ScreenshotAdapter(Context context, ArrayList<Bitmap> pictures, ArrayList<File> files, int max, onClickItemListener listener) {
        this.mContext = context;
        this.pictures = pictures;
        this.files = files;
        this.max = max;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example with max 3: two pictures give three cells, the last being the add cell; three
        // pictures give three cells and no add cell.
        return pictures.size() < max ? pictures.size() + 1 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        // Files must be at least as long as pictures; the add cell's item is null.
        return position < pictures.size() ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell may have been either kind before, which is why every field is set again
        // below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_report_screenshot, parent, false);
        ImageView ivScreenshot = (ImageView) view.findViewById(R.id.ivScreenshot);
        TextView tvAddScreenshot = (TextView) view.findViewById(R.id.tvAddScreenshot);
        if (position < pictures.size()) {
            ivScreenshot.setImageBitmap(pictures.get(position));
            tvAddScreenshot.setVisibility(View.GONE);
            // Removes a click handler the cell may keep from an earlier time as the add cell.
            view.setOnClickListener(null);
        } else {
            // Clears a thumbnail the cell may keep from an earlier time as a screenshot.
            ivScreenshot.setImageBitmap(null);
            tvAddScreenshot.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickExtend();
                    }
                }
            });
        }
        return view;
    }

    public interface onClickItemListener {
        void onClickExtend();
    }
}
