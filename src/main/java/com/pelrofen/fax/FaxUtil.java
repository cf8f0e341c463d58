/*
 * Static helpers for a fax service's HTTP endpoints: reading a user's fax balance and moving it to
 * another user on the purchase server, deducting pages on the fax server, and fetching the country
 * list. Each request opens its connection through HttpsConnector, sets its own timeouts and
 * disconnects in a finally block. The four network methods catch exceptions from the request and
 * report failure through their return value. getCountryList hands the response stream to
 * parseCountryList, which turns a plist document into a Bundle and closes the stream itself.
 */
package com.pelrofen.fax;

import android.os.Bundle;
import android.util.Xml;

import com.pelrofen.purchase2.TianshuUtil;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.purchase2.PurchaseApi;
import com.pelrofen.settings.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FaxUtil
{
  /**
   * Returns the balance, or -1 when it can't be determined. A 200 body of "12" yields 12, and a
   * negative body such as "-3" yields 0. Any status other than 200 or the 406 case below yields
   * -1, as does a thrown exception.
   */
  public static int queryFaxBalance(String userId)
  {
    int balance = 0;
    // Starts at -1 because the failure paths copy value into balance, so they return -1 unless a
    // parse or the 406 case changed it.
    int value = -1;
    HttpURLConnection connection = null;
    try
    {
      String url = PurchaseApi.getPurchaseBaseUrl() + "/query_property?user_id=" + userId + "&property_id=CamScanner_Fax_Balance";
      URL requestUrl = new URL(url);
      Logger.verbose("FaxUtil", "url=" + url);
      connection = HttpsConnector.openConnection(requestUrl);
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      int responseCode = connection.getResponseCode();
      if (responseCode == 200)
      {
        // A single read of at most 40 bytes is taken as the whole body. An empty body makes read
        // return -1, so new String throws and the catch returns -1.
        byte[] buffer = new byte[40];
        int read = connection.getInputStream().read(buffer);
        String faxValue = new String(buffer, 0, read);
        // A body that isn't a plain integer throws NumberFormatException, which leaves value at
        // -1.
        value = Integer.valueOf(faxValue);
        Logger.verbose("FaxUtil", "faxValue=" + faxValue + " result=" + value);
        if (value >= 0)
          balance = value;
      }
      else
      {
        Logger.info("FaxUtil", "url = " + url);
        Logger.info("FaxUtil", "code = " + responseCode);
        String errorCode = connection.getHeaderField("X-IS-Error-Code");
        // Error 501 with HTTP 406 means the user has no fax balance yet.
        if ((responseCode == 406) && ("501".equals(errorCode)))
          value = 0;
        Logger.info("FaxUtil", "errorCode=" + errorCode);
        balance = value;
      }
    }
    catch (Exception e)
    {
      // value is still -1 here unless the body was parsed before the exception.
      balance = value;
      Logger.error("FaxUtil", e);
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
    Logger.info("FaxUtil", "fax number=" + balance);
    return balance;
  }

  /**
   * Parses a plist whose top-level dict maps keys to nested dicts of key/string pairs. For
   * example, outer key "A" holding inner key "1" with string "X" gives a Bundle that maps "A" to
   * ["X(1)"]. Returns null on XML or I/O errors and closes the stream in the finally block.
   */
  public static Bundle parseCountryList(InputStream stream)
  {
    XmlPullParser parser = Xml.newPullParser();
    try
    {
      parser.setInput(stream, "utf-8");
      int eventType = parser.getEventType();
      String innerKey = null;
      ArrayList<String> list = null;
      // Counts open dict elements: 1 inside the top-level dict and 2 inside a nested one.
      int depth = 0;
      Bundle bundle = null;
      String outerKey = null;
      // Each key of the top-level dict maps to a list of "value(key)" entries built from its nested dict.
      for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        String name;
        switch (eventType)
        {
        case XmlPullParser.START_TAG:
          name = parser.getName();
          // The Bundle is created only when a plist element is seen.
          if ("plist".equalsIgnoreCase(name))
          {
            bundle = new Bundle();
          }
          else if ("dict".equalsIgnoreCase(name))
          {
            depth++;
            // Each nested dict gets a fresh list, so entries never carry over between outer keys.
            if (depth == 2)
              list = new ArrayList<String>();
          }
          else if ("key".equalsIgnoreCase(name))
          {
            if (depth == 1)
              outerKey = parser.nextText();
            else if (depth == 2)
              innerKey = parser.nextText();
          }
          else if ("string".equalsIgnoreCase(name))
          {
            String text = parser.nextText();
            // The string is paired with the most recent inner key, so each key must come before
            // its string.
            list.add(text + "(" + innerKey + ")");
          }
          break;
        case XmlPullParser.END_TAG:
          name = parser.getName();
          if ("dict".equalsIgnoreCase(name))
          {
            depth--;
            // Closing a nested dict returns depth to 1, and the finished list is stored under the
            // last outer key. A repeated outer key overwrites the earlier list.
            if (depth == 1)
              bundle.putStringArrayList(outerKey, list);
          }
          break;
        default:
          break;
        }
      }
      return bundle;
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (stream != null)
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
  }

  /**
   * Asks the fax server to deduct count for transaction transId and returns true only on HTTP 200.
   * Any other status or an exception gives false. The parameters are appended to the query as they
   * are.
   */
  public static boolean reduceCount(String uid, int count, int transId)
  {
    HttpURLConnection connection = null;
    try
    {
      String url = PurchaseApi.getFaxBaseUrl() + "/ReduceCount?uid=" + uid + "&count=" + count + "&trans_id=" + transId;
      Logger.debug("FaxService", url);
      Logger.info("FaxService", "ReduceCount---txnID:" + transId + ", count:" + count + ", uid:" + uid);
      URL requestUrl = new URL(url);
      Logger.debug("FaxUtil", "url=" + url);
      connection = HttpsConnector.openConnection(requestUrl);
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      if (connection.getResponseCode() == 200)
      {
        Logger.debug("FaxUtil", "reduce count successful!");
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.error("FaxUtil", e);
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
    return false;
  }

  /**
   * Uses longer 10-second timeouts. Returns parseCountryList's Bundle, or null when the status
   * isn't 200, parsing fails or the request throws.
   */
  public static Bundle getCountryList()
  {
    HttpURLConnection connection = null;
    Bundle bundle = null;
    try
    {
      String url = PurchaseApi.getFaxBaseUrl() + "/GetCountryList";
      URL requestUrl = new URL(url);
      Logger.debug("FaxUtil", "url=" + url);
      connection = HttpsConnector.openConnection(requestUrl);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      int responseCode = connection.getResponseCode();
      Logger.debug("FaxUtil", "responseCode =" + responseCode);
      // parseCountryList closes this stream before the finally block disconnects the connection.
      if (responseCode == 200)
        bundle = parseCountryList(connection.getInputStream());
    }
    catch (Exception e)
    {
      Logger.error("FaxUtil", e);
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
    return bundle;
  }

  /**
   * Moves the fax balance from one user id to another on the purchase server and returns true only
   * on HTTP 200.
   */
  public static boolean inheritBalance(String fromUserId, String toUserId)
  {
    // The signature is "m" followed by TianshuUtil.md5 of fixed strings concatenated with both
    // user ids in from-then-to order. Swapping the ids or changing the constants changes the
    // signature.
    String signature = "m" + TianshuUtil.md5("CamScanner_Fax_Balanceexamplesoft" + fromUserId + "12013" + toUserId);
    String url = PurchaseApi.getPurchaseBaseUrl() + "/inherit_property?property_id=" + "CamScanner_Fax_Balance" + "&from=" + fromUserId + "&to=" + toUserId + "&signature=" + signature;
    boolean success = false;
    HttpURLConnection connection = null;
    try
    {
      connection = HttpsConnector.openConnection(new URL(url));
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      int responseCode = connection.getResponseCode();
      Logger.info("FaxUtil", "response=" + responseCode);
      if (responseCode == 200)
      {
        success = true;
      }
      else
      {
        Logger.info("FaxUtil", "errorCode=" + connection.getHeaderField("X-IS-Error-Code"));
        success = false;
      }
      Logger.info("FaxUtil", "url=" + url + " response=" + responseCode);
    }
    catch (Exception e)
    {
      // success stays false when the request throws.
      Logger.error("FaxUtil", e);
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
    return success;
  }
}
