/*
 * Decodes the picture at the intent's data Uri and shows it above three buttons built in code. The
 * user can switch between the unchanged bitmap and a freshly drawn black-and-white copy. The
 * confirm button writes whichever bitmap is shown to a JPEG in the cache folder and returns its
 * Uri.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows the picture given as data with its original colours or in black and white, and answers
 * the one chosen as data and as "filter_image_uri".
 */
public class ImageFilterActivity extends BaseActivity {

	/**
	 * Never modified, so each black-and-white press starts from the real colours instead of
	 * graying an already gray copy.
	 */
	private Bitmap original;

	private Bitmap shown;

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			original = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
		} catch (Exception e) {
			e.printStackTrace();
			// Without a bitmap nothing else can be built, so the screen closes with no result set,
			// which the caller sees as cancelled.
			finish();
			return;
		}
		shown = original;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		imageView = new ImageView(this);
		imageView.setImageBitmap(shown);
		// -1 is match-parent width; height 0 with weight 1 lets the image take the space the
		// buttons leave.
		layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
		layout.addView(button("原图", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(original);
			}
		}));
		layout.addView(button("黑白", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(matrix));
				new Canvas(gray).drawBitmap(original, 0, 0, paint);
				show(gray);
			}
		}));
		layout.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		}));
		setContentView(layout);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private void show(Bitmap bitmap) {
		shown = bitmap;
		imageView.setImageBitmap(bitmap);
	}

	private void done() {
		try {
			// The fixed name means each confirm overwrites the previous file.
			File file = new File(getCacheDir(), "filter.jpg");
			OutputStream out = new FileOutputStream(file);
			shown.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Uri uri = Uri.fromFile(file);
			setResult(RESULT_OK, new Intent().setData(uri).putExtra("filter_image_uri", uri));
		} catch (Exception e) {
			// On a failed write no result is set, so finish reports a cancel.
			e.printStackTrace();
		}
		finish();
	}
}
