package com.hk.rennedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import stubs.SmsPlatform;

public class SmsUtilsTest {

	@Test
	public void sendIsZeroOnlyWhenThePlatformAnswersSubmitted() throws Exception {
		// the stand-in speaks only HTTPS, so the account in the query travels encrypted
		HttpServer platform = SmsPlatform.start(443);
		try {
			// The ampersand and the Chinese text must reach the server intact, so the content has
			// to be URL-encoded.
			assertEquals(0, SmsUtils.send("你好 & 再见", "10086", "签名"));
			assertTrue(SmsPlatform.taken.contains("10086 签名 你好 & 再见"));
			// without a number the platform's answer lacks 提交成功
			assertEquals(-1, SmsUtils.send("text", "", "签名"));
		} finally {
			platform.stop(0);
		}
		// With the server stopped, a failed connection also gives -1.
		assertEquals(-1, SmsUtils.send("text", "10086", "签名"));
	}
}
