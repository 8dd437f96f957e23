/*
 * Crops an image given as a URI string and returns the saved file's path. onCreate reads the
 * bounds first, then decodes the image downsampled so that its larger side lands near 512 pixels.
 * It rotates the bitmap by the orientation from ExifUtils and shows it in a CropImageView, in 1:1
 * or 16:9 mode. Done goes through StoragePermissionHelper; saveCroppedImage writes the crop as a
 * JPEG and returns its path as "file_path" with RESULT_OK.
 */
package app.ui;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.selvenix.R;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that crops an image and returns the path of the saved result.
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    private String imageUri;
    private CropImageView cropView;
    private int cropMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and configuration lookup of this activity goes through the
        // LocaleContextWrapper.
        super.attachBaseContext(new LocaleContextWrapper(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        imageUri = getIntent().getStringExtra("uri_string");
        // Defaults to the 1:1 mode's id. Only the 16:9 value changes the view's mode; any
        // other value keeps the default.
        cropMode = getIntent().getIntExtra("crop_mode", CropImageView.CropMode.RATIO_1_1.getId());
        cropView = (CropImageView) findViewById(R.id.crop_view);
        if (cropMode == CropImageView.CropMode.RATIO_16_9.getId()) {
            cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
        }
        try {
            Uri uri = Uri.parse(imageUri);
            // Read only the bounds first to choose a sample size.
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            if (boundsStream != null) {
                boundsStream.close();
            }
            // The orientation is read from the URI's path component, not through the content
            // resolver.
            int orientation = ExifUtils.readOrientation(uri.getPath());
            int width;
            int height;
            // Orientations 6 and 8 swap width and height.
            if (orientation != 6 && orientation != 8) {
                width = boundsOptions.outWidth;
                height = boundsOptions.outHeight;
            } else {
                width = boundsOptions.outHeight;
                height = boundsOptions.outWidth;
            }
            InputStream imageStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            // The comparison uses orientation-adjusted dimensions. An image within 512 by 512, for
            // example 600 by 400 rotated, decodes at full size.
            if (width <= 512 && height <= 512) {
                bitmap = BitmapFactory.decodeStream(imageStream);
            } else {
                // For example, 2000 by 1500 gives scale max(3.906, 2.930) = 3.906. That truncates
                // to inSampleSize 3, which BitmapFactory rounds down to the power of two 2, giving
                // 1000 by 750.
                float scale = Math.max(width / 512.0F, height / 512.0F);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) scale;
                bitmap = BitmapFactory.decodeStream(imageStream, null, options);
            }
            if (imageStream != null) {
                imageStream.close();
            }
            // The orientation value is used directly as rotation degrees, with filtering on. A
            // value of 0 or less leaves the decoded bitmap as is.
            if (orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            cropView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open the image", Toast.LENGTH_LONG).show();
            // finish() does not end onCreate, so the buttons below are still wired after a failed
            // load.
            finish();
        }
        TextView btnDone = (TextView) findViewById(R.id.btn_done); 
        btnDone.setOnClickListener(this);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_flip) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Done does not save directly. It starts the storage permission flow, whose
                // results come back through onRequestPermissionsResult.
                StoragePermissionHelper.requestStoragePermission(this);
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }

    public final void saveCroppedImage() {
        try {
            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + "comickly/extras";
            // The millisecond timestamp gives each crop its own file name in the shared folder.
            File image = AppUtils.saveBitmapAsJpeg(cropView.getCroppedBitmap(), folderPath,
                    "image" + System.currentTimeMillis());
            if (image == null) {
                onBackPressed();
            } else {
                Intent intent = new Intent();
                intent.putExtra("file_path", image.getAbsolutePath());
                // The caller reads the absolute path from the "file_path" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // As when no file is written: no result, so the caller receives RESULT_CANCELED.
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to StoragePermissionHelper after the framework's own
        // handling.
        StoragePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

}
