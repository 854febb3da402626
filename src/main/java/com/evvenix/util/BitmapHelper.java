package com.evvenix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evvenix.base.AppUtils;

/**
 * Shows picture files of this device, scaled to the screen.
 */
public class BitmapHelper {

	private static BitmapHelper instance;

	private Context context;

	private BitmapHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BitmapHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapHelper(context);
		}
		return instance;
	}

	/** Shows the file in the view; a missing or unreadable file leaves the view empty. */
	public void display(ImageView view, String path) {
		Bitmap bitmap = path == null || path.equals("") ? null : AppUtils.decodeBitmap(context, path);
		view.setImageBitmap(bitmap);
	}
}
