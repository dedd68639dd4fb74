/*
 * Exercises navigation in MainActivity without real pixel drawing. It covers the end-side drawer
 * and its nine entries (categories plus the share, rate and contact links), and the next and
 * previous arrows over a category's pages. It also covers the double back press to exit, the
 * interstitial on every second page change and the unsaved-work dialog. Each helper clicks and
 * then settles the main looper, so posted work and the drawer's slide finish before the test
 * asserts.
 */
package c.brocode.painting;

import static c.brocode.painting.DrawingTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.brocode.painting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    static int page(MainActivity activity) {
        // Robolectric's shadow gives the resource id the background drawable was made from, which
        // identifies the page shown.
        return shadowOf(activity.findViewById(R.id.drawing).getBackground()).getCreatedFromResId();
    }

    /** Runs what the click posted and lets the drawer finish sliding, as a drawn frame would. */
    static void settle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames, so computeScroll is called by hand to advance the drawer's
        // slide after the clock has moved on.
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    static void drawerItem(MainActivity activity, int position) {
        // This takes the list's own item-click path, with no row view and the position passed as
        // the id.
        activity.drawerList.performItemClick(null, position, position);
        settle(activity);
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void categoryFromTheDrawerShowsItsFirstPageAndClosesTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.buttonMenu);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.END));
        assertEquals(9, activity.drawerList.getAdapter().getCount());
        drawerItem(activity, 1);
        assertEquals(R.drawable.ani1, page(activity));
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));
    }

    @Test
    public void nextAndPreviousStepThroughThePages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.ivNext);
        assertEquals(R.drawable.alpha2, page(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivPrevious));
        click(activity, R.id.ivPrevious);
        assertEquals(R.drawable.alpha1, page(activity));
        assertEquals(View.GONE, visibility(activity, R.id.ivPrevious));
    }

    @Test
    public void shareRateAndContactStartTheirIntents() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        drawerItem(activity, 6);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which carries the subject from resources.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        drawerItem(activity, 7);
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store link carries the app's own package name.
        assertEquals("market://details?id=com.brocode.painting", rate.getDataString());
        drawerItem(activity, 8);
        Intent contact = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_email), contact.getDataString());
    }

    @Test
    public void noAppForALinkToasts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With activity checking on, Robolectric fails the start when nothing resolves the intent,
        // and AppLinks turns that failure into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawerItem(activity, 7);
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoBacksWithinASecondLeaveOneOnlyToasts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // 1.1 seconds lets the first press's window lapse, so the next press only toasts again;
        // the third press comes right after it and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySecondPageChangeShowsTheLoadedInterstitial() {
        // The counter is static, so it is zeroed before the activity starts to make the count
        // begin fresh.
        MainActivity.adCounter = 0;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // These are the log counts after each of four page changes. The stub logs once per show,
        // so ads appear at the second and fourth change.
        for (int shown : new int[] {0, 1, 1, 2}) {
            click(activity, R.id.ivNext);
            assertEquals(shown, ShadowLog.getLogsForTag("Ads").size());
        }
    }

    @Test
    public void arrowsHideAtTheEndsAndForASinglePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Entry 3's category has three pages: two steps reach the last one, num3, which hides the
        // next arrow.
        drawerItem(activity, 3);
        click(activity, R.id.ivNext);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivNext));
        click(activity, R.id.ivNext);
        assertEquals(R.drawable.num3, page(activity));
        assertEquals(View.GONE, visibility(activity, R.id.ivNext));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivPrevious));
        // Entry 5's category has a single page, so neither arrow shows.
        drawerItem(activity, 5);
        assertEquals(View.GONE, visibility(activity, R.id.ivNext));
        assertEquals(View.GONE, visibility(activity, R.id.ivPrevious));
    }

    @Test
    public void unsavedWorkDialogNextMovesAndDropsItButNotOnTheLastPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        drawerItem(activity, 3);
        activity.settings.setUnsaved(true);
        click(activity, R.id.ivNext);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.num2, page(activity));
        assertFalse(activity.settings.isUnsaved());
        // The flag is clear, so this step goes straight to num3 without a dialog.
        click(activity, R.id.ivNext);
        activity.settings.setUnsaved(true);
        // Next on the last page still opens the dialog even with its arrow hidden, but its
        // positive button neither moves nor clears the flag.
        click(activity, R.id.ivNext);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.num3, page(activity));
        assertTrue(activity.settings.isUnsaved());
    }
}
