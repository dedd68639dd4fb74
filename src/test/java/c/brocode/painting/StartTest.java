/*
 * Checks the screen right after launch: the drawing view's background comes from the alpha1
 * drawable, the previous arrow is gone and the next arrow is visible.
 */
package c.brocode.painting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brocode.painting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsFirstAlphabetPageWithOnlyNext() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View drawing = activity.findViewById(R.id.drawing);
        // The shadow records the resource id the background drawable was made from.
        assertEquals(R.drawable.alpha1, shadowOf(drawing.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.ivPrevious).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNext).getVisibility());
    }
}
