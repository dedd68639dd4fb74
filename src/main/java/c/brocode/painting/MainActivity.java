/*
 * Runs the single screen of a coloring app: a drawing surface whose background is one page from a
 * category of drawable outlines, a toolbar for color, brush, eraser, new and save, and a side
 * drawer that switches categories or opens share, rate and contact actions. onCreate inflates the
 * layout and calls initViews, which wires the toolbar buttons to onClick and loads the first
 * category into pageIds; onClick then routes each tap to a dialog or to paging. pageIds and
 * pageIndex are the shared paging state, and showPage redraws a page on each move while counting
 * toward an interstitial ad through maybeShowAd. Saving goes through a Dexter storage permission
 * check before saveDrawingToGallery writes the drawing layout as a JPEG, and DrawingSettings holds
 * brush and eraser sizes plus the unsaved flag that gates the paging prompts.
 */
package c.brocode.painting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brocode.painting.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import top.defaults.colorpicker.ColorPickerPopup;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the count toward the next interstitial is shared by all instances of this
     * activity and outlives its recreation while the process lives; maybeShowAd and
     * confirmSaveDrawing are the methods here that write it.
     */
    static int adCounter = 0;
    /**
     * Last color handed to the drawing view by setColor, which compares each picked color against
     * it to skip repeats.
     */
    int currentColor;
    /**
     * Holds brush size, eraser size and the unsaved flag read by the size dialogs and the paging
     * handlers.
     */
    DrawingSettings settings;
    DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * Drawable resource ids of the pages in the current category, in display order; replaced by a
     * new list when the drawer picks a category, and indexed by pageIndex.
     */
    ArrayList<Integer> pageIds;
    /**
     * Position of the visible page in pageIds, reset to 0 whenever a category is chosen.
     */
    int pageIndex = 0;
    private DrawingView drawingView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private ImageView pickColorButton, brushButton, eraseButton, newButton, saveButton, menuButton, nextButton, previousButton;
    /**
     * Set by the first back press and cleared by a delayed task one second later; onBackPressed
     * exits only while it is true.
     */
    private boolean backPressedOnce = false;

    /**
     * Puts the plain rect_border background on the five tool buttons, then the pallet background
     * on the one passed, so one tool looks selected; null leaves all five plain. The menu and
     * arrow buttons are not touched.
     */
    private void highlightButton(ImageView button) {
        brushButton.setBackgroundResource(R.drawable.rect_border);
        newButton.setBackgroundResource(R.drawable.rect_border);
        saveButton.setBackgroundResource(R.drawable.rect_border);
        eraseButton.setBackgroundResource(R.drawable.rect_border);
        pickColorButton.setBackgroundResource(R.drawable.rect_border);
        if(button != null) {
            button.setBackgroundResource(R.drawable.pallet);
        }
    }

    /**
     * Three-way prompt used by the Next and Previous arrows: the positive button runs nextListener
     * to move on without saving, the neutral button runs saveListener to save first, and the
     * negative button only cancels. The title is fixed whatever the message.
     */
    private void showUnsavedDialog(String msg, String nextButtonText, String saveButtonText, DialogInterface.OnClickListener nextListener, DialogInterface.OnClickListener saveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New drawing");
        builder.setMessage(msg);
        builder.setPositiveButton(nextButtonText, nextListener);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //cancel the dialog
                dialog.cancel();
            }
        });
        builder.setNeutralButton(saveButtonText, saveListener);
        builder.show();
    }

    /**
     * Moves the surface to page index of pageIds: the ad counter advances, the arrows are reset,
     * startNew clears the strokes so they do not carry onto the new page, and the page drawable
     * becomes the background. index must lie in 0..pageIds.size()-1, or get throws.
     */
    private void showPage(int index) {
        maybeShowAd();
        // Both arrows start visible and the checks below hide the ones with no page beyond them.
        // With 6 pages, index 0 hides Previous, index 5 hides Next, and indexes 1 to 4 keep both.
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        // With a one-page list index 0 is also the last index, so Next is hidden here and Previous
        // by the next check, leaving no arrow.
        if (pageIds.size() == 1) {
            nextButton.setVisibility(View.GONE);
        }
        if (index == 0) {
            previousButton.setVisibility(View.GONE);
        }
        if (index == pageIds.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }
        drawingView.startNew();
        drawingView.setBackgroundResource(pageIds.get(index));
    }

    /**
     * type 1 asks for confirmation before saving; any other value saves at once. The Save & Next
     * button passes 2 and, once saved, moves forward; Save & Previous passes 3 and moves back.
     */
    private void requestStoragePermission(final int type) {
        // Dexter runs the runtime permission check and calls back into this listener; work happens
        // only in onPermissionGranted, so a plain denial leaves the screen unchanged with no
        // message.
        Dexter.withActivity(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {
            public void onPermissionGranted(PermissionGrantedResponse response) {
                if(type == 1){
                    confirmSaveDrawing();
                }else if (saveDrawingToGallery()) {
                    settings.setUnsaved(false);
                    // For example, type 2 at pageIndex 3 saves the drawing and then shows page 4;
                    // type 3 there would show page 2.
                    pageIndex += type == 2 ? 1 : -1;
                    showPage(pageIndex);
                }
            }

            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Only a permanent denial gets a message, since the system no longer shows the
                // request dialog and the user must change the setting by hand.
                if (response.isPermanentlyDenied()) {
                    Toast.makeText(MainActivity.this, "Please manually allow the permission in app setting", Toast.LENGTH_SHORT).show();
                }
            }

            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Goes straight on to the system dialog without showing any explanation first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Looks up and wires the views of activity_main, so it must run after setContentView. settings
     * is created first and pageIds is filled last; onCreate reads pageIds right after this
     * returns.
     */
    private void initViews() {
        settings = new DrawingSettings(this);
        drawingView = (DrawingView) findViewById(R.id.drawing);
        pickColorButton = (ImageView) findViewById(R.id.btnPickColor);
        currentColor = R.color.black;
        drawerList = (ListView) findViewById(R.id.right_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.mainRootView);
        menuButton = (ImageView) findViewById(R.id.buttonMenu);
        brushButton = (ImageView) findViewById(R.id.buttonBrush);
        nextButton = (ImageView) findViewById(R.id.ivNext);
        previousButton = (ImageView) findViewById(R.id.ivPrevious);
        brushButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        eraseButton = (ImageView) findViewById(R.id.buttonErase);
        eraseButton.setOnClickListener(this);
        newButton = (ImageView) findViewById(R.id.buttonNew);
        newButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(this);
        pickColorButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // Starting stroke width is set on the view directly, not read from settings, so it need
        // not match the size the brush dialog later preselects.
        drawingView.setBrushSize(5.0f);
        // The interstitial starts loading here so one may be ready by the second page change that
        // maybeShowAd counts.
        loadInterstitialAd();
        setupDrawer();
        // The default category is the alphabet, the same nine pages the drawer's first entry
        // loads.
        pageIds = new ArrayList<>();
        pageIds.add(R.drawable.alpha1);
        pageIds.add(R.drawable.alpha2);
        pageIds.add(R.drawable.alpha3);
        pageIds.add(R.drawable.alpha4);
        pageIds.add(R.drawable.alpha5);
        pageIds.add(R.drawable.alpha6);
        pageIds.add(R.drawable.alpha7);
        pageIds.add(R.drawable.alpha8);
        pageIds.add(R.drawable.alpha9);
    }

    /**
     * Fills the side drawer with nine entries and maps taps by position: 0 to 5 replace pageIds
     * with a category and open its first page, 6 to 8 share, rate or contact. The switch cases
     * depend on the order of the add calls below, so inserting an entry shifts every later case.
     */
    private void setupDrawer() {
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerItem("Alphabet"));
        drawerItems.add(new DrawerItem("Animal"));
        drawerItems.add(new DrawerItem("Fruit"));
        drawerItems.add(new DrawerItem("Number"));
        drawerItems.add(new DrawerItem("Color Shape"));
        drawerItems.add(new DrawerItem("Match Shape"));
        drawerItems.add(new DrawerItem("Share App"));
        drawerItems.add(new DrawerItem("Rate App"));
        drawerItems.add(new DrawerItem("Contact us"));
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each category case builds a fresh list and resets pageIndex to 0 before showPage, so
            // the index cannot point past the new list's end. For example, picking Number while on
            // alphabet page 7 gives a three-page list at index 0, so Previous hides and Next
            // shows.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.alpha1);
                        pageIds.add(R.drawable.alpha2);
                        pageIds.add(R.drawable.alpha3);
                        pageIds.add(R.drawable.alpha4);
                        pageIds.add(R.drawable.alpha5);
                        pageIds.add(R.drawable.alpha6);
                        pageIds.add(R.drawable.alpha7);
                        pageIds.add(R.drawable.alpha8);
                        pageIds.add(R.drawable.alpha9);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    case 1:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.ani1);
                        pageIds.add(R.drawable.ani2);
                        pageIds.add(R.drawable.ani3);
                        pageIds.add(R.drawable.ani4);
                        pageIds.add(R.drawable.ani5);
                        pageIds.add(R.drawable.ani6);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    case 2:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.frt1);
                        pageIds.add(R.drawable.frt2);
                        pageIds.add(R.drawable.frt3);
                        pageIds.add(R.drawable.frt4);
                        pageIds.add(R.drawable.frt5);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    case 3:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.num1);
                        pageIds.add(R.drawable.num2);
                        pageIds.add(R.drawable.num3);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    case 4:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.cp1);
                        pageIds.add(R.drawable.cp2);
                        pageIds.add(R.drawable.cp3);
                        pageIds.add(R.drawable.cp4);
                        pageIds.add(R.drawable.cp5);
                        pageIds.add(R.drawable.cp6);
                        pageIds.add(R.drawable.cp7);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    // Match Shape has a single page, so showPage hides both arrows.
                    case 5:
                        pageIds = new ArrayList<>();
                        pageIds.add(R.drawable.mp1);
                        pageIndex = 0;
                        showPage(pageIndex);
                        drawerLayout.closeDrawers();
                        return;
                    case 6:
                        // The last three entries leave pageIds and pageIndex as they were; the
                        // drawer is closed after the action.
                        shareApp();
                        drawerLayout.closeDrawers();
                        return;
                    case 7:
                        AppLinks.rateApp(getApplicationContext(), getPackageName());
                        drawerLayout.closeDrawers();
                        return;
                    case 8:
                        AppLinks.contactUs(getApplicationContext());
                        drawerLayout.closeDrawers();
                        return;
                    default:
                        drawerLayout.closeDrawers();
                        return;
                }
            }
        });
    }

    /**
     * Opens the brush-size picker, preselects the stored brush size and applies a new choice to
     * both settings and the view. setErase(false) runs as soon as the dialog opens, so merely
     * opening it leaves eraser mode even if it is then dismissed.
     */
    private void showBrushSizeDialog() {
        final Dialog brushDialog = new Dialog(this);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        brushDialog.setContentView(R.layout.dialog_brush_size);
        TextView tvTitle = (TextView) brushDialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Brush Size");
        RadioGroup rgBrushSize = (RadioGroup) brushDialog.findViewById(R.id.rgBrushSize);
        RadioButton rbBrushSize1 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize1);
        RadioButton rbBrushSize3 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize3);
        RadioButton rbBrushSize5 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize5);
        RadioButton rbBrushSize10 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize10);
        RadioButton rbBrushSize15 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize15);
        RadioButton rbBrushSize20 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize20);
        // The radio button is checked before the listener is attached, so this preselection does
        // not trigger a size change. A stored size outside 1, 3, 5, 10, 15 and 20 leaves no button
        // checked.
        switch (settings.getBrushSize()) {
            case 1:
                rbBrushSize1.setChecked(true);
                break;
            case 3:
                rbBrushSize3.setChecked(true);
                break;
            case 5:
                rbBrushSize5.setChecked(true);
                break;
            case 10:
                rbBrushSize10.setChecked(true);
                break;
            case 15:
                rbBrushSize15.setChecked(true);
                break;
            case 20:
                rbBrushSize20.setChecked(true);
                break;
        }
        rgBrushSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Runs when the checked button changes, so tapping the size already checked leaves the
            // dialog open. Each case writes the same size to settings and the view.
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                float size;
                switch (i) {
                    case R.id.rbBrushSize1:
                        settings.setBrushSize(1);
                        drawingView.setBrushSize(1.0f);
                        size = 1.0f;
                        break;
                    case R.id.rbBrushSize10:
                        drawingView.setBrushSize(10.0f);
                        settings.setBrushSize(10);
                        size = 10.0f;
                        break;
                    case R.id.rbBrushSize15:
                        drawingView.setBrushSize(15.0f);
                        settings.setBrushSize(15);
                        size = 15.0f;
                        break;
                    case R.id.rbBrushSize20:
                        drawingView.setBrushSize(20.0f);
                        settings.setBrushSize(20);
                        size = 20.0f;
                        break;
                    case R.id.rbBrushSize3:
                        drawingView.setBrushSize(3.0f);
                        settings.setBrushSize(3);
                        size = 3.0f;
                        break;
                    case R.id.rbBrushSize5:
                        drawingView.setBrushSize(5.0f);
                        settings.setBrushSize(5);
                        size = 5.0f;
                        break;
                    default:
                        return;
                }
                // Recorded as the last brush size so that setColor can return to it after the
                // eraser has changed the view's width.
                drawingView.setLastBrushSize(size);
                brushDialog.dismiss();
            }
        });
        drawingView.setErase(false);
        brushDialog.show();
    }

    /**
     * Same layout and radio buttons as the brush dialog but bound to the eraser size; it sets no
     * title, so the layout's own title text shows. Eraser mode is switched on only once a size is
     * picked, so dismissing the dialog keeps the current mode.
     */
    private void showEraserSizeDialog() {
        final Dialog brushDialog = new Dialog(this);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        brushDialog.setContentView(R.layout.dialog_brush_size);
        RadioGroup rgBrushSize = (RadioGroup) brushDialog.findViewById(R.id.rgBrushSize);
        RadioButton rbBrushSize1 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize1);
        RadioButton rbBrushSize3 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize3);
        RadioButton rbBrushSize5 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize5);
        RadioButton rbBrushSize10 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize10);
        RadioButton rbBrushSize15 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize15);
        RadioButton rbBrushSize20 = (RadioButton) brushDialog.findViewById(R.id.rbBrushSize20);
        // Preselects the stored eraser size before the listener exists, so no change fires; sizes
        // outside the six options leave nothing checked.
        switch (settings.getEraserSize()) {
            case 1:
                rbBrushSize1.setChecked(true);
                break;
            case 3:
                rbBrushSize3.setChecked(true);
                break;
            case 5:
                rbBrushSize5.setChecked(true);
                break;
            case 10:
                rbBrushSize10.setChecked(true);
                break;
            case 15:
                rbBrushSize15.setChecked(true);
                break;
            case 20:
                rbBrushSize20.setChecked(true);
                break;
        }
        rgBrushSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // No last brush size is recorded here, which keeps the width setColor restores
                // apart from the eraser width. For example, brush 10 then eraser 20 leaves the
                // last brush size at 10.
                switch (i) {
                    case R.id.rbBrushSize1:
                        settings.setEraserSize(1);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(1.0f);
                        break;
                    case R.id.rbBrushSize10:
                        settings.setEraserSize(10);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(10.0f);
                        break;
                    case R.id.rbBrushSize15:
                        settings.setEraserSize(15);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(15.0f);
                        break;
                    case R.id.rbBrushSize20:
                        settings.setEraserSize(20);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(20.0f);
                        break;
                    case R.id.rbBrushSize3:
                        settings.setEraserSize(3);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(3.0f);
                        break;
                    case R.id.rbBrushSize5:
                        settings.setEraserSize(5);
                        drawingView.setErase(true);
                        drawingView.setBrushSize(5.0f);
                        break;
                    default:
                        return;
                }
                brushDialog.dismiss();
            }
        });
        brushDialog.show();
    }

    /**
     * On Yes the strokes are cleared and the background becomes plain white, so the page outline
     * is gone; pageIndex does not change, so the arrows still move relative to the page that was
     * showing. The unsaved flag is not touched.
     */
    private void confirmNewDrawing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New drawing");
        builder.setMessage("Start new drawing (you will lose the current drawing)?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                drawingView.startNew();
                drawingView.setBackgroundResource(R.color.white);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //cancel the dialog
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Reached from the Save button through requestStoragePermission(1) once the permission is
     * granted. Yes saves, then makes the ad attempt whether or not the save worked; success alone
     * shows the toast and clears the unsaved flag, while a failure has already been toasted by
     * saveDrawingToGallery.
     */
    private void confirmSaveDrawing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Save drawing");
        builder.setMessage("Save drawing to device Gallery?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                boolean saved = saveDrawingToGallery();
                // The counter is preset here so the maybeShowAd call that follows reaches 2.
                adCounter = 1;
                maybeShowAd();
                if (saved) {
                    Toast.makeText(getApplicationContext(), "Drawing saved!", Toast.LENGTH_SHORT).show();
                    settings.setUnsaved(false);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //cancel the dialog
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Builds one AdRequest and one InterstitialAd with the unit id from resources and starts the
     * first load. The same adRequest object stays in a field and is reused for each reload, here
     * and in maybeShowAd.
     */
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial cannot be shown again, so the next one is loaded as soon as
                // this one closes.
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load is only logged; the next retry comes from maybeShowAd, which loads
                // again when it finds no ad ready.
                Log.d("onAdFailedToLoad", "onAdFailedToLoad: ");
            }
        });
    }

    /**
     * Counts calls in the static adCounter and acts only when it reaches 2. Starting from 0, the
     * first call leaves 1 and the second enters the branch. Once an ad shows, the count restarts at
     * 0; otherwise adRequest is passed again and the count stays at 1, so the very next call
     * checks again.
     */
    private void maybeShowAd() {
        adCounter++;
        if (adCounter == 2) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                adCounter = 0;
            } else {
                if (!interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(adRequest);
                }
                adCounter = 1;
            }
        }
        // The branch above leaves 0 or 1, so only a value already above 2 before this call reaches
        // here; the count then restarts at 0.
        if (adCounter > 2) {
            adCounter = 0;
        }
    }

    /**
     * The file name is the current time to the second plus .jpg, so two saves within the same
     * second target the same file. A failure is printed and toasted, and the result is false.
     */
    private boolean saveDrawingToGallery() {
        // Writes into a folder named Black Board at the root of external storage, creating it when
        // missing; if mkdir fails, the FileOutputStream below throws and the catch returns false.
        try {
            // The pattern gives month abbreviation, day, year, then 24-hour hour, minute and
            // second, joined by hyphens and a space; the month name follows the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy HH-mm-ss");
            File file = new File(Environment.getExternalStorageDirectory(), "Black Board");
            if (!file.exists()) {
                file.mkdir();
            }
            File imageFile = new File(file, new StringBuilder(String.valueOf(simpleDateFormat.format(new Date()))).append(".jpg").toString());
            // The capture is of rlForDrawing, so whatever that layout shows is saved, not only
            // drawingView.
            RelativeLayout forDrawing = (RelativeLayout) findViewById(R.id.rlForDrawing);
            forDrawing.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the copy stays usable after the cache is disabled
            // on the next line.
            Bitmap bitmap = Bitmap.createBitmap(forDrawing.getDrawingCache());
            forDrawing.setDrawingCacheEnabled(false);
            // try-with-resources closes the stream on both the success path and the throw path.
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                // Quality 100 is the top of the 0 to 100 range.
                // false means nothing was written.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw new IOException("The image could not be written");
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Drawing could not be saved", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Applies a color picked in the popup. When it differs from currentColor, the view leaves
     * eraser mode and its width returns to the last brush size; for example brush 10, eraser 20,
     * then a new color gives width 10 again. Picking the current color does nothing, so eraser
     * mode stays on.
     */
    public void setColor(int newColor) {
        if (newColor != this.currentColor) {
            drawingView.setColor(newColor);
            currentColor = newColor;
            drawingView.setErase(false);
            drawingView.setBrushSize(drawingView.getLastBrushSize());
        }
    }

    /**
     * Offers a plain-text share through the system chooser, with the subject and a message from
     * resources followed by a blank line and a link. Any exception while building or starting it
     * shows the no_app_found toast.
     */
    public void shareApp() {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_app_subject));
            sendIntent.putExtra("android.intent.extra.TEXT", new StringBuilder(String.valueOf(getResources().getString(R.string.share_app_message))).append("\n\n").append("https://app.example/share").toString());
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.choose_one)));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exits only on a second press within one second of the first. The first press sets
     * backPressedOnce, shows a toast and posts a reset on this thread's looper after 1000 ms; a
     * press after that reset starts the cycle again.
     */
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressedOnce = false;
                }
            }, 1000);
        }
    }

    /**
     * Click handler for the buttons registered in initViews. Cases that break reach
     * highlightButton; menu and the two arrows return early, so the highlighted tool stays as it
     * was.
     */
    public void onClick(View view) {
        ImageView imageView = null;
        String title;
        String positiveText;
        String negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        switch (view.getId()) {
            case R.id.buttonSave:
                // Type 1 leads to the confirmation dialog once permission is granted, and the
                // highlight is applied before any dialog is answered.
                requestStoragePermission(1);
                imageView = saveButton;
                break;
            case R.id.btnPickColor:
                // The popup opens at red, not at currentColor, and reports the choice through
                // setColor.
                new ColorPickerPopup.Builder(this).initialColor(Color.RED).enableBrightness(true).enableAlpha(true).okTitle("Choose").cancelTitle("Cancel").showIndicator(true).showValue(true).build().show(view, new ColorPickerPopup.ColorPickerObserver() {
                    public void onColorPicked(int color) {
                        setColor(color);
                    }
                });
                imageView = pickColorButton;
                break;
            case R.id.buttonBrush:
                showBrushSizeDialog();
                imageView = brushButton;
                break;
            case R.id.buttonErase:
                showEraserSizeDialog();
                imageView = eraseButton;
                break;
            case R.id.buttonMenu:
                drawerLayout.openDrawer(Gravity.END);
                return;
            case R.id.buttonNew:
                confirmNewDrawing();
                imageView = newButton;
                break;
            case R.id.ivNext:
                // With unsaved work the arrow opens the three-way prompt instead of moving; Next
                // repeats the bounds check and clears the flag, and Save & Next goes through the
                // permission check with type 2.
                if (settings.isUnsaved()) {
                    title = "You have not saved your work. Please take following action to proceed.";
                    positiveText = "Next";
                    negativeText = "Save & Next";
                    positiveListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (pageIndex < pageIds.size() - 1) {
                                pageIndex++;
                                showPage(pageIndex);
                                settings.setUnsaved(false);
                            }
                        }
                    };
                    negativeListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission(2);
                        }
                    };
                    showUnsavedDialog(title, positiveText, negativeText, positiveListener, negativeListener);
                    return;
                } else if (pageIndex < pageIds.size() - 1) {
                    pageIndex += 1;
                    showPage(pageIndex);
                    return;
                }
                return;
            case R.id.ivPrevious:
                // Mirror of the Next case: Previous steps back while pageIndex is above 0, and
                // Save & Previous uses type 3.
                if (settings.isUnsaved()) {
                    title = "You have not saved your work. Please take following action to proceed.";
                    positiveText = "Previous";
                    negativeText = "Save & Previous";
                    positiveListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (pageIndex > 0) {
                                pageIndex--;
                                showPage(pageIndex);
                                settings.setUnsaved(false);
                            }
                        }
                    };
                    negativeListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission(3);
                        }
                    };
                    showUnsavedDialog(title, positiveText, negativeText, positiveListener, negativeListener);
                    return;
                } else if (pageIndex > 0) {
                    pageIndex -= 1;
                    showPage(pageIndex);
                    return;
                }
                return;
            default:
                return;
        }
        highlightButton(imageView);
    }

    /**
     * The layout is set before initViews looks up views, and initViews fills pageIds before the
     * background line reads it; MobileAds.initialize also runs before the first interstitial load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this);
        initViews();
        settings.setUnsaved(false);
        // The first page is set directly rather than through showPage, so opening the app neither
        // counts toward an ad nor clears the view; Previous is hidden by hand because showPage's
        // arrow logic did not run.
        drawingView.setBackgroundResource(pageIds.get(pageIndex));
        previousButton.setVisibility(View.GONE);
    }
}
