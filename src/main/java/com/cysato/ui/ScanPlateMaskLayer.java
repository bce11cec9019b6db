/*
 * Overlays a scanning viewfinder for plate capture. It darkens everything outside a frame
 * rectangle, outlines the frame, marks its corners and animates a laser bitmap sweeping down it.
 * onStart supplies a default frame if none is set and starts a loop in which each onDraw schedules
 * the next redraw after a delay. onStop ends the loop at the next draw. Setters return the view
 * for chaining.
 */
package com.cysato.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cysato.sjxc.R;
import com.cysato.utils.BitmapUtil;
import com.cysato.utils.EasyPrBiz;
import com.cysato.utils.ScreenUtil;

/**
 * 功能描述：车辆扫描  遮罩视图
 */

public class ScanPlateMaskLayer extends View {
    /**
     * Delay between animation frames, in milliseconds.
     */
    private static final long ANIMATION_DELAY = 100L;

    private Context context;
    private Paint paint;
    private Rect mastLayerFrame;
    private Bitmap laserBitmap;

    private int scanType = 0;
    private int maskColor;
    private int frameCornerColor;
    private int frameColor;
    private int laserColor;
    private boolean laserEnable = true;
    /**
     * Drawing and the redraw loop run only while this is true.
     */
    private boolean isStart;

    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private int scannerAlpha;
    /**
     * Sweep step from 0 to 59; each step moves the laser down one sixtieth of the frame height.
     */
    private int laserYOffSet;

    public ScanPlateMaskLayer(Context context) {
        this(context, null);
    }

    public ScanPlateMaskLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getResources();

        frameCornerColor = Color.parseColor("#ffdc00");
        frameColor = Color.parseColor("#00000000");
        laserColor = Color.parseColor("#FF7FFF00");
        maskColor = Color.parseColor("#66000000");

        if (this.laserBitmap == null) {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // On a 1080 px wide screen the laser bitmap is 1080 - 216 = 864 px wide and 20 px
            // tall.
            int bitmapWidth = screenWidth - screenWidth / 5;  //去掉边框之后的距离
            this.laserBitmap = BitmapUtil.zoomImage(context.getResources(), R.drawable.scan_image, bitmapWidth, 20);
        }
    }

    /**
     * Frame in view coordinates. Setting it does not redraw; the next onDraw uses it.
     */
    public ScanPlateMaskLayer setMastLayerFrame(Rect mastLayerFrame) {
        this.mastLayerFrame = mastLayerFrame;
        return this;
    }

    public Rect getMastLayerFrame() {
        return this.mastLayerFrame;
    }

    public ScanPlateMaskLayer setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        return this;
    }

    public ScanPlateMaskLayer setLaserColor(int laserColor) {
        this.laserColor = laserColor;
        return this;
    }

    public ScanPlateMaskLayer setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public boolean isLaserEnable() {
        return this.laserEnable;
    }

    public void setLaserEnable(boolean laserEnable) {
        this.laserEnable = laserEnable;
    }

    /**
     * A frame set earlier is kept. Otherwise the default frame is used, and the first animated
     * draw comes after one delay.
     */
    public void onStart() {
        if (this.mastLayerFrame == null) {
            setMastLayerFrame(EasyPrBiz.getDefRectFrame(this.context));
        }
        isStart = true;
        postInvalidateDelayed(ANIMATION_DELAY);
    }

    /**
     * The next onDraw then draws nothing and schedules nothing, so the loop stops. Only onStart
     * resumes it.
     */
    public void onStop() {
        isStart = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a frame, or once stopped, only the superclass draws, leaving the view clear.
        if (mastLayerFrame != null && isStart) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            //遮罩层
            paint.setColor(maskColor);
            paint.setStyle(Paint.Style.FILL);
            // Four bands surround the frame and leave a 1 px gap on each side. For a frame with
            // top 200 and bottom 500, the top band ends at y 199 and the bottom band starts at
            // 501.
            canvas.drawRect(0, 0, width, mastLayerFrame.top - 1, paint);
            canvas.drawRect(0, mastLayerFrame.top - 1, mastLayerFrame.left - 1, mastLayerFrame.bottom + 1, paint);
            canvas.drawRect(mastLayerFrame.right + 1, mastLayerFrame.top - 1, width, mastLayerFrame.bottom + 1, paint);
            canvas.drawRect(0, mastLayerFrame.bottom + 1, width, height, paint);

            //取景边框
            paint.setColor(frameColor); //frameColor 为 00 透明
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mastLayerFrame, paint);

            //激光线绘制
            paint.setColor(laserColor);
            paint.setStyle(Paint.Style.FILL);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            // Pixels per sweep step. A 300 px tall frame gives 5.
            float duration = mastLayerFrame.height() / 60.0f;
            // Wraps after 60 steps, so at 100 ms per frame one sweep takes at least 6 seconds.
            laserYOffSet = (laserYOffSet >= 60.0f ? 0 : laserYOffSet);

            // With top 200 and a 300 px frame, step 10 puts the laser at 200 + 5 * 10 = 250.
            int laserY = (int) (mastLayerFrame.top + duration * laserYOffSet);
            // Keeps the laser 1 px inside the frame. Step 0 would sit on the top edge, so it moves
            // to top + 1.
            if (laserY < mastLayerFrame.top + 1) {
                laserY = mastLayerFrame.top + 1;
            }
            if (laserY > mastLayerFrame.bottom - 1) {
                laserY = mastLayerFrame.bottom - 1;
            }
            if (laserEnable) {
                canvas.drawBitmap(this.laserBitmap, mastLayerFrame.left + 2, laserY - 1, paint);
            }
            // Advances after drawing, so the next frame draws one step lower.
            laserYOffSet++;

            //四个边角的绘制
            paint.setColor(frameCornerColor);
            paint.setStyle(Paint.Style.FILL);
            // The 10 px width stays on the shared paint. The corner marks are 50 px lines running
            // along each edge from every corner.
            paint.setStrokeWidth(10);
            canvas.drawLine(mastLayerFrame.left, mastLayerFrame.top, mastLayerFrame.left + 50, mastLayerFrame.top, paint);   //左上距上
            canvas.drawLine(mastLayerFrame.left, mastLayerFrame.top, mastLayerFrame.left, mastLayerFrame.top + 50, paint);     //左上距左
            canvas.drawLine(mastLayerFrame.left, mastLayerFrame.bottom, mastLayerFrame.left + 50, mastLayerFrame.bottom, paint);//左下距下
            canvas.drawLine(mastLayerFrame.left, mastLayerFrame.bottom, mastLayerFrame.left, mastLayerFrame.bottom - 50, paint);
            canvas.drawLine(mastLayerFrame.right, mastLayerFrame.top, mastLayerFrame.right - 50, mastLayerFrame.top, paint);
            canvas.drawLine(mastLayerFrame.right, mastLayerFrame.top, mastLayerFrame.right, mastLayerFrame.top + 50, paint);
            canvas.drawLine(mastLayerFrame.right, mastLayerFrame.bottom, mastLayerFrame.right - 50, mastLayerFrame.bottom, paint);
            canvas.drawLine(mastLayerFrame.right, mastLayerFrame.bottom, mastLayerFrame.right, mastLayerFrame.bottom - 50, paint);

            if (this.laserEnable) {
                // Only the frame interior, minus 2 px at each side, is redrawn, because the mask
                // outside never changes. With the laser disabled no redraw is scheduled, so
                // setting laserEnable back to true only resumes the sweep after an onStart or
                // another invalidate.
                postInvalidateDelayed(ANIMATION_DELAY, mastLayerFrame.left + 2, mastLayerFrame.top, mastLayerFrame.right - 2, mastLayerFrame.bottom);
            }
        }

        super.onDraw(canvas);

    }
}
