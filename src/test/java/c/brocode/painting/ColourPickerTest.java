/*
 * Drives MainActivity's colour popup through the picker stub's controls and reads pixels to check
 * how a pick interacts with erasing and pen size. A new colour that is chosen ends erasing and
 * restores the pen size, while cancelling or choosing the current colour leaves erasing on.
 */
package c.brocode.painting;

import static c.brocode.painting.DrawingTest.pickSize;
import static c.brocode.painting.DrawingTest.pixel;
import static c.brocode.painting.DrawingTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brocode.painting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes Robolectric really draw, so the pixel reads see the strokes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourPickerTest {
    /** Opens the picker from the colour button, sets the hue and presses Choose, or else Cancel. */
    static void pick(MainActivity activity, int hue, boolean choose) {
        activity.findViewById(R.id.btnPickColor).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        ((SeekBar) content.getChildAt(0)).setProgress(hue);
        // Child 0 is the hue bar, and OK and Cancel are the last two children because the stub
        // adds them after the bars and any swatch or hex text.
        content.getChildAt(content.getChildCount() - (choose ? 2 : 1)).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void chosenColourPaintsEndsErasingAndRestoresPenSize() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        pickSize(activity, R.id.buttonErase, R.id.rbBrushSize20);
        pick(activity, 240, true);
        stroke(activity);
        // The stroke is blue on its centre line. White 7 pixels below shows the width is no longer
        // the eraser's 20, which would reach y 30.
        assertEquals(Color.BLUE, pixel(activity, 80, 20));
        assertEquals(Color.WHITE, pixel(activity, 80, 27));
    }

    @Test
    public void cancelAndTheCurrentColourAgainLeaveErasingOn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        stroke(activity);
        pickSize(activity, R.id.buttonErase, R.id.rbBrushSize20);
        pick(activity, 240, false);
        stroke(activity);
        assertEquals(Color.WHITE, pixel(activity, 80, 20));
        pick(activity, 240, true);
        stroke(activity);
        pickSize(activity, R.id.buttonErase, R.id.rbBrushSize15);
        // Blue is already the colour here, so choosing it again leaves erasing on, and this stroke
        // wipes the blue line drawn just before.
        pick(activity, 240, true);
        stroke(activity);
        assertEquals(Color.WHITE, pixel(activity, 80, 20));
    }
}
