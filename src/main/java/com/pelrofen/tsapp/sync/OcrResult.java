/*
 * Holds the OCR output for one page image as parallel per-line arrays: character counts, UTF-16
 * codes, line boxes and character boxes, each box being {x, y, width, height}. The same data moves
 * between a binary file (writeToFile/readFromFile), a JSON object whose boxes are strings like
 * "{10,20,30,40}" (readFromJson/writeToJson), and top-left-origin Rects (toRect, flipBox,
 * getLineBoxes, searchText2). Every loop is bounded by lineCount and charCounts, so those must
 * agree with the array sizes. The concatenated page text is built once and cached in fullText, and
 * the readers clear that cache when they replace the arrays. JSON keys outside the known set are
 * carried in extraJson and merged back on output.
 */
package com.pelrofen.tsapp.sync;

import android.graphics.Rect;
import android.text.TextUtils;

import com.pelrofen.datastruct.RectArray;
import com.pelrofen.settings.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrResult {
  public int lineCount; //OCR返回的行数
  public int[] charCounts; //每行包含的字符数
  public short[][] charCodes; //每行、每个字符的Unciode码
  private int[][] linePositions; //OCR返回的每行的位置，依次为左上角x、y和宽高，引用数组前需判断lineCount的值对数组进行遍历
  public int[][][] charPositions; //每一行的文本坐标，四个int的值分别为文本左上角x，y坐标和文本的宽高，引用数组前需判断lineCount和charCounts的值对数组进行遍历
  public int pageWidth; //图片宽度
  private final int defaultWidth = 256;
  public int pageHeight; //图片高度
  private final int defaultHeight = 240;
  private int version; //OCR的版本
  private String extraJson; //扩展的JSON字段

  public void setExtraJson(String json) {
    extraJson = json;
  }

  /**
   * Cache for getFullText, where null means not yet built. Code that changes lineCount, charCounts
   * or charCodes directly must reset it to null, or the old text keeps being returned.
   */
  private String fullText = null;

  /**
   * Concatenates every line's characters with no separator between lines. Index k of the result is
   * therefore the k-th character counted across lines in order, and searchText2 relies on that
   * mapping.
   */
  private void buildFullText() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < lineCount; i++) {
      for (int j = 0; j < charCounts[i]; j++) {
        sb.append((char) charCodes[i][j]);
      }
    }
    fullText = sb.toString();
  }

  public String getFullText() {
    if (fullText == null) {
      buildFullText();
    }
    return fullText;
  }

  /**
   * Case-insensitive search that returns one Rect per matched character, not one per match. The
   * key must be non-empty because its first char is read. Example: with text "ABAB" and key "ab"
   * there are matches at 0 and 2, so indices 0, 1, 2 and 3 are recorded and four Rects come back.
   */
  public ArrayList<Rect> searchText2(String key) {
    key = key.toUpperCase();
    ArrayList<Rect> result = new ArrayList<Rect>();
    String source = getFullText().toUpperCase();
    Vector<Integer> matchingIndex = new Vector<Integer>(16);
    char first = key.charAt(0);
    int matchLen = key.length();
    int roi_len = source.length();
    // Record the indices of every character inside each match.
    for (int i = 0; i < roi_len; i++) {
      // Comparing the first char before regionMatches skips most positions cheaply. Because the
      // full text has no line breaks, a match can run across the end of one line into the next.
      if (first == source.charAt(i) && source.regionMatches(i, key, 0, matchLen)) {
        for (int j = 0; j < matchLen; ++j) {
          matchingIndex.add(i + j);
        }
      }
    }
    //try to get the char box according to the index
    int count = 0;
    // count replays the order used by buildFullText, so at each step it equals the index of
    // charCodes[i][j] in the full text.
    for (int i = 0; i < lineCount; i++) {
      for (int j = 0; j < charCounts[i]; j++) {
        if (matchingIndex.contains(count)) {
          result.add(toRect(charPositions[i][j]));
        }
        count++;
      }
    }

    // The logged match count is the Rect count divided by the key length.
    Logger.debug("OcrJson", "searchText()  find " + (result.size() / matchLen) + " " + key);
    return result;
  }

  /**
   * Converts a box given as {x, y, width, height} with the origin at the bottom-left
   * into a Rect with the origin at the top-left of the page.
   */
  public Rect toRect(int[] box) {
    int left = box[0];
    // Example with pageHeight 240 and box {10,20,30,40}: top = 240-20-40 = 180, bottom = 220,
    // right = 40.
    int top = pageHeight - box[1] - box[3];
    int right = left + box[2];
    int bottom = top + box[3];

    return new Rect(left, top, right, bottom);
  }

  /**
   * Applies the same vertical flip as toRect but keeps the {x, y, width, height} layout. The
   * result goes into a new array and the input array is not modified.
   */
  public int[] flipBox(int[] box) {
    int[] out = new int[4];
    out[0] = box[0];
    out[1] = pageHeight - box[1] - box[3];
    out[2] = box[2];
    out[3] = box[3];

    return out;
  }

  public RectArray getLineBoxes() {
    int[][] lines = new int[lineCount][];
    for (int i = 0; i < lineCount; i++) {
      // Lines come out in reverse order: with three lines, lines[0] is the flipped box of
      // linePositions[2].
      lines[i] = flipBox(linePositions[lineCount - i - 1]);
    }
    return new RectArray(lines, lineCount);
  }

  /**
   * Writes a big-endian binary layout that readFromFile reads back in the same order. The order is
   * width, height, version, lineCount, four ints per line box, all char counts, all char codes as
   * shorts, four ints per char box, and finally the extraJson bytes with no length prefix. Returns
   * false for an empty path or any exception, which is logged, and a partly written file is left
   * in place.
   */
  public boolean writeToFile(String outFile) {
    boolean r = false;
    DataOutputStream s = null;
    try {
      if (!TextUtils.isEmpty(outFile)) {
        s = new DataOutputStream(new FileOutputStream(new File(outFile)));
        s.writeInt(pageWidth);
        s.writeInt(pageHeight);
        s.writeInt(version);

        s.writeInt(lineCount);
        for (int i = 0; i < lineCount; i++) {
          for (int j = 0; j < 4; j++) {
            s.writeInt(linePositions[i][j]);
          }
        }

        for (int i = 0; i < lineCount; i++) {
          s.writeInt(charCounts[i]);
        }

        for (int i = 0; i < lineCount; i++) {
          for (int j = 0; j < charCounts[i]; j++) {
            s.writeShort(charCodes[i][j]);
          }
        }

        for (int i = 0; i < lineCount; i++) {
          for (int j = 0; j < charCounts[i]; j++) {
            for (int k = 0; k < 4; k++) {
              s.writeInt(charPositions[i][j][k]);
            }
          }
        }

        if (extraJson != null) {
          // extraJson is encoded with the platform default charset and has no length prefix; the
          // reader takes it as everything up to end of file, so it must be the last item written.
          s.write(extraJson.getBytes());
        }

        s.flush();
        r = true;
      }
    } catch (Exception e) {
      Logger.debug("OcrJson", e);
    } finally {
      try {
        if (s != null) {
          s.close();
        }
      } catch (IOException e) {
        Logger.debug("OcrJson", e);
      }
    }
    return r;

  }

  /**
   * Returns false for an empty path, a missing or unreadable file, or any exception while reading.
   * Fields assigned before the failure keep their new values.
   */
  public boolean readFromFile(String inFile) {
    boolean ret = false;
    if (!TextUtils.isEmpty(inFile)) {
      File file = new File(inFile);
      if (file.exists() && file.canRead()) {
        DataInputStream s = null;
        try {
          s = new DataInputStream(new FileInputStream(file));
          // Clears the cached text first, so getFullText rebuilds it from the arrays loaded below.
          fullText = null;

          pageWidth = s.readInt();
          pageHeight = s.readInt();
          version = s.readInt();

          lineCount = s.readInt();
          linePositions = new int[lineCount][4];

          for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < 4; j++) {
              linePositions[i][j] = s.readInt();
            }
          }

          charCounts = new int[lineCount];
          int maxCharCount = 0;
          for (int i = 0; i < lineCount; i++) {
            charCounts[i] = s.readInt();
            if (maxCharCount < charCounts[i]) {
              maxCharCount = charCounts[i];
            }
          }

          // Rows are allocated maxCharCount wide, so a shorter line has unused zero slots past
          // charCounts[i]. Loops must stop at charCounts[i], not at the row length.
          charCodes = new short[lineCount][maxCharCount];
          for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < charCounts[i]; j++) {
              charCodes[i][j] = s.readShort();
            }
          }

          charPositions = new int[lineCount][maxCharCount][4];
          for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < charCounts[i]; j++) {
              for (int k = 0; k < 4; k++) {
                charPositions[i][j][k] = s.readInt();
              }
            }
          }

          // Everything after the fixed part is the extra JSON. When no bytes follow, extraJson
          // becomes empty rather than null.
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          byte[] buf = new byte[1024];
          int l = 0;
          while ((l = s.read(buf, 0, 1024)) != -1) {
            bs.write(buf, 0, l);
          }

          extraJson = new String(bs.toByteArray());

          bs.close();

          s.close();

          ret = true;
        } catch (Exception e) {
          Logger.debug("OcrJson", e);
        } finally {
          try {
            if (s != null) {
              s.close();
            }
          } catch (IOException e) {
            Logger.debug("OcrJson", e);
          }
        }
      }
    }
    return ret;
  }

  /**
   * Fills the object from the JSON form that writeToJson produces. It succeeds only when
   * eachLinePos, linesText and charPos are all present and eachLinePos has lineNum entries;
   * without lineNum, the current lineCount is the expected count. pageWidth, pageHeight and
   * extraJson are set while the keys are scanned, before any of that is checked, so they change
   * even when false is returned.
   */
  public boolean readFromJson(JSONObject in) {
    boolean ret = false;
    try {
      if (in != null) {
        Iterator<String> keys = in.keys();
        if (keys != null) {
          JSONObject extra = new JSONObject();
          JSONArray jsonLinePos = null;
          JSONArray jsonLineText = null;
          JSONArray jsonCharPos = null;
          int jsonLineCount = lineCount;

          StringBuilder sb = new StringBuilder();

          while (keys.hasNext()) {
            String key = keys.next();

            if ("pageWidth".equals(key)) {
              pageWidth = in.getInt("pageWidth");
              sb.append(" PAGE_WIDTH = " + in.getInt(key));
            } else if ("pageHeight".equals(key)) {
              pageHeight = in.getInt("pageHeight");
              sb.append(" PAGE_HEIGHT = " + in.getInt(key));
            } else if ("lineNum".equals(key)) {
              jsonLineCount = in.getInt("lineNum");
              sb.append(" LINE_NUM = " + in.getInt(key));
            } else if ("eachLinePos".equals(key)) {
              jsonLinePos = in.getJSONArray("eachLinePos");
              sb.append(" EACH_LINE_POS = " + in.getString(key));
            } else if ("linesText".equals(key)) {
              jsonLineText = in.getJSONArray("linesText");
              sb.append(" LINE_TEXT = " + in.getString(key));
            } else if ("charPos".equals(key)) {
              jsonCharPos = in.getJSONArray("charPos");
              sb.append(" CHAR_POS = " + in.getString(key));
            } else {
              // Unknown keys are kept with their value read as a string.
              extra.put(key, in.getString(key));
              sb.append(" key=" + key + " value=" + in.getString(key));
            }
          }

          // An empty JSONObject prints as "{}", so this check always passes and extraJson is
          // replaced on every call that reaches here.
          String extraStr = extra.toString();
          if (!TextUtils.isEmpty(extraStr)) {
            setExtraJson(SyncUtil.removeBackslashes(extraStr));
          }

          Logger.debug("OcrJson", " value=" + sb.toString());

          if (jsonLinePos != null && jsonLineText != null && jsonCharPos != null) {
            int lineNum = jsonLinePos.length();
            if (lineNum == jsonLineCount) {
              ret = true;
              // From here on, the arrays are replaced before each entry is parsed. If a box or
              // line fails, the loop breaks with false, leaving lineCount set and the later rows
              // null.
              lineCount = lineNum;
              fullText = null;
              linePositions = new int[lineNum][4];

              charCodes = new short[lineNum][];
              charCounts = new int[lineNum];

              charPositions = new int[lineNum][][];

              for (int i = 0; i < lineNum; i++) {
                if (!parsePosition(jsonLinePos.getString(i), linePositions[i])) {
                  Logger.error("OcrJson", "readFromJson>>>read mLinePos[" + i + "] error:" + jsonLinePos.getString(i));
                  ret = false;
                  break;
                } else {
                  String line = jsonLineText.getString(i);
                  JSONArray posArray = jsonCharPos.getJSONArray(i);
                  // Each line needs exactly one box string per character. For example, the text
                  // "AB" with three boxes fails the whole read.
                  if (line.length() == posArray.length()) {
                    charCounts[i] = line.length();
                    charCodes[i] = new short[charCounts[i]];

                    charPositions[i] = new int[charCounts[i]][];

                    for (int j = 0; j < charCounts[i]; j++) {
                      charPositions[i][j] = new int[4];
                      if (!parsePosition(posArray.getString(j), charPositions[i][j])) {
                        Logger.error("OcrJson", "readFromJson>>>read mCharPos[" + i + "] [" + j + "]  error");
                        ret = false;
                        break;
                      } else {
                        // The char is stored as its 16-bit code, matching the short arrays used by
                        // the binary format.
                        charCodes[i][j] = (short) line.charAt(j);
                      }
                    }

                    if (!ret) {
                      break;
                    }
                  } else {
                    Logger.error("OcrJson", "readFromJson>>>read mChar[" + i + "] error--chracter num dosen't match charpos num");
                    ret = false;
                    break;
                  }
                }
              }
            }
          } else {
            Logger.error("OcrJson", " one of linePos, lineText, charPos  is null");
          }
        }
      }
    } catch (JSONException e) {
      Logger.debug("OcrJson", e);
    }
    return ret;
  }

  /**
   * Produces the shape readFromJson reads: lineNum, one box string per line, each line's text, and
   * one nested array of box strings per line. Returns null if any box has fewer than four values
   * or a JSONException occurs.
   */
  public JSONObject writeToJson() {
    JSONObject json = new JSONObject();
    try {
      JSONArray jsonLinePos = new JSONArray();
      JSONArray jsonLineText = new JSONArray();
      JSONArray jsonCharPos = new JSONArray();
      boolean ok = true;
      for (int i = 0; i < lineCount; i++) {
        String posStr = formatPosition(linePositions[i]);
        if (posStr != null) {
          jsonLinePos.put(posStr);
        } else {
          Logger.error("OcrJson", "saveToJson>>>write mLinePos[" + i + "] error");
          json = null;
          ok = false;
          break;
        }

        StringBuffer sb = new StringBuffer();
        JSONArray posArray = new JSONArray();
        for (int j = 0; j < charCounts[i]; j++) {
          sb.append((char) charCodes[i][j]);
          String boxStr = formatPosition(charPositions[i][j]);
          if (boxStr != null) {
            posArray.put(boxStr);
          } else {
            Logger.error("OcrJson", "saveToJson>>>write mCharPos[" + i + "][" + j + "] error");
            ok = false;
            json = null;
            break;
          }

        }

        if (ok) {
          jsonLineText.put(sb.toString());
          jsonCharPos.put(posArray);
        } else {
          break;
        }
      }

      if (ok) {
        json.put("pageWidth", pageWidth);
        json.put("pageHeight", pageHeight);
        json.put("lineNum", lineCount);
        json.put("eachLinePos", jsonLinePos);
        json.put("linesText", jsonLineText);
        json.put("charPos", jsonCharPos);
        // Extra keys are merged last, so one that has the same name as a standard key overwrites
        // it. extraJson itself is first replaced by the result of SyncUtil.removeBackslashes.
        if (!TextUtils.isEmpty(extraJson)) {
          extraJson = SyncUtil.removeBackslashes(extraJson);
          JSONObject extraObj = new JSONObject(extraJson);
          Iterator<String> iterator = extraObj.keys();
          if (iterator == null) {
            return json;
          }
          while (iterator.hasNext()) {
            String key = iterator.next();
            json.put(key, extraObj.get(key));
          }
        }
      }
    } catch (JSONException e) {
      Logger.debug("OcrJson", "saveToJson", e);
      json = null;
    }
    return json;
  }

  /**
   * Accepts exactly four unsigned decimal integers in braces, with no spaces. "{10,20,30,40}"
   * fills out with 10, 20, 30 and 40, while "{-1,2,3,4}" or "{1, 2,3,4}" returns false and leaves
   * out untouched. out must have room for four values.
   */
  private boolean parsePosition(String posStr, int[] out) {
    boolean ret = true;
    if (posStr != null) {//expected format: {x,y,width,height}
      String regex = "^\\{(\\d+,){3}\\d+\\}$";
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(posStr);
      if (m.matches()) {
        posStr = posStr.replace("{", "").replace("}", "");
        String[] posItems = posStr.split(",");
        for (int i = 0; i < 4; i++) {
          out[i] = Integer.valueOf(posItems[i]);
        }
      } else {
        ret = false;
      }
    } else {
      ret = false;
    }
    return ret;
  }

  /**
   * Inverse of parsePosition for non-negative values: {10,20,30,40} gives "{10,20,30,40}". Returns
   * null for a null array or one shorter than four, and ignores any elements beyond the fourth.
   */
  private String formatPosition(int[] position) {
    String ret = null;
    if (position != null) {
      if (position.length < 4) {
        return ret;
      }
      StringBuffer sb = new StringBuffer();
      sb.append("{").append(position[0]).append(',').append(position[1])
        .append(',').append(position[2]).append(',').append(position[3]).append("}");
      ret = sb.toString();
    }
    return ret;
  }
}
