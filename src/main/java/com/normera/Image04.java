/*
 * Shows a fixed drawable image after a two-second loading screen, and lets the user open the image
 * menu, save the image to the shared picture collection, or share it through a chooser. onCreate
 * only starts a timer. When the timer finishes, it wires the three buttons to onClick and renders
 * the drawable into canvasBitmap. Both the save path and the share path compress that bitmap to
 * JPEG. The timestamp-based name is fixed when the activity object is built, so every save and
 * share in one activity instance reuses it.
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

public final class Image04 extends Activity implements View.OnClickListener {

    /**
     * Formatted once per instance as eight date digits, an underscore and six time digits, so
     * sharing again overwrites the same private file.
     */
    public final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public final String fileName = timeStamp + ".jpg";
    /**
     * canvasBitmap stays null until the timer finishes, which is why the save and share paths
     * check it before compressing.
     */
    public Bitmap sourceBitmap, canvasBitmap;
    public Paint paint;

    public File imagesDir;
    public File imageFile;

    /**
     * Kept across clicks, so a failed share write falls back to the URI of an earlier successful
     * one.
     */
    public Uri shareUri;
    public LinearLayout loadingLayout, contentLayout;
    public ImageView imageView;

    @Override
    public void onClick(View v) {

        Intent intent;

        // Only the three buttons wired in onFinish use this listener; any other id reaches the
        // early return below.
        int id = v.getId();

        if (id == R.id.icMenu) {
            intent = new Intent(this, MenuImages.class);
            startActivity(intent);
            return;
        } else if (id == R.id.saveImage) {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = getContentResolver();

            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

            try {
                // From API 29 the entry is placed under Pictures by relative path. The older
                // branch sets only name and type and leaves the location to MediaStore.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    // The insert creates the MediaStore row first. Its URI then opens the stream
                    // that receives the JPEG bytes at quality 90.
                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    OutputStream fos = contentResolver.openOutputStream(imageUri);
                    if (canvasBitmap != null) {
                        canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    fos.close();
                } else {
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    OutputStream fos = contentResolver.openOutputStream(imageUri);
                    if (canvasBitmap != null) {
                        canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    fos.close();
                }
                toast.show();
            } catch (Exception ignored) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (id != R.id.sendImage) return;

        // When the directory can't be created, a URI from an earlier share is still used
        writeImage:
        try {
            // The file goes into app-private storage, which other apps reach only through the
            // content URI built below.
            imagesDir = new File(this.getFilesDir(), "images");
            if (!imagesDir.exists()) {
                if (!imagesDir.mkdirs()) break writeImage;
            }
            // This local name shadows the field and starts with a slash, so it is appended
            // directly to the directory path. new File with the directory as parent resolves it to
            // the same file.
            String fileName = "/" + timeStamp + ".jpg";
            FileOutputStream fos = new FileOutputStream(imagesDir + fileName);
            if (canvasBitmap != null) {
                canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            fos.close();

            imageFile = new File(this.imagesDir, fileName);
            // The authority must match a FileProvider declared for the app, and the images
            // directory must be one of its shared paths.
            String authority = getPackageName() + ".fileprovider";
            shareUri = FileProvider.getUriForFile(this, authority, imageFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // shareUri is still null when no share has succeeded yet, so nothing is sent.
        if (shareUri == null) return;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
        ShareIntents.attachUri(shareUri, getContentResolver(), shareUri, sendIntent, shareUri);
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
        // Putting the URI into ClipData as well as EXTRA_STREAM lets the grant flags reach the app
        // chosen in the chooser, not only the chooser itself.
        sendIntent.setClipData(ClipData.newRawUri("", shareUri));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent = Intent.createChooser(sendIntent, getResources().getString(R.string.app_title));

        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image04);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);

        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE keeps the content's layout space reserved while the loading
        // view shows.
        contentLayout.setVisibility(View.INVISIBLE);

        // Show the loading view for two seconds before the image
        final CountDownTimer timer = new CountDownTimer(2000, 2000) {
            @Override
            public final void onFinish() {
                loadingLayout.setVisibility(View.GONE);

                contentLayout.setVisibility(View.VISIBLE);

                imageView = findViewById(R.id.getDay);

                ImageButton icMenu = findViewById(R.id.icMenu);
                // Listeners are attached only here, so a click cannot reach onClick until this
                // callback has also created canvasBitmap.
                icMenu.setOnClickListener(Image04.this);
                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(Image04.this);
                ImageButton send = findViewById(R.id.sendImage);
                send.setOnClickListener(Image04.this);

                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img04);
                // The source is drawn unscaled from the top-left corner onto a 600 by 600 pixel
                // bitmap. Any part of the decoded drawable beyond 600 pixels in either direction
                // is cut off, and a smaller drawable leaves the rest transparent.
                canvasBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(canvasBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                if (imageView != null) {
                    imageView.setImageBitmap(canvasBitmap);
                }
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
