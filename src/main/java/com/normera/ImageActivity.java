/*
 * One click handler serves three buttons and works on a bitmap that a one-shot timer builds.
 * onCreate hides the content, and after two seconds onFinish swaps the layouts, decodes the
 * drawable into canvasBitmap and only then gives the buttons their listener. Save inserts a row
 * into the shared image store and streams a JPEG into it. Send writes the same JPEG under
 * app-private files and offers it through a FileProvider URI in a chooser.
 */
package com.normera;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sharing.ShareIntents;

/**
 * One picture screen: shows its drawable on a 600 x 600 canvas after a two-second loading view and
 * lets the user go back to the menu, save the canvas to the shared image collection or send it to
 * another app. Each subclass hands in its drawable.
 */
public abstract class ImageActivity extends Activity implements View.OnClickListener {

    /**
     * The drawable passed by the subclass; it is decoded only when the timer finishes.
     */
    private final int drawableId;

    protected ImageActivity(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * Computed once, when the activity object is created. Every save and share from one screen
     * instance therefore reuses the same yyyyMMdd_HHmmss stamp, and a second share overwrites the
     * first file.
     */
    public final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public final String fileName = timeStamp + ".jpg";
    /**
     * Both stay null until onFinish runs; onClick checks canvasBitmap before compressing.
     */
    public Bitmap sourceBitmap, canvasBitmap;
    public Paint paint;

    public File imagesDir;
    public File imageFile;

    /**
     * Set only after a share has written its file; the check before the intent is built depends on
     * it.
     */
    public Uri shareUri;
    public LinearLayout loadingLayout, contentLayout;
    public ImageView imageView;

    @Override
    public void onClick(View v) {

        Intent intent;

        int id = v.getId();

        if (id == R.id.icMenu) {
            // Starts the menu without finishing this screen.
            intent = new Intent(this, MenuImages.class);
            startActivity(intent);
            return;
        } else if (id == R.id.saveImage) {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = getContentResolver();

            // Built before the attempt but shown only after the stream closes, so the saved
            // message never follows a failed write.
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

            try {
                // The display name is the savedImage text, an underscore, then the stamp with
                // .jpg.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // The RELATIVE_PATH column exists only from API 29.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                }

                // When the store refuses the insert, this is null and opening a stream on it
                // throws into the catch below, which is how the not-saved toast is reached.
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream fos = contentResolver.openOutputStream(imageUri);
                if (canvasBitmap != null) {
                    // JPEG at quality 90 of 100, written straight into the store's row.
                    canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
                fos.close();
                toast.show();
            } catch (Exception ignored) {
                // Covers any exception from insert through close; the first toast is then never
                // shown.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (id != R.id.sendImage) return;

        // The label lets a failed mkdirs skip the write and fall through to the shareUri check
        // below.
        writeImage:
        try {
            // App-private folder; the FileProvider configuration must cover it, or getUriForFile
            // rejects the file.
            imagesDir = new File(this.getFilesDir(), "images");
            if (!imagesDir.exists()) {
                if (!imagesDir.mkdirs()) break writeImage;
            }
            // Shadows the field: no prefix and a leading slash. The string concatenation below
            // therefore gives imagesDir/stamp.jpg, and new File(imagesDir, fileName) names the
            // same file.
            String fileName = "/" + timeStamp + ".jpg";
            FileOutputStream fos = new FileOutputStream(imagesDir + fileName);
            if (canvasBitmap != null) {
                canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            fos.close();

            imageFile = new File(imagesDir, fileName);
            // The authority must match the provider declared for this package, e.g.
            // com.normera.fileprovider.
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // On a first share this is still null when mkdirs or the write failed.
        if (shareUri == null) return;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Sets EXTRA_OUTPUT, plus data and type taken from the resolver's type for shareUri.
        ShareIntents.attachUri(shareUri, getContentResolver(), shareUri, sendIntent, shareUri);
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
        // URI grant flags reach the data and clip data URIs, not extras, so this clip item is what
        // lets the receiver read EXTRA_STREAM.
        sendIntent.setClipData(ClipData.newRawUri("", shareUri));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser wraps sendIntent as EXTRA_INTENT, with app_title as its title.
        intent = Intent.createChooser(sendIntent, getResources().getString(R.string.app_title));

        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);

        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's space in the layout; onFinish makes it VISIBLE and removes
        // the loading layout with GONE.
        contentLayout.setVisibility(View.INVISIBLE);

        // A single interval equal to the whole duration, so onTick does nothing and onFinish runs
        // once, on the main thread, two seconds after start().
        final CountDownTimer timer = new CountDownTimer(2000, 2000) {
            @Override
            public final void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                imageView = findViewById(R.id.getDay);

                ImageButton icMenu = findViewById(R.id.icMenu);
                // The buttons get the listener only here, after the bitmap code below in the same
                // call, so their clicks never arrive before canvasBitmap exists.
                icMenu.setOnClickListener(ImageActivity.this);
                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(ImageActivity.this);
                ImageButton send = findViewById(R.id.sendImage);
                send.setOnClickListener(ImageActivity.this);

                sourceBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                // The canvas is fixed at 600 x 600. The source is drawn unscaled at its decoded
                // size from the top-left, so a larger source is cropped and a smaller one leaves
                // transparent pixels.
                canvasBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                if (imageView != null) {
                    imageView.setImageBitmap(canvasBitmap);
                }
            }

            @Override
            public final void onTick(long millisUntilFinished) {
            }

        };
        timer.start();
    }
}
