// Stands in for the app's cloud servers (the user, sync, msg, co, purchase and app hosts that
// api.ApiClient calls, the mail and web pages their answers point to, and the web sign-in, which
// signs no one in, benefit pages the account screens open, and a special account's upgrade offer): one small HTTP server on
// 127.0.0.1 that speaks the wire format ApiClient parses and keeps accounts (an e-mail one logs in once its mailed link is opened), SMS codes, tokens,
// folders with revisions and files, messages (folder revisions; news of a shared document and its comments to its
// members), which get_msg holds back as a long poll till one comes, shared documents and claimed storage rewards (with the odds that a like earns one) in memory. Purchases are refused
// (unpaid): VIP "never bought", devices unregistered, signatures and orders refused; products are
// listed. It also stands in for the fax service (country list, page counts by property, and the
// SOAP fax web service, which sends every fax it takes) and for cloud print (one account with an
// office printer that prints each queued job by the time it is next asked after, for a token of the
// Google sign-in), serves the main screen's notifications, each by its order, and the right drawer's
// web modules (a versioned list, their placeholder icons and their pages), and hands Evernote's
// note store and Google's sign-in on to EvernoteNoteStore and GoogleSignIn, and the social networks'
// requests to SnsServer. start() points the setting "cloud.server" (api.CloudSession.serverUrl) at it.
package com.pelrofen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServer implements HttpHandler {
	static final String SALT = "_ExampleCo";
	static final String PRODUCT = "CamScanner";
	static final long QUOTA = 200L << 20;
	static final int CO_LIMIT = 5;
	/** The storage rewards (cs_storage_n), each claimed once, with the MB each adds to the quota. */
	static final String[] REWARDS = { "cs_storage_6", "cs_storage_7", "cs_storage_8", "cs_storage_10", "cs_storage_11" };
	static final long REWARD_MB = 50;

	static class Account {
		String uid, email, area, mobile, hash, first = "", last = "", lang = "en", displayName;
		String activation; // the key that the registration mail's link holds, till the account is activated
		final Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
		final List<String> messages = new ArrayList<String>();
		final List<String> restorePoints = new ArrayList<String>();
		final List<String> rewards = new ArrayList<String>(); // claimed reward types
	}

	static class Folder {
		String name;
		int id, rev;
		long created = now(), modified = created;
		final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	}

	static class StoredFile {
		int id, rev, createdRev;
		long time, created = now();
		byte[] data; // null once removed
	}

	static class Share {
		String token, owner, folder, file;
		long created = now();
		final Map<String, JSONObject> collaborators = new LinkedHashMap<String, JSONObject>();
		final JSONArray comments = new JSONArray();
	}

	static class Failure extends Exception {
		final int code;
		final Map<String, String> headers = new HashMap<String, String>();

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}

		Failure with(String name, Object value) {
			headers.put(name, String.valueOf(value));
			return this;
		}
	}

	final HttpServer http;
	final String base;
	final SecureRandom random = new SecureRandom();
	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, String> tokens = new HashMap<String, String>(); // token -> uid
	final Map<String, Long> expiry = new HashMap<String, Long>();
	final Map<String, String> smsCodes = new HashMap<String, String>(); // area|mobile|reason -> code
	final Map<String, String> smsTokens = new HashMap<String, String>(); // token -> area|mobile|reason
	final Map<String, String[]> uploads = new HashMap<String, String[]>(); // token -> uid, folder
	final Map<String, List<String>> mailboxes = new HashMap<String, List<String>>();
	final Map<String, String> resetKeys = new HashMap<String, String>();
	final Map<String, Share> shares = new LinkedHashMap<String, Share>();
	final Map<String, String[]> links = new HashMap<String, String[]>(); // key -> uid, doc id, password digest (secure links)
	final Map<String, Integer> properties = new HashMap<String, Integer>(); // id|property -> count
	final Map<String, ByteArrayOutputStream> faxUploads = new HashMap<String, ByteArrayOutputStream>();
	final Map<Integer, String[]> faxes = new LinkedHashMap<Integer, String[]>(); // tx -> number, subject, contact
	final List<String> reducedTransactions = new ArrayList<String>();
	final List<String[]> printJobs = new ArrayList<String[]>(); // printer, tag, status
	final List<String[]> notifications = new ArrayList<String[]>(); // title, body, button, jump
	/** The right drawer's web modules, by group: its name, then its modules' names. The app fetches them again only for a higher version. */
	final String[][] moduleGroups = { { "Tools", "Scan tips", "Translate" }, { "Services", "Print shop" } };
	final int modulesVersion = 1;
	/** The module icons served so far (the app downloads them once a version). */
	public volatile int iconsServed;
	public final EvernoteNoteStore noteStore = new EvernoteNoteStore();
	final GoogleSignIn google = new GoogleSignIn();
	com.sun.net.httpserver.Headers requestHeaders;
	/** The social networks, on their own paths. */
	public final SnsServer sns = new SnsServer();
	int nextUid = 10000001, nextId = 1;

	CloudServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this);
		http.createContext("/shard/", noteStore);
		http.createContext("/o/oauth2/", google);
		http.createContext("/Logout", google);
		http.setExecutor(Executors.newCachedThreadPool(new DaemonThreads()));
	}

	/** The server's threads don't keep the test's process alive. */
	static class DaemonThreads implements java.util.concurrent.ThreadFactory {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cloud-server");
			t.setDaemon(true);
			return t;
		}
	}

	/** Files in the order of their revisions. */
	static class ByRevision implements java.util.Comparator<Map.Entry<String, StoredFile>> {
		public int compare(Map.Entry<String, StoredFile> x, Map.Entry<String, StoredFile> y) {
			return x.getValue().rev - y.getValue().rev;
		}
	}

	/** Starts a server at a free port and points the "cloud.server" setting at it. */
	public static CloudServer start() throws IOException {
		CloudServer server = new CloudServer();
		server.http.start();
		System.setProperty("cloud.server", server.base);
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start().base);
	}

	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to a phone, as the phone's owner would read it. */
	public synchronized String smsCode(String area, String mobile) {
		for (Map.Entry<String, String> e : smsCodes.entrySet())
			if (e.getKey().startsWith(area + "|" + mobile + "|"))
				return e.getValue();
		return null;
	}

	/** The mails sent to an address, newest last. */
	public synchronized List<String> mails(String email) {
		List<String> box = mailboxes.get(email);
		return box == null ? new ArrayList<String>() : new ArrayList<String>(box);
	}

	/** Lets every token run out, as time would. */
	public synchronized void expireTokens() {
		for (String t : expiry.keySet())
			expiry.put(t, 0L);
	}

	/** The names of the files an account's folder holds now (none when it has no such folder). */
	public synchronized List<String> files(String account, String folder) {
		List<String> names = new ArrayList<String>();
		Account a = byField(account.contains("@") ? "email" : "mobile", account);
		if (a != null && a.folders.containsKey(folder))
			for (Map.Entry<String, StoredFile> e : a.folders.get(folder).files.entrySet())
				if (e.getValue().data != null)
					names.add(e.getKey());
		return names;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5Prefix(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.substring(0, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String newKey() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (sns.handle(ex))
			return;
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		InputStream in = ex.getRequestBody();
		if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		byte[] body = in.readAllBytes();
		Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] out;
		int status = 200;
		try {
			synchronized (this) {
				requestHeaders = ex.getRequestHeaders();
				out = serve(ex.getRequestURI().getPath(), q, body, headers);
			}
		} catch (Failure f) {
			status = f.code == 403 ? 403 : 406;
			out = null;
			headers.clear();
			headers.putAll(f.headers);
			headers.put("X-IS-Error-Code", String.valueOf(f.code));
			headers.put("X-IS-Error-Msg", f.getMessage());
		} catch (Exception e) {
			status = 400;
			out = null;
		}
		for (Map.Entry<String, String> e : headers.entrySet())
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
		}
		ex.close();
	}

	byte[] serve(String path, Map<String, String> q, byte[] body, Map<String, String> out) throws Exception {
		if (path.endsWith("/ping"))
			return null;
		if (path.startsWith("/user/"))
			return user(path.substring(6), q, body, out);
		if (path.startsWith("/sync/"))
			return sync(path.substring(6), q, body, out);
		if (path.startsWith("/msg/"))
			return msg(path.substring(5), q, out);
		if (path.startsWith("/co/"))
			return co(path.substring(4), q, body, out);
		if (path.startsWith("/purchase/"))
			return purchase(path.substring(10), q);
		if (path.startsWith("/fax/"))
			return fax(path.substring(5), q);
		if (path.equals("/dfs.asmx"))
			return soapFax(new String(body, StandardCharsets.UTF_8), out);
		if (path.startsWith("/cloudprint/"))
			return cloudPrint(path.substring(12), new String(body, StandardCharsets.ISO_8859_1));
		if (path.equals("/mobile/startpic"))
			return "{}".getBytes(); // no start picture to offer
		if (path.equals("/app/customizelist"))
			return modules();
		if (path.startsWith("/app/icon/"))
			return icon(Integer.parseInt(path.substring(10, path.length() - 4)), out);
		if (path.startsWith("/app/module/"))
			return modulePage(Integer.parseInt(path.substring(12)), q, out);
		if (path.equals("/oauth/mlogin")) { // the web sign-in page: no provider signs anyone in here
			out.put("Content-Type", "text/html; charset=utf-8");
			return ("<html><body><p>No Google sign-in is offered here.</p><p><a href=\"" + base
					+ "/oauth/mlogin?act=deny&error=access_denied\">Back</a></p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (path.equals("/user/activeguide")) { // the benefit guide the register screens show
			out.put("Content-Type", "text/html; charset=utf-8");
			return ("<html><body><h3>Your " + PRODUCT + " account</h3><p>Sync your documents to all your devices,"
					+ " share them by link and work on them with others.</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (path.equals("/app/promote_msg")) // the upgrade offer a special account's promote link names
			return new JSONObject().put("en", new JSONObject().put("ShowTitle", "Your school account").put("ShowMessage",
					"Get " + PRODUCT + " Premium for your class.").put("ShareTitle", PRODUCT).put("ShareMessage", "Scan with " + PRODUCT))
					.toString().getBytes(StandardCharsets.UTF_8);
		if (path.equals("/appdata/scanner/android/ScannerRewardRatio.xml")) // the odds that a like earns storage: a sure one always, an unsure one half the time
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ratios><reward sure_ratio=\"1\" unsure_ratio=\"0.5\"/></ratios>".getBytes(StandardCharsets.UTF_8);
		if (path.startsWith("/doc/"))
			return doc(path.substring(5), q);
		if (path.equals("/app/notification"))
			return notification(Integer.parseInt(q.get("order")), out);
		if (path.equals("/mail"))
			return String.join("\n\n", mails(q.get("to"))).getBytes(StandardCharsets.UTF_8);
		throw new Failure(404, "no such path " + path);
	}

	// ---- user ----

	Account byField(String field, String value) {
		for (Account a : accounts.values())
			if (value != null && value.equals("email".equals(field) ? a.email : a.mobile))
				return a;
		return null;
	}

	Account find(String field, String value) throws Failure {
		Account a = byField(field, value);
		if (a == null)
			throw new Failure(201, "account not registered");
		return a;
	}

	Account create(String email, String area, String mobile, String hash, Map<String, String> q) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.email = email;
		a.area = area;
		a.mobile = mobile;
		a.hash = md5Prefix(hash + "_" + a.uid);
		if (q.get("first_name") != null)
			a.first = q.get("first_name");
		if (q.get("last_name") != null)
			a.last = q.get("last_name");
		if (q.get("language") != null)
			a.lang = q.get("language");
		a.displayName = (a.first + " " + a.last).trim();
		accounts.put(a.uid, a);
		return a;
	}

	void mail(String to, String text) {
		if (!mailboxes.containsKey(to))
			mailboxes.put(to, new ArrayList<String>());
		mailboxes.get(to).add(text);
	}

	String portal(String email) throws Failure {
		try {
			return base + "/mail?to=" + URLEncoder.encode(email, "UTF-8");
		} catch (IOException e) {
			throw new Failure(500, e.toString());
		}
	}

	String smsToken(Map<String, String> q, String reason) throws Failure {
		String key = smsTokens.remove(q.get("sms_token"));
		if (key == null || !key.endsWith("|" + reason))
			throw new Failure(107, "sms token not valid");
		return key;
	}

	Account session(Map<String, String> q) throws Failure {
		String uid = tokens.get(q.get("token"));
		if (uid == null)
			throw new Failure(104, "token not valid");
		if (expiry.get(q.get("token")) < now())
			throw new Failure(105, "token expired");
		return accounts.get(uid);
	}

	void issueToken(Account a, Map<String, String> out, long life) {
		String token = newKey();
		tokens.put(token, a.uid);
		expiry.put(token, now() + life);
		out.put("X-IS-Token", token);
		out.put("X-IS-Token-Expires", String.valueOf(now() + life));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	byte[] user(String op, Map<String, String> q, byte[] body, Map<String, String> out) throws Exception {
		String email = q.get("email"), area = q.get("area_code"), mobile = q.get("mobile");
		if (op.equals("reg_email")) {
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Failure(102, "email not valid");
			Account a = byField("email", email);
			if (a != null && a.activation == null)
				throw new Failure(202, "email registered").with("X-IS-Products", PRODUCT).with("X-IS-Email-State", 0);
			if (a == null) { // a repeated registration of an account not yet activated sends the mail again
				a = create(email, null, null, q.get("password"), q);
				a.activation = newKey();
			}
			mail(email, "Welcome to " + PRODUCT + ": activate your account " + email + " at " + base + "/user/activate?key=" + a.activation);
			out.put("X-IS-Email-Portal", portal(email));
		} else if (op.equals("activate")) { // the page the registration mail links to
			for (Account a : accounts.values())
				if (a.activation != null && a.activation.equals(q.get("key")))
					a.activation = null;
		} else if (op.equals("send_sms_vcode")) {
			if (mobile == null || !mobile.matches("\\d{5,15}") || area == null)
				throw new Failure(102, "mobile not valid");
			// The code is only stored, keyed by area, mobile and reason, for smsCode to read back.
			// No text message is sent to any phone.
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(area + "|" + mobile + "|" + q.get("reason"), code);
		} else if (op.equals("verify_sms_vcode")) {
			String key = area + "|" + mobile + "|" + q.get("reason");
			String code = smsCodes.get(key);
			if (code == null || !code.equals(q.get("vcode")))
				throw new Failure(107, "verification code not valid");
			smsCodes.remove(key);
			String token = newKey();
			smsTokens.put(token, key);
			out.put("X-IS-SMS-Token", token);
		} else if (op.equals("reg_mobile")) {
			String[] key = smsToken(q, "cs_register").split("\\|");
			if (byField("mobile", key[1]) != null)
				throw new Failure(202, "mobile registered").with("X-IS-Products", PRODUCT).with("X-IS-Mobile-State", 0);
			create(q.get("email"), key[0], key[1], q.get("password"), q);
		} else if (op.equals("set_password")) {
			Account a = find("mobile", smsToken(q, "cs_reset_password").split("\\|")[1]);
			a.hash = md5Prefix(q.get("new_pass") + "_" + a.uid);
		} else if (op.equals("query")) {
			Account a = find(email != null ? "email" : "mobile", email != null ? email : mobile);
			out.put("X-IS-UserID", a.uid);
			out.put("X-IS-Email-State", a.email != null && a.activation == null ? "1" : "0"); // 1 once the mailed link is opened
			out.put("X-IS-Mobile-State", "0");
			out.put("X-IS-Products", PRODUCT);
		} else if (op.equals("query_account_type")) {
			find("email", email);
			out.put("X-IS-Email-Type", "1");
		} else if (op.equals("match_edu_white_list")) {
			if (email == null || !email.endsWith(".edu"))
				throw new Failure(201, "not on the education list");
		} else if (op.equals("login2")) {
			Account a = byField("mobile".equals(q.get("type")) ? "mobile" : "email", q.get("user"));
			if (a == null || !a.hash.equals(q.get("password")))
				throw new Failure(206, "account and password do not match");
			if (a.activation != null) // an e-mail account whose mailed link has not been opened
				throw new Failure(203, "account not activated");
			issueToken(a, out, 86400);
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Login>");
			for (String[] api : new String[][] { { "UAPI", "/user" }, { "SAPI", "/sync" }, { "MAPI", "/msg" }, { "COAPI", "/co" } })
				x.append('<').append(api[0]).append('>').append(base).append(api[1]).append("</").append(api[0]).append('>');
			x.append("<UID>").append(a.uid).append("</UID><Profile><FirstName>").append(esc(a.first))
					.append("</FirstName><LastName>").append(esc(a.last)).append("</LastName><DisplayName>")
					.append(esc(a.displayName)).append("</DisplayName><Email>").append(esc(a.email))
					.append("</Email><Mobile>").append(esc(a.mobile)).append("</Mobile><UserLang>").append(esc(a.lang))
					.append("</UserLang></Profile><Client IP=\"127.0.0.1\" ID=\"").append(esc(q.get("client_id")))
					.append("\" default=\"1\" current=\"1\">").append(esc(q.get("client")))
					.append("</Client></Login>");
			return x.toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("login_oauth2")) {
			throw new Failure(206, "no sign-in provider answers here");
		} else if (op.equals("update_token")) {
			String uid = tokens.remove(q.get("token"));
			if (uid == null)
				throw new Failure(104, "token not valid");
			issueToken(accounts.get(uid), out, Long.parseLong(q.get("life_time")));
		} else if (op.equals("logout")) {
			tokens.remove(q.get("token"));
		} else if (op.equals("modify_password2")) {
			Account a = session(q);
			if (!a.hash.equals(q.get("old_pass")))
				throw new Failure(208, "old password not valid");
			a.hash = q.get("new_pass");
		} else if (op.equals("reset_password")) {
			Account a = find("email", email);
			String key = newKey();
			resetKeys.put(key, a.uid);
			mail(email, "Set a new password for " + email + ": " + base + "/user/web_reset?key=" + key + "&password=");
			out.put("X-IS-Email-Portal", portal(email));
		} else if (op.equals("web_reset")) { // the page the reset mail links to
			String uid = resetKeys.remove(q.get("key"));
			if (uid == null || q.get("password") == null || q.get("password").isEmpty())
				throw new Failure(107, "reset key not valid");
			accounts.get(uid).hash = md5Prefix(md5Prefix(q.get("password") + SALT) + "_" + uid);
		} else if (op.equals("query_reward") || op.equals("claim_reward")) {
			Account a = session(q);
			String type = q.get("type");
			if (op.equals("claim_reward") && !java.util.Arrays.asList(REWARDS).contains(type))
				throw new Failure(404, "no such reward " + type);
			if (op.equals("claim_reward") && a.rewards.contains(type))
				throw new Failure(212, "reward already given");
			if (op.equals("claim_reward"))
				a.rewards.add(type);
			JSONArray list = new JSONArray();
			for (String r : REWARDS)
				list.put(new JSONObject().put("type", r).put("max", 1).put("add_storage", REWARD_MB).put("done", a.rewards.contains(r) ? 1 : 0));
			return new JSONObject().put("list", list).toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("get_user_info")) {
			Account a = session(q);
			if (body.length > 0)
				a.displayName = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("display_name", a.displayName);
			return a.displayName.getBytes(StandardCharsets.UTF_8);
		} else {
			throw new Failure(404, "no such call " + op);
		}
		return null;
	}

	// ---- document links (the share hosts) ----

	/** moshare: a link to a document the account has synced, with the password digest of a secure link; s/key: the document behind a link. */
	byte[] doc(String op, Map<String, String> q) throws Failure {
		if (op.equals("moshare")) {
			Account a = session(q);
			Folder f = a.folders.get("CamScanner_Doc");
			StoredFile file = f == null ? null : f.files.get(q.get("doc_id") + ".jdoc");
			if (file == null || file.data == null)
				throw new Failure(404, "no such document " + q.get("doc_id"));
			String key = newKey();
			links.put(key, new String[] { a.uid, q.get("doc_id"), "1".equals(q.get("secu")) ? q.get("pwd") : null });
			return (base + "/doc/s/" + key).getBytes(StandardCharsets.UTF_8);
		}
		String[] link = op.startsWith("s/") ? links.get(op.substring(2)) : null;
		if (link == null)
			throw new Failure(404, "no such link");
		if (link[2] != null && !link[2].equals(q.get("pwd")))
			throw new Failure(403, "the link's password is needed");
		return accounts.get(link[0]).folders.get("CamScanner_Doc").files.get(link[1] + ".jdoc").data;
	}

	// ---- sync ----

	Folder folder(Account a, String name) throws Failure {
		Folder f = a.folders.get(name);
		if (f == null)
			throw new Failure(302, "no folder " + name);
		return f;
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1)
				return b.size() == 0 ? null : b.toString("UTF-8");
			if (c != '\r')
				b.write(c);
		}
		return b.toString("UTF-8");
	}

	static String field(String line) {
		return line.substring(line.indexOf('=') + 1);
	}

	/** Applies one change as the folder's next revision. */
	void apply(Folder f, String action, String name, long time, byte[] data) {
		StoredFile file = f.files.get(name);
		if (file == null) {
			file = new StoredFile();
			file.id = nextId++;
			f.files.put(name, file);
		}
		file.rev = ++f.rev;
		if (file.data == null)
			file.createdRev = file.rev;
		file.time = time;
		file.data = "Remove".equals(action) ? null : data;
		f.modified = now();
	}

	/** A collaborate message (Type 5): what changed on a shared document, and who changed it. */
	void notifyShare(Account to, Share s, Account by, String update, String event) {
		to.messages.add("Type:5\r\nco_token: " + s.token + "\r\noperator: " + (by.email != null ? by.email : by.mobile)
				+ "\r\nupdate_type: " + update + "\r\nevent: " + event);
		notifyAll();
	}

	void notifyFolder(Account a, Folder f) {
		a.messages.add("Type:3\r\nUpdated Folder: " + f.name + "\r\nRevision: " + f.rev);
		notifyAll();
	}

	/** Reads "Version" and then records "rev Action", Time=, Name=, [Size=n, n bytes, CRLF] CRLF. */
	void applyRecords(Account a, Folder f, byte[] body) throws Failure {
		try {
			InputStream in = new java.io.ByteArrayInputStream(body);
			line(in);
			for (String head; (head = line(in)) != null && !head.isEmpty();) {
				String action = head.substring(head.indexOf(' ') + 1);
				long time = Long.parseLong(field(line(in)));
				String name = field(line(in));
				byte[] data = null;
				if (!"Remove".equals(action)) {
					data = new byte[Integer.parseInt(field(line(in)))];
					if (in.read(data) != data.length && data.length > 0)
						throw new Failure(400, "short record");
					line(in);
				}
				line(in);
				apply(f, action, name, time, data);
			}
		} catch (IOException e) {
			throw new Failure(400, e.toString());
		}
		notifyFolder(a, f);
	}

	byte[] sync(String op, Map<String, String> q, byte[] body, Map<String, String> out) throws Exception {
		if (op.equals("upload_file")) {
			String[] up = uploads.remove(q.get("upload_token"));
			if (up == null)
				throw new Failure(104, "upload token not valid");
			Account a = accounts.get(up[0]);
			Folder f = folder(a, up[1]);
			applyRecords(a, f, body);
			out.put("X-IS-Revision", String.valueOf(f.rev));
			out.put("X-IS-Error-Code-Ext", "0");
			return null;
		}
		Account a = session(q);
		String name = q.get("folder_name");
		if (op.equals("create_folder")) {
			if (!a.folders.containsKey(name)) {
				Folder f = new Folder();
				f.name = name;
				f.id = nextId++;
				a.folders.put(name, f);
			}
		} else if (op.equals("query_folder")) {
			Folder f = folder(a, name);
			int count = 0;
			long size = 0;
			for (StoredFile s : f.files.values())
				if (s.data != null) {
					count++;
					size += s.data.length;
				}
			return ("<folder id=\"" + f.id + "\" rev=\"" + f.rev + "\" last_modified=\"" + f.modified + "\" create_time=\""
					+ f.created + "\" size=\"" + size + "\" file_num=\"" + count + "\">" + esc(name) + "</folder>").getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("list_files")) {
			StringBuilder x = new StringBuilder("<files>");
			for (Map.Entry<String, StoredFile> e : folder(a, name).files.entrySet()) {
				StoredFile s = e.getValue();
				if (s.data != null)
					x.append("<file id=\"").append(s.id).append("\" rev=\"").append(s.rev).append("\" last_modified=\"")
							.append(s.time).append("\" create_time=\"").append(s.created).append("\" file_size=\"")
							.append(s.data.length).append("\" MD5=\"").append(md5Prefix(new String(s.data, StandardCharsets.ISO_8859_1)))
							.append("\">").append(esc(e.getKey())).append("</file>");
			}
			return x.append("</files>").toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("query_folder_update")) {
			StringBuilder x = new StringBuilder("<folders>");
			for (String pair : q.get("client_folders").split(",")) {
				String[] p = pair.split(":");
				Folder f = a.folders.get(p[0]);
				if (f == null)
					continue;
				int since = p.length > 1 ? Integer.parseInt(p[1]) : 0, added = 0, removed = 0;
				for (StoredFile s : f.files.values())
					if (s.rev > since) {
						if (s.data == null)
							removed++;
						else
							added++;
					}
				x.append("<folder rev=\"").append(f.rev).append("\" add_num=\"").append(added).append("\" del_num=\"")
						.append(removed).append("\" size=\"").append(f.files.size()).append("\">").append(esc(f.name)).append("</folder>");
			}
			return x.append("</folders>").toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("batch_commit")) {
			folder(a, name);
			String token = newKey();
			uploads.put(token, new String[] { a.uid, name });
			out.put("X-IS-Upload-Token", token);
		} else if (op.equals("batch_upload")) {
			if (!a.folders.containsKey(name))
				sync("create_folder", q, body, out);
			Folder f = folder(a, name);
			applyRecords(a, f, body);
			out.put("X-IS-Revision", String.valueOf(f.rev));
			out.put("X-IS-Error-Code-Ext", "0");
		} else if (op.equals("delete_file")) {
			Folder f = folder(a, name);
			StoredFile s = f.files.get(q.get("file_name"));
			if (s == null || s.data == null)
				throw new Failure(350, "no such file");
			apply(f, "Remove", q.get("file_name"), Long.parseLong(q.get("delete_time")), null);
			notifyFolder(a, f);
			out.put("X-IS-Revision", String.valueOf(f.rev));
		} else if (op.equals("download_file")) {
			StoredFile s = folder(a, name).files.get(q.get("file_name"));
			if (s == null || s.data == null)
				throw new Failure(350, "no such file");
			out.put("ETag", "\"" + s.rev + "\"");
			int start = q.containsKey("start_pos") ? Integer.parseInt(q.get("start_pos")) : 0;
			int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : s.data.length - start;
			return java.util.Arrays.copyOfRange(s.data, Math.min(start, s.data.length), Math.min(start + size, s.data.length));
		} else if (op.equals("batch_update")) {
			Folder f = folder(a, name);
			int since = Integer.parseInt(q.get("client_revision"));
			boolean listOnly = "1".equals(q.get("only_list"));
			List<Map.Entry<String, StoredFile>> changed = new ArrayList<Map.Entry<String, StoredFile>>();
			for (Map.Entry<String, StoredFile> e : f.files.entrySet())
				if (e.getValue().rev > since)
					changed.add(e);
			changed.sort(new ByRevision());
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			try {
				s.write(("Version 1.0\r\n").getBytes());
				for (Map.Entry<String, StoredFile> e : changed) {
					StoredFile file = e.getValue();
					String action = file.data == null ? "Remove" : file.createdRev > since ? "Add" : "Modify";
					s.write((file.rev + " " + action + "\r\nTime=" + file.time + "\r\nName=" + e.getKey() + "\r\n").getBytes(StandardCharsets.UTF_8));
					if (file.data != null) {
						byte[] data = listOnly ? new byte[0] : file.data;
						s.write(("Size=" + data.length + "\r\n").getBytes());
						s.write(data);
						s.write("\r\n".getBytes());
					}
					s.write("\r\n".getBytes());
				}
				s.write((f.rev + " Null\r\n").getBytes());
			} catch (IOException e) {
				throw new Failure(500, e.toString());
			}
			return s.toByteArray();
		} else if (op.equals("query_storage")) {
			long used = 0;
			for (Folder f : a.folders.values())
				for (StoredFile s : f.files.values())
					used += s.data == null ? 0 : s.data.length;
			out.put("X-IS-Storage", used + "/" + (QUOTA + (a.rewards.size() * REWARD_MB << 20)));
		} else if (op.equals("add_restore_point")) {
			a.restorePoints.add(new String(body, StandardCharsets.UTF_8));
		} else {
			throw new Failure(404, "no such call " + op);
		}
		return null;
	}

	// ---- msg ----

	byte[] msg(String op, Map<String, String> q, Map<String, String> out) throws Exception {
		Account a = session(q);
		if (op.equals("query_msg_num")) {
			out.put("X-IS-Msg-Num", String.valueOf(a.messages.size()));
			out.put("X-IS-Msg-Num-By-Time", String.valueOf(a.messages.size()));
			return null;
		}
		if (!op.equals("get_msg"))
			throw new Failure(404, "no such call " + op);
		int from = Integer.parseInt(q.get("client_msg_num"));
		for (long end = System.currentTimeMillis() + 20000; a.messages.size() <= from && System.currentTimeMillis() < end;)
			wait(Math.max(1, end - System.currentTimeMillis())); // a long poll: the answer waits for a message
		int max = "1".equals(q.get("batch_mode")) ? Integer.parseInt(q.get("max_msg_num")) : 1;
		StringBuilder s = new StringBuilder("Version 1.0\r\n");
		for (int seq = from + 1; seq <= a.messages.size() && seq <= from + max; seq++) {
			byte[] content = a.messages.get(seq - 1).getBytes(StandardCharsets.UTF_8);
			s.append("k=").append(seq).append("\r\nk=").append(now()).append("\r\nk=").append(content.length).append("\r\n")
					.append(a.messages.get(seq - 1)).append("\r\n\r\n");
		}
		return s.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- co ----

	Share share(Account a, String token) throws Failure {
		Share s = shares.get(token);
		if (s == null || !(s.owner.equals(a.uid) || s.collaborators.containsKey(a.uid)))
			throw new Failure(109, "no such shared document");
		return s;
	}

	JSONObject describe(Share s) throws Exception {
		Account owner = accounts.get(s.owner);
		StoredFile file = null;
		for (Folder f : owner.folders.values())
			if (f.files.containsKey(s.file))
				file = f.files.get(s.file);
		JSONObject o = new JSONObject();
		o.put("co_token", s.token);
		o.put("doc-id", s.file);
		o.put("owner_account", owner.email != null ? owner.email : owner.mobile);
		o.put("owner_uid", owner.uid);
		o.put("owner_display_name", owner.displayName);
		o.put("jdoc_rev", file == null ? 0 : file.rev);
		o.put("create_tm", s.created);
		o.put("jdoc", file == null || file.data == null ? "{}" : new String(file.data, StandardCharsets.UTF_8));
		return o;
	}

	byte[] co(String op, Map<String, String> q, byte[] body, Map<String, String> out) throws Exception {
		Account a = session(q);
		String token = q.get("co_token");
		if (op.equals("get_docs_list")) {
			JSONArray list = new JSONArray();
			for (Share s : shares.values())
				if (s.collaborators.containsKey(a.uid))
					list.put(describe(s));
			return list.toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("get_doc_info")) {
			Share s = share(a, token);
			JSONObject o = describe(s);
			o.put("collaborators", new JSONArray(s.collaborators.values()));
			o.put("comment", s.comments);
			return o.toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("get_doc_file")) {
			Share s = share(a, token);
			for (Folder f : accounts.get(s.owner).folders.values()) {
				StoredFile file = f.files.get(q.get("file_name"));
				if (file != null && file.data != null) {
					out.put("X-IS-Revision", String.valueOf(file.rev));
					return file.data;
				}
			}
			throw new Failure(350, "no such file");
		} else if (op.equals("set_file_permission")) {
			Share s;
			if (token == null || token.isEmpty()) {
				s = new Share();
				s.token = newKey();
				s.owner = a.uid;
				s.folder = q.get("folder");
				s.file = q.get("file_name");
				shares.put(s.token, s);
			} else {
				s = share(a, token);
			}
			JSONArray affected = new JSONArray();
			JSONArray people = new JSONArray(new String(body, StandardCharsets.UTF_8));
			for (int i = 0; i < people.length(); i++) {
				JSONObject p = people.getJSONObject(i);
				Account who = byField(p.optString("account").contains("@") ? "email" : "mobile", p.optString("account"));
				if (who == null)
					who = accounts.get(p.optString("user_id"));
				if (who == null)
					throw new Failure(201, "account not registered");
				if (p.optInt("permission") <= 0) {
					s.collaborators.remove(who.uid);
				} else {
					if (!s.collaborators.containsKey(who.uid) && s.collaborators.size() >= CO_LIMIT)
						throw new Failure(509, "too many collaborators").with("X-IS-Co-Limit", CO_LIMIT);
					p.put("user_id", who.uid);
					p.put("display_name", who.displayName);
					if (s.collaborators.put(who.uid, p) == null)
						notifyShare(who, s, a, "doc", "add");
				}
				affected.put(p);
			}
			JSONObject o = new JSONObject();
			o.put("co_token", s.token);
			o.put("co_limit", CO_LIMIT);
			o.put("affected", affected);
			return o.toString().getBytes(StandardCharsets.UTF_8);
		} else if (op.equals("make_comment")) {
			Share s = share(a, token);
			JSONObject c = new JSONObject();
			int id = nextId++;
			c.put("id", String.valueOf(id));
			c.put("time", now());
			c.put("account", a.email != null ? a.email : a.mobile);
			c.put("display_name", a.displayName);
			c.put("user_id", a.uid);
			c.put("msg", new String(body, StandardCharsets.UTF_8));
			s.comments.put(c);
			for (String uid : s.collaborators.keySet())
				if (!uid.equals(a.uid))
					notifyShare(accounts.get(uid), s, a, "comment", "add");
			if (!s.owner.equals(a.uid))
				notifyShare(accounts.get(s.owner), s, a, "comment", "add");
			out.put("X-IS-Comment-ID", String.valueOf(id));
		} else if (op.equals("get_co_limit")) {
			out.put("X-IS-Co-Limit", String.valueOf(CO_LIMIT));
		} else {
			throw new Failure(404, "no such call " + op);
		}
		return null;
	}

	// ---- purchase: nothing is ever paid ----

	byte[] purchase(String op, Map<String, String> q) throws Exception {
		if (op.equals("query_products")) {
			String id = q.get("product_id");
			boolean cny = "CNY".equals(q.get("currency"));
			String[][] items = "CamScanner_VIP".equals(id) ? new String[][] { { id + "_1M", "4.99", "30" }, { id + "_1Y", "49.99", "300" } }
					: new String[][] { { id, "4.99", "30" } };
			JSONArray list = new JSONArray();
			for (String[] p : items)
				list.put(new JSONObject().put("pid", p[0]).put("name", p[0]).put("desc", PRODUCT).put("price", cny ? p[2] : p[1]));
			return new JSONObject().put("trans_id", "T" + now() + nextId++).put("product_list", list).toString().getBytes(StandardCharsets.UTF_8);
		}
		if (op.equals("query_vip_expire"))
			throw new Failure(400, "never VIP").with("X-IS-Server-Time", now());
		if (op.equals("query_reg_device"))
			return "0".getBytes();
		String key = q.get("user_id") + "|" + q.get("property_id");
		if (op.equals("query_property") && properties.containsKey(key))
			return String.valueOf(properties.get(key)).getBytes();
		if (op.equals("inherit_property") && properties.containsKey(q.get("from") + "|" + q.get("property_id"))) {
			int moved = properties.remove(q.get("from") + "|" + q.get("property_id"));
			String to = q.get("to") + "|" + q.get("property_id");
			properties.put(to, moved + (properties.containsKey(to) ? properties.get(to) : 0));
			return null;
		}
		throw new Failure(501, "no purchase on record");
	}

	/** Pages of a property (fax pages) that an id holds, as bought elsewhere or inherited. */
	public synchronized Integer property(String id, String property) {
		return properties.get(id + "|" + property);
	}

	// ---- fax ----

	byte[] fax(String op, Map<String, String> q) throws Exception {
		if (op.equals("GetCountryList")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>");
			for (String lang : new String[] { "en", "zh" }) {
				sb.append("<key>").append(lang).append("</key><dict>");
				String[][] countries = lang.equals("en") ? new String[][] { { "1", "United States" }, { "44", "United Kingdom" }, { "86", "China" } }
						: new String[][] { { "1", "\u7f8e\u56fd" }, { "44", "\u82f1\u56fd" }, { "86", "\u4e2d\u56fd" } };
				for (String[] c : countries)
					sb.append("<key>").append(c[0]).append("</key><string>").append(c[1]).append("</string>");
				sb.append("</dict>");
			}
			return sb.append("</dict></plist>").toString().getBytes(StandardCharsets.UTF_8);
		}
		if (op.equals("ReduceCount")) { // once per transaction, never below 0
			String key = q.get("uid") + "|" + PRODUCT + "_Fax_Balance";
			if (!reducedTransactions.contains(q.get("trans_id")) && properties.containsKey(key)) {
				reducedTransactions.add(q.get("trans_id"));
				properties.put(key, Math.max(0, properties.get(key) - Integer.parseInt(q.get("count"))));
			}
			return null;
		}
		throw new Failure(404, "no such call " + op);
	}

	static String element(String xml, String name) {
		int i = xml.indexOf("<" + name + ">"), j = xml.indexOf("</" + name + ">");
		return i < 0 || j < i ? null : xml.substring(i + name.length() + 2, j);
	}

	byte[] soapFax(String xml, Map<String, String> out) throws Exception {
		String result;
		if (xml.contains("<StartFileUpload")) {
			String session = "S" + nextId++;
			faxUploads.put(session, new ByteArrayOutputStream());
			result = "<StartFileUploadResponse><StartFileUploadResult>0</StartFileUploadResult><SessionID>" + session + "</SessionID></StartFileUploadResponse>";
		} else if (xml.contains("<UploadFileChunk")) {
			ByteArrayOutputStream file = faxUploads.get(element(xml, "SessionID"));
			byte[] chunk = java.util.Base64.getMimeDecoder().decode(element(xml, "Chunk"));
			if (file == null)
				throw new Failure(400, "no such upload session");
			file.write(chunk);
			result = "<UploadFileChunkResponse><UploadFileChunkResult>" + chunk.length + "</UploadFileChunkResult></UploadFileChunkResponse>";
		} else if (xml.contains("<SendfaxEx_2")) {
			String sizes = element(xml, "FileSizes");
			ByteArrayOutputStream file = faxUploads.remove(sizes.substring(sizes.indexOf("sessionID=") + 10));
			if (file == null || file.size() == 0)
				result = "<SendfaxEx_2Response><SendfaxEx_2Result>-1003</SendfaxEx_2Result></SendfaxEx_2Response>";
			else {
				int tx = 100000 + nextId++;
				faxes.put(tx, new String[] { element(xml, "FaxNumbers"), element(xml, "Subject"), element(xml, "Contacts") });
				result = "<SendfaxEx_2Response><SendfaxEx_2Result>" + tx + "</SendfaxEx_2Result></SendfaxEx_2Response>";
			}
		} else if (xml.contains("<FaxQuery")) {
			StringBuilder sb = new StringBuilder("<FaxQueryResponse><FaxQueryResult>0</FaxQueryResult><FaxQueryResults>");
			for (Map.Entry<Integer, String[]> fax : faxes.entrySet())
				if (String.valueOf(fax.getKey()).equals(element(xml, "VerbData")) || !"LE".equals(element(xml, "Verb")))
					sb.append("<FaxItemEx><TransactionID>").append(fax.getKey()).append("</TransactionID><Status>0</Status><Subject>")
							.append(esc(fax.getValue()[1])).append("</Subject><Contact>").append(esc(fax.getValue()[2])).append("</Contact></FaxItemEx>");
			result = sb.append("</FaxQueryResults></FaxQueryResponse>").toString();
		} else
			throw new Failure(404, "no such SOAP call");
		out.put("Content-Type", "text/xml; charset=utf-8");
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ result + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	/** The faxes the fax service took: number, subject, contact. */
	public synchronized List<String[]> faxes() {
		return new ArrayList<String[]>(faxes.values());
	}

	// ---- cloud print ----

	byte[] cloudPrint(String op, String body) throws Exception {
		String auth = requestHeaders.getFirst("Authorization");
		if (auth == null || !google.isSignedIn(auth.substring(auth.indexOf(' ') + 1)))
			throw new Failure(403, "no cloud print account");
		JSONObject answer = new JSONObject().put("success", true);
		if (op.equals("search")) {
			answer.put("printers", new JSONArray().put(new JSONObject().put("id", "printer-1").put("name", "Office printer"))
					.put(new JSONObject().put("id", "drive").put("name", "Save to Google Drive")));
		} else if (op.equals("submit")) {
			Map<String, String> fields = new HashMap<String, String>();
			String boundary = body.substring(0, body.indexOf("\r\n"));
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int name = part.indexOf("name=\""), value = part.indexOf("\r\n\r\n");
				if (name >= 0 && value > name)
					fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
			}
			if (java.util.Base64.getMimeDecoder().decode(fields.get("content")).length == 0)
				throw new Failure(400, "empty document");
			printJobs.add(new String[] { fields.get("printerid"), fields.get("tag"), "QUEUED" });
			answer.put("message", "Print job added.");
		} else if (op.equals("jobs")) {
			JSONArray jobs = new JSONArray();
			for (String[] job : printJobs) {
				jobs.put(new JSONObject().put("printerid", job[0]).put("tags", new JSONArray().put(job[1])).put("status", job[2]));
				// Each job is reported with its current status and then marked DONE, so a job
				// shows QUEUED on the first jobs query and DONE on every later one. Google Cloud
				// Print instead reported whatever status the printer itself sent back.
				job[2] = "DONE"; // the printer prints what was queued
			}
			answer.put("jobs", jobs);
		} else
			throw new Failure(404, "no such call " + op);
		return answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- the right drawer's web modules ----

	/** The module list, as ExpandContentJson reads it: each group's modules numbered in order, each with its icon and page here. */
	byte[] modules() throws Exception {
		JSONArray right = new JSONArray();
		for (int g = 0, app = 0; g < moduleGroups.length; g++) {
			JSONArray apps = new JSONArray();
			for (int i = 1; i < moduleGroups[g].length; i++) {
				String icon = base + "/app/icon/" + ++app + ".png";
				apps.put(new JSONObject().put("app_id", app).put("app_name", moduleGroups[g][i]).put("app_url", base + "/app/module/" + app)
						.put("app_icon_m", icon).put("app_icon_b", icon).put("app_version", modulesVersion));
			}
			right.put(new JSONObject().put("type_id", g + 1).put("type_name", moduleGroups[g][0]).put("app_list", apps));
		}
		return new JSONObject().put("code", 0).put("message", "ok").put("data", new JSONObject().put("version", modulesVersion)
				.put("right", right)).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The name of module n (the first is 1), or null. */
	String moduleName(int n) {
		for (String[] group : moduleGroups)
			if (n > 0 && n < group.length)
				return group[n];
			else
				n -= group.length - 1;
		return null;
	}

	/** A module's icon: a placeholder, a plain square of one colour (a PNG). */
	byte[] icon(int n, Map<String, String> out) throws Exception {
		if (moduleName(n) == null)
			throw new Failure(404, "no module " + n);
		iconsServed++;
		java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int[] colour = new int[48 * 48];
		java.util.Arrays.fill(colour, java.awt.Color.HSBtoRGB(n / 5f, 0.6f, 0.9f));
		square.setRGB(0, 0, 48, 48, colour, 0, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(square, "png", png);
		out.put("Content-Type", "image/png");
		return png.toByteArray();
	}

	/** A module's web page, which names the language and, for a token the server gave, the account. */
	byte[] modulePage(int n, Map<String, String> q, Map<String, String> out) throws Failure {
		String name = moduleName(n), uid = tokens.get(q.get("token"));
		if (name == null)
			throw new Failure(404, "no module " + n);
		out.put("Content-Type", "text/html; charset=utf-8");
		return ("<html><head><title>" + esc(name) + "</title></head><body><h3>" + esc(name) + "</h3><p>A " + PRODUCT + " web module, in "
				+ esc(q.get("language")) + (uid == null ? "" : ", for " + esc(accounts.get(uid).displayName)) + ".</p></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	// ---- the main screen's notifications ----

	/** A notification for the main screen, the next in order. */
	public synchronized void postNotification(String title, String body, String button, String jump) {
		notifications.add(new String[] { title, body, button, jump });
	}

	/** The notification of that order (the first is 0), as the app's XML handler reads it. */
	byte[] notification(int order, Map<String, String> out) throws Failure {
		if (order < 0 || order >= notifications.size())
			throw new Failure(404, "no notification " + order);
		String[] n = notifications.get(order);
		out.put("Content-Type", "text/xml; charset=utf-8");
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><notification><title>" + esc(n[0]) + "</title><body>" + esc(n[1])
				+ "</body><button id=\"" + order + "\" jump=\"" + esc(n[3]) + "\">" + esc(n[2]) + "</button></notification>")
				.getBytes(StandardCharsets.UTF_8);
	}
}
