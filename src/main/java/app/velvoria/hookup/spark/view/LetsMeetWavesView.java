/*
 * Draws expanding, fading concentric rings in the centre of the view and redraws itself about
 * every 10 ms while the wave is started. The ring list is static, so every instance shares it:
 * each constructed view adds one ring, and all views draw and advance the same rings. Stopping via
 * setWaveStart(false) makes the next draw clear the list and stop rescheduling.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.model.RoundBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetWavesView extends View {

    /**
     * Shared by all instances; each ring's alpha and radius are advanced inside draw, not by a
     * separate timer.
     */
    public static List<RoundBean> roundOval = new ArrayList<>();

    private boolean isWaveStart = true;

    public LetsMeetWavesView(final Context context) {
        super(context);
        init();
    }

    public LetsMeetWavesView(final Context context,final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean isWaveStart() {
        return isWaveStart;
    }

    public void setWaveStart(final boolean waveStart) {
        isWaveStart = waveStart;
    }

    private void init(){
        RoundBean roundBean = new RoundBean();
        roundOval.add(roundBean);
    }

    /**
     * Each pass advances every ring and may append one at the end or drop the first; a ring
     * appended during the loop is drawn and advanced in the same pass because the loop rereads the
     * list size.
     */
    @Override public void draw(final Canvas canvas) {
        if(isWaveStart()) {
            int width = getWidth();
            int height = getHeight();
            for(int i = 0; i < roundOval.size(); i++) {
                RoundBean roundBean = roundOval.get(i);
                canvas.save();

                // The filled disc and the 3 dp outline use the same alpha and radius. Example: at
                // density 2.75 the stroke is 8.25 px, while alpha and radius change by 2 per pass
                // because the density is truncated to an int.
                Paint roundPaint = new Paint();
                roundPaint.setColor(
                        ContextCompat.getColor(getContext(), R.color.Letsmeet_wave_color_0));
                roundPaint.setAlpha(roundBean.getAlpha());
                roundPaint.setAntiAlias(true);
                canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), roundPaint);
                canvas.restore();

                canvas.save();
                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(getContext(), R.color.Letsmeet_wave_color_1));
                paint.setAlpha(roundBean.getAlpha());
                paint.setStrokeWidth(3 * ScreenUtils.getDensity(getContext()));
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), paint);
                canvas.restore();
                // alpha递减 圆形变大
                roundBean.setAlpha(
                        roundBean.getAlpha() - (int) ScreenUtils.getDensity(getContext()));
                roundBean.setRadius(
                        roundBean.getRadius() + (int) ScreenUtils.getDensity(getContext()));

                // 只有当最后一个透明度小于一定数值才添加绘制下一个圆圈
                if(i == roundOval.size() - 1 && roundBean.getAlpha() < 60) {
                    RoundBean newRoundBean = new RoundBean();
                    roundOval.add(newRoundBean);
                }
                // 当第一个圆圈透明度为0则移除
                if(i == roundOval.size() - 1 && roundOval.get(0).getAlpha() == 0) {
                    roundOval.remove(roundOval.get(0));
                }
            }
            super.draw(canvas);

            // 每隔10毫秒界面刷新
            App.getHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    invalidate();
                }
            }, 10);
        } else {
            roundOval.clear();
        }
    }
}
