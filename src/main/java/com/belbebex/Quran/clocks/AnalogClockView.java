/*
 * Draws an analog clock face: an outlined ring, a filled center dot, the numerals 1 to 12, and
 * hour and minute hands placed from the public clk_hour and clk_min fields. Its size geometry is
 * computed only once, on the first onDraw, from the view's size at that moment. Each draw then
 * schedules another draw 500 ms later, so new field values show up within half a second.
 */
package com.belbebex.Quran.clocks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belbebex.Quran.R;


public class AnalogClockView extends View {
    private Paint paint;
    private int width = 0;
    private int height;
    private int padding = 0;
    private int fontSize = 0;
    private int numeralSpacing = 0;
    private int handTruncation;
    private int hourHandTruncation = 0;
    private int radius = 0;
    private boolean isInit;
    private int[] numbers = {1,2,3,4,5,6,7,8,9,10,11,12};
    private Rect rect = new Rect();
    /**
     * Read on every draw; clk_hour is on the 12-hour dial and clk_min runs 0 to 60.
     */
    public double clk_hour = 1;
    public double clk_min = 1;


    public AnalogClockView(Context context) {
        super(context);

    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * With numeralSpacing 0, padding is 30. A 400x300 view gives min 300, so the numeral radius is
     * 120, the minute hand is 120-15=105 and the hour hand is 105-23=82.
     */
    private void initClock() {
        height = getHeight();
        width = getWidth();
        padding = numeralSpacing + 30;
        fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());

        int min = Math.min(height, width);
        radius = min / 2 - padding;
        handTruncation = min / 20;
        hourHandTruncation = min / 13;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        isInit = true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInit) {
            initClock();
        }
        canvas.drawColor(Color.TRANSPARENT);
        drawCircle(canvas);
        drawCenter(canvas);
        drawNumeral(canvas);
        drawHands(canvas);

        // This keeps the redraw loop going, since nothing else invalidates the view.
        postInvalidateDelayed(500);

    }


    private void drawHand(Canvas canvas, double loc, boolean isHour) {
        // loc is in minute units, and subtracting π/2 puts 0 at the top. For example, loc 15 gives
        // angle 0 and points right.
        double angle = Math.PI * loc / 30 - Math.PI / 2;
        int handRadius = isHour ? radius - handTruncation - hourHandTruncation : radius - handTruncation;
        canvas.drawLine(width / 2, height / 2, (float)(width / 2 + Math.cos(angle) * handRadius), (float)(height / 2 + Math.sin(angle) * handRadius), paint);
    }

    private void drawHands(Canvas canvas) {
        // The hour is mapped onto the 60-unit dial. At 3:30 this is (3+0.5)*5 = 17.5, halfway
        // between the 3 and 4 marks.
        drawHand(canvas, (clk_hour + clk_min / 60) * 5f, true);
        drawHand(canvas,clk_min, false);

    }

    private void drawNumeral(Canvas canvas) {

        paint.setTextSize(fontSize);

        for (int number : numbers) {
            String tmp = String.valueOf(number);
            paint.getTextBounds(tmp, 0, tmp.length(), rect);
            // Number 3 gives angle 0 (right) and 12 gives 3π/2 (top); the half-width and
            // half-height offsets center the text, because drawText takes a baseline.
            double angle = Math.PI / 6 * (number - 3);
            int x = (int)(width / 2 + Math.cos(angle) * radius - rect.width() / 2);
            int y = (int)(height / 2 + Math.sin(angle) * radius + rect.height() / 2);

            canvas.drawText(tmp, x, y, paint);
        }

    }

    private void drawCenter(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The paint still has drawCircle's color and stroke settings, switched here to FILL; the
        // numerals and hands then reuse this style.
        canvas.drawCircle(width / 2, height / 2, 12f, paint);

    }

    private void drawCircle(Canvas canvas) {
        // The reset clears the FILL style and text size left from the previous frame before the
        // ring is stroked.
        paint.reset();
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // radius + padding equals min/2, so the ring sits 10 px inside the view's shorter edge,
        // and the numerals sit 20 px inside the ring.
        canvas.drawCircle(width / 2, height / 2, radius + padding -10, paint);

    }
}
