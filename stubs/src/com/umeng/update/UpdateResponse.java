// Stand-in for Umeng update (a service): a found update.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
