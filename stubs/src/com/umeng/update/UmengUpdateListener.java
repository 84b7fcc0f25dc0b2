// Stand-in for Umeng update (a service): the answer to an update check; status 0 has an update, 1 has none.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
