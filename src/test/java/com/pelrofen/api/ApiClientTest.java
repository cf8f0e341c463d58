/*
 * Starts one local cloud server for the whole class. Before each test, ApiClient gets a fresh
 * transport and its session is cleared, so the tests share no login. The first test checks that
 * error answers from the server arrive as typed exceptions carrying their code or data. The second
 * logs in with a new address and takes a folder through creation, upload, count, download and the
 * message feed.
 */
package com.pelrofen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelrofen.api.error.TianshuAccountException;
import com.pelrofen.net.reply.FolderRevisionReply;
import com.pelrofen.server.CloudServer;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.AccountScreensTest;
import com.pelrofen.tsapp.TianShuApiClient;
import com.pelrofen.tsapp.sync.PageUploadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiClient's rules against the stand-in cloud server: error codes, folder sync (the account jobs run through their screens in tsapp.AccountScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	static CloudServer server;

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
		ApiClient.setTransport(new TianShuApiClient(RuntimeEnvironment.getApplication()));
		ApiClient.clearSession();
	}

	/**
	 * Any account text containing @ is treated as an email, anything else as a mobile number; the
	 * uid the server returns for that type is passed on to login.
	 */
	static void login(String account, String password) throws TianshuException {
		String type = account.contains("@") ? "email" : "mobile";
		String uid = ApiClient.queryField(type, account);
		ApiClient.login(account, password, "Android-test", "device1", "CamScanner_FULL@1.0", type, uid);
	}

	@Test
	public void serverErrorCodesBecomeExceptions() throws Exception {
		String email = AccountScreensTest.newEmail();
		try {
			// Registration must fail for this address, and the exception must list as registered
			// the same product name passed in.
			ApiClient.registerEmail(email, "x", "A", "B", "en", null, null, "CamScanner");
			fail();
		} catch (TianshuAccountException e) {
			assertEquals("CamScanner", e.getRegisteredProducts());
		}
		try {
			// This SMS code check must fail with code 107.
			ApiClient.verifySmsCode("86", "13900000000", "cs_register", "000000");
			fail();
		} catch (TianshuException e) {
			assertEquals(107, e.getCode());
		}
	}

	@Test
	public void aMissingFolderIsCreatedThenAFileGoesUpDownAndIsAnnounced() throws Exception {
		login(AccountScreensTest.newEmail(), "secret1");
		try {
			// The account does not have this folder yet, so the query must fail with code 302
			// before createFolder.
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
		// The commit gets the page's byte length and returns the handle that uploadFile takes.
		String upload = ApiClient.batchCommit("CamScanner_Page", 0, page.length());
		// The upload must report status 1, after which the folder counts exactly one file.
		assertEquals(1, ApiClient.uploadFile(upload, files, 0, null).getStatus());
		assertEquals(1, ApiClient.queryFolder("CamScanner_Page").getFileCount());
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		assertEquals(1, ApiClient.downloadFile("CamScanner_Page", "p1.jpg", back, null, 0));
		assertEquals("jpeg bytes", back.toString());
		// The first message in the feed must be a folder revision of type 3 that names the folder
		// just changed.
		FolderRevisionReply pushed = (FolderRevisionReply) ApiClient.getMessages("CamScanner", 0, 5, null).get(0);
		assertEquals(3, pushed.getType());
		assertEquals("CamScanner_Page", pushed.getUpdatedFolder());
	}
}
