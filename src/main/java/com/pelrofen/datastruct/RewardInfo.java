/*
 * Decides at random whether to grant a reward, with probabilities read from a remote XML file.
 * load fetches the file, and parse hands it to RewardXmlHandler, which stores the sure and unsure
 * ratio strings. isReward converts the chosen ratio to a float and returns true with roughly that
 * probability. Until a file sets them, both ratios are "0", so isReward returns false.
 */
package com.pelrofen.datastruct;

import com.pelrofen.net.HttpsConnector;
import com.pelrofen.settings.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class RewardInfo {

	private final String rewardTag = "reward";
	private final String sureRatioTag = "sure_ratio";
	private final String unsureRatioTag = "unsure_ratio";
	private final float defaultRatio = 1.0f;
	String sureRatio = "0";
	String unsureRatio = "0";

	private boolean loaded;

	public RewardInfo() {
		loaded = false;
	}

	/**
	 * Errors are printed, leaving the ratios as they were when parsing stopped.
	 */
	public void parse(InputStream inputStream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception ignored) {
				// the parser keeps its defaults where these features are unsupported
			}
			javax.xml.parsers.SAXParser parser = factory.newSAXParser();
			RewardXmlHandler handler = new RewardXmlHandler(RewardInfo.this);
			parser.parse(inputStream, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing ratio (null when the attribute is absent) or an unparsable one is logged and
	 * counts as 0.
	 */
	private float getRatioFromWeb(boolean isSure) {
		float ratio = 0.0f;
		try {
			if (isSure) {
				ratio = Float.valueOf(sureRatio);
			} else {
				ratio = Float.valueOf(unsureRatio);
			}
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
			Logger.log("RewardInfo", e);
		}
		Logger.info("RewardInfo", "getRatioFromWeb ratio=" + ratio
				+ " sureRatioContent=" + sureRatio
				+ " unsureRatioContent=" + unsureRatio);
		return ratio;
	}

	private float getRatioFromLocal() {
		float ran = (float) Math.random();
		Logger.info("RewardInfo", "getRatioFromLocal ram=" + ran);
		return ran;
	}

	/**
	 * Returns true when a uniform random number in [0, 1) is greater than 1 minus the ratio. For
	 * example, ratio 0.3 gives threshold 0.7, so about 30% of calls succeed. A ratio of 0 or less
	 * never succeeds.
	 */
	public boolean isReward(boolean isSure) {
		float threshold = 1.0f - getRatioFromWeb(isSure);
		float num = getRatioFromLocal();
		boolean result = num > threshold ? true : false;
		Logger.info("RewardInfo", "isReward num=" + num + " THRESH=" + threshold);
		return result;
	}

	/**
	 * Returns a RewardInfo in every case, with the URL first passed through
	 * CloudSession.serverUrl. loaded becomes true after any HTTP 200 response, because parse
	 * handles its own errors.
	 */
	public static RewardInfo load() {
		RewardInfo info = new RewardInfo();
		try {
			URL nUrl = new URL(com.pelrofen.api.CloudSession.serverUrl("http://resource.scanapp.example/appdata/scanner/android/ScannerRewardRatio.xml"));
			HttpURLConnection conn = HttpsConnector.openConnection(nUrl);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				info.parse(input);
				input.close();
				info.loaded = true;
			}
			conn.disconnect();
		} catch (Exception e) {
			info.loaded = false;
			e.printStackTrace();
			Logger.log("RewardInfo", e);
		}
		return info;
	}
}
