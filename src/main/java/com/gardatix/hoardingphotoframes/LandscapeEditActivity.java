/*
 * Runs the landscape frame editor. A picked photo is decoded near screen size, handed to the
 * filter manager and shown under a frame image, where touch gestures move, scale and rotate it.
 * Bottom tabs switch between the frame thumbnail list, the filter gallery, a sticker dialog, a
 * text screen whose result comes back through Global in onResume, and saving. Frames above index 5
 * are gated by two string flags in the unlock storage: one is set when an interstitial is
 * dismissed and the other by the download dialog. Saving captures the framePhotoGallery drawing
 * cache, writes it on a background task and opens the saved file in FullImageView.
 */
package com.gardatix.hoardingphotoframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.xiaopo.flying.sticker.StickerView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import j5.PhotoFilter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the filter callback so FilterManager can report results to onFilterApplied, and the
 * touch listener so onTouch receives gestures on the photo view.
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored", "deprecation"})
public class LandscapeEditActivity extends AppCompatActivity implements i5.FilterCallback, View.OnTouchListener {

    // Starts an interstitial load with the ad unit from R.string.inter_id.
    // InterstitialLoadCallback receives the outcome and opens the frame dialog for nIndexPos,
    // either after a loaded ad is dismissed or straight away when loading fails.
    public void showInterstitial(final int nIndexPos) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.inter_id), adRequest, new InterstitialLoadCallback(this, nIndexPos));
    }

    // Copies the view's drawing cache into a new bitmap and draws the view onto that copy. It
    // requires the cache to exist already, which onCreate arranges for framePhotoGallery by
    // enabling and building it.
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        Canvas c = new Canvas(returnedBitmap);
        view.draw(c);
        return returnedBitmap;
    }

    // Static, so every instance shares it; loadImageFromUri replaces it with each newly decoded
    // photo.
    public static Bitmap originalBitmap;

    Gallery gallery;

    // finishIfExiting finishes the activity only when this is 2. The saved-back, toolbar and home
    // paths set it just before calling.
    int exitMode = 0;

    // Taken from the launching intent's "position" extra, which defaults to 0.
    int position;

    private LinearLayout addPhotoLayout;

    private ImageView frameImage;

    // Display size in pixels, filled near the end of onCreate.
    private int screenHeight;
    private int screenWidth;
    ResourceStrings resStr;
    Context appContext;
    Global global;
    RecyclerView rv;
    FrameThumbAdapter adap;

    private LinearLayout effectTab, textTab, stickerTab, frameTab, saveTab;
    private LinearLayout addImageTab;
    private RelativeLayout footerFrame;
    ImageView image;
    ImageView photoImage;
    private RecyclerView rvSticker;

    // Set from the FilterManager singleton each time loadImageFromUri decodes a photo.
    // restoreState and restoreStateFromFactory read bitmaps from it, so it must be assigned before
    // they run.
    i5.FilterManager editor;

    // Fifty frame drawables, indexed both by FramesActivity.selectedFrame and by thumbnail
    // position. FrameThumbAdapter reports a fixed 50 items, so this array must keep at least that
    // many entries or binding goes out of range.
    Integer[] frameResIds = new Integer[]{R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13,
            R.drawable.frame14, R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20, R.drawable.frame21, R.drawable.frame22, R.drawable.frame23,
            R.drawable.frame24, R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28,
            R.drawable.frame29, R.drawable.frame30, R.drawable.frame31, R.drawable.frame32, R.drawable.frame33,
            R.drawable.frame34, R.drawable.frame35, R.drawable.frame36, R.drawable.frame37, R.drawable.frame38,
            R.drawable.frame39, R.drawable.frame40, R.drawable.frame41, R.drawable.frame42, R.drawable.frame43,
            R.drawable.frame44, R.drawable.frame45, R.drawable.frame46, R.drawable.frame47, R.drawable.frame48,
            R.drawable.frame49, R.drawable.frame50};

    // Horizontal list of sticker categories. The row at selectedIndex shows its indicator and,
    // each time it is bound, reloads the sticker grid for its category, so the grid always follows
    // the highlighted row.
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryHolder> {

        Context context;
        private ArrayList<k5.StickerCategory> al;
        /**
         * Starts at 0, so the first category's stickers fill the grid as soon as its row is first
         * bound.
         */
        int selectedIndex = 0;

        public StickerCategoryAdapter(Context context, ArrayList<k5.StickerCategory> al) {
            super();

            this.al = al;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return al.size();
        }

        @Override
        public void onBindViewHolder(final StickerCategoryHolder holder, final int position) {
            final k5.StickerCategory stickerCategory = al.get(position);
            Glide.with(context).load(stickerCategory.iconRes).into(holder.icon);

            holder.title.setText(stickerCategory.title);

            // Every rebind of the selected row calls loadStickers, so each notifyDataSetChanged
            // rebuilds the sticker grid once more, besides the direct call in the click handler.
            if (selectedIndex == position) {
                loadStickers(stickerCategory.id);
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound; the full refresh that
                    // follows moves the indicator from the old row to the new one.
                    selectedIndex = position;
                    loadStickers(stickerCategory.id);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public StickerCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_cat, parent, false);
            StickerCategoryHolder holder = new StickerCategoryHolder(view);
            return holder;
        }

        public class StickerCategoryHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView title;
            private LinearLayout mainLayout;
            private View indicator;

            public StickerCategoryHolder(View view) {
                super(view);

                icon = view.findViewById(R.id.ivIcon);
                title = view.findViewById(R.id.tvTitle);
                mainLayout = view.findViewById(R.id.llMain);
                indicator = view.findViewById(R.id.view);
            }
        }
    }

    // One list reused by every category: loadStickers clears and refills it, and each
    // StickerAdapter it creates is given this same list object.
    private ArrayList<Integer> stickerResIds = new ArrayList<>();

    // Fills the shared list for the category ids 0 to 4 set in initStickerCategories (17, 22, 15,
    // 12 and 25 stickers in that order), then attaches a new 4-column grid adapter to rvSticker.
    // Any other id leaves the list as it was. rvSticker must already be bound, which
    // showStickerDialog does before the category adapter binds its first row.
    private void loadStickers(int category) {
        switch (category) {
            case 0:
                stickerResIds.clear();
                stickerResIds.add(R.drawable.love);
                stickerResIds.add(R.drawable.love1);
                stickerResIds.add(R.drawable.love2);
                stickerResIds.add(R.drawable.love3);
                stickerResIds.add(R.drawable.love4);
                stickerResIds.add(R.drawable.love5);
                stickerResIds.add(R.drawable.love6);
                stickerResIds.add(R.drawable.love7);
                stickerResIds.add(R.drawable.love8);
                stickerResIds.add(R.drawable.love9);
                stickerResIds.add(R.drawable.love10);
                stickerResIds.add(R.drawable.love11);
                stickerResIds.add(R.drawable.love12);
                stickerResIds.add(R.drawable.love13);
                stickerResIds.add(R.drawable.love14);
                stickerResIds.add(R.drawable.love15);
                stickerResIds.add(R.drawable.love16);
                break;

            case 1:
                stickerResIds.clear();
                stickerResIds.add(R.drawable.valentines);
                stickerResIds.add(R.drawable.valentines1);
                stickerResIds.add(R.drawable.valentines2);
                stickerResIds.add(R.drawable.valentines3);
                stickerResIds.add(R.drawable.valentines4);
                stickerResIds.add(R.drawable.valentines5);
                stickerResIds.add(R.drawable.valentines6);
                stickerResIds.add(R.drawable.valentines7);
                stickerResIds.add(R.drawable.valentines8);
                stickerResIds.add(R.drawable.valentines9);
                stickerResIds.add(R.drawable.valentines10);
                stickerResIds.add(R.drawable.valentines11);
                stickerResIds.add(R.drawable.valentines12);
                stickerResIds.add(R.drawable.valentines13);
                stickerResIds.add(R.drawable.valentines14);
                stickerResIds.add(R.drawable.valentines15);
                stickerResIds.add(R.drawable.valentines16);
                stickerResIds.add(R.drawable.valentines17);
                stickerResIds.add(R.drawable.valentines18);
                stickerResIds.add(R.drawable.valentines19);
                stickerResIds.add(R.drawable.valentines20);
                stickerResIds.add(R.drawable.valentines21);
                break;

            case 2:
                stickerResIds.clear();
                stickerResIds.add(R.drawable.birthday);
                stickerResIds.add(R.drawable.birthday1);
                stickerResIds.add(R.drawable.birthday2);
                stickerResIds.add(R.drawable.birthday3);
                stickerResIds.add(R.drawable.birthday4);
                stickerResIds.add(R.drawable.birthday5);
                stickerResIds.add(R.drawable.birthday6);
                stickerResIds.add(R.drawable.birthday7);
                stickerResIds.add(R.drawable.birthday8);
                stickerResIds.add(R.drawable.birthday9);
                stickerResIds.add(R.drawable.birthday10);
                stickerResIds.add(R.drawable.birthday11);
                stickerResIds.add(R.drawable.birthday12);
                stickerResIds.add(R.drawable.birthday13);
                stickerResIds.add(R.drawable.birthday14);
                break;

            case 3:
                stickerResIds.clear();
                stickerResIds.add(R.drawable.emoji);
                stickerResIds.add(R.drawable.emoji1);
                stickerResIds.add(R.drawable.emoji2);
                stickerResIds.add(R.drawable.emoji3);
                stickerResIds.add(R.drawable.emoji4);
                stickerResIds.add(R.drawable.emoji5);
                stickerResIds.add(R.drawable.emoji6);
                stickerResIds.add(R.drawable.emoji7);
                stickerResIds.add(R.drawable.emoji8);
                stickerResIds.add(R.drawable.emoji9);
                stickerResIds.add(R.drawable.emoji10);
                stickerResIds.add(R.drawable.emoji11);
                break;

            case 4:
                stickerResIds.clear();
                stickerResIds.add(R.drawable.environment);
                stickerResIds.add(R.drawable.environment1);
                stickerResIds.add(R.drawable.environment2);
                stickerResIds.add(R.drawable.environment3);
                stickerResIds.add(R.drawable.environment4);
                stickerResIds.add(R.drawable.environment5);
                stickerResIds.add(R.drawable.environment6);
                stickerResIds.add(R.drawable.environment7);
                stickerResIds.add(R.drawable.environment8);
                stickerResIds.add(R.drawable.environment9);
                stickerResIds.add(R.drawable.environment10);
                stickerResIds.add(R.drawable.environment11);
                stickerResIds.add(R.drawable.environment12);
                stickerResIds.add(R.drawable.environment13);
                stickerResIds.add(R.drawable.environment14);
                stickerResIds.add(R.drawable.environment15);
                stickerResIds.add(R.drawable.environment16);
                stickerResIds.add(R.drawable.environment17);
                stickerResIds.add(R.drawable.environment18);
                stickerResIds.add(R.drawable.environment19);
                stickerResIds.add(R.drawable.environment20);
                stickerResIds.add(R.drawable.environment21);
                stickerResIds.add(R.drawable.environment22);
                stickerResIds.add(R.drawable.environment23);
                stickerResIds.add(R.drawable.environment24);
                break;
        }

        rvSticker.setHasFixedSize(true);
        rvSticker.setLayoutManager(new GridLayoutManager(this, 4));
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerResIds);
        rvSticker.setAdapter(stickerAdapter);
    }

    // Category list filled once in onCreate; its ids must match the switch cases in loadStickers.
    private ArrayList<k5.StickerCategory> al = new ArrayList<>();

    // Appends five categories with ids 0 to 4, each using its first sticker drawable as the icon
    // and a title from ResourceStrings. It never clears al, so a second call would add each row
    // twice.
    private void initStickerCategories() {
        k5.StickerCategory loveC = new k5.StickerCategory();
        loveC.id = 0;
        loveC.title = resStr.get(R.string.love);
        loveC.iconRes = R.drawable.love;
        al.add(loveC);

        k5.StickerCategory valentineC = new k5.StickerCategory();
        valentineC.id = 1;
        valentineC.title = resStr.get(R.string.valentine);
        valentineC.iconRes = R.drawable.valentines;
        al.add(valentineC);

        k5.StickerCategory birthdayC = new k5.StickerCategory();
        birthdayC.id = 2;
        birthdayC.title = resStr.get(R.string.birthday);
        birthdayC.iconRes = R.drawable.birthday;
        al.add(birthdayC);

        k5.StickerCategory emojiC = new k5.StickerCategory();
        emojiC.id = 3;
        emojiC.title = resStr.get(R.string.emoji);
        emojiC.iconRes = R.drawable.emoji;
        al.add(emojiC);

        k5.StickerCategory environmentC = new k5.StickerCategory();
        environmentC.id = 4;
        environmentC.title = resStr.get(R.string.environment);
        environmentC.iconRes = R.drawable.environment;
        al.add(environmentC);
    }

    // Grid of sticker drawables; tapping one adds it to the canvas and closes the sticker dialog.
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

        Context context;
        private ArrayList<Integer> al;

        public StickerAdapter(Context context, ArrayList<Integer> a) {
            super();

            this.al = a;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return al.size();
        }

        @Override
        public void onBindViewHolder(final StickerHolder holder, final int position) {
            final int resId = al.get(position);
            Glide.with(context).load(resId).into(holder.icon);

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadSticker loads through Glide asynchronously, so the sticker appears on
                    // the canvas after the dialog has already closed.
                    loadSticker(al.get(position));
                    stickerDialog.dismiss();
                }
            });
        }

        @Override
        public StickerAdapter.StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            StickerAdapter.StickerHolder holder = new StickerAdapter.StickerHolder(view);
            return holder;
        }

        public class StickerHolder extends RecyclerView.ViewHolder {

            private ImageView icon;

            public StickerHolder(View view) {
                super(view);

                icon = view.findViewById(R.id.ivIcon);
            }
        }
    }

    private RecyclerView rvStickerCat;

    // Replaced by each showStickerDialog call; sticker taps and the back icon dismiss the current
    // one.
    private Dialog stickerDialog;

    // Builds a new full-screen dialog on each call, wires the horizontal category list over al and
    // rebinds rvSticker to this dialog's grid. The category adapter then fills that grid when it
    // binds the selected row, so the grid shows the first category (or the last one chosen)
    // without any extra call.
    private void showStickerDialog() {
        stickerDialog = new Dialog(this, R.style.FullScreenDialog);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        WindowManager.LayoutParams layoutParams = stickerDialog.getWindow().getAttributes();
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.getWindow().setAttributes(layoutParams);

        ImageView ivBack = stickerDialog.findViewById(R.id.ivBack);
        rvStickerCat = stickerDialog.findViewById(R.id.rvStickerCategories);
        rvSticker = stickerDialog.findViewById(R.id.rvSticker);

        rvStickerCat.setHasFixedSize(true);
        rvStickerCat.setLayoutManager(new LinearLayoutManager(LandscapeEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        StickerCategoryAdapter stickerCategoryAdapter = new StickerCategoryAdapter(LandscapeEditActivity.this, al);
        rvStickerCat.setAdapter(stickerCategoryAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });

        stickerDialog.show();
    }

    // Brings back the photo URI stored by onSaveInstanceState under "cameraImageUri", so a result
    // for request code 1 that arrives after the activity is recreated can still load it.
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        if (outState.containsKey("cameraImageUri")) {
            mCurrentPhotoPath = Uri.parse(outState.getString("cameraImageUri"));
        }
    }

    // Keeps mCurrentPhotoPath as a string in the bundle, since the activity can be recreated while
    // another activity is in front.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mCurrentPhotoPath != null) {
            outState.putString("cameraImageUri", mCurrentPhotoPath.toString());
        }
    }

    // Full opacity on the 0 to 255 alpha scale.
    int maxAlphaValue = 255;

    ImageView stickerButton;
    ImageView pictureButton;
    ImageView effectButton;
    ImageView textButton;
    ImageView saveButton;

    // Encoded image returned by the text screen, fetched from Global in onResume and decoded into
    // a sticker.
    byte[] bytes;
    Bitmap bitmapRestore;
    private StickerView stickerView;
    FrameLayout framePhotoGallery;
    private TextView addPhotoTitle, save_title, textFrames, textSticker, textText, textEffect, textPhoto;

    // The current photo. Saving needs it to be non-null. It is set from Home, from a picker result
    // for request 532 or from request code 2, and the effect tab decodes from it again.
    private Uri mSelectedImageUri;

    // Decodes the photo in two passes. The first pass reads only its size. The second decodes
    // pixels with a sample size chosen so that a photo larger than the screen comes out near
    // screen size. The result becomes originalBitmap and the FilterManager source, and is shown in
    // image. Any exception, such as an unreadable URI, is caught and printed.
    public void loadImageFromUri(Uri uriMirror) {
        Bitmap bmp;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int IMAGE_MAX_SIZE_WIDTH = displayMetrics.widthPixels;
        int IMAGE_MAX_SIZE_HEIGHT = displayMetrics.heightPixels;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(uriMirror, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;


            // Downscale images larger than the screen
            if (imageWidth * imageHeight > IMAGE_MAX_SIZE_WIDTH * IMAGE_MAX_SIZE_HEIGHT) {
                // Example: a 4000x3000 photo on a 1080x2280 screen has 12,000,000 pixels, more
                // than 2,462,400. Its width is the longer side, so scaleFactor = round(4000 /
                // 1080) = round(3.70) = 4. Only the longer side of the photo is compared with the
                // matching screen side.
                int scaleFactor = 1;
                if (imageWidth > imageHeight) {
                    scaleFactor = Math.round((float) imageWidth / (float) IMAGE_MAX_SIZE_WIDTH);
                } else {
                    scaleFactor = Math.round((float) imageHeight / (float) IMAGE_MAX_SIZE_HEIGHT);
                }
                // BitmapFactory divides each side by this value, rounded to a power of two, so 4
                // gives about 1000x750; values below 1 act as 1.
                options.inSampleSize = scaleFactor;
            }
            // Must be cleared for the second pass; with it still set, decoding returns no bitmap
            // and fills in only the sizes.
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

            originalBitmap = bmp;
            i5.FilterManager.getInstance().setBitmap(bmp);
            // Assigned before restoreState, because both branches there read bitmaps from editor.
            editor = i5.FilterManager.getInstance();
            restoreState();
            // Replaces whatever restoreState displayed, so the freshly decoded bitmap is what is
            // shown.
            image.setImageBitmap(bmp);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // With no retained non-configuration object it shows the manager's original bitmap. Otherwise
    // it hands the object to restoreStateFromFactory, which expects a Bundle of filter state.
    private void restoreState() {
        Object lastState = getLastNonConfigurationInstance();
        if (lastState == null) {
            image.setImageBitmap(editor.getOriginalBitmap());
        } else {
            restoreStateFromFactory(lastState);
        }
    }

    // photoImage and image both refer to R.id.image; this runs before image itself is looked up in
    // onCreate.
    private void bindImageView() {
        photoImage = (ImageView) findViewById(R.id.image);
    }

    // URI of the most recently loaded photo, kept across recreation through the saved-state
    // bundle.
    Uri mCurrentPhotoPath;
    SharedPreferences adPrefs;
    // False while the activity is resumed; true after onPause, onStop or onDestroy.
    boolean bRunning;
    AppCompatActivity self;

    // The picker selection. It is passed back into the picker as pre-selected files and replaced
    // by each result for request 532.
    private ArrayList<Uri> m_selectedPhotosUri = new ArrayList<Uri>();

    // Any result other than RESULT_OK returns early, so the inner RESULT_OK checks always pass.
    // Request 111 picks a frame, 532 is the file picker, 1 reloads mCurrentPhotoPath, and 2 takes
    // the URI from the returned intent data.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }


        if (requestCode == frameRequestCode) {
            if (resultCode == RESULT_OK) {
                // The frame index comes from the "image" extra, defaulting to 0. It is stored in a
                // static field, so onCreate of later instances shows the same frame.
                FramesActivity.selectedFrame = data.getIntExtra("image", 0);
                frameImage.setImageResource(frameResIds[FramesActivity.selectedFrame]);
            }
        } else if (requestCode == 532) {
            if (resultCode == RESULT_OK) {
                m_selectedPhotosUri.clear();

                // Each returned URI is queried for its MediaStore DATA path and turned back into a
                // file URI. setMaxCount(1) keeps the list to one entry; with several, each would
                // load in turn and the last would stay on screen.
                ArrayList<Uri> selectedPhotos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                m_selectedPhotosUri.addAll(selectedPhotos);

                if (m_selectedPhotosUri.size() != 0) {
                    for (int selectedIndex = 0; selectedIndex < m_selectedPhotosUri.size(); selectedIndex++) {
                        String[] filepath = {MediaStore.Images.Media.DATA};
                        // Requires the provider to return a row containing the DATA column, since
                        // the cursor is read without checking.
                        Cursor cursor = getContentResolver().query(m_selectedPhotosUri.get(selectedIndex), filepath, null, null, null);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(cursor.getColumnIndex(filepath[0]));
                        cursor.close();

                        File file = new File(imagePath);
                        // Both fields take the file URI, so saving and the effect tab see a photo
                        // and the saved state keeps it.
                        mSelectedImageUri = mCurrentPhotoPath = Uri.fromFile(file);
                        addPhotoLayout.setVisibility(View.GONE);
                        loadImageFromUri(mCurrentPhotoPath);
                    }
                }
            }
        } else if (requestCode == 1) {
            // Clears the current image before the photo at mCurrentPhotoPath is decoded again.
            image.setImageURI(null);

            loadImageFromUri(mCurrentPhotoPath);
        } else if (requestCode == 2) {
            // Request 2 returns the chosen image as a content URI in the intent data rather than
            // as a file path.
            mCurrentPhotoPath = data.getData();
            mSelectedImageUri = mCurrentPhotoPath;

            loadImageFromUri(mCurrentPhotoPath);
        }
    }

    // Back first closes an open filter gallery and resets the tab colors. Otherwise it finishes at
    // once after a save, shows a toast if image is null, or asks through the exit dialog.
    @Override
    public void onBackPressed() {
        if (gallery.getVisibility() == View.VISIBLE) {
            gallery.setVisibility(View.GONE);
            // Closing the gallery marks the add-image tab with another_color_01 and resets the
            // other five tabs to another_color.
            addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
            saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        } else if (imageSaved) {
            exitMode = 2;
            finishIfExiting();
        } else if (image == null) {
            Toast.makeText(this, "Failed to load image!", Toast.LENGTH_LONG).show();
        } else {
            showExitDialog();
        }
    }

    // Sets up in a fixed order: permissions and save folder, toolbar and buttons, an optional
    // photo from Home, tab texts and listeners, the frame list, and finally the filter gallery and
    // drawing cache. The tab listeners use gallery, which is only assigned near the end, so they
    // depend on onCreate having finished before any tap.
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        // RGBA_8888 with dithering gives the window full color depth for displaying photos.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.activity_landscape_frame);

        resStr = new ResourceStrings(this);
        adPrefs = getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        bRunning = false;
        self = this;

        // Created before the frame adapter, because binding a thumbnail reads its flags from this
        // storage.
        unlockStore = new g5.UnlockStorage(this);

        // API 33 and later ask for the media permission set; older versions ask for the storage
        // set. Both use code 101, and onRequestPermissionsResult answers a denial of that code
        // with a settings prompt.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermissions(LandscapeEditActivity.this, mediaPermissions)) {
                ActivityCompat.requestPermissions(LandscapeEditActivity.this, mediaPermissions, permissionRequestCode);
            }
        } else {
            if (!hasPermissions(LandscapeEditActivity.this, legacyPermissions)) {
                ActivityCompat.requestPermissions(LandscapeEditActivity.this, legacyPermissions, permissionRequestCode);
            }
        }

        createSaveDirectory();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar navigation acts like back, but without the filter gallery check.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSaved)  // SAVED
                {
                    exitMode = 2;
                    finishIfExiting();
                } else {
                    if (image == null) {
                        Toast.makeText(LandscapeEditActivity.this, "Failed to load image!", Toast.LENGTH_LONG).show();
                    } else {
                        showExitDialog();
                    }
                }
            }
        });

        ImageView home = findViewById(R.id.home);
        // The home icon always finishes, and never shows the unsaved-changes dialog.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMode = 2;
                finishIfExiting();
            }
        });


        addPhotoLayout = findViewById(R.id.llAdd);

        position = getIntent().getIntExtra("position", 0);

        appContext = getApplicationContext();
        // The Application subclass carries the text screen's result and provides the native ad for
        // the exit dialog.
        global = (Global) getApplication();
        bindImageView();

        framePhotoGallery = findViewById(R.id.framePhotoGallery);
        image = findViewById(R.id.image);
        stickerView = findViewById(R.id.sticker_view);
        pictureButton = findViewById(R.id.button_square_picture);
        effectButton = findViewById(R.id.button_square_effect);
        stickerButton = findViewById(R.id.button_mirror_sticker);
        textButton = findViewById(R.id.button_square_text);
        saveButton = findViewById(R.id.button_square_save);

        addPhotoTitle = findViewById(R.id.tvAddPhoto);
        save_title = findViewById(R.id.tvSave);
        textFrames = findViewById(R.id.tvFrames);
        textSticker = findViewById(R.id.tvSticker);
        textText = findViewById(R.id.tvText);
        textEffect = findViewById(R.id.tvEffect);
        textPhoto = findViewById(R.id.tvPhoto);

        // Runs after image is bound, because loadImageFromUri draws into it; a photo chosen on
        // Home is loaded straight away and the add-photo prompt is hidden.
        if (Home.mSelectedImageUri != null) {
            mSelectedImageUri = Home.mSelectedImageUri;

            addPhotoLayout.setVisibility(View.GONE);
            loadImageFromUri(mSelectedImageUri);
        }

        addPhotoTitle.setText(resStr.get(R.string.add_photo));
        save_title.setText(resStr.get(R.string.save));
        textFrames.setText(resStr.get(R.string.frames));
        textSticker.setText(resStr.get(R.string.sticker));
        textText.setText(resStr.get(R.string.text));
        textEffect.setText(resStr.get(R.string.effect));
        textPhoto.setText(resStr.get(R.string.photo));

        addImageTab = findViewById(R.id.llAddImage);
        effectTab = findViewById(R.id.llEffect);
        textTab = findViewById(R.id.llText);
        stickerTab = findViewById(R.id.llSticker);
        frameTab = findViewById(R.id.llFrame);
        saveTab = findViewById(R.id.llSave);

        // All tabs start with another_color; the active tab is shown with another_color_01.
        addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
        frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));

        frameImage = findViewById(R.id.ivFrame);
        footerFrame = (RelativeLayout) findViewById(R.id.options_frame);

        // Fills al before any sticker dialog can open.
        initStickerCategories();

        // Shows the last chosen frame, which FramesActivity.selectedFrame keeps in a static field.
        frameImage.setImageResource(frameResIds[FramesActivity.selectedFrame]);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Needs frameResIds and unlockStore, and both are ready by this point.
        adap = new FrameThumbAdapter(this);
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();

        // Both branches save when a photo is selected and otherwise show the please_select_img
        // toast. The first branch also hides an open frame list or filter gallery before saving.
        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                saveTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));

                if (gallery.getVisibility() == View.VISIBLE || rv.getVisibility() == View.VISIBLE) {
                    gallery.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);

                    if (mSelectedImageUri != null) {
                        saveImage();
                    } else {
                        Toast.makeText(LandscapeEditActivity.this, resStr.get(R.string.please_select_img), Toast.LENGTH_SHORT).show();
                    }
                } else if (mSelectedImageUri != null) {
                    saveImage();
                } else {
                    Toast.makeText(LandscapeEditActivity.this, resStr.get(R.string.please_select_img), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Toggles the frame list. Opening it hides the filter gallery and marks the frame tab.
        // Every tap clears awaitingTextResult, so a pending text result is not collected in
        // onResume, and clears the sticker selection.
        frameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awaitingTextResult = false;
                stickerView.setLooked(false);
                if (rv.getVisibility() == View.GONE) {
                    frameTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                    addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));

                    rv.setVisibility(View.VISIBLE);
                    gallery.setVisibility(View.GONE);
                } else {
                    rv.setVisibility(View.GONE);
                }
                stickerView.clearSelection();

            }
        });


        // Opens the single-photo picker without any permission check; the choice comes back as
        // request 532.
        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallery.setVisibility(View.GONE);
                rv.setVisibility(View.GONE);

                awaitingTextResult = false;
                stickerView.setLooked(false);

                // Picker options: at most one image, an image size limit of 5, camera capture
                // allowed, no videos, GIFs or folder view, and the current selection passed back
                // in.
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setSelectedFiles(m_selectedPhotosUri)
                        .setActivityTheme(R.style.FilePickerTheme)
                        .setActivityTitle(resStr.get(R.string.please_select_media))
                        .setImageSizeLimit(5)
                        .setVideoSizeLimit(10)
                        .setSpan(FilePickerConst.SPAN_TYPE.FOLDER_SPAN, 3)
                        .setSpan(FilePickerConst.SPAN_TYPE.DETAIL_SPAN, 4)
                        .enableVideoPicker(false)
                        .enableCameraSupport(true)
                        .showGifs(false)
                        .showFolderView(false)
                        .enableSelectAll(true)
                        .enableImagePicker(true)
                        .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .pickPhoto(LandscapeEditActivity.this, 532);

                stickerView.clearSelection();

                addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            }
        });

        addImageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens when either storage permission is granted; from API 33 the read
                // permission is the media images one. The request here uses code 100, which
                // onRequestPermissionsResult does not handle, so a denial here shows no settings
                // prompt.
                String readPermission = Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE;
                // The request branch runs only when both permissions are missing. It asks again
                // when at least one of them needs no rationale; if both call for a rationale,
                // nothing happens.
                if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(getApplicationContext(), readPermission) != PackageManager.PERMISSION_GRANTED)
                ) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(LandscapeEditActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                            || !ActivityCompat.shouldShowRequestPermissionRationale(LandscapeEditActivity.this, readPermission)) {
                        ActivityCompat.requestPermissions(LandscapeEditActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", readPermission}, 100);
                    }
                } else {
                    gallery.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);

                    awaitingTextResult = false;
                    stickerView.setLooked(false);

                    FilePickerBuilder.getInstance()
                            .setMaxCount(1)
                            .setSelectedFiles(m_selectedPhotosUri)
                            .setActivityTheme(R.style.FilePickerTheme)
                            .setActivityTitle(resStr.get(R.string.please_select_media))
                            .setImageSizeLimit(5)
                            .setVideoSizeLimit(10)
                            .setSpan(FilePickerConst.SPAN_TYPE.FOLDER_SPAN, 3)
                            .setSpan(FilePickerConst.SPAN_TYPE.DETAIL_SPAN, 4)
                            .enableVideoPicker(false)
                            .enableCameraSupport(true)
                            .showGifs(false)
                            .showFolderView(false)
                            .enableSelectAll(true)
                            .enableImagePicker(true)
                            .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .pickPhoto(LandscapeEditActivity.this, 532);

                    stickerView.clearSelection();

                    addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                    frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                }
            }
        });

        // Toggles the filter gallery. If it is visible, it becomes INVISIBLE, so it still takes
        // space, and the effect tab is marked. Otherwise it is shown, and the photo is decoded
        // again from mSelectedImageUri so that FilterManager starts from the unfiltered bitmap;
        // with no photo, the decode throws inside loadImageFromUri and is only printed.
        effectTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv.setVisibility(View.GONE);

                stickerView.setLooked(true);

                effectMode = true;
                if (gallery.getVisibility() == View.VISIBLE) {
                    gallery.setVisibility(View.INVISIBLE);
                    addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    effectTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                    stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                } else {
                    addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    effectTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                    stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                    saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));

                    gallery.setVisibility(View.VISIBLE);

                    loadImageFromUri(mSelectedImageUri);
                }

                stickerView.clearSelection();

            }
        });


        // Hides the frame list and gallery, marks the sticker tab and opens a new sticker dialog.
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.setLooked(false);
                rv.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);

                addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                textTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));

                showStickerDialog();
            }
        });

        // Sets awaitingTextResult before opening LandscapeTextActivity, so the next onResume
        // collects the text image from Global.
        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awaitingTextResult = true;
                gallery.setVisibility(View.GONE);

                stickerView.setLooked(false);
                Intent intent = new Intent(LandscapeEditActivity.this, LandscapeTextActivity.class);
                startActivity(intent);

                addImageTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                effectTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                stickerTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                textTab.setBackgroundColor(getResources().getColor(R.color.another_color_01));
                frameTab.setBackgroundColor(getResources().getColor(R.color.another_color));
                saveTab.setBackgroundColor(getResources().getColor(R.color.another_color));
            }
        });

        // setLooked(true) is the starting state; the tab handlers change it later.
        stickerView.setLooked(true);
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        screenHeight = displayMetrics1.heightPixels;
        screenWidth = displayMetrics1.widthPixels;

        // Thumbnails come from FilterGalleryAdapter, and a tap passes the position to applyFilter
        // as an index into FilterList.filters, so both must list the filters in the same order.
        gallery = findViewById(R.id.filterGallery);
        gallery.setAdapter(new h5.FilterGalleryAdapter(this));
        gallery.setOnItemClickListener(galleryOnItemClickListener);
        gallery.setVisibility(View.GONE);
        selectedFilter = 0;
        // Measures framePhotoGallery with unspecified size, lays it out and builds its drawing
        // cache, which captureView reads when saving.
        framePhotoGallery.setDrawingCacheEnabled(true);
        framePhotoGallery.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        framePhotoGallery.layout(0, 0, framePhotoGallery.getMeasuredWidth(), framePhotoGallery.getMeasuredHeight());
        framePhotoGallery.buildDrawingCache(true);
        // Only the photo view receives gestures; the frame image above it stays fixed.
        image.setOnTouchListener(this);

    }

    // Reset to 0 in onCreate; applyFilter receives the tapped position directly.
    private int selectedFilter;

    private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            applyFilter(position);

        }
    };

    // Registers this activity as the callback before starting the filter, so onFilterApplied
    // receives the result for the current instance.
    private void applyFilter(final int index) {
        PhotoFilter item = getFilterItem(index);
        i5.FilterManager.getInstance().setCallback(this);
        i5.FilterManager.getInstance().applyFilter(item);
    }

    // The index must lie within FilterList.filters; the gallery position is used as given.
    private PhotoFilter getFilterItem(int selectedFilter2) {
        return i5.FilterList.filters.get(selectedFilter2);
    }

    // The Pictures/Hoarding Photo Frames folder on external storage, made by createSaveDirectory.
    File saveDirectory;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bRunning = true;
    }

    // Together with onStop and onDestroy, this sets bRunning to true once the screen leaves the
    // foreground.
    @Override
    public void onPause() {
        super.onPause();

        bRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        bRunning = true;
    }

    // Clears bRunning. If the text tab was used, a canceled result only resets Global's flag and
    // leaves awaitingTextResult true, so the next resume checks again. Otherwise the returned
    // bytes, if any, become a new sticker and the wait ends.
    @Override
    protected void onResume() {
        super.onResume();

        bRunning = false;
        if (awaitingTextResult) {
            if (global.isTextCanceled()) {
                global.setTextCanceled(false);
            } else {
                stickerView.setLooked(false);
                bytes = global.getTextBytes();
                if (bytes != null) {
                    restoreBitmap(bytes);
                }
                awaitingTextResult = false;
            }
        }
    }

    // Handles only code 101, the code used in onCreate, and checks only the first grant result, so
    // a later permission can be denied without a prompt. A denial shows a non-cancelable dialog
    // whose positive button opens this app's settings page.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    new AlertDialog.Builder(this).setTitle(resStr.get(R.string.permissions_required)).setMessage(resStr.get(R.string.denied_permission)).setPositiveButton(resStr.get(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A package: URI built from this app's package name opens its details
                            // screen.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton(resStr.get(R.string.cancel1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setCancelable(false).create().show();
                }
                return;
        }
    }

    // Set true after a successful save; back and the toolbar then finish without the exit dialog.
    Boolean imageSaved = false;
    String appName;


    String savedImagePath;
    final int NEW_FACTORY = 1;
    final int EDITED_FACTORY = 2;
    final int LOADED_FACTORY = 3;

    // Expects a Bundle with "BITMAP", "IS_RUNNING" and "SELECTED_FILTER_POSITION", and any other
    // object fails the cast. A BITMAP value of 1 shows the filtered bitmap and any other value
    // shows the original. A running filter is hooked back to this activity as its callback.
    private void restoreStateFromFactory(Object o) {
        Bundle state = (Bundle) o;

        int type = state.getInt("BITMAP");
        boolean isRunning = state.getBoolean("IS_RUNNING");
        int selected = state.getInt("SELECTED_FILTER_POSITION");

        if (type == 1) {
            image.setImageBitmap(editor.getFilteredBitmap());
        } else {
            image.setImageBitmap(editor.getOriginalBitmap());
        }
        gallery.setSelection(selected);

        if (isRunning) {
            onFilterStarted();
            editor.setCallback(this);
        }
    }

    private void finishIfExiting() {
        if (this.exitMode == 2) {
            finish();
        }
    }

    // Uses the public external Pictures path directly. mkdirs returns false when the folder
    // already exists or cannot be made, and that result is not checked.
    public void createSaveDirectory() {
        saveDirectory = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + "Hoarding Photo Frames");
        saveDirectory.mkdirs();
    }

    // 101 is the only code that onRequestPermissionsResult handles.
    int permissionRequestCode = 101;
    // Storage and camera permissions, requested before API 33.
    String[] legacyPermissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };
    // From API 33, read access is split by media type, so images and video are requested
    // separately along with the camera.
    String[] mediaPermissions = new String[]{
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.CAMERA
    };


    // Returns true only when every listed permission is granted. A null context, a null array or
    // an empty list also returns true.
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    // Non-cancelable confirmation with a native ad slot filled by Global. Yes finishes the
    // activity without saving; No only closes the dialog.
    private void showExitDialog() {
        LayoutInflater inflater = LayoutInflater.from(LandscapeEditActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_save, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeEditActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout supply the dialog's look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout nativeAdLayout = dialogView.findViewById(R.id.native_ad_view);
        ((Global) getApplication()).showNativeAd(LandscapeEditActivity.this, nativeAdLayout);

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvDesc = dialogView.findViewById(R.id.tvDesc);
        TextView tvNo = dialogView.findViewById(R.id.tvNo);
        TextView tvYes = dialogView.findViewById(R.id.tvYes);

        tvTitle.setText(resStr.get(R.string.message));
        tvDesc.setText(resStr.get(R.string.message1));
        tvNo.setText(resStr.get(R.string.no));
        tvYes.setText(resStr.get(R.string.yes));

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Decodes the encoded bytes from the text screen and adds the bitmap as a new sticker;
    // System.gc only requests a collection before the allocation.
    private void restoreBitmap(final byte[] data) {
        System.gc();
        bitmapRestore = BitmapFactory.decodeByteArray(data, 0, data.length);
        stickerView.addSticker(bitmapRestore);
    }

    // onPreExecute shows a progress dialog and captures framePhotoGallery. doInBackground writes
    // the capture through ImageSaver under "Hoarding Photo Frames", named "camerafile" plus a
    // yyyyMMdd_HHmmss timestamp. If that wrote it, onPostExecute marks the image saved and opens
    // FullImageView with the path and key "1".
    private void saveImage() {
        // Runs before onPreExecute captures framePhotoGallery, so the capture is taken with no
        // sticker selected.
        stickerView.clearSelection();

        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog = null;
            Bitmap capture;

            @SuppressLint("StaticFieldLeak")
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Reset first, so onPostExecute can tell a failed save from an earlier
                    // success.
                    savedImagePath = null;
                    appName = getString(R.string.app_name);
                    String imageName = "camerafile" + (new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())).toString();
                    if ((appName != null) && (appName.isEmpty())) {
                        savedImagePath = ImageSaver.saveBitmap(LandscapeEditActivity.this, capture, imageName, "Hoarding Photo Frames");
                    } else {
                        savedImagePath = ImageSaver.saveBitmap(LandscapeEditActivity.this, capture, imageName, "Hoarding Photo Frames");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception the activity is finished and savedImagePath stays null, so
                    // onPostExecute only dismisses the progress dialog.
                    finish();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (savedImagePath == null) {
                    progressDialog.dismiss();
                    return;
                }
                imageSaved = true;

                progressDialog.dismiss();
                Toast.makeText(LandscapeEditActivity.this, new ResourceStrings(getApplicationContext()).get(R.string.image_saved), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(LandscapeEditActivity.this, FullImageView.class);
                intent.putExtra("image", savedImagePath);
                intent.putExtra("key", "1");
                startActivity(intent);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(LandscapeEditActivity.this, new ResourceStrings(getApplicationContext()).get(R.string.loading), new ResourceStrings(getApplicationContext()).get(R.string.saving_image));
                // The capture runs in onPreExecute on the main thread because it draws views; only
                // the file write runs in the background.
                capture = captureView(framePhotoGallery);
            }
        }.execute(new Void[0]);
    }

    // Angle and distance between the two fingers when the second finger touched down; onTouch uses
    // them as the baselines for rotation and scale.
    float startAngle = 0f;
    float currentAngle = 0f;
    float startDistance = 1f;

    // Filled with both pointer positions on a second touch. Once non-null it enables rotation
    // during zoom, and it is never reset to null.
    float[] lastEvent = null;
    Boolean effectMode = false;

    // Drag, pinch-zoom and rotate the photo under the frame
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        // Masking removes the pointer index bits, so second-finger down and up events match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture builds on the matrix left by the previous one: the current matrix
                // is saved, and every move is applied on top of that snapshot.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom baselines are the finger distance, midpoint and angle at the moment the
                // second finger lands. savedMatrix is taken again so that scaling starts from the
                // dragged state.
                startDistance = computeDistance(event);
                savedMatrix.set(matrix);
                computeMidpoint(mid, event);
                mode = ZOOM;
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startAngle = computeAngle(event);
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one of two fingers lifts, moves change nothing until all fingers are up
                // and a new ACTION_DOWN starts a drag.
                mode = STOP;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The total offset since ACTION_DOWN is applied to the saved matrix, not a
                    // step-by-step increment, so repeated moves do not add up drift.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() == 2) {
                    float newDistance = computeDistance(event);
                    matrix.set(savedMatrix);
                    // Scaling is skipped when the fingers are 10 px or closer. Example: 200 px
                    // apart at the start and 300 px now gives scale 300 / 200 = 1.5, about the
                    // midpoint fixed at the second touch.
                    if (newDistance > 10f) {
                        float scale = newDistance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null) {
                        currentAngle = computeAngle(event);
                        float angle = currentAngle - startAngle;
                        // Rotation is the change in the finger line's angle since the second touch
                        // (for example 30 to 75 degrees rotates by 45). It turns about the view's
                        // center, not the finger midpoint.
                        matrix.postRotate(angle, (view.getMeasuredWidth()) / 2, (view.getMeasuredHeight()) / 2);
                    }
                }
                break;
        }
        // The matrix is reapplied on every event, including ACTION_UP. Returning true keeps the
        // rest of the gesture coming to this listener.
        view.setImageMatrix(matrix);
        return true;
    }

    // Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0, via atan2;
    // dx = 100 and dy = 100 give 45.
    private float computeAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    // Average of the first two pointers; for example, (100, 200) and (300, 400) give (200, 300).
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Zoom pivot, set once for each two-finger gesture.
    PointF mid = new PointF();
    // matrix is what the photo displays; savedMatrix is the snapshot that each move is applied to.
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    PointF start = new PointF();
    // True from a tap on the text tab until onResume collects a non-canceled result; the frame and
    // photo tabs clear it.
    boolean awaitingTextResult = false;

    // One of STOP, DRAG or ZOOM; it starts at STOP.
    int mode = STOP;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int STOP = 0;

    // Euclidean distance between the first two pointers; dx = 30 and dy = 40 give 50.
    private float computeDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Receives the filtered bitmap after applyFilter registers this activity as the callback, and
    // shows it in place of the current photo; originalBitmap is not changed.
    @Override
    public void onFilterApplied(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        image.invalidate();
    }

    // Empty, so starting or restoring a filter changes nothing on screen until onFilterApplied.
    @Override
    public void onFilterStarted() {
    }

    Bitmap backgroundBitmap;

    // Loads the drawable through Glide asynchronously and, once it is ready, adds it as a sticker
    // and calls setLooked(false); backgroundBitmap keeps the last sticker bitmap.
    private void loadSticker(int resId) {
        Glide.with(this).asBitmap().load(resId).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                backgroundBitmap = bitmap;

                stickerView.addSticker(backgroundBitmap);
                stickerView.setLooked(false);
            }
        });
    }


    // Per-frame string flags: "frame_<n>" is set by the download dialog and "frame_lock_<n>" when
    // the interstitial is dismissed. A value of "1" means the flag is set.
    g5.UnlockStorage unlockStore;
    private int frameRequestCode = 111;
    // Set by InterstitialLoadCallback when an ad loads; the content callback clears it when the ad
    // is shown, fails to show or is dismissed.
    InterstitialAd interstitialAd;


    // Vertical list of the 50 frame thumbnails. Frames 0 to 5 never show either icon. From 6 on, a
    // tap first needs the lock flag (set through the ad), then the download flag (set through the
    // dialog), and only then selects the frame.
    public class FrameThumbAdapter extends RecyclerView.Adapter<FrameThumbAdapter.FrameThumbHolder> {
        Context context;
        DisplayMetrics displayMetrics;
        int screenHeight, screenWidth;
        SharedPreferences framePrefs;

        public FrameThumbAdapter(Context context) {
            super();
            this.context = context;

            displayMetrics = new DisplayMetrics();
            WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            String wallpaperPrefsName = "FramePrefs";
            framePrefs = context.getSharedPreferences(wallpaperPrefsName, Context.MODE_PRIVATE);
        }

        @Override
        public int getItemCount() {
            return 50;
        }

        @Override
        public void onBindViewHolder(final FrameThumbHolder holder, final int position) {
            Picasso.with(context).load(frameResIds[position]).into(holder.thumbImage);

            // Example: position 7 with "frame_lock_7" set but no "frame_7" shows only the download
            // icon, so a tap opens the download dialog.
            if (position > 5) {
                // getValue must return a non-null string for unknown keys, because equals is
                // called on its result directly.
                if (!unlockStore.getValue("frame_" + position).equals("1")) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }

                if (!unlockStore.getValue("frame_lock_" + position).equals("1")) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }

            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the icons' visibility as set at bind time, so flag changes
                    // take effect only after the list is refreshed with notifyDataSetChanged.
                    if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                        // The dialogs use the holder's current adapter position, while direct
                        // selection uses the position captured at bind time; the two differ only
                        // if the list changed since binding.
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (holder.downloadIcon.getVisibility() == View.VISIBLE) {
                        showFrameDialog(holder.getAdapterPosition());
                    } else {
                        FramesActivity.selectedFrame = position;
                        frameImage.setImageResource(frameResIds[position]);
                        rv.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public FrameThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.land_thum_item_small, parent, false);
            FrameThumbHolder holder = new FrameThumbHolder(view);

            return holder;
        }

        public class FrameThumbHolder extends RecyclerView.ViewHolder {
            private RoundedImageView thumbImage;
            private ImageView lockIcon;
            private ImageView downloadIcon;

            private RelativeLayout clickArea;

            public FrameThumbHolder(View view) {
                super(view);
                thumbImage = (RoundedImageView) view.findViewById(R.id.ivImage);
                clickArea = (RelativeLayout) view.findViewById(R.id.rlMain);

                lockIcon = (ImageView) view.findViewById(R.id.ivIcon);
                downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            }
        }
    }

    // Two-step dialog for frame nIndex. The first button tap sets "frame_<n>", relabels the button
    // with start_editing and refreshes the list. A second tap, recognized by that label, applies
    // the frame, stores it in FramesActivity.selectedFrame and hides the list. The interstitial
    // callbacks also open this dialog after an ad closes or fails to load.
    final void showFrameDialog(final int nIndex) {
        LayoutInflater inflater = LayoutInflater.from(LandscapeEditActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_download_lframe, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeEditActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle, tvDownload;
        ImageView ivCancel, ivImage;

        tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvDownload = dialogView.findViewById(R.id.tvDownload);
        ivImage = (ImageView) dialogView.findViewById(R.id.ivMainImage);
        ivCancel = dialogView.findViewById(R.id.ivCancel);

        Glide.with(LandscapeEditActivity.this).load(frameResIds[nIndex]).into(ivImage);

        tvTitle.setText(new ResourceStrings(LandscapeEditActivity.this).get(R.string.download_frame));
        tvDownload.setText(new ResourceStrings(LandscapeEditActivity.this).get(R.string.download));

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is kept only in the button's text: if it equals start_editing, the
                // frame has already been marked.
                if (tvDownload.getText().toString().equals(new ResourceStrings(LandscapeEditActivity.this).get(R.string.start_editing))) {
                    dialog.dismiss();

                    FramesActivity.selectedFrame = nIndex;
                    frameImage.setImageResource(frameResIds[nIndex]);
                    rv.setVisibility(View.GONE);
                } else {
                    Glide.with(LandscapeEditActivity.this).load(frameResIds[nIndex]).into(ivImage);
                    unlockStore.putValue("frame_" + nIndex, "1");

                    tvDownload.setText(new ResourceStrings(LandscapeEditActivity.this).get(R.string.start_editing));
                    adap.notifyDataSetChanged();
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Offers the ad for frame nIndex. Watch starts the interstitial load and closes this dialog at
    // once; the lock flag is stored only when the loaded ad is dismissed.
    private void showUnlockDialog(final int nIndex) {
        LayoutInflater inflater = LayoutInflater.from(LandscapeEditActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_unlock_land_frame, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeEditActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle, tvDesc, tvWatch;
        ImageView ivCancel, ivBox;

        tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvDesc = dialogView.findViewById(R.id.tvDesc);
        tvWatch = dialogView.findViewById(R.id.tvWatch);
        ivBox = (ImageView) dialogView.findViewById(R.id.ivBox);
        ivCancel = dialogView.findViewById(R.id.ivCancel);

        Glide.with(LandscapeEditActivity.this).load(R.drawable.gift).into(ivBox);

        tvTitle.setText(resStr.get(R.string.unlock));
        tvDesc.setText(resStr.get(R.string.unlock_msg));
        tvWatch.setText(resStr.get(R.string.watch_ad));

        tvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial(nIndex);
                dialog.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
