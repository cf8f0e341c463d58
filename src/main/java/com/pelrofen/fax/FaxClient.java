/*
 * Sends a document by fax through a SOAP web service, in the order session, chunked upload,
 * submit. The static initializer prepares the shared account credentials once, and every request
 * reuses them. sendFax validates the input and calls startFileUpload2 for a session ID. It then
 * calls uploadFileChunk2 once per 300 KB chunk, reading from one shared stream, and posts
 * SendfaxEx_2 with the session ID and a fresh timestamped subject. If the submit times out after
 * its body was written, queryMissTransactionId finds the transaction by matching contacts and that
 * subject. queryFaxStatus polls a transaction's status afterwards.
 */
package com.pelrofen.fax;

import android.text.TextUtils;
import android.util.Xml;

import com.pelrofen.codec.Base64;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.api.CloudSession;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.settings.Logger;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FaxClient {

    /**
     * Both account fields start as the ciphertext that decryptCredentials replaces with plaintext
     * when the class loads.
     */
    static String accountUsername 	=  "2D04B059E56D940E0788F65445A42AEA";
    static String accountPassword 	=  "C07275CCB6F86D86B3B2E756081D572D";

    /**
     * Encoded credentials used by decryptCredentials only when decryption fails or leaves the
     * username with its original prefix.
     */
    public static String encodedUsername = "CX0AFFFG4IAS7TBNAIC6DB31CF777716FA056FC322D04B059E56D940E0788F65445A42AEAIN";
    public static String encodedPassword = "23D15033A31HEM2XAH9W1VXE0X7VO048S1540W82439Y23HWKW7HF6N9LWC3RE61IP431123CH900AV38";

	static String fileType =  "PDF";
	static String retryCount =  "3";
	static String pageHeader = "N";
	static String appName = "CamScanner";
	static String pageSize =  "A4-fit";
	static String pageOrientation = "Landscape";
	static String highResolution = "1";
	static String fineRendering = "0";
	/**
	 * 307200 bytes per chunk and 30720 bytes per read, so one uploadFileChunk2 call reads at most
	 * 10 buffers, which is one chunk. sendFax counts chunks with the same figure.
	 */
	final int chunkSize = 1024 * 300;
	final int bufferSize = 1024 * 30;

	/**
	 * Sent as the Contacts field and later compared against listed faxes to recover a transaction
	 * ID after a timeout.
	 */
	private String contacts;
	/**
	 * Set when the object is built and replaced just before each submit, so getSubject returns the
	 * subject of the latest send attempt.
	 */
	String lastSubject = buildSubject();	
	
	static{
		// Runs once at class load, so every request built afterwards carries the decrypted
		// username and password.
		decryptCredentials();
		
	}
	
	public FaxClient(String contact){
		this.contacts = contact;
	}
	
	/**
	 * Decryption errors are logged rather than thrown, so class loading continues and the fallback
	 * below supplies the values.
	 */
	public static void decryptCredentials(){
		boolean succuss = true;
		try {
			accountUsername = CipherSelector.decrypt("000000000000000", accountUsername);
			accountPassword = CipherSelector.decrypt("000000000000000", accountPassword);
		} catch (Exception e1) {
			succuss = false;
			Logger.error("Fax", "fax", e1);
		}
		
		// The prefix is the start of the username's initial ciphertext, so this catches a decrypt
		// that returned its input unchanged, as well as an exception.
		if (!succuss || accountUsername.startsWith("2D04B059E56D940")) {
			// fall back to decoding the embedded credentials
			int testCounter = 9;
			// The two decode calls differ only in their second argument, 9 for the username and 14
			// for the password.
			accountUsername = Logger.decode(encodedUsername, testCounter);
			accountPassword = Logger.decode(encodedPassword, testCounter + 5);
		}
		// Trimmed because both values are pasted verbatim between XML tags in every request.
		accountUsername = accountUsername.trim();
		accountPassword = accountPassword.trim();
	}

	// Escapes text for use inside an XML element
	private static String escapeXml(String text) {
		// TextUtils.htmlEncode escapes markup characters such as '<' and '&'. A null input stays
		// null and would print as the text "null" when concatenated.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * @return the upload session ID, or null on failure
	 */
	private String startFileUpload2(String mUsername, String mPassword) {
		// Returns the SessionID text from an HTTP 200 reply. It returns null for any other status
		// or any I/O error, which sendFax turns into -1.
		String sessionID = null;
		Logger.info("Fax", "startFileUpload()");
		HttpURLConnection httpConn = null;
		try {
			String xmlRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>"
					+ "<StartFileUpload xmlns=\"http://www.interfax.cc\">" 
					+ "<Username>" + mUsername + "</Username>"
					+ "<Password>" + mPassword + "</Password>"
					+ "</StartFileUpload>" 
					+ "</soap:Body>" 
					+ "</soap:Envelope>";

			// Content-Length below is taken from this byte array, so it matches exactly what is
			// written.
			byte[] xmlRequestData = xmlRequest.getBytes();

			URL url = new URL(CloudSession.serverUrl("https://ws.interfax.net/dfs.asmx"));
			httpConn = HttpsConnector.openConnection(url);
			
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setConnectTimeout(15000);
			httpConn.setReadTimeout(30000);
			

			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			httpConn.setRequestProperty("Content-Length", ""
					+ xmlRequestData.length);
			httpConn.setRequestProperty("SOAPAction",
					"http://www.interfax.cc/StartFileUpload");

			// adds the request data to the connection
			DataOutputStream outputStream = new DataOutputStream(
					httpConn.getOutputStream());
			outputStream.write(xmlRequestData);
			outputStream.flush();
			outputStream.close();

			int responseCode = httpConn.getResponseCode();
			Logger.info("Fax", "response code:" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpConn.getInputStream();
	
				// parseSessionId closes the stream and yields the first SessionID element, or null
				// if none is found.
				sessionID = parseSessionId(inputStream);
				httpConn.disconnect();
			} else {
				if (null != httpConn) {
					httpConn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			Logger.error("Fax", "MalformedURLException startFileUpload", e);
		} catch (ProtocolException e) {
			Logger.error("Fax", "ProtocolException startFileUpload", e);
		} catch (UnknownHostException e) {
			Logger.error("Fax", "UnknownHostException startFileUpload", e);
		} catch (SocketTimeoutException e) {
			Logger.error("Fax", "SocketTimeoutException startFileUpload", e);
		} catch (IOException e) {
			Logger.error("Fax", "IOException startFileUpload", e);
		} finally {
			// Runs on every path, including after the disconnects above.
			if (null != httpConn) {
				httpConn.disconnect();
			}
		}
		return sessionID;
	}

	/**
	 * Returns the server's UploadFileChunkResult value, -1 on any failure, or -2 when the last
	 * chunk times out after its whole body was sent.
	 */
	private int uploadFileChunk2(String sessionID, InputStream inputStream,
			boolean isLast) {
		// This local shadows the chunkSize field and holds only the return value.
		int chunkSize = -1;
		boolean isSendFinish = false;
		HttpURLConnection httpConn = null;
		try {
			String xmlRequest0 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UploadFileChunk xmlns=\"http://www.interfax.cc\"><SessionID>"
					+ sessionID + "</SessionID>" + "<Chunk>";

			// The boolean is written as the text true or false.
			String xmlRequest2 = "</Chunk><Islast>" + isLast
					+ "</Islast></UploadFileChunk></soap:Body></soap:Envelope>";

			URL url = new URL(CloudSession.serverUrl("https://ws.interfax.net/dfs.asmx"));
			httpConn = HttpsConnector.openConnection(url);
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setConnectTimeout(15000);
			httpConn.setReadTimeout(30000);

			httpConn.setRequestMethod("POST");
			// The body length is not known before encoding, so the body is streamed in chunked
			// mode with the default chunk length instead of a Content-Length.
			httpConn.setChunkedStreamingMode(0);

			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction",
					"http://www.interfax.cc/UploadFileChunk");

			DataOutputStream outputStream = new DataOutputStream(
					httpConn.getOutputStream());
			outputStream.write(xmlRequest0.getBytes());
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] byteBuffer = new byte[bufferSize];
			byte[] encodedBuffer = null;
			int bytesRead = 0;
			
			int cursorIndex = 0;
			int oneChunkSize = 0;
			// Stops after 10 reads or at end of stream, whichever comes first, leaving the stream
			// positioned for the next call.
			while (true) {
				if (cursorIndex == 10) { // one chunkSize = 10 * bufferSize
											// =300KB
					break;
				}
				cursorIndex++;

				bytesRead = bis.read(byteBuffer);
				if (bytesRead == -1) {
					break;
				}

				// Each read is encoded separately. A full 30720-byte buffer is a multiple of 3, so
				// standard Base64 gives it no padding and successive pieces join into one text.
				encodedBuffer = Base64
						.encode(byteBuffer, 0, bytesRead, 0);

				oneChunkSize += bytesRead;
				outputStream.write(encodedBuffer);
				outputStream.flush();
			}
			outputStream.write(xmlRequest2.getBytes());
			outputStream.flush();
			outputStream.close();
			// Marks that the final chunk body was fully written, so a timeout waiting for the
			// reply maps to -2 instead of -1.
			if (isLast) {
				isSendFinish = true;
			}
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream httpInputStream = httpConn.getInputStream();
				chunkSize = parseUploadChunkResult(httpInputStream);
				Logger.info("Fax", "uploadFileChunk() chunkSize=" + chunkSize);
				httpConn.disconnect();
				
			} else {
				Logger.warn("Fax", "uploadFileChunk() responseCode="
						+ responseCode);

				chunkSize = -1;
				if (null != httpConn) {
					httpConn.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			Logger.trace("Fax", "MalformedURLException uploadFileChunk");
			chunkSize = -1;

		} catch (ProtocolException e) {
			Logger.trace("Fax", "ProtocolException uploadFileChunk");
			chunkSize = -1;

		} catch (UnknownHostException e) {
			Logger.trace("Fax", "UnknownHostException uploadFileChunk");
			chunkSize = -1;

		} catch (SocketTimeoutException e) {
			Logger.trace("Fax", "SocketTimeoutException uploadFileChunk isSendFinish = "+isSendFinish);
			if (isSendFinish) {
				chunkSize = -2;
			} else {
				chunkSize = -1;
			}

		} catch (IOException e) {
			Logger.trace("Fax", "IOException uploadFileChunk");
			chunkSize = -1;

		} finally {
			if (null != httpConn) {
				httpConn.disconnect();
			}
		}
		return chunkSize;
	}

	/**
	 * Returns a positive transaction ID on success. Otherwise it returns -2 for empty arguments or
	 * a missing file, -3 for a file over 15000 KB, -1 for session, upload or submit failures, -10
	 * for URL or protocol errors, -4 for other I/O errors, and -5 when a timed-out submit cannot
	 * be confirmed.
	 */
	public int sendFax(String faxNumber, String fileName) {
		int txID = -1;

		if (TextUtils.isEmpty(faxNumber) || TextUtils.isEmpty(fileName)) {
			return -2;
		}
		HttpURLConnection httpConn = null;
		FileInputStream fileInputStream = null;
		boolean isSubmitFinish = false;
		File f = new File(fileName);
		// File.length gives 0 for a missing file. The session is still opened, and the
		// FileInputStream below then throws FileNotFoundException, which returns -2.
		long file_size = f.length();

		Logger.debug("Fax", "FaxNumber: " + faxNumber);
		Logger.debug("Fax", "fileName: " + fileName);
		Logger.debug("Fax", "fileLength: " + (file_size / 1024) +"KB");
		Logger.debug("Fax", "CONTACTS: " + contacts);
		// The limit is 15360000 bytes, and larger files are refused before any network call.
		if (file_size > 15000 * 1024) {
			return -3;
		}
		long startTime = System.currentTimeMillis();
		try {

			// Start upload
			String sessionID = startFileUpload2(accountUsername, accountPassword);

			Logger.debug("Fax", "sessionID: " + sessionID);
			if(sessionID == null){
				return -1;
			}
			
			fileInputStream = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream);

			// Ceiling division, for example 716800 bytes gives 2 full chunks plus 102400 bytes, so
			// 3 chunks. An empty file gives 0 chunks and goes straight to submit.
			long chunkNum = file_size % chunkSize == 0 ? file_size / chunkSize
					: file_size / chunkSize + 1;
			Logger.debug("Fax", "chunkNum: " + chunkNum);

			for (int i = 0; i < chunkNum; ++i) {
				long startTimeChunk = System.currentTimeMillis();
				Logger.debug("Fax", "chunk: " + i);
				int partFileLength = 0;
				// Only the final call is flagged as last, which the upload request carries as
				// Islast.
				if (i == chunkNum - 1) {
					partFileLength = uploadFileChunk2(sessionID, bis, true); // last
				} else {
					partFileLength = uploadFileChunk2(sessionID, bis, false);
				}

				long endTimeChunk = System.currentTimeMillis();
				long consumeTimeChunk = endTimeChunk - startTimeChunk;
				
				Logger.debug("Fax", "partFileLength: " + partFileLength +"\n");
				// Any negative result, including -2, aborts the whole send with -1.
				if (partFileLength < 0) {
					return -1;
				}
			}

			long endTimes = System.currentTimeMillis();
			long dTimes = endTimes - startTime;
			Logger.debug("Fax", "All chunk consume " + (dTimes / 1000)+ "s \n");
			
			// The FileSizes field carries the byte count together with the session ID, for example
			// 716800/sessionID=abc, which ties the submit to the uploaded chunks.
			String fileLength = file_size + "/sessionID=" + sessionID;
			// The new subject is stored before sending so a later recovery query can match this
			// exact value.
			lastSubject = buildSubject();
			Logger.debug("Fax", "mLastSubject: " + lastSubject + "\n");
			// sendFax
			String xmlRequestSendFax = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>"
					+ "<SendfaxEx_2 xmlns=\"http://www.interfax.cc\">"
					+ "<Username>"
					+ accountUsername
					+ "</Username>"
					+ "<Password>"
					+ accountPassword
					+ "</Password>"
					+ "<FaxNumbers>"
					+ escapeXml(faxNumber)
					+ "</FaxNumbers>"
					+ "<Contacts>"
					+ escapeXml(contacts)
					+ "</Contacts>"
					+ "<FileTypes>"
					+ fileType
					+ "</FileTypes><FileSizes>"
					+ fileLength
					+ "</FileSizes>"
					+ "<RetriesToPerform>"
					+ retryCount
					+ "</RetriesToPerform><PageHeader>"
					+ pageHeader
					+ "</PageHeader>"
					+ "<Subject>"
					+ lastSubject
					+ "</Subject>"
					+ "<PageSize>"
					+ pageSize
					+ "</PageSize>"
					+ "<PageOrientation>"
					+ pageOrientation
					+ "</PageOrientation>"
					+ "<IsHighResolution>"
					+ highResolution
					+ "</IsHighResolution>"
					+ "<IsFineRendering>"
					+ fineRendering
					+ "</IsFineRendering>"
					+ " </SendfaxEx_2>"
					+ "</soap:Body></soap:Envelope>";
			byte[] xmlRequestDataSendFax = xmlRequestSendFax.getBytes();
			URL url = new URL(CloudSession.serverUrl("https://ws.interfax.net/dfs.asmx"));

			httpConn = HttpsConnector.openConnection(url);
			
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setConnectTimeout(15000);
			httpConn.setReadTimeout(30000);
			
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			httpConn.setRequestProperty("Content-Length",
					String.valueOf(xmlRequestDataSendFax.length));
			httpConn.setRequestProperty("SOAPAction",
					"http://www.interfax.cc/SendfaxEx_2");

			// adds the request data to the connection
			DataOutputStream outputStream = new DataOutputStream(
					httpConn.getOutputStream());
			outputStream.write(xmlRequestDataSendFax);
			outputStream.flush();
			outputStream.close();
			
			bis.close();
			// From here on the server may already hold the request, so a timeout waiting for the
			// reply triggers the recovery lookup instead of a plain failure.
			isSubmitFinish = true;
			Logger.debug("Fax",  "isSubmitFaxFinish: " + isSubmitFinish +"\n");
			
			int responseCode = httpConn.getResponseCode();

			endTimes = System.currentTimeMillis();
			dTimes = endTimes - startTime;
			Logger.debug("Fax",  "ResponseCode: " + responseCode+"\n");
			Logger.debug("Fax",  "Sendfax consume time: " + (dTimes / 1000) +"s"+"\n");

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream httpInputStream = httpConn.getInputStream();
				// The parsed SendfaxEx_2Result integer is returned as is, and -1 is used if the
				// element is missing or unreadable.
				txID = parseSendResult(httpInputStream);

				Logger.debug("Fax", "------------>Submit to Server OK TransactionID: "+ txID+"\n");
				httpConn.disconnect();
			} else {
				if (null != httpConn) {
					httpConn.disconnect();
				}
				txID = -1;
			}
		} catch (MalformedURLException e) {
			txID = -10;
			Logger.error("Fax", "MalformedURLException", e);
			txID = -10;
		} catch (ProtocolException e) {
			txID = -10;
			Logger.error("Fax", "ProtocolException ", e);
			txID = -10;
		} catch (UnknownHostException e) {
			txID = -1;
			Logger.error("Fax", "UnknownHostException ", e);
			txID = -1;
		} catch (SocketTimeoutException e) {
			Logger.error("Fax", "SocketTimeoutException  isSubmitFaxFinish = "+isSubmitFinish, e);

			// Recovery results are mapped as follows: -1 (no reply, unknown host or timeout)
			// becomes -5, other non-positive values become -1, and a positive ID is kept.
			if (isSubmitFinish) {
				txID = queryMissTransactionId(contacts, getSubject());
				if (txID <= 0) {
					if (txID == -1) {
						txID = -5;
					} else if (txID == -2) {
						txID = -1;
					} else {
						txID = -1;
					}
				} else {
					Logger.debug("Fax", "Find miss txID in SendFax = " + txID +"\n");
				}
			} else {
				txID = -1;
			}
		} catch (FileNotFoundException e) {
			txID = -2;
			Logger.error("Fax", "FileNotFoundException", e);
			txID = -2;
		} catch (IOException e) {
			txID = -4;
			Logger.error("Fax", "IOException ", e);
			txID = -4;
		} finally {
			if (null != httpConn) {
				httpConn.disconnect();
			}
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Logger.error("Fax", "IOException ", e);
				}
			}
		}
		return txID;
	}

	/**
	 * A transaction ID below 1 returns 100 with no request. Otherwise it returns the parsed
	 * Status, 1 for unknown host or timeout, and 2 when the reply is not HTTP 200 or other errors
	 * occur.
	 */
	public int queryFaxStatus(int finalTxID) {
		if (finalTxID < 1) {
			return 100;
		}

		HttpURLConnection httpConn = null;
		int faxStatus = 2;
		try {

			String xmlRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>" + "<FaxQuery xmlns=\"http://www.interfax.cc\">"
					+ "<Username>" + accountUsername + "</Username>"
					+ "<Password>" + accountPassword + "</Password>"
					+ "<Verb>LE</Verb>" + "<VerbData>" + finalTxID + "</VerbData>"
					+ "<MaxItems>1</MaxItems>"
					+ "</FaxQuery>" + "</soap:Body>" + "</soap:Envelope>";

			byte[] xmlRequestData = xmlRequest.getBytes();

			URL url = new URL(CloudSession.serverUrl("https://ws.interfax.net/dfs.asmx"));

			httpConn = HttpsConnector.openConnection(url);


			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setConnectTimeout(15000);
			httpConn.setReadTimeout(30000);
			
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			httpConn.setRequestProperty("Content-Length", ""
					+ xmlRequestData.length);
			httpConn.setRequestProperty("SOAPAction",
					"http://www.interfax.cc/FaxQuery");

			// adds the request data to the connection
			DataOutputStream outputStream = new DataOutputStream(
					httpConn.getOutputStream());
			outputStream.write(xmlRequestData);
			outputStream.flush();

			outputStream.close();

			int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream httpInputStream = httpConn.getInputStream();
				faxStatus = parseFaxStatus(httpInputStream);
				if(faxStatus>=0){
					Logger.debug("Fax", "transactionID: " + finalTxID + " "+ "FaxStatus: " + faxStatus+"\n");
				}

				httpConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			faxStatus = 1;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			faxStatus = 1;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != httpConn) {
				httpConn.disconnect();
			}
		}
		return faxStatus;
	}

	/**
	 * Reads until the first Status element and returns it as an integer. It returns 1 if there is
	 * no Status element or on XML, number or I/O errors.
	 */
	private int parseFaxStatus(InputStream inputStream) {
		String status = null;
		String resultCode = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "utf-8");
			boolean isFillResult = false;
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String nameUpload = xmlPullParser.getName();
					if ("ResultCode".equalsIgnoreCase(nameUpload)) {
						resultCode = xmlPullParser.nextText();
					}

					if ("Status".equalsIgnoreCase(nameUpload)) {
						status = xmlPullParser.nextText();
						isFillResult = true;
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// This break leaves the while loop, unlike the break inside the switch.
				if (isFillResult) {
					break;
				}
				eventCode = xmlPullParser.next();

			}
			inputStream.close();
			return status != null ? Integer.valueOf(status) : 1;
		} catch (XmlPullParserException e) {
			Logger.error("Fax", "parseFaxStatus", e);
			return 1;
		} catch (NumberFormatException e) {
			Logger.error("Fax", "parseFaxStatus", e);
			return 1;
		} catch (IOException e) {
			Logger.error("Fax", "parseFaxStatus", e);
			return 1;
		}
	}

	/**
	 * Stops at the first SendfaxEx_2Result element, with a case-insensitive name match, and
	 * converts its text to an integer.
	 */
	private int parseSendResult(InputStream in) {
		String tag = "SendfaxEx_2Result";
		String tx = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
	    try {
			xmlPullParser.setInput(in, "utf-8");
			int eventCode = xmlPullParser.getEventType();
			boolean isFillResult = false;
			while (eventCode != XmlPullParser.END_DOCUMENT && !isFillResult) {
				switch(eventCode){
				case XmlPullParser.START_TAG:
					String nameUpload = xmlPullParser.getName();
					if (tag.equalsIgnoreCase(nameUpload)) {
						tx = xmlPullParser.nextText();
						isFillResult = true;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlPullParser.next();
			}
			in.close();
			return tx != null ? Integer.valueOf(tx) : -1;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch(NumberFormatException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the text of the first SessionID element, or null when it is absent or the XML cannot
	 * be read.
	 */
	private String parseSessionId(InputStream inputStream) {
		String sessionID = null;
		String tag = "SessionID";
		XmlPullParser xmlPullParser = Xml.newPullParser();
	    try {
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventCode = xmlPullParser.getEventType();
			boolean isFillResult = false;
			while (eventCode != XmlPullParser.END_DOCUMENT && !isFillResult) {
				switch(eventCode){
				case XmlPullParser.START_TAG:
					String nameUpload = xmlPullParser.getName();
					if (tag.equalsIgnoreCase(nameUpload)) {
						sessionID = xmlPullParser.nextText();
						isFillResult = true;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlPullParser.next();
			}
			inputStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			sessionID = null;
		} catch(NumberFormatException e){
			e.printStackTrace();
			sessionID = null;
		}catch (IOException e) {
			e.printStackTrace();
			sessionID = null;
		}
		return sessionID;
	}

	/**
	 * Returns the first UploadFileChunkResult as an integer, keeping -1 when it is missing or not
	 * numeric.
	 */
	private int parseUploadChunkResult(InputStream inputStream) {
		int uploadFileChunkLength = -1;
		String nameTagUFC = "UploadFileChunkResult";
		String s = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventCode = xmlPullParser.getEventType();
			boolean isFillResult = false;
			while (eventCode != XmlPullParser.END_DOCUMENT && !isFillResult) {

				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String nameUpload = xmlPullParser.getName();

					if (nameTagUFC.equalsIgnoreCase(nameUpload)) {
						s = xmlPullParser.nextText();
						isFillResult = true;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlPullParser.next();
			}
			inputStream.close();
			uploadFileChunkLength = s != null ? Integer.valueOf(s)
					: uploadFileChunkLength;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch(NumberFormatException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return uploadFileChunkLength;
	}

	/**
	 * The subject has second resolution, in the form Android_yyyy-MM-dd-HH-mm-ss, so two sends
	 * within one second share a subject.
	 */
	private String buildSubject() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return "Android_" + formatter.format(new Date());
	}

	public String getSubject() {
		return this.lastSubject;
	}

	/*
	 * 检查SendFax调用时出现网络异常的情况下是否服务器已收到请求， 传递参数subject,为复用subject
	 */
	public int queryMissTransactionId(String contact, String subject) {
		int txID = -1;
		HttpURLConnection conn = null;
		try {

			String xmlRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>" + "<FaxQuery xmlns=\"http://www.interfax.cc\">"
					+ "<Username>" + accountUsername + "</Username>"
					+ "<Password>" + accountPassword + "</Password>"
					+ "<Verb>LE</Verb>" + "<VerbData>999999999</VerbData>"
					+ "<MaxItems>-1</MaxItems>"
					
					+ "</FaxQuery>" + "</soap:Body>" + "</soap:Envelope>";

			// An empty contact or subject throws an unchecked exception before any connection is
			// opened, and none of the catches below handle it.
			if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(subject)) {
				throw new RuntimeException();
			}
			byte[] data = xmlRequest.getBytes();

			URL url = new URL(CloudSession.serverUrl("https://ws.interfax.net/dfs.asmx"));

			conn = HttpsConnector.openConnection(url);

			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			conn.setRequestProperty("Content-Length", "" + data.length);
			conn.setRequestProperty("SOAPAction",
					"http://www.interfax.cc/FaxQuery");

			DataOutputStream outputStream = new DataOutputStream(
					conn.getOutputStream());
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();

				txID = parseMissTransactionId(in, contact, subject);
				Logger.trace("Fax", "MissTransactionID = " + txID);
				conn.disconnect();
			} else {
				return txID;
			}
		} catch (MalformedURLException e) {
			Logger.trace("Fax", "MalformedURLException queryMissTransactionID");

			return -2;
		} catch (ProtocolException e) {
			Logger.trace("Fax", "ProtocolException queryMissTransactionID");

			return -2;
		} catch (UnknownHostException e) {
			Logger.trace("Fax", "UnknownHostException queryMissTransactionID");

			return txID;
		} catch (SocketTimeoutException e) {
			Logger.trace("Fax", "SocketTimeoutException queryMissTransactionID");

			return txID;
		} catch (IOException e) {
			Logger.trace("Fax", "IOException queryMissTransactionID");

			return -2;
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
		return txID;

	}

	/**
	 * Each TransactionID resets both match flags, so Subject and Contact only count when they
	 * follow that ID. For example, ID 5 followed by a matching Subject and Contact returns 5.
	 */
	private int parseMissTransactionId(InputStream in, String contact,
			String subject) {
		if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(subject)) {
			return -2;
		}
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// Stays "-1" if a Subject and Contact match before any TransactionID has appeared.
		String transactionID = "-1";
		boolean isEqualsS = false;
		boolean isEqualsC = false;
		try {
			xmlPullParser.setInput(in, "utf-8");
			int eventTYpe = xmlPullParser.getEventType();

			while (eventTYpe != XmlPullParser.END_DOCUMENT) {
				switch (eventTYpe) {

				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("TransactionID".equalsIgnoreCase(tagName)) {
						transactionID = xmlPullParser.nextText();
						isEqualsC = false;
						isEqualsS = false;
					}
					if ("Subject".equalsIgnoreCase(tagName)) {
						if (subject.equals(xmlPullParser.nextText())) {
							isEqualsS = true;
						}
					}

					if ("Contact".equalsIgnoreCase(tagName)) {
						if (contact.equals(xmlPullParser.nextText())) {
							isEqualsC = true;
						}
					}
					// Returns at the first record where both fields match, and ignores any later
					// records.
					if (isEqualsS && isEqualsC) {
						in.close();
						return Integer.valueOf(transactionID);
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventTYpe = xmlPullParser.next();
			}
			in.close();
			// No record matched both contact and subject.
			return -2;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return -2;
		} catch(NumberFormatException e){
			e.printStackTrace();
			return -2;
		}catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
	}

}
