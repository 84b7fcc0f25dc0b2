/*
 * Callback that takes a message string; SquareAllFragment implements it by reloading its list from
 * page one.
 */
package com.galvedex.yanyu.fragment.sub;

public interface Refresh
{
	public void refresh(String msg);
}
