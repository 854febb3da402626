package com.evvenix.widget.croptool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as "image_uri" to its centre square and answers the cropped file as
 * "crop_image_uri"; a picture that can't be read is cancelled.
 */
public class CropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					(Uri) getIntent().getParcelableExtra("image_uri"));
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
					side, side);
			File file = new File(getCacheDir(), "crop.jpg");
			OutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
