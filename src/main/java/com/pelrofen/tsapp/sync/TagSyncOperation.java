/*
 * Synchronizes tag records and per-page JSON metadata between the local content providers and a
 * remote folder, as a SyncTask subclass. For outgoing data, listFiles turns tag rows and then page
 * rows into numbered SyncUploadAction entries, and saveItem writes each entry's result back to its
 * row. For incoming data, uploadStream and updateStream read a whole file body and route it by its
 * .jtag or .jpage suffix, either to tag insert or update or to updatePageScanParam.
 * updatePageScanParam rewrites a page's row, ink graphics and marks in one batch, then regenerates
 * the image and thumbnail as needed; markSynced removes the local record that matches a file name.
 * The shared state is lastDocId, which limits document refreshes to changes of document, a
 * one-entry cache behind isDocDeleted, and the constructor's long, which is used as the sync
 * account row id.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelrofen.inkcore.InkUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.FileInfo;
import com.pelrofen.api.FolderInfo;
import com.pelrofen.api.SyncEntry;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSyncOperation extends SyncTask
{
  private final int defaultSyncFlag = 1;
  private final int noSyncFlag = 0;

  /**
   * Document id last passed to setLastDocId. Consecutive pages of the same document therefore
   * trigger only one document refresh.
   */
  private long lastDocId = 0L;

  // Last document sync id looked up by isDocDeleted and its result
  private String cachedSyncId = null;
  private boolean cachedSynced = false;

  /**
   * The assigned fields are inherited from SyncTask. paramLong lands in lastTime, which
   * setLocalVersion, getFolder and setCursor append to the sync account URI as a row id. folder
   * names the remote folder that getFolder reports.
   */
  public TagSyncOperation(Context paramContext, long paramLong)
  {
    this.lastTime = paramLong;
    this.context = paramContext;
    this.resolver = paramContext.getContentResolver();
    this.folder = "CamScanner_Tag";
    this.count = 0;
    this.state = 0;
    this.revision = 2;
  }

  @Override
  public void uploadStream(String paramString1, String paramString2, int paramInt, InputStream paramInputStream, long paramLong1, long paramLong2)
    throws IOException
  {
    // Buffers exactly paramLong1 bytes, so the whole body must fit in memory and the length must
    // fit in an int. A stream that ends early throws EOFException instead of saving partial text.
    byte[] arrayOfByte = new byte[(int)paramLong1];
    int i = 0;
    while (true)
    {
      // read may return fewer bytes than asked. The loop keeps reading into the remaining tail
      // until i reaches the declared length. For a length of 0 the first read asks for 0 bytes,
      // returns 0, and the loop ends at once.
      int j = paramInputStream.read(arrayOfByte, i, (int)paramLong1 - i);
      if (j == -1)
        throw new EOFException("server close stream!");
      i += j;
      if (i >= paramLong1)
        break;
    }
    // new String(byte[]) decodes with the platform default charset, which saveText then parses as
    // JSON.
    saveText(paramString1, paramString2, paramInt, new String(arrayOfByte), paramLong2);
  }

  /**
   * Takes a downloaded file body and adds or updates the local tag whose sync id is the file name
   * without its extension. .jpage bodies go to updatePageContent instead. Any other name, or a
   * null name, is only logged.
   */
  @Override
  public void saveText(String paramString1, String paramString2, int paramInt, String paramString3, long paramLong)
  {
    if (paramString2 != null)
    {
      String str1;
      // Strips the last extension to get the sync id. For example "k3x.jtag" gives "k3x". A name
      // without a dot is used whole, although it then matches neither suffix below.
      int i = paramString2.lastIndexOf(".");
      if (i != -1)
        str1 = paramString2.substring(0, i);
      else
        str1 = paramString2;
      if (paramString2.endsWith(".jtag"))
      {
        // l1 is paramLong times 1000. l2 below is the stored last_modified divided by 1000, and it
        // stays 0 when no row matches.
        long l1 = paramLong * 1000L;
        long l2 = 0L;
        long l3 = -1L;
        // Looks for an existing tag with this sync id. l3 stays -1 when none is found, and that
        // choice decides add versus update below.
        Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.contentUri, new String[] { "_id", "last_modified" }, "sync_tag_id=?", new String[] { str1 }, null);
        if (localCursor != null)
        {
          if (localCursor.moveToFirst())
          {
            l2 = localCursor.getLong(1) / 1000L;
            l3 = localCursor.getLong(0);
          }
          localCursor.close();
        }
        Logger.debug("TagSyncOperation", "addFile tag id=" + l3 + " localTime=" + l2 + " time=" + l1);
        TagJson localTagJson = TagJson.parseJson(paramString3);
        // With an existing row the tag is rewritten only when l2 < l1. Otherwise the local row is
        // left alone. Without a row a new tag is inserted.
        if (l3 > 0L)
        {
          if (l2 < l1)
            updateTag(localTagJson, l3, l1, paramInt);
        }
        else
        {
          addTag(localTagJson, str1, l1, paramInt);
        }
      }
      else if (paramString2.endsWith(".jpage"))
      {
        // Page metadata follows the full page path: row update, graphics, marks and image or
        // thumbnail regeneration.
        updatePageContent(this.resolver, str1, paramString3);
      }
      else
      {
        Logger.info("TagSyncOperation", "addFile failed not jtag file=" + paramString2);
      }
    }
    else
    {
      Logger.info("TagSyncOperation", "addFile failed not jtag file=" + paramString2);
    }
  }

  /**
   * Applies a modified remote file. It reads the body the same way as uploadStream, then checks
   * the local row's sync state and time before overwriting. A null name is only logged, and in
   * that case the stream is not read.
   */
  @Override
  public void updateStream(String paramString1, String paramString2, int paramInt, InputStream paramInputStream, long paramLong1, long paramLong2)
    throws IOException
  {
    if (paramString2 != null)
    {
      byte[] arrayOfByte = new byte[(int)paramLong1];
      int i = 0;
      while (true)
      {
        int j = paramInputStream.read(arrayOfByte, i, (int)paramLong1 - i);
        if (j == -1)
          throw new EOFException("Server close stream.");
        i += j;
        if (i >= paramLong1)
          break;
      }
      int k = paramString2.lastIndexOf(".");
      String str1;
      if (k != -1)
        str1 = paramString2.substring(0, k);
      else
        str1 = paramString2;
      if (paramString2.endsWith(".jtag"))
      {
        long l1 = 0L;
        long l2 = -1L;
        int i2 = 0;
        // Unlike saveText, this query goes through syncUri and also fetches sync_state. With no
        // row, the state stays 0 and the id stays -1, so the tag is added.
        Cursor localCursor3 = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.syncUri, new String[] { "_id", "last_modified", "sync_state" }, "sync_tag_id=?", new String[] { str1 }, null);
        if (localCursor3 != null)
        {
          if (localCursor3.moveToFirst())
          {
            l2 = localCursor3.getLong(0);
            l1 = localCursor3.getLong(1) / 1000L;
            i2 = localCursor3.getInt(2);
          }
          localCursor3.close();
        }
        Logger.debug("TagSyncOperation", "modifyFile id=" + l2 + " state=" + i2 + " localTime=" + l1 + " time=" + paramLong2);
        // Overwrites only when the local state is 0, or the local time is not newer than
        // paramLong2, and never when the state is 2. For example, state 1 with local time 500 and
        // remote 400 is skipped. State 1 with local time 400 and remote 500 is applied. State 2 is
        // always skipped; this is the state that a full listing deletes locally.
        if (((i2 == 0) || (l1 <= paramLong2)) && (i2 != 2))
        {
          // The JSON is parsed only once the row passes the check, so skipped files cost no parse.
          TagJson localTagJson = TagJson.parseJson(new String(arrayOfByte));
          // Here paramLong2 is passed through unscaled as the sync timestamp, whereas saveText
          // multiplies its time by 1000.
          if (l2 > 0L)
            updateTag(localTagJson, l2, paramLong2, paramInt);
          else
            addTag(localTagJson, str1, paramLong2, paramInt);
        }
      }
      else if (paramString2.endsWith(".jpage"))
      {
        long l2 = 0L;
        int i3 = 0;
        long l3 = -1L;
        // Looks up the page by its sync image id. It reads sync_jpage_state, not sync_state, so
        // the same rule is applied to the page JSON's own state.
        Cursor localCursor5 = this.resolver.query(com.pelrofen.camscanner.provider.ImageProvider.pageUri, new String[] { "_id", "last_modified", "sync_jpage_state" }, "sync_image_id=?", new String[] { str1 }, null);
        if (localCursor5 != null)
        {
          if (localCursor5.moveToFirst())
          {
            l3 = localCursor5.getLong(0);
            l2 = localCursor5.getLong(1) / 1000L;
            i3 = localCursor5.getInt(2);
          }
          localCursor5.close();
        }
        Logger.debug("TagSyncOperation", "modifyFile JPIC id=" + l3 + " state=" + i3 + " localTime=" + l2 + " time=" + paramLong2);
        // Same rule as for tags: apply when the state is 0 or the local time is not newer, and
        // never when the state is 2.
        if (((i3 == 0) || (l2 <= paramLong2)) && (i3 != 2))
          updatePageContent(this.resolver, str1, new String(arrayOfByte));
      }
      else
      {
        Logger.info("TagSyncOperation", "modifyFile new file suffix=" + paramString2);
      }
    }
    else
    {
      Logger.info("TagSyncOperation", "modifyFile file is null");
    }
  }

  /**
   * Removes the local record that matches the file name: the tag row and its links for .jtag, or
   * the page row and its image files for .jpage. Other suffixes and a null name are only logged.
   */
  @Override
  public void markSynced(String paramString1, String paramString2, int paramInt, long paramLong)
  {
    if (paramString2 != null)
    {
      String str1;
      int i = paramString2.lastIndexOf(".");
      if (i != -1)
        str1 = paramString2.substring(0, i);
      else
        str1 = paramString2;
      if (paramString2.endsWith(".jtag"))
      {
        Cursor localCursor2 = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.syncUri, new String[] { "_id" }, "sync_tag_id=?", new String[] { str1 }, null);
        if (localCursor2 != null)
        {
          // Only the first matching tag row is removed. deleteTag also clears that tag's document
          // links.
          if (localCursor2.moveToFirst())
            deleteTag(localCursor2.getLong(0));
          localCursor2.close();
        }
      }
      else if (paramString2.endsWith(".jpage"))
      {
        long l3 = -1L;
        long l2 = -1L;
        int j = -1;
        // Fetches the page's row id, owning document and page number. All three stay -1 when no
        // page has this sync id.
        Cursor localCursor3 = this.resolver.query(com.pelrofen.camscanner.provider.ImageProvider.pageUri, new String[] { "_id", "document_id", "page_num" }, "sync_image_id =? ", new String[] { str1 }, null);
        if (localCursor3 != null)
        {
          if (localCursor3.moveToFirst())
          {
            l3 = localCursor3.getLong(0);
            l2 = localCursor3.getLong(1);
            j = localCursor3.getInt(2);
          }
          localCursor3.close();
        }
        if (l3 > 0L)
        {
          // Image files are removed before the row, while the row id still identifies the page to
          // SyncUtil.
          SyncUtil.deleteImageFiles(this.context, l3);
          Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.pageUri, l3);
          this.resolver.delete(localUri, null, null);
          // A document's thumbnail is refreshed only when the removed page had page_num 1 and the
          // document id is known.
          if ((j == 1) && (l2 > 0L))
            com.pelrofen.camscanner.util.DocHelper.refreshDocThumb(this.context, l2);
          notifyListeners(l2, l3, -1L, 2, true);
        }
        // Runs even when no page was found. With l2 at -1 no refresh happens, but lastDocId is
        // reset to -1, so the next valid document is refreshed.
        setLastDocId(l2);
      }
      else
      {
        Logger.info("TagSyncOperation", "deleteFile new file suffix=" + paramString2);
      }
      Logger.info("TagSyncOperation", "deleteFile syncTagId=" + str1 + " file=" + paramString2);
    }
    else
    {
      Logger.info("TagSyncOperation", "deleteFile file is null");
    }
  }

  /**
   * Records the outcome of one listed upload on its local row. Actions 0, 1 and 3 store the
   * returned sync name, the current time, the revision and the action's sent time. Any other
   * action deletes the tag row, or sets a page's sync_jpage_state to 5.
   */
  @Override
  public void saveItem(SyncEntry paramSyncEntry)
  {
    // The entry is cast to SyncUploadAction before the null check. A null entry casts to null and
    // reaches the logging branch.
    SyncUploadAction localFile = (SyncUploadAction)paramSyncEntry;
    if (localFile != null)
    {
      String str = paramSyncEntry.getName();
      if (".jtag".equals(localFile.getNameSuffix()))
      {
        Uri localUri2 = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.TagsColumns.syncUri, localFile.getLocalId());
        // last_modified is written from getSentTime, which the listing set to the row's own
        // last_modified. The stored time therefore stays in the row's original units.
        if ((localFile.action == 1) || (localFile.action == 3) || (localFile.action == 0))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("sync_tag_id", str);
          localContentValues.put("sync_timestamp", Long.valueOf(System.currentTimeMillis()));
          localContentValues.put("data_version", Integer.valueOf(localFile.revision));
          localContentValues.put("last_modified", Long.valueOf(localFile.getSentTime()));
          this.resolver.update(localUri2, localContentValues, null, null);
          // After a successful tag upload, SyncUtil is given the tag's local id with state 0.
          SyncUtil.updateImageSyncStateById(this.context, localFile.getLocalId(), 0, false);
          Logger.info("TagSyncOperation", "updateFileState update id=" + localFile.getLocalId());
        }
        else
        {
          // For a tag, any other action removes the row outright. The return value is the number
          // of rows deleted.
          int j = this.resolver.delete(localUri2, null, null);
          Logger.info("TagSyncOperation", "updateFileState delete num=" + j);
        }
      }
      else if (".jpage".equals(localFile.getNameSuffix()))
      {
        Uri localUri1 = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.pageUri, localFile.getLocalId());
        if ((localFile.action == 1) || (localFile.action == 3) || (localFile.action == 0))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("sync_image_id", str);
          localContentValues.put("sync_jpage_timestamp", Long.valueOf(System.currentTimeMillis()));
          localContentValues.put("sync_jpage_version", Integer.valueOf(localFile.revision));
          localContentValues.put("last_modified", Long.valueOf(localFile.getSentTime()));
          this.resolver.update(localUri1, localContentValues, null, null);
          SyncUtil.updateJpageSyncState(this.context, localFile.getLocalId(), 0, false);
        }
        else
        {
          ContentValues localContentValues = new ContentValues();
          // Pages are not deleted here. State 5 is one of the states that listPageJsonFiles
          // excludes from later listings.
          localContentValues.put("sync_jpage_state", Integer.valueOf(5));
          this.resolver.update(localUri1, localContentValues, null, null);
        }
      }
      else
      {
        Logger.info("TagSyncOperation", "updateFileState new file suffix=" + localFile.getNameSuffix());
      }
    }
    else
    {
      Logger.info("TagSyncOperation", "updateFileState file is null");
    }
  }

  /**
   * Stores the folder revision on the sync account row. Zero and negative values are ignored, so
   * an existing version is never lowered to 0 by this call.
   */
  @Override
  public void setLocalVersion(int paramInt)
  {
    if (paramInt > 0)
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("sync_tag_version", Integer.valueOf(paramInt));
      Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, this.lastTime);
      this.resolver.update(localUri, localContentValues, null, null);
    }
  }

  /**
   * Collects tags first and pages second into one vector. The counter returned by listTagFiles is
   * where page numbering starts. For example, with paramInt2 10 and three tags, the tags get 10,
   * 11 and 12 and the pages start at 13. A non-empty result sets SyncUtil.syncFlag.
   */
  @Override
  public Vector listFiles(String paramString, int paramInt1, int paramInt2)
  {
    Vector<SyncUploadAction> localVector = new Vector<SyncUploadAction>();
    int i = listTagFiles(paramInt1, paramInt2, localVector);
    listPageJsonFiles(localVector, paramInt1, i);
    if (localVector.size() > 0)
      SyncUtil.syncFlag = true;
    return localVector;
  }

  /**
   * Adds one .jpage upload action per qualifying page. Mode 0 lists every page not in state -1 or
   * 5. Mode 7 also leaves out state 0. Any other mode passes a null selection, which selects every
   * row.
   */
  private void listPageJsonFiles(Vector<SyncUploadAction> paramVector, int paramInt1, int paramInt2)
  {
    String str = null;
    switch (paramInt1)
    {
    case 0:
      str = "sync_jpage_state<>-1 AND sync_jpage_state<>5 AND belong_state != 1";
      break;
    case 7:
      str = "sync_jpage_state<>0 AND sync_jpage_state<>-1 AND sync_jpage_state<>5 AND belong_state != 1";
      break;
    default:
      break;
    }
    // The cursor column indexes used below are: 0 _id, 1 sync_jpage_state, 2 sync_image_id, 3
    // note, 4 ocr_result, 5 enhance_mode, 6 last_modified, 7 image_border, 8 image_titile, 9
    // created_time, 10–11 min and max version, 12–15 detail, contrast, bright and rotation, 16
    // extra data, 17 document_id, 18 sync_state, 19 ocr_border, 20 ocr_result_user.
    Cursor localCursor1 = this.resolver.query(com.pelrofen.camscanner.provider.ImageProvider.pageUri, new String[] { "_id", "sync_jpage_state", "sync_image_id", "note", "ocr_result", "enhance_mode", "last_modified", "image_border", "image_titile", "created_time", "min_version", "max_version", "detail_index", "contrast_index", "bright_index", "image_rotation", "sync_extra_data1", "document_id", "sync_state", "ocr_border", "ocr_result_user" }, str, null, "document_id ASC");
    String str1 = "";
    if (localCursor1 != null)
    {
      // Rows are ordered by document_id, so l remembers the previous document. The document's sync
      // id is then looked up only once for each run of its pages.
      long l = -1L;
      while (localCursor1.moveToNext())
      {
        // Pages whose sync_state is 1 are skipped and not listed.
        if (localCursor1.getInt(18) == 1)
        {
          Logger.info("TagSyncOperation", "listPageJsonFiles image is deleted in sd card id=" + localCursor1.getLong(0) + " sync id is " + localCursor1.getString(2));
          continue;
        }
        long l2 = localCursor1.getLong(0);
        int i = localCursor1.getInt(1);
        // In mode 0, pages in jpage state 2 are deleted through contentUri instead of being
        // uploaded. Every other page is sent as action 1.
        if (paramInt1 == 0)
        {
          if (i == 2)
          {
            Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.contentUri, l2);
            this.resolver.delete(localUri, null, null);
            continue;
          }
          i = 1;
        }
        long l3 = localCursor1.getLong(17);
        // Pages with a negative document_id are left out. Such a page also does not advance l or
        // the counter.
        if (l3 >= 0L)
        {
          PageInfo localPageInfo = new PageInfo();
          if (l != l3)
          {
            // On a new document, its sync id is fetched, and the document is flagged with state 3
            // when this page is action 1. Later pages of the same document reuse str1 and skip
            // both steps.
            str1 = getDocSyncId(l3);
            if (i == 1)
              SyncUtil.updateDocSyncStateWithFlag(this.context, l3, 3, true, false);
          }
          localPageInfo.setDocId(str1);
          String str2 = localCursor1.getString(2);
          String str3 = localCursor1.getString(3);
          if (TextUtils.isEmpty(str3))
            str3 = "";
          localPageInfo.setNote(str3);
          // OCR is attached only when ocr_result has text and the file named by ocr_border loads.
          // Every other case sends an empty OCR string.
          if (!TextUtils.isEmpty(localCursor1.getString(4)))
          {
            OcrResult localOcrResult = new OcrResult();
            if (localOcrResult.readFromFile(localCursor1.getString(19)))
            {
              JSONObject localJSONObject = localOcrResult.writeToJson();
              if (localJSONObject != null)
                localPageInfo.setOcr(localJSONObject.toString());
              else
                localPageInfo.setOcr("");
            }
            else
            {
              localPageInfo.setOcr("");
            }
          }
          else
          {
            localPageInfo.setOcr("");
          }
          localPageInfo.setScanMode(localCursor1.getInt(5));
          // Times are sent divided by 1000. The full last_modified is kept separately as the sent
          // time so saveItem can write it back unchanged.
          long l4 = localCursor1.getLong(6) / 1000L;
          localPageInfo.setPMdf(l4);
          String str4 = localCursor1.getString(7);
          if (TextUtils.isEmpty(str4))
            str4 = "";
          localPageInfo.setBorder(str4);
          String str5 = localCursor1.getString(8);
          if (TextUtils.isEmpty(str5))
            str5 = "";
          localPageInfo.setPTitle(str5);
          localPageInfo.setPCreate(localCursor1.getLong(9) / 1000L);
          float f1 = localCursor1.getFloat(10);
          float f2 = localCursor1.getFloat(11);
          // A max version below 1.0 resets both bounds to 1.0. For example, stored 0 and 0 are
          // sent as 1.0 and 1.0.
          if (1.0F > f2)
          {
            f1 = 1.0F;
            f2 = 1.0F;
          }
          localPageInfo.setMinVer(f1);
          localPageInfo.setMaxVer(f2);
          localPageInfo.setDetail(localCursor1.getInt(12));
          localPageInfo.setContrast(localCursor1.getInt(13));
          localPageInfo.setBright(localCursor1.getInt(14));
          localPageInfo.setRotate(localCursor1.getInt(15));
          String str6 = localCursor1.getString(16);
          if (TextUtils.isEmpty(str6))
            str6 = "";
          localPageInfo.setExtraJson(str6);
          // Graphics and marks are read fresh for each page through getPageGraphics and
          // getPageMarks, each of which may be null.
          localPageInfo.setGraphics(getPageGraphics(l2));
          localPageInfo.setAuthor("Android_CS3.2.0");
          localPageInfo.setPagemark(getPageMarks(l2));
          localPageInfo.setOcrUserText(localCursor1.getString(20));
          // hasUserText is true whenever the user OCR column is non-null, even when it holds an
          // empty string.
          localPageInfo.setHasUserText(localCursor1.getString(20) != null);
          // The action carries the page's sync id as its name, the running counter, the seconds
          // timestamp, the action code, the row id and the serialized page JSON.
          SyncUploadAction localFile = new SyncUploadAction(str2, paramInt2, null, l4, i, l2, localPageInfo.toJson().toString(), ".jpage");
          localFile.setSentTime(localCursor1.getLong(6));
          paramVector.add(localFile);
          // Each listed page is set to jpage state -1, so later listings in either mode skip it
          // until saveItem or a reset changes the state.
          SyncUtil.updateJpageSyncState(this.context, l2, -1, false);
          Logger.debug("TagSyncOperation", "doc listFiles page param name=" + str2 + " id=" + l2);
          paramInt2++;
          l = l3;
        }
      }
      localCursor1.close();
    }
  }

  /**
   * Adds one .jtag upload action per tag row and returns the next free counter value. Mode 0
   * selects rows not in state -1, mode 7 selects rows not in state 0, and any other mode selects
   * every row.
   */
  private int listTagFiles(int paramInt1, int paramInt2, Vector<SyncUploadAction> paramVector)
  {
    String str1 = null;
    switch (paramInt1)
    {
    case 0:
      str1 = "sync_state <> -1";
      break;
    case 7:
      str1 = "sync_state<>0";
      break;
    default:
      break;
    }
    Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.syncUri, new String[] { "_id", "title", "sync_tag_id", "sync_state", "last_modified", "sync_extra_data1" }, str1, null, null);
    int i;
    if (localCursor != null)
    {
      i = paramInt2;
      while (localCursor.moveToNext())
      {
        long l = localCursor.getLong(0);
        String str2 = localCursor.getString(1);
        if (str2 == null)
          str2 = "";
        String str3 = localCursor.getString(2);
        int j = localCursor.getInt(3);
        long l3 = localCursor.getLong(4) / 1000L;
        String str4 = localCursor.getString(5);
        // As with pages, mode 0 deletes tags in state 2 and sends every remaining tag as action 1.
        if (paramInt1 == 0)
        {
          if (j == 2)
          {
            Uri localUri3 = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.TagsColumns.contentUri, l);
            this.resolver.delete(localUri3, null, null);
            continue;
          }
          j = 1;
        }
        // The tag body holds the title (empty when null), the modified time in seconds, a fixed
        // author string and the extra data.
        String str5 = TagJson.createJson(str2, l3, "Android_CS3.2.0", str4);
        SyncUploadAction localFile = new SyncUploadAction(str3, i, null, l3, j, l, str5, ".jtag");
        localFile.setSentTime(localCursor.getLong(4));
        paramVector.add(localFile);
        // Each listed tag's local id is passed to SyncUtil with state -1.
        SyncUtil.updateImageSyncStateById(this.context, l, -1, false);
        Logger.debug("TagSyncOperation", "tag listFiles name=" + str2 + " syncId=" + str3 + " state=" + j + " id=" + l + " baseVersion=" + paramInt2);
        i++;
      }
      localCursor.close();
      // For example, paramInt2 5 and two tags give 5 and 6 and return 7. A null cursor returns 5
      // unchanged.
      return i;
    }
    i = paramInt2;
    return i;
  }

  /**
   * Counts pending items across tags and images. true counts state 2, and false counts states 1
   * and 3. Each table adds 0 when its cursor is null.
   */
  @Override
  public int countItems(boolean paramBoolean)
  {
    int i = 0;
    String str1;
    if (paramBoolean)
      str1 = "sync_state = 2";
    else
      str1 = "sync_state = 1 OR sync_state = 3";
    String str2;
    if (paramBoolean)
      str2 = "sync_jpage_state = 2";
    else
      str2 = "sync_jpage_state = 1 OR sync_jpage_state = 3";
    Cursor localCursor1 = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.contentUri, new String[] { "_id" }, str1, null, null);
    if (localCursor1 != null)
    {
      i = localCursor1.getCount();
      localCursor1.close();
    }
    Cursor localCursor2 = this.resolver.query(com.pelrofen.camscanner.provider.ImageProvider.contentUri, new String[] { "_id" }, str2, null, null);
    if (localCursor2 != null)
    {
      i += localCursor2.getCount();
      localCursor2.close();
    }
    return i;
  }

  /**
   * Returns the locally stored revision for a remote file name: data_version for a tag,
   * sync_jpage_version for a page. It returns 0 for a null file, a null name, an unknown suffix or
   * an unmatched sync id.
   */
  @Override
  public int insertFile(FileInfo paramFileInfo)
  {
    int i = 0;
    if (paramFileInfo != null)
    {
      String str2 = paramFileInfo.getName();
      if (str2 != null)
      {
        String str1 = str2;
        int j = str2.lastIndexOf(".");
        if (j != -1)
          str1 = str2.substring(0, j);
        if (str2.endsWith(".jtag"))
        {
          Cursor localCursor2 = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.contentUri, new String[] { "data_version" }, "sync_tag_id=?", new String[] { str1 }, null);
          if (localCursor2 != null)
          {
            if (localCursor2.moveToFirst())
              i = localCursor2.getInt(0);
            localCursor2.close();
          }
        }
        else if (str2.endsWith(".jpage"))
        {
          Cursor localCursor1 = this.resolver.query(com.pelrofen.camscanner.provider.ImageProvider.contentUri, new String[] { "sync_jpage_version" }, "sync_image_id=?", new String[] { str1 }, null);
          if (localCursor1 != null)
          {
            if (localCursor1.moveToFirst())
              i = localCursor1.getInt(0);
            localCursor1.close();
          }
        }
        else
        {
          Logger.info("TagSyncOperation", "getFileRevision new file suffix=" + paramFileInfo.getName());
        }
      }
      else
      {
        Logger.info("TagSyncOperation", "getFileRevision fname is null");
      }
    }
    else
    {
      Logger.info("TagSyncOperation", "getFileRevision file is null");
    }
    return i;
  }

  /**
   * Builds the folder descriptor from sync_tag_version on the account row. It falls back to
   * version 0 when the row is absent.
   */
  @Override
  public FolderInfo getFolder()
  {
    int i = 0;
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, this.lastTime);
    Cursor localCursor = this.resolver.query(localUri, new String[] { "sync_tag_version" }, null, null, null);
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
        i = localCursor.getInt(0);
      localCursor.close();
    }
    return FolderInfo.createFolder(this.folder, i);
  }

  /**
   * Resets all sync bookkeeping. Every tag goes to state 3, both account versions go to 0, and
   * every image row gets sync_jpage_state 1 and sync_state 1. All three updates pass a null
   * selection, so they touch every row.
   */
  @Override
  public void setCursor(int paramInt)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("sync_state", Integer.valueOf(3));
    int i = this.resolver.update(com.pelrofen.camscanner.provider.TagsColumns.contentUri, localContentValues, null, null);
    Logger.info("TagSyncOperation", "onHell tag row=" + i);
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.SyncAccountsColumns.contentUri, this.lastTime);
    localContentValues.clear();
    localContentValues.put("sync_image_version", Integer.valueOf(0));
    localContentValues.put("sync_tag_version", Integer.valueOf(0));
    Logger.info("TagSyncOperation", "onHell SyncAccount row=" + this.resolver.update(localUri, localContentValues, null, null));
    localContentValues.clear();
    localContentValues.put("sync_jpage_state", Integer.valueOf(1));
    localContentValues.put("sync_state", Integer.valueOf(1));
    this.resolver.update(com.pelrofen.camscanner.provider.ImageProvider.contentUri, localContentValues, null, null);
  }

  /**
   * Inserts a remote tag as a new local row in state 0 and notifies listeners with the new row id
   * and code 1. In this class, code 1 follows inserts, 3 follows updates and 2 follows deletes.
   */
  private void addTag(TagJson paramTagJson, String paramString, long paramLong, int paramInt)
  {
    int i = 1;
    // Only the first row of the descending sort is read, giving the highest tag_num. For example,
    // a highest value of 7 gives 8, while no rows or a highest value of 0 or below gives 1.
    Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.TagsColumns.contentUri, new String[] { "tag_num" }, null, null, "tag_num DESC");
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
      {
        i = localCursor.getInt(0);
        if (i > 0)
          i++;
        else
          i = 1;
      }
      localCursor.close();
    }
    Logger.debug("TagSyncOperation", "addTag index=" + i);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("title", paramTagJson.getTitle());
    // The tag JSON's modified time is stored times 1000. paramLong becomes the sync timestamp as
    // given.
    localContentValues.put("last_modified", Long.valueOf(1000L * paramTagJson.getModified()));
    localContentValues.put("sync_tag_id", paramString);
    localContentValues.put("data_version", Integer.valueOf(paramInt));
    localContentValues.put("sync_timestamp", Long.valueOf(paramLong));
    localContentValues.put("tag_num", Integer.valueOf(i));
    localContentValues.put("sync_state", Integer.valueOf(0));
    localContentValues.put("sync_extra_data1", paramTagJson.getExtras());
    Uri localUri = this.resolver.insert(com.pelrofen.camscanner.provider.TagsColumns.syncUri, localContentValues);
    if (localUri != null)
      notifyListeners(-1L, -1L, ContentUris.parseId(localUri), 1, false);
  }

  /**
   * Rewrites title, sync timestamp, revision and extra data, and sets the state to 0.
   * last_modified and tag_num keep their local values.
   */
  private void updateTag(TagJson paramTagJson, long paramLong1, long paramLong2, int paramInt)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("title", paramTagJson.getTitle());
    localContentValues.put("sync_timestamp", Long.valueOf(paramLong2));
    localContentValues.put("data_version", Integer.valueOf(paramInt));
    localContentValues.put("sync_state", Integer.valueOf(0));
    localContentValues.put("sync_extra_data1", paramTagJson.getExtras());
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.TagsColumns.syncUri, paramLong1);
    this.resolver.update(localUri, localContentValues, null, null);
    notifyListeners(-1L, -1L, paramLong1, 3, false);
  }

  /**
   * Removes the tag row and then every document link that names it, refreshing documents after
   * each delete. The id is concatenated into the selection as a number.
   */
  private void deleteTag(long paramLong)
  {
    Uri localUri1 = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.TagsColumns.contentUri, paramLong);
    int i = this.resolver.delete(localUri1, null, null);
    com.pelrofen.camscanner.util.DocHelper.refreshDocuments(this.context);
    int j = this.resolver.delete(com.pelrofen.camscanner.provider.DocumentTagUris.contentUri, "tag_id = " + paramLong, null);
    com.pelrofen.camscanner.util.DocHelper.refreshDocuments(this.context);
    Logger.info("TagSyncOperation", "deleteTag tagId=" + paramLong + " num=" + i + " num2=" + j);
    notifyListeners(-1L, -1L, paramLong, 2, false);
  }

  /**
   * Serializes a page's ink graphics, each with its pen strokes, into a JSON array. It returns
   * null only when the query gives no cursor. A page with no graphics yields an empty array, which
   * needInkUpdate relies on.
   */
  public JSONArray getPageGraphics(long paramLong)
  {
    String str1 = "";
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.GraphicsProvider.imageUri, paramLong);
    Cursor localCursor = this.resolver.query(localUri, new String[] { "_id", "pos_x", "pos_y", "width", "height", "sync_extra_data1", "scale", "dpi" }, null, null, null);
    if (localCursor != null)
    {
      JSONArray localJSONArray = new JSONArray();
      while (localCursor.moveToNext())
      {
        long l = localCursor.getLong(0);
        int i = localCursor.getInt(1);
        int j = localCursor.getInt(2);
        int k = localCursor.getInt(3);
        int m = localCursor.getInt(4);
        GraphicSyncItem localGraphicSyncItem = new GraphicSyncItem();
        String str2 = localCursor.getString(5);
        if (TextUtils.isEmpty(str2))
          str2 = str1;
        localGraphicSyncItem.setExtra(str2);
        // Position and size are sent as "XxY" strings. For example, pos_x 40 and pos_y 120 become
        // "40x120".
        localGraphicSyncItem.setPos(String.valueOf(i) + "x" + j);
        localGraphicSyncItem.setSize(String.valueOf(k) + "x" + m);
        float f1 = localCursor.getFloat(6);
        // Non-positive scale falls back to 1.0, and non-positive dpi falls back to 264.
        if (f1 <= 0.0F)
          f1 = 1.0F;
        float f2 = localCursor.getFloat(7);
        if (f2 <= 0.0F)
          f2 = 264.0F;
        localGraphicSyncItem.setScale(f1);
        localGraphicSyncItem.setDpi(f2);
        localGraphicSyncItem.setPen(getPenStrokes(l));
        try
        {
          // Items are placed at the cursor position. If one item's JSON fails, a later put at a
          // higher index pads the skipped slot with null in org.json.
          localJSONArray.put(localCursor.getPosition(), localGraphicSyncItem.toJson());
        }
        catch (JSONException localJSONException)
        {
          Logger.error("TagSyncOperation", localJSONException);
        }
      }
      localCursor.close();
      return localJSONArray;
    }
    return null;
  }

  /**
   * Returns the pen strokes of one graphic as a JSON array. Null and empty text columns become "",
   * and the method returns null only when the query gives no cursor.
   */
  private JSONArray getPenStrokes(long paramLong)
  {
    String str1 = "";
    JSONArray localJSONArray = null;
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.NotePathColumns.graphicsUri, paramLong);
    Cursor localCursor = this.resolver.query(localUri, new String[] { "pen_type", "pen_color", "pen_width", "pen_points", "sync_extra_data1" }, null, null, null);
    if (localCursor != null)
    {
      localJSONArray = new JSONArray();
      while (localCursor.moveToNext())
      {
        PenStroke localPenStroke = new PenStroke();
        localPenStroke.setType(localCursor.getInt(0));
        localPenStroke.setRgba(localCursor.getInt(1));
        localPenStroke.setWidth(localCursor.getFloat(2));
        String str2 = localCursor.getString(3);
        if (TextUtils.isEmpty(str2))
          str2 = str1;
        localPenStroke.setPoints(str2);
        String str3 = localCursor.getString(4);
        if (TextUtils.isEmpty(str3))
          str3 = str1;
        localPenStroke.setExtraJson(str3);
        try
        {
          localJSONArray.put(localCursor.getPosition(), localPenStroke.toJson());
        }
        catch (JSONException localJSONException)
        {
          Logger.error("TagSyncOperation", localJSONException);
        }
      }
      localCursor.close();
    }
    return localJSONArray;
  }

  /**
   * Maps incoming page JSON onto page columns. File paths are derived from the sync id, times are
   * scaled from seconds back by 1000, and sync_jpage_state is set to 0.
   */
  private ContentValues buildPageValues(String paramString, PageInfo paramPageInfo)
  {
    ContentValues localContentValues1 = new ContentValues();
    // The image, thumbnail and raw paths all come from "<syncId>.jpg" through different SyncUtil
    // builders. This is why updatePageScanParam insists on a plain file name.
    localContentValues1.put("_data", SyncUtil.buildImagePath(paramString + ".jpg"));
    localContentValues1.put("thumb_data", SyncUtil.buildThumbPath(paramString + ".jpg"));
    localContentValues1.put("raw_data", SyncUtil.buildPagePath(paramString + ".jpg"));
    localContentValues1.put("status", Integer.valueOf(0));
    localContentValues1.put("note", paramPageInfo.getNote());
    if (paramPageInfo.hasUserText())
      localContentValues1.put("ocr_result_user", paramPageInfo.getOcrUserText());
    else
      localContentValues1.putNull("ocr_result_user");
    String str = paramPageInfo.getOcr();
    String str1 = SyncUtil.buildDocPath(paramString + ".ocr");
    // Non-empty OCR JSON is written to "<syncId>.ocr". The text and border columns are set only
    // when both parsing and writing succeed. On failure neither key is put, so an update leaves
    // the stored values as they were.
    if (!TextUtils.isEmpty(str))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(str);
        OcrResult localOcrResult = new OcrResult();
        if ((localOcrResult.readFromJson(localJSONObject)) && (localOcrResult.writeToFile(str1)))
        {
          localContentValues1.put("ocr_result", localOcrResult.getFullText());
          localContentValues1.put("ocr_border", str1);
        }
      }
      catch (JSONException localJSONException)
      {
        Logger.error("TagSyncOperation", localJSONException);
      }
    }
    else
    {
      // Empty OCR clears both columns and deletes any existing .ocr file, so stale text does not
      // survive.
      localContentValues1.put("ocr_result", "");
      localContentValues1.put("ocr_border", "");
      File localFile = new File(str1);
      if (localFile.exists())
        localFile.delete();
    }
    localContentValues1.put("sync_image_id", paramString);
    localContentValues1.put("image_titile", paramPageInfo.getPTitle());
    localContentValues1.put("created_time", Long.valueOf(paramPageInfo.getPCreate() * 1000L));
    localContentValues1.put("last_modified", Long.valueOf(paramPageInfo.getPMdf() * 1000L));
    localContentValues1.put("sync_jpage_state", Integer.valueOf(0));
    localContentValues1.put("sync_timestamp", Long.valueOf(System.currentTimeMillis()));
    localContentValues1.put("min_version", Float.valueOf(paramPageInfo.getMinVer()));
    localContentValues1.put("max_version", Float.valueOf(paramPageInfo.getMaxVer()));
    localContentValues1.put("image_border", paramPageInfo.getBorder());
    localContentValues1.put("enhance_mode", Integer.valueOf(paramPageInfo.getScanMode()));
    localContentValues1.put("detail_index", Integer.valueOf(paramPageInfo.getDetail()));
    localContentValues1.put("contrast_index", Integer.valueOf(paramPageInfo.getContrast()));
    localContentValues1.put("bright_index", Integer.valueOf(paramPageInfo.getBright()));
    localContentValues1.put("image_rotation", Integer.valueOf(paramPageInfo.getRotate()));
    localContentValues1.put("sync_extra_data1", paramPageInfo.getExtraJson());
    // belong_state and sync_jpage_version are written only for a positive sync state, which
    // updatePageScanParam sets only when a sync tag is given.
    if (paramPageInfo.getSyncState() > 0)
    {
      localContentValues1.put("belong_state", Integer.valueOf(paramPageInfo.getSyncState()));
      localContentValues1.put("sync_jpage_version", Integer.valueOf(paramPageInfo.getSyncFlags()));
    }
    return localContentValues1;
  }

  /**
   * Replaces a page's ink. Existing pen paths and graphics are deleted immediately. The new
   * graphics are also inserted immediately, because each path needs its graphic's row id. The
   * paths themselves are only queued into the batch.
   */
  private void insertPageGraphics(PageInfo paramPageInfo, long paramLong, ArrayList<ContentProviderOperation> paramArrayList)
  {
    // Paths are removed graphic by graphic before the graphics themselves. Once the graphics are
    // gone, their ids could no longer be found.
    Cursor localCursor1 = this.resolver.query(com.pelrofen.camscanner.provider.GraphicsProvider.contentUri, new String[] { "_id" }, "image_id = " + paramLong, null, null);
    if (localCursor1 != null)
    {
      while (localCursor1.moveToNext())
      {
        long l2 = localCursor1.getLong(0);
        if (l2 > 0L)
          this.resolver.delete(com.pelrofen.camscanner.provider.NotePathColumns.contentUri, "graphics_id = " + l2, null);
      }
      localCursor1.close();
    }
    this.resolver.delete(com.pelrofen.camscanner.provider.GraphicsProvider.contentUri, "image_id = " + paramLong, null);
    JSONArray localJSONArray = paramPageInfo.getGraphics();
    if ((localJSONArray != null) && (localJSONArray.length() > 0))
    {
      GraphicSyncItem[] arrayOfGraphicSyncItem = GraphicSyncItem.fromJsonArray(localJSONArray);
      if ((arrayOfGraphicSyncItem != null) && (arrayOfGraphicSyncItem.length > 0))
      {
        int j = arrayOfGraphicSyncItem.length;
        for (int k = 0; k < j; k++)
        {
          GraphicSyncItem localGraphicSyncItem = arrayOfGraphicSyncItem[k];
          // A graphic whose insert returns no URI or a non-positive id is skipped together with
          // its strokes.
          Uri localUri4 = InkUtils.insertGraphics(this.resolver, localGraphicSyncItem, paramLong);
          if (localUri4 == null)
            continue;
          long l5 = ContentUris.parseId(localUri4);
          if (l5 <= 0L)
            continue;
          PenStroke[] arrayOfPenStroke = PenStroke.fromJsonArray(localGraphicSyncItem.getPen());
          if (arrayOfPenStroke != null)
          {
            for (int m = 0; m < arrayOfPenStroke.length; m++)
              InkUtils.insertNotePath(this.resolver, l5, arrayOfPenStroke[m], paramArrayList);
          }
        }
      }
    }
  }

  /**
   * Applies incoming page JSON without a revision, sync tag or sync state, which leaves
   * buildPageValues' optional columns untouched.
   */
  public void updatePageContent(ContentResolver paramContentResolver, String paramString1, String paramString2)
  {
    updatePageScanParam(paramContentResolver, paramString1, paramString2, -1, null, 0);
  }

  /**
   * Creates or updates the page for a sync image id from its JSON. It then rebuilds ink and marks,
   * applies the batch, and decides whether to download, rotate or re-render the image and refresh
   * the thumbnail. paramInt1 is a revision used only when positive. paramString3 and paramInt2 set
   * the sync tag and state only when the tag is non-empty.
   */
  public void updatePageScanParam(ContentResolver paramContentResolver, String paramString1, String paramString2, int paramInt1, String paramString3, int paramInt2)
  {
    // The sync id becomes part of file paths, so any id with a path separator, or that is empty,
    // "." or "..", is refused. A null id passes this check but stops at the null test below.
    if ((paramString1 != null) && (!isPlainFileName(paramString1)))
    {
      Logger.info("TagSyncOperation", "updatePageScannParam invalid imageSyncId=" + paramString1);
      return;
    }
    long l1 = -1L;
    long l2 = -1L;
    // l2 is the existing page's row id and l1 its document. Both stay -1 for a new page.
    Cursor localCursor1 = paramContentResolver.query(com.pelrofen.camscanner.provider.ImageProvider.pageUri, new String[] { "_id", "document_id" }, "sync_image_id =? ", new String[] { paramString1 }, null);
    if (localCursor1 != null)
    {
      if (localCursor1.moveToFirst())
      {
        l2 = localCursor1.getLong(0);
        l1 = localCursor1.getLong(1);
      }
      localCursor1.close();
    }
    ArrayList<ContentProviderOperation> localArrayList = new ArrayList<ContentProviderOperation>();
    PageInfo localPageInfo = PageInfo.fromJson(paramString2);
    if (!TextUtils.isEmpty(paramString3))
    {
      localPageInfo.setSyncTag(paramString3);
      localPageInfo.setSyncState(paramInt2);
    }
    if (paramInt1 > 0)
      localPageInfo.setSyncFlags(paramInt1);
    // Without parsed JSON or a sync id, nothing is written and only a log line is left.
    if ((localPageInfo != null) && (paramString1 != null))
    {
      ContentValues localContentValues = buildPageValues(paramString1, localPageInfo);
      int i;
      // A new page is inserted straight away, not batched, so that graphics and marks get a real
      // page id.
      if (l2 < 0L)
      {
        localContentValues.put("page_num", Integer.valueOf(0));
        localContentValues.put("sync_state", Integer.valueOf(-1));
        localContentValues.put("sync_raw_jpg_state", Integer.valueOf(0));
        // A page whose document is marked deleted is stored in state 2 in both state columns.
        // Otherwise l1 is still -1 here, and the document is resolved from the JSON's document
        // sync id. When that lookup finds nothing, the insert goes without a document_id.
        if (isDocDeleted(localPageInfo.getDocId()))
        {
          localContentValues.put("sync_state", Integer.valueOf(2));
          localContentValues.put("sync_jpage_state", Integer.valueOf(2));
        }
        else if (l1 < 0L)
        {
          l1 = getDocIdBySyncId(localPageInfo.getDocId());
          if (l1 > 0L)
            localContentValues.put("document_id", Long.valueOf(l1));
        }
        Uri localUri = paramContentResolver.insert(com.pelrofen.camscanner.provider.ImageProvider.pageUri, localContentValues);
        if (localUri == null)
        {
          Logger.info("TagSyncOperation", "updatePageScannParam imageSyncId=" + paramString1 + " uri is null");
          return;
        }
        // The listener is notified before the id is checked. A non-positive id ends the method
        // without touching graphics or marks.
        l2 = ContentUris.parseId(localUri);
        notifyListeners(-1L, l2, -1L, 1, false);
        if (l2 <= 0L)
        {
          Logger.info("TagSyncOperation", "updatePageScannParam imageSyncId=" + paramString1 + " id=" + l2);
          return;
        }
        // A new page takes 0 as its judgement value, which later counts as a local rotation of 0.
        i = 0;
      }
      else
      {
        ContentProviderOperation.Builder localBuilder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.pageUri, l2));
        // The result is 1 when the border or enhance parameters changed. The page is then flagged
        // in sync_ui_state with sync_version 0, and its image is downloaded again after the batch.
        i = judgeScanParam(l2, paramString1, localPageInfo);
        if (i == 1)
        {
          localContentValues.put("sync_ui_state", Integer.valueOf(1));
          localContentValues.put("sync_version", Integer.valueOf(0));
        }
        localBuilder.withValues(localContentValues);
        localArrayList.add(localBuilder.build());
      }
      // Both checks must run before the rewrites that follow. Each compares the page's current ink
      // or marks, which insertPageGraphics and updatePageMarks replace.
      boolean bool1 = needInkUpdate(l2, localPageInfo);
      insertPageGraphics(localPageInfo, l2, localArrayList);
      boolean bool2 = needMarkUpdate(l2, localPageInfo);
      updatePageMarks(localPageInfo, l2, localArrayList);
      try
      {
        // For a new page with no ink paths and no marks the batch is empty. In that case no image
        // or thumbnail step runs and only the document refresh below happens.
        if (localArrayList.size() > 0)
        {
          paramContentResolver.applyBatch(com.pelrofen.camscanner.provider.ProviderAuthority.authority, localArrayList);
          notifyListeners(l1, l2, -1L, 3, false);
          com.pelrofen.camscanner.util.DocHelper.refreshDocuments(this.context);
          int j = 0;
          boolean bool3;
          if (i == 1)
          {
            // A changed border or enhancement replaces the local image with a fresh download, so
            // no local rotation or render is needed.
            SyncUtil.downloadImageFileWithRevision(paramString1, l2, this.context, null, paramString3, -1);
            notifyListeners(l1, l2, -1L, 3, true);
            bool3 = false;
          }
          else
          {
            // Here i holds the local rotation. When it differs from the incoming rotation,
            // SyncUtil.rotateImage is called with i, and the flag tells it whether ink or marks
            // also changed.
            if (i != localPageInfo.getRotate())
            {
              SyncUtil.rotateImage(this.context, l2, i, bool1 || bool2);
              bool3 = true;
            }
            else
            {
              bool3 = false;
            }
            boolean bool4 = false;
            // Changed ink is rendered into the page JPG only when the local JPG is complete, which
            // also gives the new version j. Otherwise the image is marked for download and the
            // thumbnail update is told so through bool4.
            if (bool1)
            {
              if (SyncUtil.isImageJpgComplete(this.context, l2))
              {
                j = SyncUtil.renderPageToFile(paramString1, l2, SyncUtil.buildImagePath(paramString1 + ".jpg"), this.context);
                SyncUtil.createThumbPageByName(this.context, SyncUtil.buildImagePath(paramString1 + ".jpg"));
              }
              else
              {
                SyncUtil.markImageNeedDownload(this.context, l2);
                bool4 = true;
                j = 0;
              }
              bool3 = true;
            }
            // When neither ink nor marks changed, a thumbnail is rebuilt only after a rotation.
            // When either changed, SyncUtil.updatePageThumb handles the thumbnail.
            if ((!bool2) && (!bool1))
            {
              if ((bool3) && (!bool1))
                SyncUtil.createThumbPageByName(this.context, SyncUtil.buildImagePath(paramString1 + ".jpg"));
            }
            else
            {
              SyncUtil.updatePageThumb(this.context, l2, bool4);
            }
          }
          if ((bool3) || (bool2))
            notifyListeners(l1, l2, -1L, 3, true);
          Logger.debug("TagSyncOperation", "updatePageScannParam updateInk=" + bool1 + " version=" + j + " id=" + l2 + " imageSyncId=" + paramString1 + " updateThumb=" + bool3);
          // A positive render version is stored as sync_version. A version of 0, or no render at
          // all, leaves that column as written by the batch.
          if (j > 0)
          {
            localContentValues.clear();
            localContentValues.put("sync_version", Integer.valueOf(j));
            paramContentResolver.update(ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.pageUri, l2), localContentValues, null, null);
          }
        }
        // Refreshes the owning document only if it differs from the previous page's. It is skipped
        // when applyBatch throws, since both exceptions are only logged.
        setLastDocId(l1);
      }
      catch (RemoteException localRemoteException)
      {
        Logger.error("TagSyncOperation", localRemoteException);
      }
      catch (OperationApplicationException localOperationApplicationException)
      {
        Logger.error("TagSyncOperation", localOperationApplicationException);
      }
    }
    else
    {
      Logger.info("TagSyncOperation", "updatePageContent page json is null content=" + paramString2 + " imageSyncId=" + paramString1);
    }
  }

  /**
   * Accepts only a single path segment. "abc" passes, while "", ".", "..", "a/b" and any name
   * containing the platform separator fail. paramString must be non-null.
   */
  private static boolean isPlainFileName(String paramString)
  {
    return (paramString.length() > 0) && (!".".equals(paramString)) && (!"..".equals(paramString))
        && (paramString.indexOf('/') < 0) && (paramString.indexOf(File.separatorChar) < 0);
  }

  /**
   * Returns the document's sync id, or null for a non-positive id, no cursor or no row.
   */
  private String getDocSyncId(long paramLong)
  {
    String str = null;
    if (paramLong > 0L)
    {
      Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.DocUris.syncUri, new String[] { "sync_doc_id" }, "_id = " + paramLong, null, null);
      if (localCursor != null)
      {
        if (localCursor.moveToFirst())
          str = localCursor.getString(0);
        localCursor.close();
      }
    }
    return str;
  }

  /**
   * Refreshes a document only when the id changes and is positive. For example, pages of documents
   * 5, 5 and 7 give refreshes for 5 and 7. The new id is always recorded, including -1.
   */
  private void setLastDocId(long paramLong)
  {
    if ((this.lastDocId != paramLong) && (paramLong > 0L))
      com.pelrofen.camscanner.util.DocHelper.refreshDocument(this.context, paramLong);
    this.lastDocId = paramLong;
  }

  // Returns 1 when border or enhance parameters differ, otherwise the local rotation
  private int judgeScanParam(long paramLong, String paramString, PageInfo paramPageInfo)
  {
    int i;
    Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.ImageProvider.pageUri, paramLong);
    // Compares the stored border first. Only an equal border leads on to the enhance mode,
    // contrast, brightness and detail checks, and only when those also match is the stored
    // rotation returned. A missing row or cursor returns 0.
    Cursor localCursor = this.resolver.query(localUri, new String[] { "image_border", "image_rotation", "contrast_index", "bright_index", "detail_index", "enhance_mode" }, null, null, null);
    if (localCursor != null)
    {
      if (localCursor.moveToFirst())
      {
        // A null stored border counts as unchanged only when the incoming border is also null.
        String str = localCursor.getString(0);
        if (str != null)
        {
          if (!str.equals(paramPageInfo.getBorder()))
            i = 1;
          else
            i = 0;
        }
        else if (paramPageInfo.getBorder() != null)
          i = 1;
        else
          i = 0;
        if (i != 1)
        {
          int j = localCursor.getInt(2);
          int k = localCursor.getInt(3);
          int m = localCursor.getInt(4);
          if ((localCursor.getInt(5) != paramPageInfo.getScanMode()) || (j != paramPageInfo.getContrast()) || (k != paramPageInfo.getBright()) || (m != paramPageInfo.getDetail()))
            i = 1;
        }
        if (i != 1)
          i = localCursor.getInt(1);
      }
      else
      {
        i = 0;
      }
      localCursor.close();
    }
    else
    {
      i = 0;
    }
    Logger.debug("TagSyncOperation", "judgeScannParam result=" + i);
    return i;
  }

  /**
   * Reports whether incoming ink must replace local ink. With a local array present, it returns
   * true when the counts differ or the incoming side has any graphics, so the only false case
   * there is both sides empty. With no local array, it returns true only when the incoming side is
   * non-empty.
   */
  private boolean needInkUpdate(long paramLong, PageInfo paramPageInfo)
  {
    JSONArray localJSONArray1 = getPageGraphics(paramLong);
    JSONArray localJSONArray2 = paramPageInfo.getGraphics();
    if (localJSONArray1 != null)
    {
      int i = localJSONArray1.length();
      int k;
      if (localJSONArray2 != null)
        k = localJSONArray2.length();
      else
        k = 0;
      if ((i != k) || (k > 0))
        return true;
    }
    else if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
    {
      return true;
    }
    return false;
  }

  // Whether the document with this sync id is marked deleted; the last answer is cached
  private boolean isDocDeleted(String paramString)
  {
    boolean bool;
    // One-entry cache keyed by the last looked-up sync id. The same id is answered from the field
    // for as long as this object lives, and nothing in this class clears it.
    if ((this.cachedSyncId != null) && (this.cachedSyncId.equals(paramString)))
    {
      bool = this.cachedSynced;
    }
    else if (!TextUtils.isEmpty(paramString))
    {
      bool = false;
      // A document counts as deleted only when its first matching row has sync_state 2. No cursor
      // or no row caches false.
      Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.DocUris.syncUri, new String[] { "sync_state" }, "sync_doc_id =?", new String[] { paramString }, null);
      if (localCursor != null)
      {
        if ((localCursor.moveToFirst()) && (localCursor.getInt(0) == 2))
          bool = true;
        localCursor.close();
      }
      this.cachedSyncId = paramString;
      this.cachedSynced = bool;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Maps a document sync id to its local row id. It returns -1 for a null or empty id or when no
   * row matches.
   */
  private long getDocIdBySyncId(String paramString)
  {
    long l = -1L;
    if (!TextUtils.isEmpty(paramString))
    {
      Cursor localCursor = this.resolver.query(com.pelrofen.camscanner.provider.DocUris.syncUri, new String[] { "_id" }, "sync_doc_id =?", new String[] { paramString }, null);
      if (localCursor != null)
      {
        if (localCursor.moveToFirst())
          l = localCursor.getLong(0);
        localCursor.close();
      }
    }
    return l;
  }

  /**
   * Serializes a page's text marks for upload. It returns null for a non-positive page id or a
   * null cursor, and an empty array when no marks exist.
   */
  public JSONArray getPageMarks(long paramLong)
  {
    JSONArray localJSONArray = null;
    if (paramLong > 0L)
    {
      Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.PageMarkColumns.pageUri, paramLong);
      String[] arrayOfString = { "mark_text", "mark_rotate", "mark_text_color", "mark_text_font_size", "mark_x", "mark_y", "mark_rect_height", "mark_rect_width", "sync_extra_data1" };
      Cursor localCursor = this.context.getContentResolver().query(localUri, arrayOfString, null, null, null);
      if (localCursor != null)
      {
        localJSONArray = new JSONArray();
        int i = 0;
        while (localCursor.moveToNext())
        {
          String str = localCursor.getString(0);
          // Marks with empty text are skipped. The index advances only after a successful put, so
          // the array has no gaps.
          if (TextUtils.isEmpty(str))
            continue;
          MarkSyncItem localMarkSyncItem = new MarkSyncItem();
          localMarkSyncItem.setText(str);
          localMarkSyncItem.setRotate(localCursor.getFloat(1));
          localMarkSyncItem.setColor(localCursor.getInt(2));
          localMarkSyncItem.setFontSize(localCursor.getInt(3));
          localMarkSyncItem.setPosX(localCursor.getFloat(4));
          localMarkSyncItem.setPosY(localCursor.getFloat(5));
          localMarkSyncItem.setRectHeight(localCursor.getFloat(6));
          localMarkSyncItem.setRectWidth(localCursor.getFloat(7));
          localMarkSyncItem.setExtra(localCursor.getString(8));
          try
          {
            localJSONArray.put(i, localMarkSyncItem.toJson());
            i++;
          }
          catch (JSONException localJSONException)
          {
            Logger.error("TagSyncOperation", localJSONException);
          }
        }
        localCursor.close();
      }
    }
    return localJSONArray;
  }

  /**
   * Deletes the page's marks at once, then queues inserts for the incoming ones. Those inserts
   * take effect only when the caller applies the batch.
   */
  private void updatePageMarks(PageInfo paramPageInfo, long paramLong, ArrayList<ContentProviderOperation> paramArrayList)
  {
    if (paramLong > 0L)
    {
      Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.PageMarkColumns.pageUri, paramLong);
      int i = this.context.getContentResolver().delete(localUri, null, null);
      Logger.debug("TagSyncOperation", "updatePageMark delete result=" + i);
      MarkSyncItem[] arrayOfMarkSyncItem = MarkSyncItem.fromJsonArray(paramPageInfo.getPagemark());
      insertMarks(this.context, paramLong, arrayOfMarkSyncItem, paramArrayList);
    }
  }

  /**
   * Reports whether incoming marks differ from the stored ones. Only the first mark on each side
   * is compared. No local marks with incoming marks present gives true. No marks on either side, a
   * non-positive id or a null cursor gives false.
   */
  private boolean needMarkUpdate(long paramLong, PageInfo paramPageInfo)
  {
    boolean bool1 = true;
    boolean bool2 = false;
    if (paramLong > 0L)
    {
      MarkSyncItem[] arrayOfMarkSyncItem = MarkSyncItem.fromJsonArray(paramPageInfo.getPagemark());
      Uri localUri = ContentUris.withAppendedId(com.pelrofen.camscanner.provider.PageMarkColumns.pageUri, paramLong);
      String[] arrayOfString = { "mark_text", "mark_rotate", "mark_text_color", "mark_text_font_size", "mark_x", "mark_y", "mark_rect_height", "mark_rect_width" };
      Cursor localCursor = this.context.getContentResolver().query(localUri, arrayOfString, null, null, null);
      int i;
      if (localCursor != null)
      {
        if (localCursor.moveToFirst())
        {
          // Local marks exist but the incoming list is empty, so the marks have changed.
          if ((arrayOfMarkSyncItem != null) && (arrayOfMarkSyncItem.length > 0))
          {
            String str7 = arrayOfMarkSyncItem[0].getText();
            if (str7 == null)
              str7 = "";
            String str4 = arrayOfMarkSyncItem[0].getRect();
            if (str4 == null)
              str4 = "";
            String str5 = arrayOfMarkSyncItem[0].getPos();
            if (str5 == null)
              str5 = "";
            // Stored geometry is rebuilt in the same "AxB" form as the incoming strings: width x
            // height for the rect, x x y for the position. For example, width 200.0 and height
            // 50.0 give "200.0x50.0". The comparison depends on matching float formatting.
            String str6 = String.valueOf(localCursor.getFloat(7)) + "x" + localCursor.getFloat(6);
            String str8 = String.valueOf(localCursor.getFloat(4)) + "x" + localCursor.getFloat(5);
            // Rotation, color and font size are compared as stored ints. Any single difference,
            // including the text, marks the update as needed.
            if ((str7.equals(localCursor.getString(0))) && (arrayOfMarkSyncItem[0].getRotate() == localCursor.getInt(1)) && (arrayOfMarkSyncItem[0].getColor() == localCursor.getInt(2)) && (arrayOfMarkSyncItem[0].getFontSize() == localCursor.getInt(3)) && (str4.equals(str6)) && (str5.equals(str8)))
            {
              i = 1;
            }
            else
            {
              i = 1;
              bool2 = true;
            }
          }
          else
          {
            i = 1;
            bool2 = true;
          }
        }
        else
        {
          // No stored marks: i is 0, so the result depends only on whether the incoming list is
          // non-empty.
          i = 0;
        }
        localCursor.close();
      }
      else
      {
        i = 0;
      }
      // When local marks existed (i is 1) or the incoming list is empty, the answer is bool2.
      // Otherwise the initial true stands.
      if ((i != 0) || (arrayOfMarkSyncItem == null) || (arrayOfMarkSyncItem.length <= 0))
        bool1 = bool2;
    }
    else
    {
      bool1 = bool2;
    }
    Logger.debug("TagSyncOperation", "isNeedUpdateMark result=" + bool1);
    return bool1;
  }

  /**
   * Queues one PageMarkColumns insert per mark for the given page id. A null or empty array queues
   * nothing, and the inserts run only when the caller applies the list.
   */
  public static void insertMarks(Context paramContext, long paramLong, MarkSyncItem[] paramArrayOfMarkSyncItem, ArrayList<ContentProviderOperation> paramArrayList)
  {
    if ((paramArrayOfMarkSyncItem != null) && (paramArrayOfMarkSyncItem.length > 0))
    {
      int i = paramArrayOfMarkSyncItem.length;
      for (int j = 0; j < i; j++)
      {
        MarkSyncItem localMarkSyncItem = paramArrayOfMarkSyncItem[j];
        ContentProviderOperation.Builder localBuilder = ContentProviderOperation.newInsert(com.pelrofen.camscanner.provider.PageMarkColumns.contentUri);
        localBuilder.withValue("page_id", Long.valueOf(paramLong));
        localBuilder.withValue("mark_text", localMarkSyncItem.getText());
        localBuilder.withValue("mark_text_color", Integer.valueOf(localMarkSyncItem.getColor()));
        localBuilder.withValue("mark_text_font_size", Integer.valueOf(localMarkSyncItem.getFontSize()));
        // Position and rect are written from the item's parsed float values, not its combined
        // strings.
        localBuilder.withValue("mark_x", Float.valueOf(localMarkSyncItem.getParsedPosX()));
        localBuilder.withValue("mark_y", Float.valueOf(localMarkSyncItem.getParsedPosY()));
        localBuilder.withValue("mark_rect_height", Float.valueOf(localMarkSyncItem.getParsedRectHeight()));
        localBuilder.withValue("mark_rect_width", Float.valueOf(localMarkSyncItem.getParsedRectWidth()));
        localBuilder.withValue("mark_rotate", localMarkSyncItem.getRotate());
        // Extra data is written only when non-empty, so the column keeps its provider default
        // otherwise.
        if (!TextUtils.isEmpty(localMarkSyncItem.getExtra()))
          localBuilder.withValue("sync_extra_data1", localMarkSyncItem.getExtra());
        paramArrayList.add(localBuilder.build());
      }
    }
  }
}
