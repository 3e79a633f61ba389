package com.zalnotro.sosita.zalnotro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring. A full circle in colorVide is drawn first, then an arc in colorStroke from twelve
 * o'clock, sweeping clockwise by the angle set through setProgress.
 */
public class CircleAge extends View {

    /**
     * Each CircleAge keeps the size it last measured. onDraw reads these fields rather than the
     * view's own size.
     */
    public int height;
    public int width;
    public int colorStroke = Color.parseColor("#000000"), colorVide = Color.parseColor("#ffffff");

    private float sweepAngle = 0;

    private Paint paint = new Paint();

    public CircleAge(Context context) {
        super(context);
    }

    /**
     * XML inflation uses this constructor. It is the only one that reads the colors; the others
     * keep the defaults, a black stroke on a white background.
     */
    public CircleAge(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain a typed array of attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleAge);

        // Indexes 0 and 1 follow the attribute order declared in R.styleable.CircleAge. The
        // defaults are a black stroke on a white background.
        colorStroke = a.getColor(0, colorStroke);
        colorVide = a.getColor(1, colorVide);
        a.recycle();
    }

    public CircleAge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleAge(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    /*  We have to consider 3 modes in dimension width and height

          1. AT_MOST    when the wrap_content is set
          2. EXACTLY    when the exact value/match_parent is set
          3. UNSPECIFIED:    when no constrains given.

        We will have to set required width and height for
        both three constrains
       */

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(100, widthSize);
        } else {
            //Be whatever you want
            width = 100;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(100, heightSize);
        } else {
            //Be whatever you want
            height = 100;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);

    }

    public void setProgress(int percent) {
        // Takes a percentage and stores a sweep angle in degrees, e.g. 25 gives 90 and 100 gives
        // 360. Values over 100 give more than a full turn.
        sweepAngle = ((float) percent / 100) * 360f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw background arc
        paint.setAntiAlias(true);
        paint.setStrokeWidth(12);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorVide);
        // The inset of 12 equals the stroke width, so the stroke, which is centred on the arc
        // path, stays inside the view. An angle of -90 starts at the top.
        canvas.drawArc(new RectF(12, 12, width - 12, height - 12), -90, 360, false, paint);

        // Draw stroke arc
        paint.setColor(colorStroke);
        canvas.drawArc(new RectF(12, 12, width - 12, height - 12), -90, sweepAngle, false, paint);

        // Requesting another draw from inside onDraw redraws every frame. That is how sweep angle
        // changes from setProgress appear, since setProgress does not invalidate.
        this.invalidate();

    }

}
