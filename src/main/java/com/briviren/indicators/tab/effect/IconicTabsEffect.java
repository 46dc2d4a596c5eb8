package com.briviren.indicators.tab.effect;

import android.widget.ImageView;

/**
 * Styles a tab icon while the pager scrolls; subclasses map the offset to a look.
 */
public abstract class IconicTabsEffect {

	/**
	 * Direction of the focus change; implementations may ignore it.
	 */
	public static enum Status {
		GAINING_FOCUS, LOSING_FOCUS
	}

	public IconicTabsEffect() {
	}

	

	/**
	 * Applies the effect to the tab icon based
	 * on the offset of the page 
	 *
	 * @param tabIcon 		  the tab image view used for the tab icon
	 * @param positionOffset the offset from 0 to 1, 0 giving the unfocused
	 * 			              and 1 the focused look of the tab
     * @param status         whether the tab is gaining or losing focus
	 */
	public abstract void applyTabEffect(ImageView tabIcon, float positionOffset,
			Status status);

}
