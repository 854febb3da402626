/*
 * Holds a static table from face code to drawable resource and turns codes in a text into inline
 * pictures. init fills the table and cuts its codes into pages of PAGE_SIZE. convert fills the
 * table itself when it is empty, then scans the text for bracketed tokens and puts an ImageSpan
 * over each one found in the table. The table and pages are static and public, so
 * FaceRelativeLayout and this class read the same state.
 */
package com.evvenix.widget.facewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvenix.game.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face codes in a text, such as [微笑], into their pictures. The faces are listed in
 * pages for the face panel of {@link FaceRelativeLayout}.
 */
public class FaceConverter {

	private static final int PAGE_SIZE = 20;

	/**
	 * Matches one pair of square brackets around one or more characters with no bracket inside, so
	 * in "[[微笑]" only "[微笑]" is found.
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static Map<String, Integer> faces = new LinkedHashMap<String, Integer>();

	public static List<List<String>> facePages = new ArrayList<List<String>>();

	private static FaceConverter instance;

	public static synchronized FaceConverter getInstance() {
		if (instance == null) {
			instance = new FaceConverter();
		}
		return instance;
	}

	public void init(Context context) {
		// Clearing first lets init run again without adding the faces or pages twice.
		faces.clear();
		facePages.clear();
		String[] names = { "[微笑]", "[大笑]", "[流泪]", "[生气]" };
		int[] pictures = { R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_cry, R.drawable.face_angry };
		for (int i = 0; i < names.length; i++) {
			faces.put(names[i], pictures[i]);
		}
		List<String> codes = new ArrayList<String>(faces.keySet());
		// With the four codes here and a page size of 20 this makes one page of four. Forty-five
		// codes would give pages of 20, 20 and 5.
		for (int i = 0; i < codes.size(); i += PAGE_SIZE) {
			facePages.add(codes.subList(i, Math.min(codes.size(), i + PAGE_SIZE)));
		}
	}

	/** The text with each known face code shown as its picture, the size of the text. */
	public SpannableString convert(Context context, String text) {
		if (faces.isEmpty()) {
			init(context);
		}
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = FACE.matcher(spannable);
		// Pictures are drawn 20 dp square, for example 40 pixels at density 2.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			Integer picture = faces.get(matcher.group());
			// Bracketed text that isn't a known code stays plain text.
			if (picture != null) {
				Drawable drawable = context.getResources().getDrawable(picture);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
