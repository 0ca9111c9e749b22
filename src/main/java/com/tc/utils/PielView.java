package com.tc.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.tc.beans.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The disc of a LuckyWheelView: one equal sector per LuckyItem, in list order clockwise, with the
 * centre of item 0 at the top. rotateTo turns the disc so a given item ends under the top cursor.
 */
public class PielView extends View {
    private static final long SPIN_DURATION = 4000;

    /**
     * Called once the disc has stopped on the target item.
     */
    public interface PieRotateListener {
        void rotateDone(int index);
    }

    private List<LuckyItem> items = new ArrayList<>();
    private List<Drawable> icons = new ArrayList<>();
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ObjectAnimator animator;

    public PielView(Context context) {
        super(context);
    }

    public PielView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PielView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<LuckyItem> luckyItems) {
        items = luckyItems;
        icons = new ArrayList<>();
        for (LuckyItem item : luckyItems)
            icons.add(item.icon != 0 ? ContextCompat.getDrawable(getContext(), item.icon) : null);
        invalidate();
    }

    public boolean isSpinning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Turns the disc clockwise through the given number of full rounds and on until item index is
     * at the top, then tells the listener.
     */
    public void rotateTo(final int index, int rounds, final PieRotateListener listener) {
        float sweep = 360f / items.size();
        float start = getRotation() % 360;
        float end = rounds * 360 + (360 - index * sweep) % 360;
        if (end <= start)
            end += 360;
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, start, end);
        animator.setDuration(SPIN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.rotateDone(index);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square, so the disc turns about its own centre.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty())
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();

        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // Angle 0 is to the right, so item 0 is centred at -90, straight up.
            float middle = -90 + i * sweep;
            sectorPaint.setColor(item.color);
            canvas.drawArc(bounds, middle - sweep / 2, sweep, true, sectorPaint);

            // Text runs along the sector's centre line, from near the hub outwards; dark on light
            // colours and white on dark ones.
            canvas.save();
            canvas.rotate(middle, cx, cy);
            textPaint.setColor(ColorUtils.calculateLuminance(item.color | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE);
            drawFitted(canvas, item.topText, cx + radius * 0.25f, cy - radius * 0.02f, radius * 0.5f, radius / 10);
            drawFitted(canvas, item.secondaryText, cx + radius * 0.25f, cy + radius * 0.1f, radius * 0.5f, radius / 14);
            Drawable icon = icons.get(i);
            if (icon != null) {
                int half = (int) (radius / 10);
                int iconX = (int) (cx + radius * 0.85f);
                icon.setBounds(iconX - half, (int) cy - half, iconX + half, (int) cy + half);
                icon.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Draws text from x at baseline y, shrinking it so it is no wider than maxWidth.
     */
    private void drawFitted(Canvas canvas, String text, float x, float y, float maxWidth, float textSize) {
        if (text == null)
            return;
        textPaint.setTextSize(textSize);
        float width = textPaint.measureText(text);
        if (width > maxWidth)
            textPaint.setTextSize(textSize * maxWidth / width);
        canvas.drawText(text, x, y, textPaint);
    }
}
