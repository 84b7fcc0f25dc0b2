package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.CDFanerApplication;

import org.junit.Test;

public class LoginJobTest extends AppTest {
	@Test
	public void seededUserLogsInThroughTheLoginScreen() {
		login();
		assertTrue(CDFanerApplication.isLogin());
		assertEquals("test", app().getLoginInfo().getVariables().getMemberUsername());
	}
}
