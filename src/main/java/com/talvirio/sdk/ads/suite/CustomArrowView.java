/*
 * Draws a thin gray chevron pointing right, two stroked line segments whose corner points are
 * fixed fractions of the view's measured size. onMeasure turns the width and height into the three
 * points, and onDraw rebuilds a single Path through them on every draw, so the shape scales with
 * whatever size the layout gives the view.
 */
package com.talvirio.sdk.ads.suite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomArrowView extends View {

    /**
     * The six coordinates stay zero until the first onMeasure, so a draw before measuring would
     * stroke a degenerate path at the origin.
     */
    private float startX = 0;
    private float startY = 0;
    private float middleX = 0;
    private float middleY = 0;
    private float endX = 0;
    private float endY = 0;

    private Paint pathPaint;
    private Path path;

    public CustomArrowView(Context context) {
        this(context,null);
    }

    public CustomArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(5f);
        // Stroke color comes from a library color resource.
        pathPaint.setColor(getResources().getColor(R.color.nox_test_suite_arrow_gray));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing first matters because the Path field is reused across draws; without it each
        // redraw would append another chevron to the old segments.
        path.reset();
        path.moveTo(startX,startY);
        path.lineTo(middleX,middleY);
        path.lineTo(endX,endY);

        canvas.drawPath(path,pathPaint);

        Log.e("CustomArrow","startX:" + startX +",startY:" + startY
                + ",middleX:" + middleX + ",middleY:" + middleY
                + ",endX:" + endX + ",endY:" + endY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Example for a 200x100 view: start (80,30), corner (120,50), end (80,70), giving a ">"
        // whose tip sits right of center.
        startX = measuredWidth * 0.4f;
        startY = measuredHeight * 0.3f;
        middleX = measuredWidth * 0.6f;
        middleY = measuredHeight * 0.5f;
        endX = startX;
        endY = measuredHeight * 0.7f;
    }
}
