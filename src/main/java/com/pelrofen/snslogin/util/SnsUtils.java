/*
 * Gathers helpers for the SNS login code. They cover logging to either a named Logger or
 * android.util.Log, fetching an XML document of per-network settings and parsing it into JSON,
 * reading a whole file into bytes, MD5 and hex formatting, PNG encoding of bitmaps, and posting
 * forms. loadSnsData and postForm each create their own client from HttpClientFactory and shut
 * down its connection manager when done, so calls share no connection state.
 */
package com.pelrofen.snslogin.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.pelrofen.log.Log2;
import com.pelrofen.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SnsUtils {

    /**
     * One shared logger named "SNSLogin"; the tag given to each log method is passed along with
     * every message.
     */
    static Logger logger = Log2.getLogger("SNSLogin");

    /**
     * While this is true every log call goes to logger; when false, logging falls back to
     * android.util.Log with the same tag and message.
     */
    static boolean debugEnabled = true;

    public static void logInfo(String tag, String msg) {
        if (debugEnabled)
            logger.debug(tag, msg);
        else
           Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled)
            logger.error(tag, msg);
        else
            Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        if (debugEnabled)
            logger.error(tag, msg, t);
        else
            Log.e(tag, msg, t);
    }


    /**
     * Reads an XML stream into a JSON object and always closes the stream. The first attribute of
     * sns is taken as the remote version, and if it is not above localVersion the method returns
     * at once with just "version". Each facebook, twitter, weibo or weixin element becomes an
     * object of its attributes plus a trimmed "status" taken from its text. Example: <sns
     * version="3"><twitter key="a"> on </twitter></sns> with localVersion 2 gives
     * {"version":"3","twitter":{"key":"a","status":"on"}}, and with localVersion 3 gives only
     * {"version":"3"}.
     */
    public static JSONObject parseSnsXml(InputStream inputStream, int localVersion) {
        String[] TAG_NAMES = {"facebook", "twitter", "weibo", "weixin"};
        JSONObject json = new JSONObject();

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "utf-8");
            int type;
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        Log.i("START_TAG", nodeName);
                        if ("sns".equalsIgnoreCase(nodeName)) {
                            String version = parser.getAttributeValue(0);
                            // A non-numeric version throws NumberFormatException, which none of
                            // the catches below handle, so it leaves the method after the stream
                            // has been closed.
                            int snsVersion = Integer.valueOf(version);
                            json.put("version", version);
                            if (snsVersion <= localVersion) {
                                return json;
                            }
                        } else if (Arrays.asList(TAG_NAMES).contains(nodeName)) {
                            JSONObject node = new JSONObject();

                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                node.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }
                            // nextText leaves the parser on the element's end tag, which the
                            // next() below steps past; an element with child elements makes
                            // nextText throw, which ends parsing and returns what was gathered so
                            // far.
                            String value = parser.nextText();
                            if (!TextUtils.isEmpty(value) && node != null) {
                                node.put("status", value.trim());
                            }
                            json.putOpt(nodeName, node);
                        }
                        break;
                }
                // The loop re-reads the current event through getEventType, so this call is the
                // only thing that moves the parser forward.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Fetches the XML at url with a GET and returns parseSnsXml's result. It returns null when the
     * status is not 200 or any exception is thrown, including a bad version number.
     */
    public static JSONObject loadSnsData(String url, int localVervsion) {
        JSONObject json = null;
        HttpClient httpClient = HttpClientFactory.createClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                // parse xml
                HttpEntity entity = response.getEntity();
                json = parseSnsXml(entity.getContent(), localVervsion);
            }
        } catch (ClientProtocolException e) {
            Log.e("loadSnsData", "failed", e);
        } catch (IOException e) {
            Log.e("loadSnsData", "failed", e);
        } catch (Exception e) {
            Log.e("loadSnsData", "failed", e);
        } finally {
            // Runs only after parsing, because the parser reads the response stream through this
            // client's connection.
            httpClient.getConnectionManager().shutdown();
        }
        return json;
    }

    /**
     * 文件读取的默认分块大小，默认为8k
     */
    final static int DEFAULT_CHUNK_SIZE = 8192;

    /**
     * Returns the file's full contents, or null when the path is null or empty, the file does not
     * exist, or a read fails; an empty file gives a zero-length array.
     */
    public static byte[] readFileBytes(String filepath) {
        byte[] result = null;

        //判空
        if (TextUtils.isEmpty(filepath)) return result;
        File sourceFile = new File(filepath);
        if (!sourceFile.exists()) return result;

        // the list of buffers that will hold the file chunks
        List<byte[]> chunkList = new ArrayList<byte[]>();

        // the list of corresponding actual sizes of the buffers:
        List<Integer> chunkSizeList = new ArrayList<Integer>();

        FileInputStream fis = null;

        byte[] tempbuffer = new byte[DEFAULT_CHUNK_SIZE];

        int totalSize = 0;

        try {
            fis = new FileInputStream(new File(filepath));

            while (true && (fis != null)) {
                // A read may fill less than the buffer, so each chunk keeps its real count and a
                // fresh buffer is allocated for the next read. For example, a 20,000-byte file
                // could arrive as 8192, 8192 and 3616 bytes.
                int n = fis.read(tempbuffer);
                if (n == -1) break;
                chunkList.add(tempbuffer);
                chunkSizeList.add(n);
                totalSize += n;
                tempbuffer = new byte[DEFAULT_CHUNK_SIZE];
            }

            if (fis != null) fis.close();

            // The result is sized from the summed counts and filled by copying only the valid
            // bytes of each chunk, in order.
            result = new byte[totalSize];

            int pos = 0;
            for (int i = 0; i < chunkList.size(); i++) {

                byte[] temp = chunkList.get(i);
                int tempsize = chunkSizeList.get(i);
                for (int j = 0; j < tempsize; j++) {
                    result[pos] = temp[j];
                    pos++;
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the MD5 digest of key as 32 uppercase hex characters, or null if the platform has no
     * MD5.
     */
    public static String md5Hex(byte[] key) {
        //返回值
        String r = null;

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(key);
            r = toHex(m.digest());
        } catch (NoSuchAlgorithmException e) {
            logError("Util", "can't find MD5 alg");
        }

        return r;
    }

    public static String toHex(byte[] bys) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        }; //用来将字节转换成 16 进制表示的字符

        char str[] = new char[bys.length * 2];

        int index = 0;

        for (byte b : bys) {
            // The mask is applied after the unsigned shift, so a sign-extended negative byte still
            // gives one digit. For example, byte 0xA5 (-91) becomes int 0xFFFFFFA5, shifts to
            // 0x0FFFFFFA and masks to 0xA; with the low nibble 5 this gives "A5".
            str[index++] = hexDigits[b >>> 4 & 0xf];
            str[index++] = hexDigits[b & 0xf];
        }
        return new String(str);

    }

    /**
     * Encodes the bitmap as PNG, which ignores the quality value. When recycle is true the bitmap
     * is freed after compressing, so the caller cannot draw or compress it again.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        byte[] bytes = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (recycle) bitmap.recycle();
        bytes = os.toByteArray();
        try {
            os.close();
            os = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Posts the fields to url, as a multipart form with the file under fileField when filePath names
     * a file, else as a plain form. Returns the JSON answer, or null when there is none.
     */
    public static JSONObject postForm(String url, Map<String, String> fields, String fileField, String filePath) {
        HttpClient client = null;
        try {
            HttpPost post = new HttpPost(url);
            // When filePath is empty or names no existing file, the fields are sent as a
            // url-encoded form and fileField is ignored.
            File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
            if (file != null && file.exists()) {
                MultipartEntity entity = new MultipartEntity();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    entity.addPart(field.getKey(), new StringBody(String.valueOf(field.getValue()), Charset.forName("utf-8")));
                }
                entity.addPart(fileField, new FileBody(file));
                post.setEntity(entity);
            } else {
                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    pairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            }
            // The client is created only after the entity is built, so an error while building
            // leaves client null and the finally skips shutdown.
            client = HttpClientFactory.createClient();
            HttpResponse response = client.execute(post);
            // The status code is only logged: any reply whose body parses as JSON is returned, and
            // a non-JSON body throws inside the try and gives null.
            String body = EntityUtils.toString(response.getEntity());
            logInfo("SnsPost", url + " answered " + response.getStatusLine().getStatusCode());
            return new JSONObject(body);
        } catch (Exception e) {
            logException("SnsPost", "post to " + url + " failed", e);
            return null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
