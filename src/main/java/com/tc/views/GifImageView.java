/*
 * Plays a GIF raw resource in a custom view. setGifImageResource decodes the resource into a
 * Movie, or falls back to a plain image when decoding fails. onMeasure sizes the view from the
 * Movie, and onDraw picks the frame from the time since the first draw, scales it to fit, centres
 * it, and schedules the next frame.
 */
package com.tc.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays an animated GIF resource in a loop, scaled to fit and centred. A
 * resource that does not decode as a GIF is shown as a still image.
 */
public class GifImageView extends ImageView {
    private Movie movie;
    /**
     * The uptime in milliseconds of the first drawn frame, with 0 meaning not started yet.
     * Resetting it for a new resource makes playback start from the first frame.
     */
    private long movieStart = 0;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImageResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // A null Movie means the resource is not a decodable GIF, so ImageView shows it normally.
        // The null movie also sends onMeasure and onDraw back to ImageView.
        if (movie == null) {
            setImageResource(resId);
            return;
        }
        // Movie frames are drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setImageDrawable(null);
        movieStart = 0;
        // The view's size now comes from the Movie in onMeasure, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the Movie's own size unless the spec is exact, or is at-most and
        // smaller.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0)
            movieStart = now;
        // A duration of 0 is replaced by 1000, which keeps the modulo from dividing by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Example: started at 5000 ms, now at 7300 ms, with a duration of 1000 gives a movie time
        // of 300.
        movie.setTime((int) ((now - movieStart) % duration));

        // Example: a 300x200 view and a 100x100 Movie give a scale of min(3, 2) = 2, so the Movie
        // is drawn at 200x200 with an offset of (50, 0).
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Keep drawing frames while the view is shown.
        postInvalidateOnAnimation();
    }
}
