/*
 * Mutable holder with public fields and no accessors; the ints start at 0 and the strings at null.
 */
package com.tc.beans;

public class LuckyItem {
	public int icon;
	public int color;
	
	public String contest_reward_id;
	
	public String topText;
	public String secondaryText;
	public int secondaryTextOrientation;
}
