/*
 * A ViewFlipper that draws one page dot per child over its content, 5 pixels above the bottom
 * edge. The dot for the displayed child is black and the others are gray, so the row shows which
 * page is visible.
 */
package com.tc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class ViewFlipperIndicator extends ViewFlipper{

    public Paint circlePaint = new Paint();

    public ViewFlipperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {

        // The children are drawn first, so the dots appear on top of them.
        super.dispatchDraw(canvas);

        // Centres the row with a 50-pixel step; for example, width 400 with 3 children starts at
        // 200 - 75 = 125, then 175 and 225.
        float x = (getWidth()/2) - (getChildCount() * 50)/2;
        float y = getHeight() - 5;

        canvas.save();
        for (int i=0; i<getChildCount(); i++) {

            if (i == getDisplayedChild())
                circlePaint.setColor(Color.BLACK);
            else
                circlePaint.setColor(Color.GRAY);

            // Each dot has a 15-pixel radius, so dots 50 apart leave a 20-pixel gap.
            canvas.drawCircle(x, y, 15, circlePaint);
            x += 50;
        }
        canvas.restore();
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }
}
