/*
 * Checks saving from MainActivity, with the runtime permission handled through Dexter. A granted
 * save writes one JPEG of the drawing area into the Black Board folder on external storage and
 * clears the unsaved flag. The unsaved-work dialog's neutral button saves and moves in one go, a
 * failed write keeps the flag, and a denied permission saves nothing. Each save runs only after
 * the test starts the Dexter activity and idles the looper.
 */
package c.brocode.painting;

import static c.brocode.painting.DrawingTest.press;
import static c.brocode.painting.DrawingTest.stroke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brocode.painting.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Native graphics gives real pixels, so the saved JPEG decodes to a bitmap with the true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    static File[] saved() {
        // listFiles gives null while the folder does not exist.
        return new File(Environment.getExternalStorageDirectory(), "Black Board").listFiles();
    }

    /** Starts the DexterActivity that the permission check asked for, as the system would. */
    static DexterActivity startDexter() {
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Idling lets the permission result reach MainActivity before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return dexter;
    }

    static MainActivity startWithPermission() {
        // Granted up front, so the permission check in the save path succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // One stroke leaves unsaved work, which the page arrows check for.
        stroke(activity);
        return activity;
    }

    @Test
    public void saveWritesTheDrawingAreaAsAJpegIntoTheFolder() throws IOException {
        MainActivity activity = startWithPermission();
        activity.findViewById(R.id.buttonSave).performClick();
        startDexter();
        // The positive button of the dialog that follows the permission check starts the save.
        press(DialogInterface.BUTTON_POSITIVE);
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved image matches rlForDrawing's size, so the capture is of that layout.
        View area = activity.findViewById(R.id.rlForDrawing);
        assertEquals(area.getWidth(), image.getWidth());
        assertEquals(area.getHeight(), image.getHeight());
        assertEquals("Drawing saved!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.settings.isUnsaved());
    }

    @Test
    public void saveAndNextOrPreviousSavesAtOnceAndMoves() {
        MainActivity activity = startWithPermission();
        activity.findViewById(R.id.ivNext).performClick();
        Dialog unsaved = ShadowDialog.getLatestDialog();
        // Neutral is save-and-move. After the permission check it saves and moves to page 1 with
        // no further dialog, since the same dialog stays the latest one.
        press(DialogInterface.BUTTON_NEUTRAL);
        startDexter();
        assertSame(unsaved, ShadowDialog.getLatestDialog());
        assertEquals(1, saved().length);
        assertEquals(1, activity.pageIndex);
        assertFalse(activity.settings.isUnsaved());

        // A new stroke makes the work unsaved again, so Previous asks once more.
        stroke(activity);
        activity.findViewById(R.id.ivPrevious).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        startDexter();
        assertEquals(0, activity.pageIndex);
        assertFalse(activity.settings.isUnsaved());
    }

    @Test
    public void aFailedSaveKeepsTheWorkUnsaved() throws IOException {
        MainActivity activity = startWithPermission();
        // A plain file where the folder belongs: the folder cannot be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Black Board").createNewFile());
        activity.findViewById(R.id.buttonSave).performClick();
        startDexter();
        press(DialogInterface.BUTTON_POSITIVE);
        // The failure gives this toast and leaves the flag as the stroke set it.
        assertEquals("Drawing could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.settings.isUnsaved());
    }

    @Test
    public void permanentDenialToastsAndSavesNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.buttonSave).performClick();
        DexterActivity dexter = startDexter();
        // Dexter asks for exactly the storage write permission.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
        // The denial is fed in as the system's answer to that request.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please manually allow the permission in app setting", ShadowToast.getTextOfLatestToast());
        // Null means the folder was never created.
        assertNull(saved());
    }
}
