package com.tc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spin-wheel view type whose rotation callbacks screens implement. The contest screen spins a
 * LuckyWheelView; this view only supplies the listener type.
 */
public class SpinningWheelView extends View {

    /**
     * onRotation while the wheel turns; onStopRotation with the item it stopped on.
     */
    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public SpinningWheelView(Context context) {
        super(context);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinningWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
