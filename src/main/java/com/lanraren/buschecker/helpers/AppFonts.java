/*
 * Lazily loads the regular and medium Lato typefaces from the app's assets through the
 * application's AssetManager, and caches each in a static field so that later calls reuse the same
 * Typeface object.
 */
package com.lanraren.buschecker.helpers;

import android.graphics.Typeface;

import com.lanraren.buschecker.MyApplication;

public class AppFonts {
	private static Typeface regularTypeface;
	private static Typeface mediumTypeface;

	public static Typeface getMediumTypeface() {
		if(mediumTypeface==null) {
			mediumTypeface = Typeface.createFromAsset(MyApplication.AppConfig.getAssets(), "fonts/Lato-Medium.ttf");
		}

		return mediumTypeface;
	}



	public static Typeface getRegularTypeface() {
		if(regularTypeface==null) {
			regularTypeface = Typeface.createFromAsset(MyApplication.AppConfig.getAssets(), "fonts/Lato-Regular.ttf");
		}

		return regularTypeface;
	}
}
