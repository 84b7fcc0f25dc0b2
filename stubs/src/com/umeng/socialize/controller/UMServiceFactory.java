// Stand-in for Umeng share and sign-in (a service): hands out the service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private static final UMSocialService service = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return service;
	}
}
