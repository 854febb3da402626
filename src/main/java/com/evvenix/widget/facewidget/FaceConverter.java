package com.evvenix.widget.facewidget;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The faces (emoticons) that texts may hold: the pictures under assets/face, by name, and the
 * same names in pages of PAGE_SIZE for the face picker.
 */
public class FaceConverter {

	public static final int PAGE_SIZE = 20;

	public static List<String> faces = new ArrayList<String>();

	public static List<List<String>> facePages = new ArrayList<List<String>>();

	private static FaceConverter instance;

	public static synchronized FaceConverter getInstance() {
		if (instance == null) {
			instance = new FaceConverter();
		}
		return instance;
	}

	public void init(Context context) {
		faces.clear();
		facePages.clear();
		try {
			for (String name : context.getAssets().list("face")) {
				faces.add(name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < faces.size(); i += PAGE_SIZE) {
			facePages.add(new ArrayList<String>(faces.subList(i, Math.min(faces.size(), i + PAGE_SIZE))));
		}
	}
}
