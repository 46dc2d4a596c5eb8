/*
 * Tints a tab icon with a colour blended channel by channel between an unfocused and a focused
 * ARGB colour; the status argument is not used.
 */
package com.briviren.indicators.tab.effect;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ArgbIconicTabsEffect extends IconicTabsEffect {
	
	private int startInt;
	private int endInt;

	public ArgbIconicTabsEffect(int unfocusedColor, int focusedColor) {
		this.startInt = unfocusedColor;
		this.endInt = focusedColor;

	}

	public void applyTabEffect(ImageView tabIcon, float positionOffset,
			Status status) {
		// Each colour splits into 8-bit alpha, red, green and blue; the mask clears sign bits that
		// the shift carries down.
		int a1 = (startInt >> 24) & 0xFF;
		int r1 = (startInt >> 16) & 0xFF;
		int g1 = (startInt >> 8) & 0xFF;
		int b1 = startInt & 0xFF;

		int a2 = (endInt >> 24) & 0xFF;
		int r2 = (endInt >> 16) & 0xFF;
		int g2 = (endInt >> 8) & 0xFF;
		int b2 = endInt & 0xFF;

		// Linear blend truncated toward zero: red going from 0 to 255 at offset 0.5 gives 0 +
		// (int) 127.5 = 127.
		int mida = a1 + ((int) (positionOffset * (a2 - a1)));
		int midr = r1 + ((int) (positionOffset * (r2 - r1)));
		int midg = g1 + ((int) (positionOffset * (g2 - g1)));
		int midb = b1 + ((int) (positionOffset * (b2 - b1)));

		int newColor = 0;
		newColor = newColor | (mida << 24);
		newColor = newColor | (midr << 16);
		newColor = newColor | (midg << 8);
		newColor = newColor | midb;

		// Multiply mode scales the icon's own pixels by the blended colour.
		tabIcon.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);

	}

}
