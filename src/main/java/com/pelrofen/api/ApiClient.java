/*
 * A static client for a remote account and file-sync service. Each public call builds an endpoint
 * path and query string, then passes it to request together with a ResponseHandler, which fills a
 * one-element array, buffer, vector or state object that the call then returns. request follows
 * redirects, reads error headers and maps failures to TianshuException codes. When the server
 * reports an expired token, request extends the token or repeats the last login. All callers share
 * the transport, the session holding the token and base URLs, and the remembered credentials.
 * Password parameters go out as truncated MD5 hex digests, and parseDownloadStream decodes a
 * line-based stream of sync entries.
 */
package com.pelrofen.api;

import com.pelrofen.api.error.TianshuAccountException;
import com.pelrofen.tianshu.error.TianshuCodeException;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuIoException;
import com.pelrofen.tianshu.error.TianshuParamException;
import com.pelrofen.tianshu.error.TianshuServerException;
import com.pelrofen.tianshu.error.TianshuUnknownException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedByInterruptException;
import java.security.MessageDigest;
import java.util.Vector;

import javax.net.ssl.SSLException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Every member is static, so the credentials, session and transport below are shared by all
 * threads. Only saveToken, clearSession, the login methods, extendToken and updateToken take the
 * class lock.
 */
public class ApiClient {
	/**
	 * Must be set through setTransport before any request, because request opens every connection
	 * through it. The log helpers skip logging while it is null.
	 */
	static SyncTransport transport;
	private static final byte[] CRLF = { 13, 10 };
	/**
	 * Holds the current token with its expiry and supplies the base URL for each request type. It
	 * is final, so clearSession resets it in place rather than replacing it.
	 */
	static final CloudSession session = new CloudSession();
	public static String version = "1.0";
	static DefaultHandler xmlHandler = new UserInfoParser();
	/**
	 * Credentials from the last accepted loginByAccount. relogin replays them, and updateToken
	 * refuses to run once both are null.
	 */
	private static String loginId;
	private static String loginPassword;
	/**
	 * Set by the six-argument login: account holds the site, accessToken the access token and
	 * refreshToken the refresh token. relogin passes all three back in mode 2.
	 */
	private static String account;
	private static String accessToken;
	private static String refreshToken;
	private static String client;
	private static String clientId;
	private static String clientApp;
	/**
	 * Holds the deviceInfo argument of loginByAccount, which is mixed into the second password
	 * hash. relogin passes it back as the last argument.
	 */
	private static String passwordSuffix;
	private static String deviceInfo;
	/**
	 * Set to 0 by loginByAccount and to 2 by the six-argument login; relogin chooses the login to
	 * repeat from this value.
	 */
	private static int loginMode = 0;
	static int status = 0;
	// When set, parseDownloadStream stops reading further entries.
	static boolean downloading = false;

	public static void setTransport(SyncTransport t) {
		// Turns off HTTP keep-alive for the whole JVM through the system property read by the
		// standard URL connection classes, so connections are not reused between requests.
		System.setProperty("http.keepAlive", "false");
		transport = t;
	}

	public static String getToken() {
		return session.getToken();
	}

	public static CloudSession getSession() {
		return session;
	}

	public static void logInfo(String message, Throwable t) {
		// The log helpers pass level 1 for info, 2 for debug and 3 for warning to logFailure.
		// Without a transport the message is dropped.
		if (transport != null)
			transport.logFailure(1, message, t);
	}

	public static void logWarning(String message, Throwable t) {
		if (transport != null)
			transport.logFailure(3, message, t);
	}

	public static void logDebug(String message, Throwable t) {
		if (transport != null)
			transport.logFailure(2, message, t);
	}

	public static void logInfo(String message) {
		logInfo(message, null);
	}

	public static void logWarning(String message) {
		logWarning(message, null);
	}

	public static void logDebug(String message) {
		logDebug(message, null);
	}

	public static synchronized void saveToken(String token, long expirationTime) {
		// request calls this with an expiration time of 0 when the server reports error 105,
		// keeping the token text but ending its lifetime before it tries to refresh it.
		session.setToken(token, expirationTime);
	}

	public static synchronized void clearSession() {
		// Clears the login credentials and tokens, so a later updateToken fails with -400.
		// account, the client settings and loginMode are left as they are.
		session.reset();
		loginId = null;
		loginPassword = null;
		accessToken = null;
		refreshToken = null;
	}

	/**
	 * The password is sent as md5Hex of the password plus a fixed suffix, a single hash rather
	 * than the two-step hash of loginByAccount. language is appended without URL encoding. Returns
	 * what EmailPortalReader stored in the holder, or null if it stored nothing.
	 */
	public static String registerEmail(String email, String password, String first_name, String last_name, String language, String mobile, String invitation, String app_name) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/reg_email");
		args.append("?email=").append(UrlEncoder.encodeUrl(email));
		args.append("&password=").append(md5Hex(new StringBuilder(String.valueOf(password)).append("_ExampleCo").toString()));
		args.append("&first_name=").append(UrlEncoder.encodeUrl(first_name));
		args.append("&last_name=").append(UrlEncoder.encodeUrl(last_name));
		if (language != null)
			args.append("&language=").append(language);
		if (mobile != null)
			args.append("&mobile=").append(UrlEncoder.encodeUrl(mobile));
		if (invitation != null)
			args.append("&invitation=").append(UrlEncoder.encodeUrl(invitation));
		if (app_name != null)
			args.append("&app_name=").append(UrlEncoder.encodeUrl(app_name));

		String[] msg = new String[1];
		EmailPortalReader handler = new EmailPortalReader(msg);
		request(args.toString(), handler, 0);
		return msg[0];
	}

	/**
	 * sms_token is appended unencoded, and optional fields that are null are left out of the
	 * query. There is no response handler, so success means only that no exception was thrown.
	 */
	public static void registerMobile(String sms_token, String password, String first_name, String last_name, String language, String email, String invitation, String app_name) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/reg_mobile");
		args.append("?sms_token=").append(sms_token);
		args.append("&password=").append(md5Hex(new StringBuilder(String.valueOf(password)).append("_ExampleCo").toString()));
		args.append(first_name == null ? "" : new StringBuilder("&first_name=").append(UrlEncoder.encodeUrl(first_name)).toString());
		args.append(last_name == null ? "" : new StringBuilder("&last_name=").append(UrlEncoder.encodeUrl(last_name)).toString());
		args.append(language == null ? "" : new StringBuilder("&language=").append(language).toString());
		args.append(email == null ? "" : new StringBuilder("&email=").append(UrlEncoder.encodeUrl(email)).toString());
		args.append(invitation == null ? "" : new StringBuilder("&invitation=").append(UrlEncoder.encodeUrl(invitation)).toString());
		args.append(app_name == null ? "" : new StringBuilder("&app_name=").append(UrlEncoder.encodeUrl(app_name)).toString());
		request(args.toString(), null, 0);
	}

	/**
	 * The country code goes out as area_code and the purpose as reason. language is appended raw,
	 * so a null language is sent as the text null.
	 */
	public static void sendSmsCode(String country_code, String number, String purpose, String language) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/send_sms_vcode");
		args.append("?area_code=").append(UrlEncoder.encodeUrl(country_code));
		args.append("&mobile=").append(UrlEncoder.encodeUrl(number));
		args.append("&reason=").append(UrlEncoder.encodeUrl(purpose));
		args.append("&language=").append(language);
		request(args.toString(), null, 0);
	}

	/**
	 * Returns what SmsTokenReader stored in the one-element holder, or null when it stored
	 * nothing.
	 */
	public static String verifySmsCode(String country_code, String number, String purpose, String code) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/verify_sms_vcode");
		args.append("?area_code=").append(UrlEncoder.encodeUrl(country_code));
		args.append("&mobile=").append(UrlEncoder.encodeUrl(number));
		args.append("&reason=").append(UrlEncoder.encodeUrl(purpose));
		args.append("&vcode=").append(UrlEncoder.encodeUrl(code));
		String[] msg = new String[1];
		SmsTokenReader handler = new SmsTokenReader(msg);
		request(args.toString(), handler, 0);
		return msg[0];
	}

	/**
	 * Repeats the last login according to loginMode. request calls this after an expired-token
	 * answer when it may not extend the token. Mode 0 expects loginId to have been set by an
	 * earlier accepted loginByAccount.
	 */
	private static void relogin() throws TianshuException {
		if (loginMode == 1)
			login(loginId, loginPassword, client, clientId, clientApp, "device", deviceInfo);
		else if (loginMode == 0) {
			// The account type is inferred from the login id: an id containing @ is sent as email,
			// any other as mobile.
			String accountType = "mobile";
			if (loginId.contains("@"))
				accountType = "email";
			login(loginId, loginPassword, client, clientId, clientApp, accountType, passwordSuffix);
		} else if (loginMode == 2)
			try {
				login(account, accessToken, client, clientId, clientApp, refreshToken);
			} catch (TianshuCodeException ex) {
				FileStamp result = transport.requestAccessToken(account, loginId, loginPassword);
				if (result != null)
					login(account, result.name, client, clientId, clientApp);
			}
	}

	public static synchronized void login(String login_id, String password, String client, String client_id, String client_app, String account_type, String deviceInfo)
			throws TianshuException {
		// Same as loginByAccount with no show_info parameter.
		loginByAccount(login_id, password, client, client_id, client_app, account_type, deviceInfo, null);
	}

	/**
	 * The password is hashed twice. h1 is md5Hex of the password plus a fixed suffix, 16 hex
	 * characters, and the value sent is md5Hex of h1, an underscore and deviceInfo. A repeat call
	 * with the same credentials returns at once while the session token is still valid.
	 */
	public static synchronized void loginByAccount(String login_id, String password, String client, String client_id, String client_app, String account_type, String deviceInfo, String showInfo) throws TianshuException {
		// The mode is switched before validation, so even a rejected call makes relogin use the
		// account path.
		loginMode = 0;
		// login_id must be non-blank after trimming, while password only has to be non-empty, so a
		// password of spaces passes. Both failures use code 206.
		if (login_id == null || login_id.trim().length() < 1)
			throw new TianshuException(206, "deviceid is empty");
		if (password == null || password.length() < 1)
			throw new TianshuException(206, "password is empty");
		if (login_id.equals(loginId) && password.equals(loginPassword)) {
			// The log shows only *** or null in place of the token, followed by its validity.
			logInfo(new StringBuilder(session.getToken() != null ? "***" : "null").append("(")
					.append(session.isTokenValid()).append(")").toString());
			if (session.isTokenValid())
				return;
		}
		// Clears the stop flag, so a stop request made before this login does not cut short
		// downloads under the new session.
		setDownloading(false);
		ApiClient.client = client;
		ApiClient.clientId = client_id;
		ApiClient.clientApp = client_app;
		ApiClient.passwordSuffix = deviceInfo;
		StringBuilder args = new StringBuilder();
		args.append("/login2");
		args.append("?user=").append(UrlEncoder.encodeUrl(login_id));
		String hash = md5Hex(new StringBuilder(String.valueOf(password)).append("_ExampleCo").toString());
		args.append("&password=").append(md5Hex(new StringBuilder(String.valueOf(hash)).append("_").append(deviceInfo).toString()));
		args.append("&client=").append(UrlEncoder.encodeUrl(client));
		args.append("&client_id=").append(client_id);
		args.append(client_app == null ? "" : new StringBuilder("&client_app=").append(UrlEncoder.encodeUrl(client_app)).toString());
		args.append("&type=").append(account_type);

		if ((showInfo != null) && (showInfo.trim().length() > 0)) {
			// show_info is appended raw, and only when it is not blank.
			args.append("&show_info=").append(showInfo);
		}
		// retry is false, so an expired-token answer to the login itself does not go through
		// extendToken.
		request(args.toString(), new TokenFolderHandler(), 0, false);
		// only credentials the server took stand for the session (a refused retry must not find them)
		loginId = login_id;
		loginPassword = password;
	}

	/**
	 * The email is sent as site, the password as access_token and the access_token argument as
	 * refresh_token. Both email and password must be non-blank after trimming. The fields are
	 * stored before the request, so a refused login still leaves them for relogin.
	 */
	public static synchronized void login(String email, String password, String client, String client_id, String client_app, String access_token) throws TianshuException {
		loginMode = 2;
		if (email == null || email.trim().length() < 1)
			throw new TianshuException(206, "email is empty");
		if (password == null || password.trim().length() < 1)
			throw new TianshuException(206, "password is empty");
		if (email.equals(account) && password.equals(accessToken)) {
			logInfo(new StringBuilder(session.getToken() != null ? "***" : "null").append("(")
					.append(session.isTokenValid()).append(")").toString());
			if (session.isTokenValid())
				return;
		}
		setDownloading(false);
		account = email;
		accessToken = password;
		refreshToken = access_token;
		ApiClient.client = client;
		ApiClient.clientId = client_id;
		ApiClient.clientApp = client_app;
		StringBuilder args = new StringBuilder();
		args.append("/login_oauth2");
		args.append("?site=").append(UrlEncoder.encodeUrl(email));
		args.append("&access_token=").append(UrlEncoder.encodeUrl(password));
		args.append("&client=").append(UrlEncoder.encodeUrl(client));
		args.append("&client_id=").append(client_id);
		args.append(client_app == null ? "" : new StringBuilder("&client_app=").append(UrlEncoder.encodeUrl(client_app)).toString());
		args.append(access_token == null ? "" : new StringBuilder("&refresh_token=").append(UrlEncoder.encodeUrl(access_token)).toString());
		TokenSaxHandler handler = new TokenSaxHandler();
		request(args.toString(), handler, 0, false);
	}

	public static synchronized void login(String account_id, String device_info, String app_name, String device_id,
			String device_platform) throws TianshuException {
		// Delegates by position to the six-argument login with no refresh token, so it also
		// switches to mode 2.
		login(account_id, device_info, app_name, device_id, device_platform, null);
	}

	public static void logout() throws TianshuException {
		// The session token is appended as is, so a null token is sent as the text null. The local
		// session is not cleared here; clearSession does that.
		String args = new StringBuilder().append("/logout?token=").append(session.getToken()).toString();
		request(args, null, 0, false);
	}

	public static synchronized void extendToken() throws TianshuException {
		// Requests a fixed life_time of 86400. request calls this when the server reports error
		// 105 and then puts the new token into the retried query.
		updateToken(86400);
	}

	public static synchronized void updateToken(int life_time) throws TianshuException {
		String args = new StringBuilder().append("/update_token?token=").append(session.getToken())
				.append("&life_time=").append(life_time).toString();

		// This check comes before any network work: after clearSession, or before any account
		// login, both fields are null and the call fails with -400.
		if ((loginId == null) && (loginPassword == null)) {
			throw new TianshuException(-400, "user cancel operation(logout)");
		}

		TokenHandler handler = new TokenHandler();
		// retry is false so that a 105 answer here cannot call extendToken again through request;
		// it leads to relogin instead.
		request(args, handler, 0, false);
	}

	public static void matchEduWhiteList(String email) throws TianshuException {
		String args = new StringBuilder().append("/match_edu_white_list?email=").append(UrlEncoder.encodeUrl(email)).toString();
		NoOpCallback handler = new NoOpCallback();
		request(args, handler, 0);
	}

	/**
	 * Returns the text UserIdAppender appended to the buffer, or an empty string when it appended
	 * nothing.
	 */
	public static String queryEmail(String email) throws TianshuException {
		String args = new StringBuilder().append("/query?email=").append(UrlEncoder.encodeUrl(email)).toString();
		StringBuffer contactIdBuf = new StringBuffer();
		UserIdAppender handler = new UserIdAppender(contactIdBuf);
		request(args, handler, 0);
		return contactIdBuf.toString();
	}

	public static String queryField(String name, String value) throws TianshuException {
		// name becomes the query parameter name and goes in unencoded; only value is URL-encoded.
		// The caller must pass a name that is already URL-safe.
		String args = new StringBuilder().append("/query?").append(name).append("=").append(UrlEncoder.encodeUrl(value)).toString();
		StringBuffer contactIdBuf = new StringBuffer();
		UserIdHeaderAppender handler = new UserIdHeaderAppender(contactIdBuf);
		request(args, handler, 0);
		return contactIdBuf.toString();
	}

	public static SyncItem queryAccount(String name, String value) throws TianshuException {
		String args = new StringBuilder().append("/query?").append(name).append("=").append(UrlEncoder.encodeUrl(value)).toString();
		// The item is created from the query pair before the request and returned even if the
		// handler adds nothing to it.
		SyncItem result = new SyncItem(name, value);
		AccountInfoReader handler = new AccountInfoReader(result);
		request(args, handler, 0);
		return result;
	}

	public static int queryAccountType(String email) throws TianshuException {
		String args = new StringBuilder().append("/query_account_type?email=").append(UrlEncoder.encodeUrl(email)).toString();
		int[] type = new int[1];
		EmailTypeReader handler = new EmailTypeReader(type);
		request(args, handler, 0);
		// Returns 0 if EmailTypeReader never writes the slot.
		return type[0];
	}

	public static void modifyPassword(String old_pass, String new_pass, String suffix) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/modify_password2");
		// Both passwords go through the same two-step hash as loginByAccount: md5Hex of the
		// password plus the fixed suffix, then md5Hex of that, an underscore and suffix. The
		// parameters are reassigned to the first-stage hashes.
		old_pass = md5Hex(new StringBuilder(String.valueOf(old_pass)).append("_ExampleCo").toString());
		args.append("?old_pass=").append(md5Hex(new StringBuilder(String.valueOf(old_pass)).append("_").append(suffix).toString()));
		new_pass = md5Hex(new StringBuilder(String.valueOf(new_pass)).append("_ExampleCo").toString());
		args.append("&new_pass=").append(md5Hex(new StringBuilder(String.valueOf(new_pass)).append("_").append(suffix).toString()));
		args.append("&token=").append(session.getToken());
		request(args.toString(), null, 0);
	}

	public static String resetPassword(String email, String language, String app_name) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/reset_password");
		args.append("?email=").append(UrlEncoder.encodeUrl(email));
		// language and app_name are appended without URL encoding.
		if (language != null)
			args.append("&language=").append(language);
		if (app_name != null)
			args.append("&app_name=").append(app_name);
		String[] msg = new String[1];
		EmailPortalUrlReader handler = new EmailPortalUrlReader(msg);
		request(args.toString(), handler, 0);
		return msg[0];
	}

	public static void setPassword(String sms_token, String new_pass) throws TianshuException {
		// The new password gets only the first-stage hash here, with no suffix stage. sms_token
		// goes in unencoded.
		new_pass = md5Hex(new StringBuilder(String.valueOf(new_pass)).append("_ExampleCo").toString());
		String args = new StringBuilder().append("/set_password?sms_token=").append(sms_token)
				.append("&new_pass=").append(new_pass).toString();
		request(args, null, 0);
	}

	public static TransferState batchUpload(Vector files, String device_id, TransferListener monitor, boolean encrypt) throws TianshuException {
		// Uses the type 1 base URL. device_id is appended as folder_name without encoding, so it
		// must already be URL-safe. The returned state is whatever FileUploader recorded while
		// sending the files.
		String args = new StringBuilder().append("/batch_upload?token=").append(session.getToken())
				.append("&folder_name=").append(device_id).toString();
		TransferState stamp = new TransferState(device_id);
		FileUploader handler = new FileUploader(encrypt, files, stamp, monitor);
		request(args, handler, 1);
		return stamp;
	}

	public static void createFolder(String device_id) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/create_folder");
		args.append("?token=").append(session.getToken());
		args.append("&folder_name=").append(UrlEncoder.encodeUrl(device_id));
		request(args.toString(), null, 1);
	}

	/**
	 * Type 1 request; folder_name is URL-encoded here.
	 */
	public static FolderInfo queryFolder(String device_id) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/query_folder");
		args.append("?token=").append(session.getToken());
		args.append("&folder_name=").append(UrlEncoder.encodeUrl(device_id));
		Vector infos = new Vector(1);
		MessageListReader handler = new MessageListReader(infos);
		request(args.toString(), handler, 1);
		// Returns null unless exactly one entry came back, so zero entries and several entries
		// both give null.
		return infos.size() == 1 ? (FolderInfo) infos.get(0) : null;
	}

	/**
	 * only_list is sent as 1 or 0, and target_revision is sent only when it is positive. onFinish
	 * runs only after the request returns without an exception.
	 */
	public static int batchUpdate(String folder_id, int client_revision, ChunkSink sink, int target_revision, boolean metadata_only, TransferListener monitor) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/batch_update");
		args.append("?token=").append(session.getToken());
		args.append("&folder_name=").append(UrlEncoder.encodeUrl(folder_id));
		args.append("&client_revision=").append(client_revision);
		args.append("&only_list=").append(metadata_only ? "1" : "0");
		if (target_revision > 0) {
			args.append("&target_revision=").append(target_revision);
		}
		// Starts at client_revision, so if the handler never writes the slot, the caller gets its
		// own revision back.
		int[] revision = { client_revision };
		FileDownloadHandler handler = new FileDownloadHandler(monitor, sink, revision);
		request(args.toString(), handler, 1);
		if (monitor != null) {
			monitor.onFinish();
		}
		return revision[0];
	}

	// Reads a header line, then entries of "<revision> <action>", time, name and,
	// for actions 1 and 3, a size line followed by that many bytes of data.
	// An entry with action "Null" ends the stream.
	static int parseDownloadStream(InputStream in, int client_revision, ChunkSink chunkSink, TransferListener monitor) {
		// Returns -1 when the stream is empty or ends before the first complete entry, otherwise
		// the revision of the last entry fully read. IOExceptions are printed and swallowed, so a
		// cut stream yields the last good revision.
		int revision = -1;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(32);
			int b = in.read();
			if (b == -1) {
				return revision;
			}
			// Lines end at CR (13), and the byte after it is read and dropped as the LF. An end of
			// stream inside a line raises EOFException.
			for (; b != 13; b = in.read()) {
				if (b == -1)
					throw new EOFException();
				baos.write(b);
			}
			in.read();

			String line = baos.toString();
			logInfo(new StringBuilder("download>> ").append(line).toString());
			// readCount tallies line lengths plus two for each CRLF, for progress reports. For
			// example, a 10-character header starts it at 12.
			int readCount = line.length() + 2;
			b = in.read();

			// The stop flag is checked once per entry, so a stop takes effect between entries,
			// never inside a chunk of data.
			while ((b != -1) && (!isDownloading())) {
				baos.reset();
				for (; b != 13; b = in.read()) {
					if (b == -1)
						throw new EOFException();
					baos.write(b);
				}
				in.read();
				line = baos.toString();
				readCount += line.length() + 2;
				logInfo(new StringBuilder("download>> ").append(line).toString());
				// The entry line is split at its first space: 42 Null gives revision 42 and action
				// Null. A line without a space, or with a non-numeric revision, throws an
				// unchecked exception that leaves this method.
				int index = line.indexOf(' ');

				int entryRevision = Integer.parseInt(line.substring(0, index));
				String action = line.substring(index + 1);
				int act = SyncAction.parseAction(action);
				// The end marker reaches the sink with a null name, zero size and no stream. Its
				// revision becomes the result, and nothing after it is read.
				if ("Null".equals(action)) {
					chunkSink.writeChunk(null, entryRevision, act, 0, 0, null);
					revision = entryRevision;
					break;
				}
				baos.reset();
				// These loops read their first byte themselves, because the previous line's CR and
				// LF have already been consumed.
				while ((b = in.read()) != 13) {
					if (b == -1)
						throw new EOFException();
					baos.write(b);
				}
				in.read();
				line = baos.toString();
				readCount += line.length() + 2;

				// The time and name lines are key=value, and everything after the first = is kept:
				// Time=1700 gives 1700. A line without = keeps its whole text, since indexOf
				// returns -1.
				index = line.indexOf('=');
				String tmp = line.substring(index + 1);
				long time = Long.parseLong(tmp);
				logInfo(new StringBuilder("download>>Time=").append(time).toString());

				baos.reset();
				while ((b = in.read()) != 13) {
					if (b == -1)
						throw new EOFException();
					baos.write(b);
				}
				in.read();
				line = baos.toString();
				readCount += line.length() + 2;

				index = line.indexOf('=');
				String file_name = line.substring(index + 1);
				logInfo(new StringBuilder("download>>name=").append(file_name).toString());
				// Action 2 carries no data. Actions 1 and 3 carry a size line and that many bytes.
				// Any other value writes nothing to the sink.
				switch (act) {
				case 2:
					chunkSink.writeChunk(file_name, entryRevision, act, 0, time, null);
					break;
				case 1:
				case 3:
					baos.reset();
					while ((b = in.read()) != 13) {
						if (b == -1)
							throw new EOFException();
						baos.write(b);
					}
					in.read();
					readCount += 2;
					line = baos.toString();
					logInfo(new StringBuilder("download>>").append(line).toString());

					index = line.indexOf('=');
					tmp = line.substring(index + 1);
					int chunk_size = Integer.parseInt(tmp);
					// The sink receives the live stream and must read exactly chunk_size bytes,
					// because the two reads that follow expect the CRLF right after the data.
					chunkSink.writeChunk(file_name, entryRevision, act, chunk_size, time, in);
					readCount += chunk_size;
					in.read();
					in.read();
				}

				// Each entry ends with one more CRLF, skipped here before the first byte of the
				// next entry is read.
				in.read();
				in.read();
				try {
					b = in.read();
				} catch (EOFException ex) {
					ex.printStackTrace();
					break;
				}
				readCount += 2;
				// Progress is reported after each entry with the running byte tally and the
				// caller's starting revision.
				if (monitor != null)
					monitor.onProgress(1, readCount, client_revision);
				revision = entryRevision;
			}
			if (monitor != null) {
				monitor.onProgress(1, readCount, client_revision);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return revision;
	}

	public static void setDownloading(boolean value) {
		// true makes parseDownloadStream stop before its next entry; each login method resets it
		// to false.
		downloading = value;
	}

	static boolean isDownloading() {
		return downloading;
	}

	/**
	 * The data size and client revision are sent with an encoded folder name. Returns the text
	 * UploadTokenHandler appended, or an empty string when it appended nothing.
	 */
	public static String batchCommit(String device_id, int device_revision, long size) throws TianshuException {
		String args = new StringBuilder().append("/batch_commit?token=").append(session.getToken())
				.append("&folder_name=").append(UrlEncoder.encodeUrl(device_id))
				.append("&client_revision=").append(device_revision).append("&data_size=").append(size).toString();
		StringBuffer tokenBuf = new StringBuffer();
		UploadTokenHandler handler = new UploadTokenHandler(tokenBuf);
		request(args, handler, 1);
		return tokenBuf.toString();
	}

	public static TransferState uploadFile(String upload_token, Vector cards, int encrypt, TransferListener monitor) throws TianshuException {
		// start_pos is fixed at 0, so each call sends from the beginning. upload_token goes in
		// unencoded.
		String args = new StringBuilder().append("/upload_file?upload_token=").append(upload_token)
				.append("&start_pos=0").toString();
		TransferState stamp = new TransferState(upload_token);
		ChunkedUploadHandler handler = new ChunkedUploadHandler(encrypt, cards, stamp, monitor);
		request(args, handler, 1);
		return stamp;
	}

	public static int deleteFile(String device_id, String photo_id, long delete_time, int client_revision) throws TianshuException {
		String args = new StringBuilder().append("/delete_file?token=").append(session.getToken())
				.append("&folder_name=").append(UrlEncoder.encodeUrl(device_id))
				.append("&file_name=").append(UrlEncoder.encodeUrl(photo_id))
				.append("&client_revision=").append(client_revision)
				.append("&delete_time=").append(delete_time).toString();

		// Stays -1 if RevisionHandler records no revision.
		int[] revision = { -1 };
		RevisionHandler handler = new RevisionHandler(revision);
		request(args, handler, 1);
		return revision[0];
	}

	public static Vector listFiles(String folder_name) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/list_files");
		args.append("?token=").append(session.getToken());
		args.append("&folder_name=").append(UrlEncoder.encodeUrl(folder_name));
		Vector files = new Vector();
		FolderListHandler handler = new FolderListHandler(files);
		request(args.toString(), handler, 1);
		return files;
	}

	public static int downloadFile(String device_id, String file_name, OutputStream out, TransferListener monitor, int file_rev) throws TianshuException {
		// Passes -1 for the start and range, so no range parameters are sent and the whole file is
		// requested.
		return downloadFileRanged(device_id, file_name, out, monitor, -1, -1, file_rev, null);
	}

	public static int downloadFileRanged(String device_id, String file_name, OutputStream out, TransferListener monitor, long start_pos, long range, int file_rev, String type) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/download_file");
		args.append("?token=").append(session.getToken());
		args.append("&folder_name=").append(UrlEncoder.encodeUrl(device_id));
		args.append("&file_name=").append(UrlEncoder.encodeUrl(file_name));
		// A range is sent only when both values are positive. For example, a start of 0 with a
		// size of 500 sends neither parameter and asks for the whole file.
		if ((start_pos > 0) && (range > 0)) {
			args.append("&start_pos=").append(start_pos);
			args.append("&size=").append(range);
		}
		// file_rev is sent only when positive. The returned revision stays 0 if the handler never
		// writes it.
		if (file_rev > 0) {
			args.append("&file_rev=").append(file_rev);
		}
		if (type != null)
			args.append("&type=").append(UrlEncoder.encodeUrl(type));
		int[] revision = new int[1];
		StreamDownloadHandler handler = new StreamDownloadHandler(monitor, revision, out);
		request(args.toString(), handler, 1);
		if (monitor != null) {
			monitor.onFinish();
		}
		return revision[0];
	}

	public static Vector queryFolderUpdate(String folder_request) throws TianshuException {
		// The whole folder request string is URL-encoded into a single client_folders value.
		String args = new StringBuilder().append("/query_folder_update?token=").append(session.getToken())
				.append("&client_folders=").append(UrlEncoder.encodeUrl(folder_request)).toString();
		Vector infos = new Vector(3);
		FolderXmlHandler handler = new FolderXmlHandler(infos);
		request(args, handler, 1);
		return infos;
	}

	public static Vector getMessages(String channel, int num, int count, TransferListener monitor) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/get_msg").append("?token=").append(session.getToken());
		args.append("&channel=").append(channel);
		args.append("&client_msg_num=").append(num);
		// Batch parameters are sent only when count is above 1. channel is appended raw.
		if (count > 1) {
			args.append("&batch_mode=1");
			args.append("&max_msg_num=").append(count);
		}
		Vector messages = new Vector();
		VectorDownloadHandler handler = new VectorDownloadHandler(monitor, messages);
		// Type 4 base URL, retry allowed and a timeout of 0, which is passed on to openConnection
		// as given.
		request(args.toString(), handler, 4, true, 0);
		if (monitor != null) {
			monitor.onFinish();
		}
		return messages;
	}

	public static String queryMsgNum(String channel, long start) throws TianshuException {
		StringBuilder args = new StringBuilder();
		args.append("/query_msg_num");
		args.append("?channel=").append(channel);
		args.append("&token=").append(session.getToken());
		// time is sent only when start is positive. StreamDownloadHandler is not used here;
		// MessageNumHandler receives start as well.
		if (start > 0)
			args.append("&time=").append(start);
		StringBuffer msg = new StringBuffer();
		MessageNumHandler handler = new MessageNumHandler(start, msg);
		request(args.toString(), handler, 4);
		return msg.toString();
	}

	public static long[] queryStorage() throws TianshuException {
		long[] quota = new long[2];
		// Without a token, no request is made and the quota array comes back as two zeros.
		if (session.getToken() != null) {
			String args = new StringBuilder().append("/query_storage?token=").append(session.getToken()).toString();
			StorageHandler handler = new StorageHandler(quota);
			request(args, handler, 1);
		} else {
			logInfo("queryStorage token is null");
		}
		return quota;
	}

	public static void addRestorePoint(String post) throws TianshuException {
		String args = new StringBuilder().append("/add_restore_point?token=").append(session.getToken()).toString();
		// The body text is handed to PostBodyHandler, which can send it while the request is
		// prepared.
		PostBodyHandler handler = new PostBodyHandler(post);
		request(args, handler, 1);
	}

	private static void request(String args, ResponseHandler handler, int type) throws TianshuException {
		// Defaults to retry allowed, so a 105 answer may extend the token.
		request(args, handler, type, true);
	}

	private static void request(String args, ResponseHandler handler, int type, boolean retry) throws TianshuException {
		// Defaults to a timeout of 60000, passed on to openConnection.
		request(args, handler, type, retry, 60000);
	}

	// Masks tokens and password hashes before they reach the log.
	private static String maskSecrets(String text) {
		// Replaces the value of any parameter whose name ends in token, pass or password, up to
		// the next &. For example, user=a&password=9f&client=x becomes
		// user=a&password=***&client=x, and old_pass, sms_token and upload_token are masked the
		// same way.
		return text == null ? null : text.replaceAll("([a-z_]*(?:token|pass(?:word)?)=)[^&]*", "$1***");
	}

	/**
	 * Makes at most four connection attempts, and redirects and token retries both count toward
	 * them. Some paths return normally without calling the handler: an interrupt, a token refresh
	 * that yields no token, or a relogin. In those cases the caller's holder keeps its initial
	 * value.
	 */
	private static void request(String args, ResponseHandler handler,
			int type, boolean retry, int timeout) throws TianshuException {
		String location;
		HttpConnection connection = null;
		location = null;
		String target = null;
		boolean redirect = true;
		for (int i = 0; redirect;) {
			redirect = false;
			try {
				// A redirect target replaces the whole URL. Otherwise the base URL for the type is
				// prefixed to args, which a token retry may have rewritten.
				location = target != null ? target : new StringBuilder(String.valueOf(session
						.getUrl(type))).append(args).toString();
				target = null;
				// The counter goes 1, 2, 3, 4 across the first four attempts. A fifth attempt
				// throws -304 with the URL it would have used.
				if (++i > 4) {
					throw new TianshuException(-304, location);
				}
				logInfo(new StringBuilder("url\t").append(maskSecrets(location)).toString());
				connection = transport.openConnection(location, timeout,
						type);
				if (handler != null) {
					// The handler sets up the request before getResponseCode, which is when the
					// response is read.
					handler.prepareRequest(connection);
				}
				int responseCode = connection.getResponseCode();
				logInfo(new StringBuilder("\tResoonseCode ")
						.append(responseCode).toString());
				// Codes 200 and 202 both reach the handler, with the code passed so it can tell
				// them apart.
				if (responseCode == 200) {
					if (handler != null) {
						handler.handleResponse(connection, 200);
					}
				} else if (responseCode == 202) {
					if (handler != null) {
						handler.handleResponse(connection, 202);
					}
				} else if (responseCode == 302) {
					// If the Location header is missing, target becomes null and the next attempt
					// sends the original request to the base URL again.
					target = location = connection.getHeader("Location");
					logInfo(new StringBuilder("\tnew Location: ").append(
							maskSecrets(location)).toString());
					redirect = true;
				} else if (responseCode == 406) {
					// A 406 answer carries the application error in X-IS-Error-Code, read as 0
					// when it is absent.
					int errorCode = connection.getIntHeader(
							"X-IS-Error-Code", 0);
					String errorMsg = connection.getHeader("X-IS-Error-Msg");
					logInfo(new StringBuilder("\tX-IS-Error-Msg: ").append(
							errorMsg).toString());
					logInfo(new StringBuilder("\tX-IS-Error-Code: ").append(
							errorCode).toString());
					// Expired token: refresh it and retry with the new token, or log in again.
					if (errorCode == 105) {
						logInfo(new StringBuilder("\tupdateToken: ").append(
								retry).toString());
						saveToken(session.getToken(), 0);
						if (retry) {
							logInfo(new StringBuilder("oldToken ").append(
									session.getToken() != null ? "***" : "null").toString());
							extendToken();
							logInfo(new StringBuilder("newToken ").append(
									session.getToken() != null ? "***" : "null").toString());
							// The value after the first token= up to the next & is replaced
							// wherever it occurs. For example, token=abc&folder_name=f becomes
							// token=NEW&folder_name=f. An empty old value inserts the new token
							// after every token=.
							int index = args.indexOf("token=");
							if (index != -1) {
								int idx1 = args.indexOf("&", index);
								String oldToken = null;
								if (idx1 == -1)
									oldToken = args.substring(
											index + 6);
								else
									oldToken = args.substring(
											index + 6, idx1);
								String newToken = session.getToken();
								// Without a new token, the loop is left, the connection closed and
								// the method returns with no exception.
								if (newToken == null)
									break;
								if (oldToken.length() > 0)
									args = args.replace(oldToken, newToken);
								else {
									args = args.replace("token=",
											"token=" + newToken);
								}
							}
							logInfo(new StringBuilder("newArgs   ").append(
									maskSecrets(args)).toString());
							// Starts another attempt with the rewritten args; it counts toward the
							// four-attempt limit.
							redirect = true;
							continue;
						}
						// After relogin the loop ends, so the original request is not sent again.
						relogin();
						redirect = false;
					} else {
						// Code 206 becomes TianshuCodeException, which relogin catches in mode 2.
						// Codes 202, 257 and 509 get their own types, and every other code a plain
						// TianshuException with the URL and server message.
						if (errorCode == 206)
							throw new TianshuCodeException(errorCode,
									new StringBuilder(String.valueOf(location))
									.append(" \t").append(errorMsg)
									.toString());
						if (errorCode == 202) {
							String productId = connection.getHeader("X-IS-Products");
							// The bound account is read only when X-IS-Email-State is 1; the
							// product list is passed on either way.
							int emailCanBeUsed = connection.getIntHeader("X-IS-Email-State", 0);
							String accountId = null;
							if( emailCanBeUsed == 1){
								accountId = connection.getHeader("X-IS-Bound-Account");
							}
							throw new TianshuAccountException(emailCanBeUsed, new StringBuilder(String.valueOf(location))
							.append(" \t").append(errorMsg).toString(),productId,accountId);
						}
						if (errorCode == 257){
							String accountId = null;
							try {
								accountId = connection.getHeader("X-IS-Mobile");
								// Keeps the part before the first semicolon: 123;456 gives 123.
								if ((accountId != null)&& accountId.contains(";")) {
									String[] parts = accountId.split(";");
									if (parts != null) {
										accountId = parts[0];
									}
								}
								System.out.println("account="+accountId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							throw new TianshuParamException(new StringBuilder(String.valueOf(location))
							.append(" \t").append(errorMsg).toString(),accountId);
						}
						if (errorCode == 509){
							// Error 509 carries the limit from X-IS-Co-Limit, read as 0 when the
							// header is absent.
							int limit = connection.getIntHeader("X-IS-Co-Limit", 0);
							throw new TianshuServerException(errorCode, "",
									limit);
						}
						throw new TianshuException(errorCode,
								new StringBuilder(String.valueOf(location))
								.append(" \t").append(errorMsg)
								.toString());
					}
				} else if (responseCode == 400) {
					throw new TianshuException(responseCode, location);
				} else if (responseCode == 500) {
					throw new TianshuException(responseCode, location);
				} else if (responseCode == 503) {
					// The remaining time is logged and put into the exception message with the
					// URL.
					String timeLeft = connection.getHeader("X-IS-Time-Left");
					logWarning(new StringBuilder(
							"Server will be available after ").append(timeLeft)
							.append(" seconds.").toString());
					throw new TianshuException(responseCode,
							new StringBuilder(String.valueOf(location))
							.append(" \t").append(timeLeft).toString());
				} else if (responseCode == -1) {
					// The error stream is drained in 1024-byte reads and logged before
					// TianshuUnknownException is thrown.
					InputStream es = connection.openErrorStream();
					if (es != null) {
						byte[] b = new byte[1024];
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int bytesRead = 0;
						while ((bytesRead = es.read(b)) > 0) {
							baos.write(b, 0, bytesRead);
						}
						logWarning(new StringBuilder("responseCode(-1):")
						.append(baos.toString()).toString());
						es.close();
					}
					logWarning("throw EurekaException");
					throw new TianshuUnknownException(location);
				} else {
					// Any other status becomes -111, with the status in the message.
					throw new TianshuException(-111, new StringBuilder(
							"responseCode(").append(responseCode).append(")")
							.append(location).toString());
				}
			} catch (SSLException ex) {
				// The subclasses of IOException are caught before IOException itself, as Java
				// requires. Each maps to its own code: -102 for a timeout, -101 for a refused
				// connection, -103 for an unknown host, -106 for EOF and -100 for any other I/O
				// error.
				ex.printStackTrace();
				throw new TianshuIoException(location, ex);
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
				throw new TianshuException(-102, location, ex);
			} catch (ConnectException ex) {
				ex.printStackTrace();
				throw new TianshuException(-101, location, ex);
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
				throw new TianshuException(-103, location, ex);
			} catch (ClosedByInterruptException ex) {
				// Restores the thread's interrupt flag and returns quietly, so the caller sees no
				// exception and an unfilled holder.
				Thread.currentThread().interrupt();
				return;
			} catch (EOFException ex) {
				throw new TianshuException(-106, location, ex);
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new TianshuException(-100, location, ex);
			} catch (TianshuException ex) {
				// Rethrown as is, so it keeps its code instead of being wrapped as -111 by the
				// catch below.
				throw ex;
			} catch (Exception ex) {
				// Any other exception, including runtime errors from handlers or an unset
				// transport, becomes -111.
				ex.printStackTrace();
				throw new TianshuException(-111, location, ex);
			} finally {
				// Runs for every attempt, including redirects and retries, before the next
				// connection opens.
				if (connection != null)
					connection.disconnect();
			}
		}
	}

	/**
	 * Returns the first 16 hex characters of the MD5 digest of the UTF-8 bytes, which is the first
	 * 8 digest bytes. If hashing fails, the input comes back unchanged.
	 */
	public static String md5Hex(String origin) {
		String resultString = origin;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(resultString.getBytes("utf-8"));
			byte[] cs = md.digest();
			StringBuilder sb = new StringBuilder();
			// The 16 digest bytes give 32 hex characters, which the next step cuts to 16.
			for (int offset = 0; offset < 16; offset++) {
				sb.append(toHex(cs[offset]));
			}
			resultString = sb.toString();
			resultString = resultString.substring(0, 16);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultString;
	}

	public static String toHex(byte b) {
		char[] intToHex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] buf = new char[2];
		// The byte is sign-extended before the shift, and the mask keeps only four bits. For
		// example, 0xA7 is -89: shifting gives 0x0FFFFFFA, masked to 10, so 'a'; the low nibble 7
		// gives '7'; the result is a7.
		buf[0] = intToHex[(b >>> 4 & 0xF)];
		buf[1] = intToHex[(b & 0xF)];
		return new String(buf);
	}

	public static String getDocsList() throws TianshuException {
		// Type 9 base URL. The list text is whatever TextResponseHandler stored, or null.
		String args = new StringBuilder().append(
				"/get_docs_list?token=").append(session.getToken())
				.toString();
		String[] doclist = new String[1];
		TextResponseHandler handler = new TextResponseHandler(doclist);
		request(args, handler, 9);
		return doclist[0];
	}

	public static String getDocInfo(String co_token, String user_token) throws TianshuException {
		StringBuilder args = new StringBuilder();
		// co_token goes in raw, and user_token is sent raw as the option parameter, only when it
		// is not null.
		args.append("/get_doc_info").append("?token=").append(session.getToken())
		.append("&co_token=").append(co_token);
		args.append(user_token == null ? "" : new StringBuilder("&option=").append(user_token).toString());
		String[] msg = new String[1];
		TextBodyHandler handler = new TextBodyHandler(msg);
		request(args.toString(), handler, 9);
		return msg[0];
	}

	/**
	 * Returns null for a null stream. Otherwise it reads until read returns 0 or less, decodes
	 * with the platform default charset and closes the input.
	 */
	static String readAll(InputStream in) throws IOException {
		String contents = null;
		if (in != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = in.read(b)) > 0) {
				baos.write(b, 0, bytesRead);
			}
			contents = baos.toString();
			baos.close();
			in.close();
		}
		return contents;
	}

	public static String[] getDocFile(String co_token, String file_name, int revision, OutputStream out) throws TianshuException {
		StringBuilder args = new StringBuilder();
		// rev is sent only when the revision is positive. The returned array has two slots for
		// CopyTextHandler, which also receives out.
		args.append("/get_doc_file").append("?token=").append(session.getToken())
		.append("&co_token=").append(co_token)
		.append("&file_name=").append(UrlEncoder.encodeUrl(file_name))
		.append(revision <= 0 ? "" : new StringBuilder("&rev=").append(revision).toString());

		String[] msg = new String[2];
		CopyTextHandler handler = new CopyTextHandler(msg, out);
		request(args.toString(), handler, 9);

		return msg;
	}

	public static String setFilePermission(String post, String folder, String file_name, String co_token) throws TianshuException {
		StringBuilder args = new StringBuilder();
		// A null folder or co_token is sent as an empty value. The file name is URL-encoded only
		// when it is not null.
		args.append("/set_file_permission")
		.append("?token=").append(session.getToken())
		.append("&folder=").append(folder == null ? "" : folder)
		.append("&file_name=").append(file_name == null ? "" : UrlEncoder.encodeUrl(file_name))
		.append("&co_token=").append(co_token == null ? "" : co_token);
		// A null post returns null before any request, even though the query has already been
		// built.
		if (post == null) {
			return null;
		}
		String[] contactId = new String[1];
		PostStringHandler handler = new PostStringHandler(post, contactId);
		request(args.toString(), handler, 9);
		return contactId[0];
	}

	public static int makeComment(String api, String post) throws TianshuException {
		String args = new StringBuilder().append("/make_comment?token=").append(session.getToken())
				.append("&co_token=").append(api).toString();
		int[] response = new int[1];
		// A null post returns 0 without contacting the server.
		if (post == null) {
			return response[0];
		}
		PostIntHandler handler = new PostIntHandler(post, response);
		request(args, handler, 9);
		return response[0];
	}

	public static String getUserInfo(String key, String value, String token) throws TianshuException {
		// key and value are appended raw. The token argument goes to the handler, while the query
		// uses the session token.
		String args = new StringBuilder().append("/get_user_info?method=").append(key)
				.append("&user_id=").append(value).append(
						"&token=").append(session.getToken())
						.toString();
		String[] msg = new String[1];
		BodyPostCallback handler = new BodyPostCallback(token, msg);
		request(args, handler, 0);
		return msg[0];
	}

	public static int getCoLimit(String api) throws TianshuException {
		StringBuilder args = new StringBuilder();
		// co_token is appended raw and only when api is not null. Returns 0 if LimitCallback never
		// writes the slot.
		args.append("/get_co_limit").append("?token=").append(session.getToken())
		.append(api == null ? "" : new StringBuilder("&co_token=").append(api).toString());
		int[] limit = new int[1];
		LimitCallback handler = new LimitCallback(limit);
		request(args.toString(), handler, 9);
		return limit[0];
	}

	public static String getCustomizeList(String client_version, String language, String account_type, String account_status, String client_type, String device, String platform, String country, String product, String version, String vendor, String uid) throws TianshuException {
		// Each parameter is added raw and only when not null. When client_version is null, the
		// query starts with ?& followed by the next parameter.
		String args = new StringBuilder().append("/app/customizelist?").append(client_version != null ? new StringBuilder("client_version=").append(client_version).toString() : "").append(language != null ? new StringBuilder("&language=").append(language).toString() : "").append(account_type != null ? new StringBuilder("&account_type=").append(account_type).toString() : "").append(account_status != null ? new StringBuilder("&account_status=").append(account_status).toString() : "").append(client_type != null ? new StringBuilder("&client_type=").append(client_type).toString() : "").append(device != null ? new StringBuilder("&device=").append(device).toString() : "").append(platform != null ? new StringBuilder("&platform=").append(platform).toString() : "").append(country != null ? new StringBuilder("&country=").append(country).toString() : "").append(product != null ? new StringBuilder("&product=").append(product).toString() : "").append(version != null ? new StringBuilder("&version=").append(version).toString() : "").append(vendor != null ? new StringBuilder("&vendor=").append(vendor).toString() : "").append(uid != null ? new StringBuilder("&uid=").append(uid).toString() : "").toString();
		String[] response = new String[1];
		ResultCallback responseHandler = new ResultCallback(response);
		request(args, responseHandler, 10);
		return response[0];
	}

	/**
	 * Builds a URL without contacting the server and returns null when baseUrl is null. Null
	 * language or product values appear as the text null, and the token is added only while one is
	 * held.
	 */
	public static String buildWebUrl(String baseUrl, String language, String product){
		String url = null;
		if(baseUrl != null){
			url = new StringBuilder(baseUrl).append("?language=").append(language)
					.append("&product=").append(product)
					.append(ApiClient.getToken() != null?
							new StringBuilder("&token=").append(ApiClient.getToken()).toString():"")
					.toString();

		}
		return url;
	}

	public static String getStartPic(String language, String size, String product, String platform, String version) throws TianshuException {
		String[] msg = new String[1];
		StringBuilder args = new StringBuilder(64);
		// Type 10 base URL. size is sent as resolution, and every parameter is optional and
		// appended raw.
		args.append("/mobile/startpic?");
		args.append(language != null ? new StringBuilder("language=").append(language).toString() : "");
		args.append(size != null ? new StringBuilder("&resolution=").append(size).toString() : "");
		args.append(product != null ? new StringBuilder("&product=").append(product).toString() : "");
		args.append(platform != null ? new StringBuilder("&platform=").append(platform).toString() : "");
		args.append(version != null ? new StringBuilder("&version=").append(version).toString() : "");
		BodyReader handler = new BodyReader(msg);
		request(args.toString(), handler, 10);
		return msg[0];
	}

	public static void updateProperty(String post_info, String referer, String signature, String user_id, String sand_box)
			throws TianshuException {
		// Both checks fail with code -1 before anything is sent; the body text reaches the server
		// through PostBodyWriter.
		if ((post_info == null) || (post_info.trim().length() <= 0)) {
			throw new TianshuException(-1, "propertyInfo is null");
		}

		if ((referer == null) || (referer.trim().length() <= 0))
			throw new TianshuException(-1, "refer is null");
		StringBuilder args = new StringBuilder();
		args.append("/update_property").append("?referer=").append(referer);
		args.append(signature != null ? new StringBuilder("&signature=").append(signature).toString() : "");
		args.append(user_id != null ? new StringBuilder("&user_id=").append(user_id).toString() : "");
		// sand_box goes out as the sandbox parameter. The request uses the type 7 base URL.
		args.append(sand_box != null ? new StringBuilder("&sandbox=").append(sand_box).toString() : "");
		PostBodyWriter handler = new PostBodyWriter(post_info);
		request(args.toString(), handler, 7);
	}

	// ---- storage rewards (RewardActivity) ----

	/** The rewards of a kind (e.g. cs_storage) as the user server lists them: JSON {"list":[{type, max, add_storage, done}]}. */
	public static String queryRewards(String kind) throws TianshuException {
		// kind is inserted without URL encoding, so it must already be URL-safe.
		return rewardRequest("/query_reward?kind=" + kind);
	}

	/** Claims one reward of the kind; the answer lists the kind's rewards again. A refused claim throws. */
	public static String claimReward(String kind, String type) throws TianshuException {
		// kind and type are inserted without URL encoding.
		return rewardRequest("/claim_reward?kind=" + kind + "&type=" + type);
	}

	private static String rewardRequest(String args) throws TianshuException {
		String[] response = new String[1];
		// The args already contain a question mark, so the session token is appended with an
		// ampersand. Type 0 base URL, retry allowed.
		request(args + "&token=" + session.getToken(), new ResultCallback(response), 0);
		return response[0];
	}
}
