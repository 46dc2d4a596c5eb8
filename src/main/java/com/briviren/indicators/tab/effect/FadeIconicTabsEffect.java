/*
 * Sets a tab icon's alpha to the page offset, floored at 0.3 so an unfocused tab stays faintly
 * visible.
 */
package com.briviren.indicators.tab.effect;

import android.widget.ImageView;

public class FadeIconicTabsEffect extends IconicTabsEffect {

	@Override
	public void applyTabEffect(ImageView tabIcon, float positionOffset,
			Status status) {
		float alpha = Math.max(positionOffset, 0.3f);
		tabIcon.setAlpha(alpha);

	}

}
