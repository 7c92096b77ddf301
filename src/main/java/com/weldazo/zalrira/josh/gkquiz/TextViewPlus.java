/*
 * Gives every instance, whichever constructor creates it, the same icon font. The font is loaded
 * from the assets once and then reused.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's icon font, the asset fontawesome-webfont.ttf (as About and More use
 * for their close label). createFromAsset throws if the asset is missing.
 */
public class TextViewPlus extends TextView {

	/**
	 * Shared by all instances. The first instance constructed loads it, and later instances reuse
	 * it without opening the asset again.
	 */
	private static Typeface font;

	public TextViewPlus(Context context) {
		super(context);
		setFont(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	/**
	 * Each constructor calls this after super, so this typeface replaces any typeface applied from
	 * the XML attributes or style.
	 */
	private void setFont(Context context) {
		if (font == null)
			font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		setTypeface(font);
	}
}
