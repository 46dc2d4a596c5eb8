/*
 * Returns, for each tab index, an int naming that tab's icon drawable.
 */
package com.briviren.indicators.tab;

public interface IconicProvider {
	public int getIconicDrawable(int index);
}
