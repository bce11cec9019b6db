/*
 * Draws a labelled horizontal progress bar for the share vehicleNum / vehicleCount. A grey track
 * sits under a coloured bar, with the name and count above it and the percentage at the right.
 * Values are set through setters and drawn on the next redraw, which show() requests.
 */
package com.cysato.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class OrderChartView extends View {
    private Context context;

    private String chartName = "";
    private int vehicleNum = 0;
    /**
     * Starts at 1, so a draw before any setter gives 0 / 1 = 0%.
     */
    private int vehicleCount = 1;
    /**
     * Kept between draws. When vehicleCount is 0 or less, the previous percent is reused.
     */
    private float percent = 0;

    private int textColor = 0;
    /**
     * 0 is fully transparent, so the bar, count and tick are invisible until setDrawColor is
     * called.
     */
    private int drawColor = 0;
    private int bgColor = 0;

    public OrderChartView(Context context) {
        this(context, null);
    }

    public OrderChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        bgColor = Color.parseColor("#eeeeee");
        textColor = Color.parseColor("#666666");
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }


    public int getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(int vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
    }

    /**
     * postInvalidate may be called from any thread. The setters alone do not trigger a redraw.
     */
    public void show() {
        this.postInvalidate();
    }

    /**
     * 进行图表绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int width = canvas.getWidth();
        // Reserves 160 px on the right for the percentage text drawn at width - 120.
        float lengthBar = width - 160;

        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(36);

        Paint drawPaint = new Paint();
        drawPaint.setColor(drawColor);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setTextSize(36);

        Paint bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        if (vehicleCount > 0) {
            // For example, 3 of 12 vehicles gives 25.0. Nothing clamps the value, so vehicleNum
            // above vehicleCount draws the bar past the track.
            percent = vehicleNum * 100f / vehicleCount;
        }

        // With width 1080, lengthBar is 920 and 25% gives lengthDraw = 230.
        float lengthDraw = percent * lengthBar / 100;

        DecimalFormat df = new DecimalFormat("#0.0");
        String percentTxt = df.format(percent);
        //绘制文字
        canvas.drawText(chartName, 0, 30, textPaint);
        canvas.drawText(percentTxt + "%", width - 120, 80, textPaint);

        //绘制进度条
        canvas.drawRect(0, 60, lengthBar, 80, bgPaint);
        canvas.drawRect(0, 60, lengthDraw, 80, drawPaint);

        // Counts characters, not measured pixels; each character is assumed to take 40 px.
        float txtLength = chartName.length();
        // 进度文字不小于名称宽度，指示线仍画在实际进度处
        float txtX = lengthDraw;
        // A 4-character name gives a minimum x of 160. A bar end at 230 stays, one at 100 moves to
        // 160, so the count clears the name.
        if (txtX < txtLength * 40)
            txtX = txtLength * 40;
        //绘制当前进度文字
        canvas.drawText(vehicleNum + "台", txtX, 30, drawPaint);
        // The tick stays at the real bar end even when the count text was shifted right.
        canvas.drawLine(lengthDraw, 40, lengthDraw, 60, drawPaint);

        super.onDraw(canvas);
    }

}
