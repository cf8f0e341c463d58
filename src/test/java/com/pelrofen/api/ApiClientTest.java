package com.pelrofen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrofen.api.error.TianshuAccountException;
import com.pelrofen.net.reply.FolderRevisionReply;
import com.pelrofen.server.CloudServer;
import com.pelrofen.tianshu.error.TianshuCodeException;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.TianShuApiClient;
import com.pelrofen.tsapp.sync.PageUploadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs through ApiClient, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	static CloudServer server;
	static int serial;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CloudServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		ApiClient.setLogger(new TianShuApiClient(RuntimeEnvironment.getApplication()));
		ApiClient.clearSession();
	}

	static String newEmail() throws TianshuException {
		String email = "user" + (++serial) + "@example.com";
		ApiClient.registerEmail(email, "secret1", "Zoë", "Lee", "en", null, null, "CamScanner");
		return email;
	}

	static String newMobile() throws TianshuException {
		String mobile = "1380013" + (1000 + ++serial);
		ApiClient.sendSmsCode("86", mobile, "cs_register", "en");
		String token = ApiClient.verifySmsCode("86", mobile, "cs_register", server.smsCode("86", mobile));
		ApiClient.registerMobile(token, "secret1", null, null, "en", null, null, "CamScanner");
		return mobile;
	}

	static void login(String account, String password) throws TianshuException {
		String type = account.contains("@") ? "email" : "mobile";
		String uid = ApiClient.queryField(type, account);
		ApiClient.login(account, password, "Android-test", "device1", "CamScanner_FULL@1.0", type, uid);
	}

	@Test
	public void registerByEmailGivesTheMailSiteAndAnAccount() throws Exception {
		String email = "new@example.com";
		String portal = ApiClient.registerEmail(email, "secret1", "Ann", "Lee", "en", null, null, "CamScanner");
		assertTrue(portal, portal.startsWith(server.url()));
		assertTrue(ApiClient.queryEmail(email).length() > 0);
	}

	@Test
	public void registerByMobileWithTheSmsCode() throws Exception {
		String mobile = newMobile();
		assertTrue(ApiClient.queryField("mobile", mobile).length() > 0);
	}

	@Test
	public void loginByEmailFillsTheSessionAndLogoutEndsTheToken() throws Exception {
		String email = newEmail();
		login(email, "secret1");
		CloudSession session = ApiClient.getSession();
		assertTrue(session.isTokenValid());
		assertEquals(email, session.getProfile().getEmail());
		assertEquals("Zoë Lee", session.getProfile().getDisplayName());
		assertEquals(ApiClient.queryEmail(email), session.getUserId());
		assertEquals(server.url() + "/sync", session.getUrl(1));
		ApiClient.logout();
		try {
			ApiClient.queryStorage();
			fail("the token outlived the logout");
		} catch (TianshuException e) {
			assertEquals(104, e.getCode());
		}
	}

	@Test
	public void loginByMobile() throws Exception {
		String mobile = newMobile();
		login(mobile, "secret1");
		assertEquals(ApiClient.queryField("mobile", mobile), ApiClient.getSession().getUserId());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String email = newEmail();
		String uid = ApiClient.queryEmail(email);
		ApiClient.login(email, "secret1", "Android-test", "device1", "CamScanner_FULL@1.0", "email", uid);
		ApiClient.modifyPassword("secret1", "secret2", uid);
		ApiClient.clearSession();
		login(email, "secret2");
		ApiClient.clearSession();
		assertRefused(email, "secret1");
	}

	@Test
	public void resetPasswordByEmailSendsALinkThatSetsANewOne() throws Exception {
		String email = newEmail();
		String portal = ApiClient.resetPassword(email, "en", "CamScanner");
		Matcher link = Pattern.compile("http\\S+password=").matcher(read(portal));
		assertTrue(link.find());
		read(link.group() + "secret3");
		login(email, "secret3");
	}

	@Test
	public void resetPasswordByPhone() throws Exception {
		String mobile = newMobile();
		ApiClient.sendSmsCode("86", mobile, "cs_reset_password", "en");
		String token = ApiClient.verifySmsCode("86", mobile, "cs_reset_password", server.smsCode("86", mobile));
		ApiClient.setPassword(token, "secret4");
		login(mobile, "secret4");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertRefused(newEmail(), "wrong");
	}

	static void assertRefused(String account, String password) throws TianshuException {
		try {
			login(account, password);
			fail("logged in with " + password);
		} catch (TianshuCodeException e) {
			assertEquals(206, e.getCode());
		}
		assertTrue(!ApiClient.getSession().isTokenValid());
	}

	@Test
	public void anExpiredTokenIsRenewedAndTheCallRepeated() throws Exception {
		login(newEmail(), "secret1");
		String before = ApiClient.getToken();
		server.expireTokens();
		assertTrue(ApiClient.queryStorage()[1] > 0);
		assertNotEquals(before, ApiClient.getToken());
	}

	@Test
	public void serverErrorCodesBecomeExceptions() throws Exception {
		String email = newEmail();
		try {
			ApiClient.registerEmail(email, "x", "A", "B", "en", null, null, "CamScanner");
			fail();
		} catch (TianshuAccountException e) {
			assertEquals("CamScanner", e.getRegisteredProducts());
		}
		try {
			ApiClient.verifySmsCode("86", "13900000000", "cs_register", "000000");
			fail();
		} catch (TianshuException e) {
			assertEquals(107, e.getCode());
		}
	}

	@Test
	public void aMissingFolderIsCreatedThenAFileGoesUpDownAndIsAnnounced() throws Exception {
		login(newEmail(), "secret1");
		try {
			ApiClient.queryFolder("CamScanner_Page");
			fail();
		} catch (TianshuException e) {
			assertEquals(302, e.getCode());
		}
		ApiClient.createFolder("CamScanner_Page");
		File page = File.createTempFile("page", ".jpg");
		try (FileOutputStream out = new FileOutputStream(page)) {
			out.write("jpeg bytes".getBytes());
		}
		Vector<SyncEntry> files = new Vector<SyncEntry>();
		files.add(new PageUploadItem("p1.jpg", 1, "p1.jpg", 1000, 1, page.getPath()));
		String upload = ApiClient.batchCommit("CamScanner_Page", 0, page.length());
		assertEquals(1, ApiClient.uploadFile(upload, files, 0, null).getStatus());
		assertEquals(1, ApiClient.queryFolder("CamScanner_Page").getFileCount());
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		assertEquals(1, ApiClient.downloadFile("CamScanner_Page", "p1.jpg", back, null, 0));
		assertEquals("jpeg bytes", back.toString());
		FolderRevisionReply pushed = (FolderRevisionReply) ApiClient.getMessages("CamScanner", 0, 5, null).get(0);
		assertEquals(3, pushed.getType());
		assertEquals("CamScanner_Page", pushed.getUpdatedFolder());
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
