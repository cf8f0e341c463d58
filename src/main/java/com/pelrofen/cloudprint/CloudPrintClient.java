/*
 * Talks to a cloud print web service over HTTPS using an OAuth token held by the parent class.
 * searchPrinters fetches and parses the printer list, submitJob streams a PDF as a Base64
 * multipart upload, and getJobStatus finds a submitted job by its tag. submitJob stores a
 * timestamped tag in productName before uploading, and a timeout after the upload asks
 * getJobStatus whether the job arrived anyway. Each request opens its own connection and
 * disconnects it in a finally block. An HTTP 403 response is turned into TokenInvalidException,
 * while other failures become null or small integer codes.
 */
package com.pelrofen.cloudprint;

import static com.pelrofen.webstorage.util.CloudServiceUtils.logErrorException;
import static com.pelrofen.webstorage.util.CloudServiceUtils.logVerbose;

import android.text.TextUtils;

import com.pelrofen.codec.Base64;
import com.pelrofen.api.CloudSession;
import com.pelrofen.net.HttpsConnector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class CloudPrintClient extends CloudPrintApi {

	private static String TAG3 = "CloudPrintImplUrl";
	/**
	 * Number of file bytes read per pass. 30720 is a multiple of 3, so each full chunk
	 * Base64-encodes without padding and the encoded chunks join into one continuous Base64 text.
	 */
	private final int CHUNK_SIZE = 1024 * 30;
	/**
	 * submitJob replaces this with a timestamped name before each submission, so the initial value
	 * is never sent through submitJob.
	 */
	private String title = "*";

	public CloudPrintClient() {
		// Passes a null token, so searchPrinters, submitJob and getJobStatus refuse to contact the
		// server until a token is set.
		this(null);
	}

	public CloudPrintClient(String authToken) {
		this(authToken, "CamScanner");
	}

	public CloudPrintClient(String authToken, String productName) {
		super(authToken, productName);
	}

	/**
	 * 搜索打印机
	 * 
	 * @return 所有打印机信息
	 * @throws TokenInvalidException
	 */
	@Override
	public ArrayList<Printer> searchPrinters() throws TokenInvalidException {
		// Stays null unless a 200 response is parsed, so callers also get null for a missing
		// token, a non-200 status other than 403, or a network error.
		ArrayList<Printer> printersList = null;
		// 判断mToken是否有效
		if (!TextUtils.isEmpty(authToken)) {
			HttpURLConnection httpCon = null;
			try {// queryPrinter
				URL u = new URL(
						CloudSession.serverUrl("https://www.google.com/cloudprint/search?output=json"));
				httpCon = HttpsConnector.openConnection(u);
				httpCon.setConnectTimeout(15000);
				httpCon.setReadTimeout(30000);
				httpCon.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				httpCon.setRequestProperty("Authorization", "OAuth "
						+ authToken);
				httpCon.addRequestProperty("client_id",
						"YOUR_CLIENT_ID.apps.googleusercontent.com");
				// getResponseCode sends the GET request, so every header above must be set before
				// this call.
				int con_code = httpCon.getResponseCode();
				logVerbose(TAG3, "searchPrinters ResponseCode = " + con_code);
				if (con_code == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpCon.getInputStream(),
									"UTF-8"));
					String line;
					String jsonResult = "";
					// Lines are joined without separators; this does no harm to JSON, where line
					// breaks are only whitespace.
					while ((line = reader.readLine()) != null) {
						jsonResult += line;
					}
					printersList = parsePrinters(jsonResult);
				} else {
					logVerbose(TAG3,
							"searchPrinters ResponseMessage = "
									+ httpCon.getResponseMessage());

					// 403 is read as a rejected OAuth token. The exception is not an IOException,
					// so it passes the handlers below and reaches the caller.
					if (con_code == HttpURLConnection.HTTP_FORBIDDEN) {
						throw new TokenInvalidException();
					}
				}

			} catch (MalformedURLException e) {
				logErrorException(TAG3,
						"searchPrinters MalformedURLException", e);
			} catch (UnsupportedEncodingException e) {
				logErrorException(TAG3,
						"searchPrinters UnsupportedEncodingException", e);
			} catch (IOException e) {
				logErrorException(TAG3, "searchPrinters IOException", e);
			} finally {
				if (httpCon != null) {
					httpCon.disconnect();
				}
			}

		} else {
			logVerbose(TAG3, "searchPrinters mAuthToken invalid ");
		}
		return printersList;
	}

	/**
	 * Any JSONException, including a missing success or printers key, discards the whole list and
	 * returns null.
	 */
	private ArrayList<Printer> parsePrinters(String content) {
		ArrayList<Printer> printers = null;
		if (TextUtils.isEmpty(content)) {
			logVerbose(TAG3, "savePrinterInfo json isEmpty");
			return null;
		}
		try {
			Object json = new JSONTokener(content).nextValue();
			JSONObject root = (JSONObject) json;
			String query = root.getString("success");
			if (query == null || query.equals(Boolean.valueOf(false))) {
				logVerbose(TAG3, "savePrinterInfo query = " + query);
				return null;
			}
			org.json.JSONArray printerJson = root.getJSONArray("printers");
			if (printerJson != null) {
				printers = new ArrayList<Printer>();
			} else {
				logVerbose(TAG3, "savePrinterInfo no printer");
				return null;
			}
			// An empty printers array yields an empty list, not null.
			for (int i = 0; i < printerJson.length(); i++) {
				Printer printer = new Printer();
				JSONObject value = (JSONObject) printerJson.getJSONObject(i);
				String Pname = value.getString("name");
				String Pid = value.getString("id");

				// Entries that isVirtualPrinter accepts are left out of the result.
				if (isVirtualPrinter(Pname)) {
					logVerbose(TAG3, "savePrinterInfo is virtual printer "
							+ Pname);
					continue;
				}

				logVerbose(TAG3, "savePrinterInfo a printer = " + Pname);
				printer.setPrinterInfo(Pid, Pname);
				printers.add(printer);

			}
			logVerbose(TAG3,
					"savePrinterInfo  printer number =  " + printers.size());
		} catch (JSONException e) {
			logErrorException(TAG3, "savePrinterInfo IOException", e);
			printers = null;
		}
		return printers;
	}

	private int submitPrintingJob(String printerId, String fileName,
			String title, String tag) throws TokenInvalidException {

		// An empty token or any empty argument returns 1, the same code sendFileByStream uses for
		// a generic failure.
		if (TextUtils.isEmpty(authToken)) {
			logVerbose(TAG3, "submitPrintingJob  mAuthToken invalid");
			return 1;
		}

		if (TextUtils.isEmpty(printerId) || TextUtils.isEmpty(fileName)
				|| TextUtils.isEmpty(title) || TextUtils.isEmpty(tag)) {
			logVerbose(TAG3, "submitPrintingJob Invalid parameter");
			return 1;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("printerid", printerId);
		// These fields declare the content as a PDF carried in Base64, which matches how
		// sendFileByStream encodes the content part.
		params.put("capabilities", "");
		params.put("contentType", "application/pdf");
		params.put("title", title);
		params.put("tag", tag);
		params.put("contentTransferEncoding", "base64");

		logVerbose(TAG3, "filePath " + fileName);
		logVerbose(TAG3, "printerId " + printerId);
		logVerbose(TAG3, "title " + title);
		logVerbose(TAG3, "tag " + tag);
		int resultCode = sendFileByStream(printerId, params, fileName);
		return resultCode;
	}

	/**
	 * Makes a fresh tag and title on each call and stores the tag in productName, so a later
	 * status lookup can find this job by its tag.
	 */
	@Override
	public int submitJob(String printerID, String filePath)
			throws TokenInvalidException {

		productName = "CamScanner" + "_" + getTimestamp();
		title = "CamScanner" + "_" + getTimestamp();
		return submitPrintingJob(printerID, filePath, title, productName);
	}

	/**
	 * Returns 0 when the server answers 200, or when a timeout after the full upload finds the job
	 * done, submitted, queued or in progress. Returns 1 for generic failures, 2 for a timeout
	 * before the upload finished, 3 for a timeout after it when the job failed or is not found,
	 * and 4 when the file is over the size limit.
	 */
	private int sendFileByStream(String printerID, Map<String, String> params,
			String fileName) throws TokenInvalidException {

		// The boundary must not occur inside any part; Base64 text has no asterisks, so the file
		// content cannot match it.
		String BOUNDARY = "***123***7d4a6d158c9"; // 定义数据分隔线
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String PREFIX = "--", LINE_END = "\r\n";
		HttpURLConnection conn = null;
		FileInputStream fin = null;
		int resultCode = 0;
		try {
			File file = new File(fileName);
			// length() gives 0 for a missing file, so that case passes the size check and then
			// fails at FileInputStream with return code 1.
			long fileLength = file.length();
			logVerbose(TAG3,
					"sendFiletoPrinterbyStream FileSize：" + fileLength / 1024
							+ "kb");
			logVerbose(TAG3, "sendFiletoPrinterbyStream FileName：" + fileName);
			// The limit is 15 * 1024 * 1000 = 15,360,000 bytes, so a 16,000,000-byte file returns
			// 4 before any connection is opened.
			if (fileLength > 15 * 1024 * 1000) {
				return 4;
			}
			// Each form field becomes a part made of the boundary line, a Content-Disposition
			// line, a blank line and the value. The final header opened below starts the content
			// part, whose body is the streamed file.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\""
						+ param.getKey() + "\"" + LINE_END).append(LINE_END);
				sb.append(param.getValue());
				sb.append(LINE_END);
			}
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"content\""
					+ LINE_END).append(LINE_END);

			String posparams = sb.toString();
			// Closing delimiter: a line break ends the content part, then the boundary followed by
			// -- marks the end of the body.
			String posparams2 = LINE_END + PREFIX + BOUNDARY + PREFIX
					+ LINE_END;
			URL u = new URL(
					CloudSession.serverUrl("https://www.google.com/cloudprint/submit?output=json"));
			conn = HttpsConnector.openConnection(u);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			// Chunked streaming with the default chunk length sends the body as it is written
			// instead of buffering it in memory, and needs no Content-Length.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			conn.setRequestProperty("Authorization", "OAuth " + authToken);
			conn.addRequestProperty("client_id",
					"YOUR_CLIENT_ID.apps.googleusercontent.com");
			conn.addRequestProperty("X-CloudPrint-Proxy", "Examplesoft");
			// Opening the output stream starts the request, so every request property has to be
			// set above this point.
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(posparams.getBytes());
			outputStream.flush();
			fin = new FileInputStream(fileName);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					fin);
			byte[] buf = new byte[CHUNK_SIZE];
			int pos = 0;
			int len;
			int sendSize = 0;
			logVerbose(TAG3, "sendFiletoPrinterbyStream begin send ");
			while ((len = bufferedInputStream.read(buf)) != -1) {
				// Only the len bytes actually read are encoded, so a short final read carries no
				// stale bytes left from the previous pass.
				byte[] in = Base64.encode(buf, 0, len, 0);
				outputStream.write(in);
				outputStream.flush();
				pos += len;
				sendSize = pos / 1024;
				logVerbose(TAG3, "sendFiletoPrinterbyStream sending "
						+ sendSize + "kb ok");
			}
			outputStream.write(posparams2.getBytes());
			outputStream.flush();
			outputStream.close();
			bufferedInputStream.close();
			// Marks that the whole body has been written. The SocketTimeoutException handler uses
			// it to tell a timeout while waiting for the reply from one during the upload.
			resultCode = 1;
			logVerbose(TAG3, "sendFiletoPrinterbyStream send complete");
			// This waits for the server's reply, which is where a read timeout after a complete
			// upload shows up.
			int concode = conn.getResponseCode();
			logVerbose(TAG3, "sendFiletoPrinterbyStream ResponseMessage = "
					+ conn.getResponseMessage());
			logVerbose(TAG3, "sendFiletoPrinterbyStream ReponseCode = "
					+ concode);
			// Any status other than 200 or 403 falls through to the final return 1.
			if (concode == HttpURLConnection.HTTP_OK) {
				return 0;
			} else if (concode == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new TokenInvalidException();
			}

		} catch (MalformedURLException e) {
			logErrorException(TAG3,
					"sendFiletoPrinterbyStream MalformedURLException", e);
		} catch (ProtocolException e) {
			logErrorException(TAG3,
					"sendFiletoPrinterbyStream ProtocolException", e);
		} catch (FileNotFoundException e) {
			logErrorException(TAG3,
					"sendFiletoPrinterbyStream FileNotFoundException fileName = "
							+ fileName, e);
			return 1;
		} catch (UnsupportedEncodingException e) {
			logErrorException(TAG3,
					"sendFiletoPrinterbyStream UnsupportedEncodingException", e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			if (resultCode == 1) { // 已經全部發送出去，但是不排除僅僅是網絡超時,依然有可能發送成功
				// Starts at 2, so if the status query throws, the job counts as not found and 3 is
				// returned.
				int jobStatus = 2;
				try {
					// Looks the job up on this printer by the tag that getProductName returns.
					jobStatus = getJobStatus(printerID, getProductName());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				logErrorException(TAG3,
						"sendFiletoPrinterbyStream SocketTimeoutException findmiss job jobStatus = "
								+ jobStatus, e);
				// getJobStatus returns 0 for done or submitted and -1 for queued or in progress.
				// Both mean the job reached the server despite the timeout, so 0 is returned; any
				// other code gives 3.
				if (jobStatus != -1 && jobStatus != 0) { // 沒有發現任務
					return 3;
				}
				return 0;

			} else {
				logErrorException(TAG3,
						"sendFiletoPrinterbyStream SocketTimeoutException", e);
				return 2;
			}

		} catch (IOException e) {
			logErrorException(TAG3, "sendFiletoPrinterbyStream IOException", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached after a response other than 200 or 403, or after a caught exception whose
		// handler does not return earlier.
		return 1;
	}

	/**
	 * Returns 0 if a job carrying the tag is done or submitted, and -1 if it is queued or in
	 * progress. Returns 2 for a missing token, empty arguments, an errored or unmatched job, or a
	 * URL, protocol or encoding exception. Returns 1 for a non-200 response other than 403, or for
	 * an I/O failure.
	 */
	@Override
	public int getJobStatus(String printerID, String productName)
			throws TokenInvalidException {

		if (authToken == null) {
			logVerbose(TAG3, "getPrintingJobStatusbyTag invalid Auth");
			return 2;
		}

		if (TextUtils.isEmpty(printerID) || TextUtils.isEmpty(productName)) {
			logVerbose(TAG3, "getPrintingJobStatusbyTag Invalisd parameter");
			return 2;
		}
		HttpURLConnection conn = null;
		logVerbose(TAG3, "getPrintingJobStatusbyTag  queryTag = " + productName);

		try {
			URL u = new URL(
					CloudSession.serverUrl("https://www.google.com/cloudprint/jobs?output=json"));
			conn = HttpsConnector.openConnection(u);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Authorization", "OAuth " + authToken);
			conn.addRequestProperty("client_id",
					"YOUR_CLIENT_ID.apps.googleusercontent.com");
			// The jobs request filters only by printer; parseJobStatus does the matching on the
			// tag.
			String postcontent = "printerid=" + URLEncoder.encode(printerID);
			byte[] mydata = postcontent.getBytes();
			OutputStream output = conn.getOutputStream();
			output.write(mydata);
			output.flush();
			output.close();
			int concode = conn.getResponseCode();
			logVerbose(TAG3, "getPrintingJobStatusbyTag ResponseCode = "
					+ concode);
			if (concode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(),
								"US-ASCII"));
				String line;
				String jsonquery = "";
				while ((line = reader.readLine()) != null) {
					jsonquery += line;
				}
				int result = parseJobStatus(jsonquery, productName);
				return result;
			} else {
				logVerbose(TAG3,
						"getPrintingJobStatusbyTag ResponseMessage = "
								+ conn.getResponseMessage());
				if (concode == HttpURLConnection.HTTP_FORBIDDEN) {
					throw new TokenInvalidException();
				}
				return 1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			logErrorException(TAG3, "getPrintingJobStatusbyTag IOException", e);
			return 1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return 2;
	}

	/**
	 * Scans jobs in response order and returns on the first job whose tags include queryTag and
	 * whose status is DONE, SUBMITTED, ERROR, QUEUED or IN_PROGRESS. A matching job with any other
	 * status is passed over and the scan goes on.
	 */
	private int parseJobStatus(String content, String queryTag) {
		String jobStatus = null;
		String tag = null;
		try {
			Object json = new JSONTokener(content).nextValue();
			JSONObject root = (JSONObject) json;
			String query = root.getString("success");
			if (query == null || query.equals(Boolean.valueOf(false))) {
				logVerbose(TAG3, "parseJobStatus query failed");
				return 2;
			}
			org.json.JSONArray jobs = root.getJSONArray("jobs");
			if (jobs == null || jobs.length() == 0) {
				logVerbose(TAG3, "parseJobStatus no jobs");
				return 2;
			}
			logVerbose(TAG3, "parseJobStatus jobs.length " + jobs.length());
			for (int i = 0; i < jobs.length(); i++) {
				JSONObject job = jobs.getJSONObject(i);
				// getJSONArray and getString throw for a missing key, so a single job without tags
				// or status ends the whole scan in the JSONException handler with 2.
				JSONArray tags = job.getJSONArray("tags");
				jobStatus = job.getString("status");
				if (tags == null || tags.length() <= 0 || jobStatus == null) {
					continue; // 过滤垃圾数据
				}

				int j = 0;
				while (j < tags.length()) {
					tag = tags.getString(j); //可能多个tag
					logVerbose(TAG3, "parseJobStatus i=" + i + ",   tag=" + tag
							+ ",   status=" + jobStatus);
					// 查找是否为该次任务
					if (queryTag.equals(tag)) {
						if (jobStatus.equals("DONE")
								|| jobStatus.equals("SUBMITTED")) {
							logVerbose(TAG3, "parseJobStatus Done");
							return 0;
						} else if (jobStatus.equals("ERROR")) {
							logVerbose(TAG3, "parseJobStatus error");
							return 2;
						} else if (jobStatus.equals("QUEUED")
								|| jobStatus.equals("IN_PROGRESS")) {
							return -1;
						}
					}
					j++;
				}
			}
			// No job matched with a recognized status. The timeout path in sendFileByStream counts
			// this 2 as job not found.
			logVerbose(TAG3, "nothing to find " + queryTag);
			return 2;
		} catch (JSONException e) {
			logErrorException(TAG3, "parseJobStatus JSONException", e);
		}
		return 2;
	}

}
