/*
 * Swings two adjacent title views about their left edges on the Y axis, one turning away as the
 * other turns in.
 */
package com.briviren.indicators.title.transformer;

import android.content.Context;
import android.view.View;

public class Title3DTransformer extends TitleTransformer {

	public Title3DTransformer(Context ctx) {

	}

	public void transform(View page, View nextPage, float positionOffset,
			int position) {

		page.setPivotX(0);
		page.setPivotY(page.getHeight() / 2);

		nextPage.setPivotX(0);
		nextPage.setPivotY(nextPage.getHeight() / 2);

		// At offset 0.5 the two views sit at 45 degrees in opposite senses; with position 1,
		// nextPage starts flat and page starts at 90 degrees.
		if (position == 1) {
			page.setAlpha(1.0f);
			page.setRotationY(90.0f * (1 - positionOffset));
			nextPage.setAlpha(1.0f);
			nextPage.setRotationY(-90.0f + 90.0f * (1 - positionOffset));

		} else {
			page.setAlpha(1.0f);
			page.setRotationY(-90 * positionOffset);
			nextPage.setAlpha(1.0f);
			nextPage.setRotationY(90.0f * (1 - positionOffset));

		}

	}

	@Override
	public void setParentSize(int width, int height) {
		
	}

}
