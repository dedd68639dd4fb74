/*
 * Checks drawing through MainActivity with real pixels. A stroke paints black on the white page
 * and marks work unsaved. The brush and eraser size dialogs store their size, show it checked next
 * time and switch between painting and erasing. The new-drawing dialog clears or keeps the
 * strokes, and the unsaved flag survives finishing the activity. The helpers here are shared with
 * the other tests.
 */
package c.brocode.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.brocode.painting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    static final int WHITE = Color.WHITE;

    /** A horizontal stroke from x 10 to 150 at height 20, where the page is white. */
    static void stroke(MainActivity activity) {
        View view = activity.findViewById(R.id.drawing);
        long now = SystemClock.uptimeMillis();
        // All three events carry the same time; only their positions matter to DrawingView.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 20, 0));
    }

    /** What the drawing view shows at (x, y), page included. */
    static int pixel(MainActivity activity, int x, int y) {
        View view = activity.findViewById(R.id.drawing);
        // Drawing the whole view into a fresh bitmap composites the background page under the
        // stroke bitmap, so the colour read is what the user would see.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    static void pickSize(MainActivity activity, int button, int id) {
        activity.findViewById(button).performClick();
        // The size dialog opened by the button is the latest one, and clicking a size's radio
        // button is what applies it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Presses a button of the latest alert dialog and runs what it posts. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokePaintsOnThePageAndMarksWorkUnsaved() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(WHITE, pixel(activity, 80, 20));
        stroke(activity);
        assertEquals(Color.BLACK, pixel(activity, 80, 20));
        assertTrue(activity.settings.isUnsaved());
    }

    @Test
    public void brushSizeIsUsedStoredPreCheckedAndLeavesErasing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        pickSize(activity, R.id.buttonErase, R.id.rbBrushSize5);
        activity.findViewById(R.id.buttonBrush).performClick();
        Dialog brushDialog = ShadowDialog.getLatestDialog();
        // The eraser was set to 5 and the brush still holds its default of 5, so this shows the
        // brush dialog checks the stored brush size.
        assertTrue(((RadioButton) brushDialog.findViewById(R.id.rbBrushSize5)).isChecked());
        brushDialog.findViewById(R.id.rbBrushSize20).performClick();
        assertFalse(brushDialog.isShowing());
        assertEquals(20, activity.settings.getBrushSize());
        // The pressed tool's button gets the pallet background.
        assertEquals(R.drawable.pallet, shadowOf(activity.findViewById(R.id.buttonBrush).getBackground()).getCreatedFromResId());
        stroke(activity);
        // Width 20 spans y 10 to 30 around the line at y 20, so y 27 is painted; the default width
        // of 5 would leave it white.
        assertEquals(Color.BLACK, pixel(activity, 80, 27));
        activity.findViewById(R.id.buttonBrush).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rbBrushSize20)).isChecked());
    }

    @Test
    public void eraserSizeTurnsErasingOnSoThatAStrokeClears() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        stroke(activity);
        pickSize(activity, R.id.buttonErase, R.id.rbBrushSize20);
        // The dialog closes on its own once a size is picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, activity.settings.getEraserSize());
        assertEquals(R.drawable.pallet, shadowOf(activity.findViewById(R.id.buttonErase).getBackground()).getCreatedFromResId());
        stroke(activity);
        // Erasing clears the black stroke to transparent, so the white page shows.
        assertEquals(WHITE, pixel(activity, 80, 20));
    }

    @Test
    public void newDrawingYesClearsAndShowsWhiteWhileCancelKeepsAll() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        stroke(activity);
        activity.findViewById(R.id.buttonNew).performClick();
        // Negative cancels and leaves the stroke in place.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, pixel(activity, 80, 20));
        activity.findViewById(R.id.buttonNew).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(WHITE, pixel(activity, 80, 20));
        // After clearing, the page behind is a plain white colour rather than a page drawable.
        assertEquals(WHITE, ((ColorDrawable) activity.findViewById(R.id.drawing).getBackground()).getColor());
    }

    @Test
    public void unsavedFlagOutlivesTheActivityAndIsResetAtStart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        stroke(activity);
        activity.finish();
        // Finishing does not clear the flag in preferences; only the next activity start does.
        assertTrue(new DrawingSettings(activity.getApplicationContext()).isUnsaved());
        assertFalse(Robolectric.setupActivity(MainActivity.class).settings.isUnsaved());
    }
}
