/*
 * No-argument callback; SquareAllFragment implements it with an empty body.
 */
package com.galvedex.yanyu.fragment.sub;

public interface  HongBaoUpdateUIInterface {
	public void updateHongBaoUI();
}
