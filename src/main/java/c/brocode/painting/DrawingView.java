/*
 * Records a finger stroke as a path, shows it live over the strokes committed so far, and on lift
 * draws it into a bitmap sized to the view. Colour, width and erase mode live in one paint, so a
 * change affects both the live path and the strokes committed after it. Erasing and startNew clear
 * bitmap pixels to transparent, which lets the background show through.
 */
package c.brocode.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger strokes painted on a transparent bitmap over the view's background, which is the page.
 */
public class DrawingView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint();
    /**
     * Both stay null until the first layout reports a size, and the view must have a size before
     * it draws or takes a stroke.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastBrushSize = 5.0f;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lastBrushSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new blank bitmap replaces the old one, so committed strokes are lost whenever the size
        // changes.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
        viewCanvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // The path is committed into the bitmap and then reset, so the next ACTION_DOWN
                // starts from an empty path.
                canvas.drawPath(path, paint);
                path.reset();
                // Every finished stroke sets the stored unsaved flag, eraser strokes included.
                new DrawingSettings(getContext()).setUnsaved(true);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setBrushSize(float size) {
        paint.setStrokeWidth(size);
    }

    /**
     * Only stored and returned here; it never changes the paint's stroke width, which setBrushSize
     * sets.
     */
    public void setLastBrushSize(float size) {
        lastBrushSize = size;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean erase) {
        paint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void startNew() {
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
