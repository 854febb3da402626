/*
 * Stand-in for the GIF view library's drawable (its served build ships only phone native code):
 * it shows the file's first frame, decoded by the platform, and refuses a file that is no image.
 */
package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(File file) throws IOException {
		super(null, BitmapFactory.decodeFile(file.getPath()));
		if (getBitmap() == null) {
			throw new IOException("not an image: " + file);
		}
	}
}
