package com.tc.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per item in a strip below a horizontal RecyclerView; the dot of the item on
 * screen takes the active colour. Sizes are in pixels.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final int radius;
    private final int padding;
    private final int indicatorHeight;
    private final int colorInactive;
    private final int colorActive;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * radius of a dot, padding between dots, indicatorHeight of the strip kept below the items.
     */
    public DotsIndicatorDecoration(int radius, int padding, int indicatorHeight, int colorInactive, int colorActive) {
        this.radius = radius;
        this.padding = padding;
        this.indicatorHeight = indicatorHeight;
        this.colorInactive = colorInactive;
        this.colorActive = colorActive;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null)
            return;
        int itemCount = parent.getAdapter().getItemCount();
        if (itemCount == 0)
            return;

        int active = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            active = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (active == RecyclerView.NO_POSITION)
                active = layoutManager.findFirstVisibleItemPosition();
        }

        // The row of dots is centred horizontally and vertically in the bottom strip.
        float totalWidth = itemCount * 2 * radius + (itemCount - 1) * padding;
        float x = (parent.getWidth() - totalWidth) / 2f + radius;
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? colorActive : colorInactive);
            c.drawCircle(x, y, radius, paint);
            x += 2 * radius + padding;
        }
    }
}
