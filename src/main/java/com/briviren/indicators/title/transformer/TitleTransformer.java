/*
 * Base for effects that pose a title and its neighbour from scroll offset and parent size.
 */
package com.briviren.indicators.title.transformer;

import android.view.View;

public abstract class TitleTransformer {

	public abstract void transform(View page, View nextPage,
			float positionOffset, int position);

	public abstract void setParentSize(int width, int height);

}
