package com.tc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tc.beans.LuckyItem;

import java.util.List;
import java.util.Random;

/**
 * A spin wheel: a PielView disc with a cursor image fixed at the top. The wheel turns a set number
 * of rounds and stops with the target item under the cursor, then reports that item's index.
 */
public class LuckyWheelView extends FrameLayout {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private PielView pielView;
    private ImageView cursorView;
    private List<LuckyItem> items;
    private int round = 5;
    private int predeterminedNumber = -1;
    private boolean touchEnabled = true;
    private LuckyRoundItemSelectedListener itemSelectedListener;

    public LuckyWheelView(Context context) {
        super(context);
        init(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pielView = new PielView(context);
        addView(pielView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        cursorView = new ImageView(context);
        addView(cursorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        pielView.setData(data);
    }

    /**
     * Full rounds turned before the wheel slows onto its target.
     */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyWheelCursorImage(int drawable) {
        cursorView.setImageResource(drawable);
    }

    /**
     * When enabled, a tap spins the wheel onto the predetermined item, or a random one if none
     * was set.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setPredeterminedNumber(int predeterminedNumber) {
        this.predeterminedNumber = predeterminedNumber;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        pielView.rotateTo(index, round, new PielView.PieRotateListener() {
            @Override
            public void rotateDone(int index) {
                if (itemSelectedListener != null)
                    itemSelectedListener.LuckyRoundItemSelected(index);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || items == null || items.isEmpty())
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !pielView.isSpinning()) {
            int index = predeterminedNumber >= 0 ? predeterminedNumber : new Random().nextInt(items.size());
            startLuckyWheelWithTargetIndex(index);
        }
        return true;
    }
}
