/*
 * Unlike the library, which fills the drawable up to a wave height set by its level, setLevel here
 * changes nothing drawn and setIndeterminate only stores its flag.
 */
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the WaveDrawable library (not served by a registry): draws the given drawable;
 * the wave animation of a loading state is not drawn.
 */
public class WaveDrawable extends Drawable {
    private final Drawable drawable;
    private boolean indeterminate;

    public WaveDrawable(Context context, int drawableRes) {
        drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
