/*
 * Sends the user out of the app, either to a store page for a given package or to a mail draft
 * addressed to the contact address held in resources. Both build an intent and hand it to one
 * launcher, which turns any failed start into a short toast.
 */
package c.brocode.painting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brocode.painting.R;

/** Links out of the app: the store page and an email to the app's contact address. */
public class AppLinks {
    public static void rateApp(Context context, String packageName) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void contactUs(Context context) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email))));
    }

    private static void start(Context context, Intent intent) {
        try {
            // Needed when the context is not an activity, as with the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }
}
