/*
 * Shows one picture after a two-second loading screen and lets the user open the image menu, save
 * the picture to the shared image collection, or share it through a chooser. onCreate hides the
 * content and starts a timer whose onFinish swaps the layouts, wires the three buttons to onClick
 * and copies the drawable onto a 600×600 bitmap shown in the image view. onClick reads that shared
 * canvasBitmap for both saving and sharing, and the timestamp fixed when the instance is created
 * names each file written. Because the listeners are set in that same callback, no click reaches
 * onClick before the bitmap exists.
 */
package com.normera;

import android.annotation.SuppressLint;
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

public final class Image22 extends Activity implements View.OnClickListener {

    public ImageView imageView;
    public LinearLayout loadingLayout, contentLayout;
    public Bitmap drawableBitmap, canvasBitmap;
    public Paint paint;

    public File imagesDir, imageFile;
    public Uri shareUri;

    /**
     * Computed once per activity instance, so every save and send from it reuses one name; the
     * pattern gives eight date digits, an underscore and six time digits in the default locale.
     */
    public final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public final String fileName = timeStamp + ".jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image22);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);

        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);

        assert contentLayout != null;
        // The content keeps its layout space but stays hidden while the loading layout shows.
        contentLayout.setVisibility(View.INVISIBLE);

        // Interval and duration are both 2000 ms, so onTick has nothing to do and onFinish runs
        // once on the main thread two seconds after start.
        new CountDownTimer(2000, 2000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                assert loadingLayout != null;
                loadingLayout.setVisibility(View.GONE);

                assert contentLayout != null;
                contentLayout.setVisibility(View.VISIBLE);
                imageView = findViewById(R.id.getDay);

                ImageButton icMenu = findViewById(R.id.icMenu);
                assert icMenu != null;
                // The activity itself is the listener for all three buttons; onClick tells them
                // apart by view id.
                icMenu.setOnClickListener(Image22.this);

                ImageButton saveImage = findViewById(R.id.saveImage);
                assert saveImage != null;
                saveImage.setOnClickListener(Image22.this);

                ImageButton sendImage = findViewById(R.id.sendImage);
                assert sendImage != null;
                sendImage.setOnClickListener(Image22.this);

                // The decoded resource is painted at the top-left of a fresh 600×600 ARGB bitmap,
                // so a larger source is cut off at the right or bottom and a smaller one leaves
                // the rest transparent; this copy is what gets shown, saved and shared.
                drawableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img22);
                canvasBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                Canvas canvas = new Canvas(canvasBitmap);

                assert drawableBitmap != null;
                canvas.drawBitmap(drawableBitmap, 0, 0, paint);

                if (imageView != null) {
                    imageView.setImageBitmap(canvasBitmap);
                }

                if (imageView != null) {
                    imageView.setImageBitmap(canvasBitmap);
                }
            }

        }.start();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        boolean save = true;
        String baseFolder;

        Intent intent;
        switch (v.getId()) {
            case R.id.icMenu:
                intent = new Intent(this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Toast toastSave = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    // From Android 10 (Q) the entry goes under the Pictures folder via
                    // RELATIVE_PATH; the older branch inserts the same name and type without a
                    // path, so MediaStore chooses the location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        baseFolder = Environment.DIRECTORY_PICTURES;
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, baseFolder);

                        // insert creates the media entry and returns its content URI, which is
                        // then opened to receive the JPEG bytes.
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        assert uri != null;
                        OutputStream outputStream = contentResolver.openOutputStream(uri);

                        assert outputStream != null;

                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        // Shown only after close returns; an exception from insert, open, compress
                        // or close skips it and lands in the catch below.
                        toastSave.show();
                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        assert imageUri != null;
                        OutputStream outputStream = contentResolver.openOutputStream(imageUri);

                        assert outputStream != null;

                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();

                        toastSave.show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.sendImage:
                try {
                    baseFolder = "/";
                    // Shared copies live in the app's private files directory under images; save
                    // turns false only when the folder is missing and mkdirs fails, and then
                    // nothing is written.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (imagesDir.mkdirs()) {
                            save = true;
                        } else {
                            save = false;
                        }
                    }

                    // A new file is only written when the folder is available
                    if (save) {
                        // The path is imagesDir + "/" + stem + ".jpg"; sending twice from one
                        // instance overwrites the same file because timeStamp never changes.
                        FileOutputStream outputStream = new FileOutputStream(imagesDir + baseFolder + timeStamp + ".jpg");

                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();

                        // Names the file just written; File joins the parent and the slash-led
                        // child into one path.
                        imageFile = new File(imagesDir, baseFolder + timeStamp + ".jpg");
                        String authority = getPackageName() + ".fileprovider";
                        // The authority must match a FileProvider the app declares whose paths
                        // cover this folder, since getUriForFile rejects files outside them.
                        shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // shareUri is a field, so it is null only if no send from this instance has
                // produced a URI; then no chooser opens.
                if (shareUri == null) {
                    return;
                }

                final Intent intent1 = new Intent(Intent.ACTION_SEND);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

                intent1.setDataAndType(shareUri, getContentResolver().getType(shareUri));
                intent1.putExtra(Intent.EXTRA_STREAM, shareUri);

                intent1.setType("image/*");
                intent1.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                intent1.setClipData(ClipData.newRawUri("", shareUri));
                // The grants apply to the ClipData URI, letting the app the user picks open the
                // file through the provider.
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(intent1, getResources().getString(R.string.app_title)));

                break;
        }
    }
}
