package com.ixvaza.cropimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.landarix.LockScreen.BackgroundManager;
import com.landarix.LockScreen.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery, shows the middle part of it in the shape asked
 * for, and on save writes that part, scaled to the size asked for, to the path asked for.
 *
 * Extras read: "aspectX" and "aspectY" (shape of the crop), "outputX" and "outputY" (size of the
 * written picture), "output" (path of the written file). On save the result is RESULT_OK with the
 * written path as the result intent's action; a cancelled pick or a discard gives RESULT_CANCELED.
 */
public class CropImage extends NoSearchActivity implements View.OnClickListener {
    private static final int REQUEST_PICK_IMAGE = 1;

    private int mAspectX;
    private int mAspectY;
    private int mOutputX;
    private int mOutputY;
    private String mOutputPath;

    // The cropped and scaled picture shown until the user saves or discards it.
    private Bitmap mCroppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAspectX = extras.getInt("aspectX");
            mAspectY = extras.getInt("aspectY");
            mOutputX = extras.getInt("outputX");
            mOutputY = extras.getInt("outputY");
            mOutputPath = extras.getString("output");
        }

        // The same pick that Settings checked an app exists for.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap image = loadImage(data.getData());
        if (image == null) {
            // The picked item could not be read as a picture.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCroppedImage = crop(image);

        setContentView(R.layout.cropimage);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageBitmap(mCroppedImage);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.discard).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save:
            try {
                FileOutputStream out = new FileOutputStream(mOutputPath);
                mCroppedImage.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.close();
                // Settings reads the written path from the action.
                setResult(RESULT_OK, new Intent(mOutputPath));
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
            finish();
            break;
        case R.id.discard:
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

    /**
     * Decodes the picked picture and turns it upright when its orientation says it was taken
     * turned by 90 degrees; null when it cannot be read.
     */
    private Bitmap loadImage(Uri uri) {
        ContentResolver cr = getContentResolver();
        Bitmap bitmap;
        try {
            InputStream in = cr.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (bitmap != null
                && BackgroundManager.getInstance().getImageOrientation(cr, uri)
                        == BackgroundManager.IMAGE_REQUIRES_ROTATION) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Cuts the largest centred part of aspectX:aspectY shape out of the picture and scales it to
     * outputX by outputY; a missing shape or size leaves that step out.
     */
    private Bitmap crop(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (mAspectX > 0 && mAspectY > 0) {
            // Wider than the shape: keep the full height; otherwise keep the full width.
            if ((long) width * mAspectY > (long) height * mAspectX) {
                cropWidth = (int) ((long) height * mAspectX / mAspectY);
            } else {
                cropHeight = (int) ((long) width * mAspectY / mAspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (width - cropWidth) / 2,
                (height - cropHeight) / 2, cropWidth, cropHeight);
        if (mOutputX > 0 && mOutputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
        }
        return cropped;
    }
}
