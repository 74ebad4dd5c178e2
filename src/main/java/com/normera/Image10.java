/*
 * Shows one bundled picture behind a two-second loading screen, then lets the user open the image
 * menu, save the picture to the shared image collection, or share it through a chooser. onCreate
 * hides the content and starts a timer. The timer's onFinish reveals the content, wires the three
 * buttons to onClick and paints the drawable into a 600 by 600 bitmap field. onClick reads that
 * bitmap for both saving and sharing, and the timeStamp fixed at construction names both the saved
 * entry and the shared file.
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

import sharing.ShareIntents;

public final class Image10 extends Activity implements View.OnClickListener
{

    //Menu de compartir
    public File imagesDir,imageFile;
    /**
     * Set by the share branch of onClick and kept across clicks, so the null check there only
     * stops a share when no earlier click produced a URI.
     */
    public Uri shareUri;

    //Layout carga
    public LinearLayout LoadingLayout;
    public LinearLayout ContentLayout;

    /**
     * Fixed once per activity instance, when fields are initialised: 8 date digits, an underscore
     * and 6 time digits in the default locale. Every save and share from this instance therefore
     * reuses the same name.
     */
    @SuppressLint("SimpleDateFormat")
    public final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * The 15-character stamp plus ".jpg" gives a 19-character name, which the save branch prefixes
     * with the savedImage string and an underscore.
     */
    public final String fileName = timeStamp + ".jpg";
    /**
     * bitmap is the 600 by 600 target that is shown, saved and shared; it stays null until the
     * timer finishes, hence the null checks before each compress.
     */
    public Bitmap bitmap,sourceBitmap;
    public Paint paint;
    public ImageView imageView;

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image10);

        // obtenemos una referencia al LinearLayout
        LinearLayout prueba = findViewById(R.id.linearLayout);
        LoadingLayout = findViewById(R.id.layoutLoading);
        ContentLayout = findViewById(R.id.layoutContent);
        ContentLayout.setVisibility(View.INVISIBLE);

        // With one interval equal to the total length, onTick has nothing to do and onFinish runs
        // once, about 2000 ms later, on the thread that started the timer.
        new CountDownTimer(2000, 2000)
        {
            public void onTick(long millisUntilFinished) { }
            public void onFinish()
            {
                LoadingLayout.setVisibility(View.GONE);
                ContentLayout.setVisibility(View.VISIBLE);
                imageView = findViewById(R.id.getDay);
                ImageButton btnIcMenu = findViewById(R.id.icMenu);
                // Listeners are attached only here, so taps before the timer ends reach no
                // handler.
                btnIcMenu.setOnClickListener(Image10.this);
                ImageButton btnSaveImage = findViewById(R.id.saveImage);
                btnSaveImage.setOnClickListener(Image10.this);
                ImageButton btnSendImage = findViewById(R.id.sendImage);
                btnSendImage.setOnClickListener(Image10.this);

                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img10);
                // ARGB_8888 takes 4 bytes per pixel: 600 x 600 x 4 = 1,440,000 bytes, whatever the
                // drawable's size.
                bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                final Canvas canvas = new Canvas(bitmap);
                // Drawn at the top-left without scaling: decoded pixels beyond 600 in either
                // direction are cut off, and a smaller drawable leaves the rest of the canvas
                // untouched.
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);

                if (imageView!=null)imageView.setImageBitmap(bitmap);
                if (imageView!=null) imageView.setImageBitmap(bitmap);

            }
        }.start();
    }

    public void onClick(final View v) {
        // The save branch leaves intent null; the menu and share branches fill it, and one
        // startActivity at the end launches it.
        Intent intent = null;
        if (v.getId() == R.id.icMenu) {
            intent = new Intent(this, MenuImages.class);
        }
        if (v.getId() == R.id.saveImage) {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();
            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
            try {
                // From Android 10 the RELATIVE_PATH column places the entry under Pictures; the
                // older branch sends only name and type and leaves placement to MediaStore.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, (getResources().getString(R.string.savedImage) + "_" + fileName));
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    if (bitmap != null) {
                        // Quality 90 on JPEG's 0 to 100 scale.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    t.show();
                } else { // Android 9 o anterior
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, (getResources().getString(R.string.savedImage) + "_" + fileName));
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    t.show();
                }
            } catch (Exception ex) {
                // Any exception from insert, opening, compressing or closing lands here and shows
                // the failure message instead of the success toast.
                Toast.makeText(getApplicationContext(),  getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
        }

        //generar arhivos para compartir
        if (v.getId() == R.id.sendImage)
        {
            FileOutputStream out;
            try {
                //Se prepara una imagen temporal para compartir
                imagesDir = new File(getFilesDir(), "images");

                // Creates the images folder in app-private storage on first use; if it neither
                // exists nor can be made, nothing is written and shareUri keeps its earlier value.
                if(imagesDir.exists() || imagesDir.mkdirs())
                {


                    // The leading separator lets string concatenation with imagesDir form the full
                    // path. File(imagesDir, filename) below names the same file, and the fixed
                    // timeStamp makes repeated shares overwrite it.
                    String filename = File.separator + timeStamp + ".jpg";
                    out = new FileOutputStream(imagesDir + filename);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    out.close();
                    imageFile = new File(imagesDir, filename);

                    // FileProvider.getUriForFile needs this authority to match a provider declared
                    // for the app whose paths cover the images folder.
                    String authority = getPackageName() + ".fileprovider";

                    shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (shareUri == null) {
                return;
            }

            //Se instancia el objeto intent
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

            ShareIntents.attachUri(shareUri, getContentResolver(), shareUri, sendIntent, shareUri);

            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
            // Putting the URI in ClipData as well as EXTRA_STREAM lets the grant flags below apply
            // to it when the chooser passes the intent on.
            sendIntent.setClipData(ClipData.newRawUri("", shareUri));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Invoca un dialogo que le solicita al usuario elegir una accion que deba realizarse con esa intencion
            intent = Intent.createChooser(sendIntent, getResources().getString(R.string.app_title));

        }
        // intent is still null after a save or when the clicked view matched none of the three
        // ids.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
