/*
 * Draws a colored tab whose label runs down its left edge, with a translucent shadow along the
 * left and top borders. Text and colors come from TabView styleable attributes with built-in
 * defaults, read once in init. setTab switches between a narrow and a wide weighted layout in a
 * LinearLayout and changes the text alignment to match.
 */
package com.dradanor.attendancemonitor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabView extends View {
    private String tabText = "Tab";
    private Paint backPaint;
    private Paint tabPaint;
    private TextPaint mTextPaint;
    private Paint shadowPaint;
    private float mTextWidth;
    private float mTextHeight;

    public TabView(Context context) {
        super(context);
        init(null, 0);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Falls back to "Tab", white text, a black back and a red fill when attributes are absent; the
     * TypedArray is recycled once read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TabView, defStyle, 0);

        if (a.hasValue(R.styleable.TabView_tabText)) tabText = a.getString(R.styleable.TabView_tabText);

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(40);
        mTextPaint.setColor(a.getColor(R.styleable.TabView_tabTextColor, 0xffffffff));

        backPaint = new Paint();
        backPaint.setColor(a.getColor(R.styleable.TabView_tabBackColor, 0xff000000));

        tabPaint = new Paint();
        tabPaint.setColor(a.getColor(R.styleable.TabView_tabFillColor, 0xffff0000));

        shadowPaint = new Paint();
        // Alpha 75 out of 255 is roughly 29% black, which darkens the edges drawn over it.
        shadowPaint.setARGB(75, 0 , 0 , 0);

        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill rectangle below covers this one completely, so the back color shows only if the
        // fill color is translucent.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);

        // Draw a colored rectangle
        canvas.drawRect(0,0,getWidth(), getHeight(), tabPaint);

        // The path goes down the left edge from y 10 to the bottom, so the text reads top to
        // bottom, and the vOffset of -15 shifts it off the path.
        Path path = new Path();
        path.moveTo(0, 10);
        path.lineTo(0, getHeight());
        // The text size tracks the tab width, e.g. a 60 px wide tab gets size 45.
        mTextPaint.setTextSize( getWidth()-15 );
        canvas.drawTextOnPath(tabText, path, 0, -15, mTextPaint);

        // shade left/top
        canvas.drawRect(0,0,10, getHeight(), shadowPaint);
        canvas.drawRect(0,0, getWidth(), 5, shadowPaint);

    }

    /**
     * Width 20 dp and size 0 along the other axis let the weight share out the space; wide tabs
     * get weight 2 and centered text, narrow tabs weight 1 and left-aligned text.
     */
    public void setTab(Boolean boolWide) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                convertDipToPx(20), convertDipToPx(0), (boolWide? 2.0f : 1.0f)
        );
        setLayoutParams(params);

        mTextPaint.setTextAlign((boolWide ? Paint.Align.CENTER : Paint.Align.LEFT));

        invalidate();
    }

    public int convertDipToPx( float value ) {
        // Adds 0.5 to round to the nearest pixel, e.g. 20 dp at density 2.625 gives 52.5 + 0.5,
        // which becomes 53.
        return (int) (value * (getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public float convertPxToDip( float value ) {
        return value / (getContext().getResources().getDisplayMetrics().density);
    }

}
