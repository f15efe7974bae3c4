/*
 * Shows a picture file scaled down to fit the screen, then reports back whether it was chosen. The
 * file is decoded twice: first only its bounds, to learn its full size and pick a power-of-two
 * sample size, then the scaled bitmap for the preview. Send finishes with the file's details;
 * cancel finishes without them.
 */
package app.velvoria.hookup.message.singlechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.velvoria.hookup.message.R;

/**
 * Shows a photo about to be sent in a chat ("path", from "100" the camera or "200" the album)
 * with send and cancel. Send answers RESULT_OK with its path, width and height.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        final String path = getIntent().getStringExtra("path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        final int width = bounds.outWidth;
        final int height = bounds.outHeight;
        // The screen's longer side bounds both sides of the decoded image, so the limit is the
        // same in either orientation.
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both scaled sides fit: a 4000x3000 file on a 1080x2340
        // screen stops at 2, giving 2000x1500.
        while (width / options.inSampleSize > maxSide || height / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ((ImageView) findViewById(R.id.ivPreview)).setImageBitmap(bitmap);
        findViewById(R.id.btnPreviewSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("path", path);
                // Width and height are the file's full size from the bounds pass, not the
                // preview's scaled size.
                result.putExtra("width", width);
                result.putExtra("height", height);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.btnPreviewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
