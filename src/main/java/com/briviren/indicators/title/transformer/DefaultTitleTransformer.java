package com.briviren.indicators.title.transformer;

import android.content.Context;
import android.view.View;

/**
 * The current title slides out to the left and fades while the next one slides in from the
 * right and appears.
 */
public class DefaultTitleTransformer extends TitleTransformer {

    private int width;

    public DefaultTitleTransformer(Context ctx) {
    }

    @Override
    public void transform(View page, View nextPage, float positionOffset, int position) {
        page.setTranslationX(-positionOffset * width);
        page.setAlpha(1 - positionOffset);
        nextPage.setTranslationX((1 - positionOffset) * width);
        nextPage.setAlpha(positionOffset);
    }

    @Override
    public void setParentSize(int width, int height) {
        this.width = width;
    }
}
