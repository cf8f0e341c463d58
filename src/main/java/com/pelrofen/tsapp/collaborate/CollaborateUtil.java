/*
 * Keeps the local content provider tables for shared documents, their collaborators and their
 * comments in step with the collaboration server, and offers small helpers over the same rows. The
 * sync path runs from syncServerCollaborateDocs or updateCollaborateDocInfo through
 * updateCollaborateDoc, updateCollaborators and updateCollaborateComments. Each of these reads the
 * local rows first and then turns the server data into update, insert or delete operations. Page
 * content is pulled separately by updateCollaboratePageJson and updateCollaboratePageJpg through
 * fetchCollaboratePage. Docs are matched to server data by co_token and belong_state, and
 * collaborators and comments by doc_co_token; shared ids carry the "cscol_" prefix. Permission
 * removal, co_state bit flags, collaborator limits and account-level times are kept on the same
 * doc, collaborator and account rows.
 */
package com.pelrofen.tsapp.collaborate;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.CommentsColumns;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuServerException;
import com.pelrofen.tsapp.sync.DocSyncItem;
import com.pelrofen.tsapp.sync.DocSyncOperation;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.tsapp.sync.TagSyncOperation;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CollaborateUtil {
	
	/**
	 * Semicolon-separated column names passed as the columns argument of updateCollaborateDocInfo.
	 * That method tests them with contains, so this set selects only the jdoc branch; it contains
	 * neither "comment" nor "collaborators".
	 */
	private static final String docSyncColumns = "jdoc;doc-id;owner" + ";owner_uid" + ";create_tm";
	/**
	 * Column set that makes updateCollaborateDocInfo refresh comments and collaborators but not
	 * the doc itself, since it does not contain "jdoc".
	 */
	private static final String collaborateSyncColumns = "comment;collaborators";
	
	public static String getDocSyncColumns(){
		return docSyncColumns;
	}
	
	public static String getCollaborateSyncColumns(){
		return collaborateSyncColumns;
	}
	
	/**
	 * Fetches the list of docs shared with this account, mirrors it locally and returns the tokens
	 * the server sent. Each token's doc goes through updateCollaborateDoc, and its owner is
	 * upserted into the collaborators table. Local docs with belong_state 1 whose token the server
	 * no longer lists are deleted. Network or JSON errors are logged and leave the returned list
	 * empty.
	 */
	public static ArrayList<String> syncServerCollaborateDocs(Context context){
		ArrayList<String> serverTokens = new ArrayList<String>();
		try {
			String content = ApiClient.getDocsList();
			Logger.log("CollaborateUtil", "getServerCollaborateDocToken");
			CollaborateToken[] tokens = CollaborateToken.parseArray(new JSONArray(content));
				if (tokens != null) {
					
					// Snapshot of the local shared tokens taken before the loop. Each token the
					// server returns is removed from it, so whatever is left afterwards exists
					// only locally and marks a doc to delete. It is null when no local shared doc
					// has a token, which skips the delete step.
					ArrayList<String> localTokens = getLocalCollaborateTokens(context);					
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					// One ContentValues is reused for every token and cleared at the top of each
					// pass, so no column carries over from the previous owner.
					ContentValues values = new ContentValues();
					ContentResolver resolver = context.getContentResolver();
					int count;
					
					for (CollaborateToken collaToken : tokens) {
						serverTokens.add(collaToken.getToken());
						// The doc's sync time is set to the share's create time before the local
						// write; updateCollaborateDoc replaces it when the local row holds a
						// positive co_tmp_time.
						collaToken.getDoc().setSyncTime(collaToken.getCreateTime());
						updateCollaborateDoc(context, collaToken.getToken(), collaToken.getDoc(), collaToken.getDocId(), collaToken.getRevision());
						
						values.clear();
					    values.put("co_account_name", collaToken.getOwnerAccount());
					    values.put("account_uid", collaToken.getOwnerUid());
					    values.put("display_name", collaToken.getOwnerDisplayName());
					    values.put("doc_co_token", collaToken.getToken());
					    // The owner row is written with permission_state -1, the value
					    // getCollaboratorDisplayName searches for.
					    values.put("permission_state", -1);
					    
					    // Update-then-insert keyed by owner uid and token: a count of 0 means no
					    // row matched, so one is inserted. Repeated syncs therefore refresh the
					    // row instead of adding another.
					    count = resolver.update(CollaboratorsColumns.contentUri, values, 
					    		"account_uid =? AND doc_co_token =?", 
					    		new String[]{collaToken.getOwnerUid(), collaToken.getToken()});
					    if (count <= 0){
					    	resolver.insert(CollaboratorsColumns.contentUri, values);
						}
					    Logger.log("CollaborateUtil", "getServerCollaborateDocToken count=" + count);
					    
					    if (localTokens != null){
					    	localTokens.remove(collaToken.getToken());
					    }
					}
					
					//delete invalid token
					if (localTokens != null && localTokens.size() > 0){
						for (String localToken : localTokens){
							ContentProviderOperation.Builder builder = 
									ContentProviderOperation.newDelete(DocUris.docsUri);
							// Only rows with belong_state 1 match, so a doc with another
							// belong_state under the same token is not touched.
							builder.withSelection("co_token =? AND belong_state =?", new String[]{localToken, "1"});							
							operations.add(builder.build());
						}						
					}
					
					if (operations.size() > 0){
						try {
							// All stale-doc deletions go in one batch; a failure is only logged,
							// and the method still returns the server tokens.
							resolver.applyBatch(ProviderAuthority.authority, operations);
							Logger.log("CollaborateUtil", "getServerCollaborateDocToken operations size=" + operations.size());
						} catch (Exception e) {
							Logger.logException("CollaborateUtil", e);
						}
					}					
				}else{
					Logger.log("CollaborateUtil", "no collaborated docs");
					// When parseArray yields null, every doc with belong_state 1 is deleted in one
					// call.
					context.getContentResolver().delete(DocUris.docsUri, "belong_state = 1", null);	
				}
		} catch (TianshuException e) {
			Logger.logException("CollaborateUtil", e);
		} catch (JSONException e) {
			Logger.logException("CollaborateUtil", e);
		}	
		
		return serverTokens;
	}
	
	/**
	 * Collects the non-empty co_token values of all docs with belong_state 1. Returns null rather
	 * than an empty list when the query fails or finds no rows, so callers must null-check. It
	 * returns an empty list when rows exist but every token is empty.
	 */
	private static ArrayList<String> getLocalCollaborateTokens(Context context){
		ArrayList<String> localTokens = null;
		Cursor cursor = context.getContentResolver().query(DocUris.docsUri, 
				new String[] {"co_token"},
				"belong_state = 1", 
				null, null);
		if (cursor != null){
			if (cursor.moveToFirst()){
				localTokens = new ArrayList<String>();
				do{
					String docCoToken = cursor.getString(0);
					if (!TextUtils.isEmpty(docCoToken)){
						localTokens.add(docCoToken);
					}					
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return localTokens;
	}
	
	/**
	 * Pulls one shared doc's details from the server and applies the parts named in columns; a
	 * null columns string means all parts. Matching is by substring, so
	 * getCollaborateSyncColumns() selects comments and collaborators, and getDocSyncColumns()
	 * selects only the doc. Returns true when the request finishes without a server exception, and
	 * false for an empty token or a failed call.
	 */
	public static boolean updateCollaborateDocInfo(Context context, String docToken, String columns){
		boolean result = false;
		if (!TextUtils.isEmpty(docToken)){
			try{
				String content = ApiClient.getDocInfo(docToken, columns);
				Logger.log("CollaborateUtil", "getServerCollaborateDocInfo content=" + content);
				CollaborateDoc doc = CollaborateDoc.parse(content);
				Collaborator[] collaborators = null;
				Comment[] comments = null;
				
				// When parsing yields no doc, collaborators and comments stay null. The two update
				// methods then read local rows but change nothing.
				if (doc != null){
					collaborators = doc.getCollaborators();
					comments = doc.getComments();
				}
				
				if (columns == null || columns.contains("comment")){
					updateCollaborateComments(context, docToken, comments);
				}
				
				if (columns == null || columns.contains("collaborators")){
					updateCollaborators(context, docToken, collaborators);
				}
				
				if (columns == null || columns.contains("jdoc")){
					// The doc is written into the docs table only when a local uid is known and
					// differs from the owner uid. The owner collaborator row is upserted in either
					// case, as long as the doc has a jdoc.
					if (doc != null && doc.getJdoc() != null){						
						String localAccountUid = SyncUtil.getAccountUid(context);
						if (localAccountUid != null && !localAccountUid.equals(doc.getOwnerUid())){
							doc.getJdoc().setSyncTime(doc.getCreateTime());
							updateCollaborateDoc(context, docToken, doc.getJdoc(), doc.getDocId(), doc.getRevision());
						}
						
						ContentValues values = new ContentValues();
					    values.put("display_name", doc.getOwnerDisplayName());
					    values.put("account_uid", doc.getOwnerUid());
					    values.put("co_account_name", doc.getOwnerAccount());
					    values.put("doc_co_token", docToken);
					    values.put("permission_state", -1);
					    
					    ContentResolver resolver = context.getContentResolver();
					    int count = resolver.update(CollaboratorsColumns.contentUri, values, 
					    		"account_uid =? AND doc_co_token =?", 
					    		new String[]{doc.getOwnerUid(), docToken});
					    if (count <= 0){
					    	resolver.insert(CollaboratorsColumns.contentUri, values);
						}
					    Logger.log("CollaborateUtil", "getServerCollaborateDocInfo count=" + count);
					}
				}
				result = true;
			}catch (TianshuException e) {
				Logger.logException("CollaborateUtil", e);
				// For error code 109, the local shared copy under this token is removed through
				// deleteCollaborateDoc; other codes are only logged. The result stays false in
				// both cases.
				if (e.getCode() == 109){
					deleteCollaborateDoc(context, docToken);
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes only docs with belong_state 1 for the token, so a row with another belong_state
	 * under the same token stays. Empty tokens are ignored.
	 */
	public static void deleteCollaborateDoc(Context context, String coToken){
		if (!TextUtils.isEmpty(coToken)){
			int count = context.getContentResolver().delete(DocUris.docsUri, 
					"co_token =? AND belong_state =? ", 
					new String[]{coToken, "1"});
			Logger.log("CollaborateUtil", "deleteCollaborateDoc count=" + count);
		}
	}
	
	/**
	 * Writes a server doc into the local docs table as a shared doc, keyed by coToken. The item is
	 * changed in place: its tags are cleared and its page ids get the "cscol_" prefix. When the
	 * doc is written, its state becomes 1 and its note holds the token. Nothing happens for an
	 * empty token or a null item.
	 */
	public static void updateCollaborateDoc(Context context, String coToken, DocSyncItem item, 
			String docSyncId, int revision){
		if (!TextUtils.isEmpty(coToken) && item != null) {
			DocSyncOperation docOperation = new DocSyncOperation(context, SyncUtil.getAccountId(context));
			docOperation.setListeners(SyncManager.getInstance(context).getTaskListeners());
			item.setTagIds("");
			// The same prefix goes on the sync id and the page ids; a null id becomes "cscol_null"
			// through string concatenation.
			docSyncId = addCollaboratePrefix(docSyncId);
			item.setPageIds(addCollaboratePrefixes(item.getPageIds()));
			
			Cursor c = context.getContentResolver().query(DocUris.docsUri, 
					new String[]{"_id", "sync_version", "belong_state", 
							"co_tmp_time", "co_time"},
					"co_token =?", 
					new String[]{coToken}, null);
			
			// Defaults for a token with no local row: id -1 forces an insert, docRev -1 lets any
			// revision of 0 or more win, and belongState 1 lets the write go ahead.
			long id = -1;
			int docRev = -1;
			int belongState = 1;

			if (c != null){
				if (c.moveToFirst()){
					id = c.getLong(0);
					docRev = c.getInt(1);
					belongState = c.getInt(2);
					// A positive co_tmp_time on the local row takes precedence over the sync time
					// the caller set on the item.
					if (c.getLong(3) > 0){
						item.setSyncTime(c.getLong(3));
					}					
				}
				c.close();
			}		
			
			// A row with belong_state 0 or below is left as it is. The value -1 is what
			// deleteCollaborateDocPermission sets on a doc that just received a token, so such
			// rows are not overwritten from the server list.
			if (belongState <= 0){
				Logger.log("CollaborateUtil", "updateCollaborateDoc local return");
				return;
			}
			
			// Only a strictly newer server revision is applied. For example, a local sync_version
			// of 5 with revision 5 changes nothing, while revision 6 updates the row.
			if (revision > docRev){
				item.setState(1);
				item.setNote(coToken);
				if (id > 0){
					docOperation.updateDoc(item, id, revision);
				}else{
					// New docs are added with type 0, and their pages are written against the row
					// id that addDoc returns, so the page write must follow the doc insert.
					int type = 0;
					long docId = docOperation.addDoc(item, docSyncId, revision, type);
					docOperation.updatePages(docId, item, type);
				}				
			}		
			Logger.log("CollaborateUtil", "updateCollaborateDoc local docRev=" + docRev + " revision=" + revision);
		}
	}
	
	/**
	 * Refreshes a shared page's JSON. The server file name is the page id with the "cscol_" prefix
	 * stripped and ".jpage" appended, and the text comes back in memory because no file path is
	 * passed. The page is updated only when both the content and the revision text are non-empty;
	 * an unparsable revision is logged and sent as -1.
	 */
	public static void updateCollaboratePageJson(Context context, String coToken, String pageId, int revision){
		if (!TextUtils.isEmpty(pageId)){
			String serverName = removeCollaboratePrefix(pageId) + ".jpage";
			String[] contents = fetchCollaboratePage(coToken, serverName, revision, null);
			if (contents != null && contents.length == 2){
				if (!TextUtils.isEmpty(contents[0])){
					int rev = -1;
					if (!TextUtils.isEmpty(contents[1])){
						try{
							rev = Integer.valueOf(contents[1]);
						}catch (NumberFormatException e) {
							Logger.logException("CollaborateUtil", e);
						}
						TagSyncOperation operation = new TagSyncOperation(context, SyncUtil.getAccountId(context));
						operation.setListeners(SyncManager.getInstance(context).getTaskListeners());
						operation.updatePageScanParam(context.getContentResolver(), pageId, 
								contents[0], rev, coToken, 1);
					}
				}else{
					Logger.log("CollaborateUtil", "updateCollaboratePageJson no update");
				}
			}
		}		
	}
	
	/**
	 * Downloads a shared page image into the local sync path and returns the revision the server
	 * reports. It returns 0 when the call fails or sends no readable revision. The server name
	 * drops the prefix, while the local path is built from the prefixed page id.
	 */
	public static int updateCollaboratePageJpg(Context context, String coToken, String pageId, int revision){
		int rev = 0;
		if (!TextUtils.isEmpty(pageId)){
			String coFilePath = removeCollaboratePrefix(pageId) + ".jpg";
			String localPath = SyncUtil.buildSyncPath(pageId) + ".jpg";
			long size = FileUtil.getFileSize(localPath);
			// A missing or empty local file forces revision -1. The caller's revision is then not
			// sent, and fetchCollaboratePage deletes the target path before the request.
			if (size <= 0){
				revision = -1;
			}
			Logger.log("CollaborateUtil", "updateCollaboratePageJpg revision " + revision + localPath);
			String[] contents = fetchCollaboratePage(coToken, coFilePath, revision, localPath);		
			if (contents != null && contents.length == 2){
				if (!TextUtils.isEmpty(contents[1])){
					try {
						rev = Integer.valueOf(contents[1]);
					} catch (NumberFormatException e) {
						Logger.logException("CollaborateUtil", e);
					}
				}
			}	
		}	
		return rev;
	}
	
	/**
	 * Passes straight through to SyncUtil.downloadImageFileWithRevision with the sync manager's
	 * task listeners and returns whatever revision that call gives.
	 */
	public static int downloadCollaborateImage(Context context, String coToken, long localId, String coFilePath, int sync_rev) {
		int rev = SyncUtil.downloadImageFileWithRevision(coFilePath, localId, context, 
				SyncManager.getInstance(context).getTaskListeners(), coToken, sync_rev);
		return rev;
	}
	
	/**
	 * Mirrors the server's collaborator list for one token into the collaborators table in one
	 * batch. Accounts already stored are updated, new ones are inserted, and stored accounts
	 * missing from the server list are retagged rather than deleted. A null array leaves the table
	 * unchanged.
	 */
	public static void updateCollaborators(Context context, String coToken, Collaborator[] collaborators){
		if(!TextUtils.isEmpty(coToken)){
			ArrayList<String> localAccounts = new ArrayList<String>();
			Cursor c = context.getContentResolver().query(CollaboratorsColumns.contentUri, 
					new String[]{"co_account_name"},
					"doc_co_token =? ", 
					new String[]{coToken}, null);
			
			if (c != null){
				while (c.moveToNext()){
					localAccounts.add(c.getString(0));
				}
				c.close();
			}
			
			if(collaborators != null){
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				for (Collaborator colla : collaborators){
					ContentProviderOperation.Builder builder;
					// Known accounts become updates keyed by token and account. Removing the
					// account from localAccounts keeps it out of the stale set handled after the
					// loop.
					if (localAccounts.contains(colla.getAccount())){
						builder = ContentProviderOperation.newUpdate(CollaboratorsColumns.contentUri);
						builder.withSelection("doc_co_token =? AND co_account_name =?", 
								new String[]{coToken, colla.getAccount()});
						
						localAccounts.remove(colla.getAccount());
					}else{					
						builder = ContentProviderOperation.newInsert(CollaboratorsColumns.contentUri);
					}
					
					builder.withValue("co_account_name", colla.getAccount());
					builder.withValue("display_name", colla.getDisplayName());
					builder.withValue("doc_co_token", coToken);
					// The area code is written only when present, so an update keeps a stored code
					// when the server sends none.
					if(!TextUtils.isEmpty(colla.getAreaCode())){
						builder.withValue("phone_area_code", colla.getAreaCode());
					}					
					builder.withValue("permission_state", colla.getPermission());
					builder.withValue("account_uid", colla.getUserId());
					// Server-confirmed rows get collaborator_state 0 and document_id 0, so they
					// are linked by token only.
					builder.withValue("collaborator_state", 0);
					builder.withValue("document_id", 0);
					builder.withValue("sync_extra_data1", colla.getExtra());
					ContentProviderOperation operation = builder.build();
					Logger.log("CollaborateUtil", "update colla from server : " + operation);
					operations.add(operation);
				}
				
				// Stale accounts are detached by appending "delete" to their token and clearing
				// document_id, so exact token queries no longer match them.
				// deleteCollaborateDocPermission uses the same suffix.
				if (localAccounts != null && localAccounts.size() > 0){
					for(String localAccount : localAccounts){
						ContentProviderOperation.Builder builder = 
								ContentProviderOperation.newUpdate(CollaboratorsColumns.contentUri);
						builder.withSelection("doc_co_token =? AND co_account_name =?", 
								new String[]{coToken, localAccount});
						
						builder.withValue("document_id", 0);
						builder.withValue("doc_co_token", coToken+"delete");
						
						operations.add(builder.build());
					}
				}
				
				if (operations.size() > 0){
					try {
						// The whole batch is applied in one call; a failure is only logged.
						context.getContentResolver().applyBatch(ProviderAuthority.authority, operations);
					} catch (Exception e) {
						Logger.logException("CollaborateUtil", e);
					}
				}
				
			}
		}
	}
	
	/**
	 * Mirrors the server's comments for one token into the comments table. Known server ids are
	 * updated, unknown ones are either matched to a local comment without a server id or inserted,
	 * and stored server ids the server no longer lists are deleted. A null array changes nothing.
	 */
	public static void updateCollaborateComments(Context context, String coToken, Comment[] comments){
		if(!TextUtils.isEmpty(coToken)){
			ArrayList<String> localcomments = new ArrayList<String>();
			ContentResolver resolver = context.getContentResolver();
			Cursor c = resolver.query(CommentsColumns.contentUri, 
					new String[]{"server_id"},
					"doc_co_token =?", 
					new String[]{coToken}, null);
			if (c != null){
				while (c.moveToNext()){
					localcomments.add(c.getString(0));
				}
				c.close();
			}
			
			if(comments != null){
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				for (Comment comment : comments){
					ContentProviderOperation.Builder builder;
					if (localcomments.contains(comment.getId())){
						builder = ContentProviderOperation.newUpdate(CommentsColumns.contentUri);
						builder.withSelection("doc_co_token =? AND server_id =?", 
								new String[]{coToken, comment.getId()});
						
						localcomments.remove(comment.getId());
					}else{
						// A local row with no server id that has the same account and text, and a
						// time inside the window, is turned into an update instead of a second
						// insert.
						boolean hasComment = false;
						Cursor c1 = resolver.query(CommentsColumns.contentUri, 
								new String[]{"_id", "comment_time", "server_id"},
								"comment_account =? AND comment_content =? ", 
								new String[]{comment.getAccount(), comment.getMsg()}, 
								"comment_time ASC");	
						
						long coId = 0;
						if (c1 != null){
							while (c1.moveToNext()){
								String serverId = c1.getString(2);
								if (TextUtils.isEmpty(serverId)){
									long localTime = c1.getLong(1);
									long serverTime = comment.getTime();
									// Window of 2 minutes, or 120000 ms. For example, a local time
									// of 1000000 and a server time of 1090000 differ by 90000 and
									// match, while a server time of 1200001 differs by 200001 and
									// does not.
									long intervalTime = 2 * 60 * 1000; //milliseconds
									if (Math.abs(localTime - serverTime) <= intervalTime){
										hasComment = true;
										coId = c1.getLong(0);
										break;
									}
								}
							}
							c1.close();
						}

						Logger.log("CollaborateUtil", "updateCollaborateComments hasComment=" + hasComment + " id=" + coId);
						
						// The matched row is updated by its _id. This also writes the server id
						// onto it, so later syncs find it by server id.
						if (hasComment && coId > 0){
							Uri uri = ContentUris.withAppendedId(CommentsColumns.contentUri, coId);
							builder = ContentProviderOperation.newUpdate(uri);
						}else{
							builder = ContentProviderOperation.newInsert(CommentsColumns.contentUri);
						}
						
					}
					
					builder.withValue("comment_time", comment.getTime());
					builder.withValue("comment_account", comment.getAccount());
					builder.withValue("comment_display_name", comment.getDisplayName());
					builder.withValue("doc_co_token", coToken);
					builder.withValue("account_uid", comment.getUserId());
					// The same full set of columns is written for updates by server id, matched
					// rows and inserts, including server_id and comment_state 0.
					builder.withValue("server_id", comment.getId());
					builder.withValue("comment_state", 0);
					builder.withValue("sync_extra_data1", comment.getExtra());
					builder.withValue("comment_content", comment.getMsg());
					ContentProviderOperation operation = builder.build();
					Logger.log("CollaborateUtil", "updateCollaborateComments: " + operation);
					operations.add(operation);
				}
				
				// Server ids still left in localcomments were not in the server's list, so their
				// rows are deleted.
				if (localcomments != null && localcomments.size() > 0){
					for(String localcomment : localcomments){
						ContentProviderOperation.Builder builder = 
								ContentProviderOperation.newDelete(CommentsColumns.contentUri);
						builder.withSelection("doc_co_token =? AND server_id =?", new String[]{coToken, localcomment});
						
						operations.add(builder.build());
					}
				}
				
				if (operations.size() > 0){
					try {
						resolver.applyBatch(ProviderAuthority.authority, operations);
					} catch (Exception e) {
						Logger.logException("CollaborateUtil", e);
					}
				}				
			}
		}
	}
	
	/**
	 * Downloads a file of a shared doc and returns the server's reply array, which callers read as
	 * content at index 0 and revision at index 1. With a file path, the body streams into a fixed
	 * temp file under Logger.cachePath and is renamed onto the path only after getDocFile returns.
	 * Returns null for an empty token or file name, or when the call throws.
	 */
	public static String[] fetchCollaboratePage(String coToken, String coFileName, int revision, String filePath){
		String[] contents = null;
		if (!TextUtils.isEmpty(coToken) && !TextUtils.isEmpty(coFileName)){
			
			String tmpPath = Logger.cachePath + "20131029";
			// The temp file is removed first so the rename never carries content left by an
			// earlier call.
			FileUtil.deleteFile(tmpPath);
			FileOutputStream os = null;
			
			// If the temp stream cannot be opened, os stays null and the request goes ahead
			// without saving a body and without a rename.
			if(!TextUtils.isEmpty(filePath)){
				try {
					os = new FileOutputStream(tmpPath);
				} catch (FileNotFoundException e) {
					Logger.logException("CollaborateUtil", e);
				}
			}	
			
			//delete
			if (revision <= 0){
				FileUtil.deleteFile(filePath);
			}
			
			try {
				contents = ApiClient.getDocFile(coToken, coFileName, revision, os);
				if (os != null){
					try {
						os.close();
					} catch (IOException e1) {
						Logger.logException("CollaborateUtil", e1);
					}
					FileUtil.renameFile(tmpPath, filePath);
				}
			} catch (TianshuException e) {
				// Error code 350 is not logged, while every other code is. In both cases the
				// stream is closed, no rename happens and null is returned.
				if (e.getCode() != 350){
					Logger.logException("CollaborateUtil", e);
				}
				
				if (os != null) {
					try {
						os.close();
					} catch (IOException e1) {
						Logger.logException("CollaborateUtil", e);
					}
				}
			}
		}
		
		if (contents != null && contents.length == 2){
			Logger.log("CollaborateUtil", "revision=" + contents[1]);
		}else{
			Logger.log("CollaborateUtil", "contents is null or error");
		}
		return contents;
	}
	
	/**
	 * Sends a permission change for a doc to the server and returns the raw reply. It returns null
	 * when docName or userInfoJson is empty or when the call fails. A first failure with code -106
	 * is retried once. Code 509, on the first call or on the retry, is rethrown as
	 * TianshuServerException carrying the server's extra data; any other code is logged and gives
	 * null.
	 */
	public static String setCollaborateDocPermission(String docName, String docToken, String userInfoJson) throws TianshuServerException{
		String content = null;
		if(!TextUtils.isEmpty(docName) && !TextUtils.isEmpty(userInfoJson)){
			try {
				content = ApiClient.setFilePermission(userInfoJson, "CamScanner", docName, docToken);
			} catch (TianshuException e) {
				if(e.getCode() == -106){
					try {
						content = ApiClient.setFilePermission(userInfoJson, "CamScanner", docName, docToken);
					} catch (TianshuException e1) {
						Logger.logExceptionWithMessage("CollaborateUtil", "After EOFEXCEPTION_ERROR", e1);
						
						if (e1.getCode() == 509){
							throw new TianshuServerException(e1.getCode(), "", ((TianshuServerException)e1).getExtra());
						}
					}	
				}else{
					
					if (e.getCode() == 509){
						throw new TianshuServerException(e.getCode(), "", ((TianshuServerException)e).getExtra());
					}else{
						Logger.logException("CollaborateUtil", e);
					}
				}
			}
		}			
		
		Logger.log("CollaborateUtil", "setCollaborateDocPermission content=" + content);
		return content;
	}
	
	/**
	 * Removes one collaborator from a local doc on the server and records the outcome in the
	 * collaborators table. The collaborator is sent by user id when userId has more than one
	 * non-blank character, otherwise by account, always with permission 0. On success the row is
	 * stored under the new token plus "delete"; on failure it is kept with collaborator_state 3.
	 * Returns true only on success, and a TianshuServerException is rethrown without any table
	 * write.
	 */
	public static boolean deleteCollaborateDocPermission(Context context, long docId, String account, String userId, String areaCode) throws TianshuServerException{
		boolean result = false;
		if (docId > 0){
			Uri uri = ContentUris.withAppendedId(DocUris.docsUri, docId);
			Cursor cursor = context.getContentResolver().query(uri, 
					new String[]{"sync_doc_id", "co_token", "belong_state"},
					null, null, null);
			if (cursor != null){
				if (cursor.moveToFirst()){
					Collaborator colla = new Collaborator();
					if (userId != null && userId.trim().length() > 1){
						colla.setUserId(userId);	
					}else{
						colla.setAccount(account);
					}
					colla.setAreaCode(areaCode);					
					colla.setPermission(0);

					// The server file name is the doc's sync id plus ".jdoc".
					String docName = cursor.getString(0) + ".jdoc";
					String docToken = cursor.getString(1);
					int belongState = cursor.getInt(2);
					
					JSONArray colJsonArray = new JSONArray();
					colJsonArray.put(colla.toJson());
					
					// These values start as a pending removal with collaborator_state 1. They are
					// rewritten below for success or failure before the single update-or-insert at
					// the end.
					ContentValues values = new ContentValues();
					values.put("co_account_name", account);
					values.put("phone_area_code", areaCode);
					values.put("permission_state", 0);	
					values.put("collaborator_state", 1);	
					
					// Matches the account's row whether it is linked by local doc id or by token.
					// With a null token, String.valueOf gives the text "null" as the token
					// argument.
					String selection = "co_account_name = ? AND (document_id = ? OR doc_co_token = ?)";
					String[] selectionArgs = new String[]{String.valueOf(account), String.valueOf(docId), String.valueOf(docToken)};
					
					// A doc with no token yet links the row by document_id; a doc with a token
					// links it by token and sets document_id to 0.
					if (TextUtils.isEmpty(docToken)){
						values.put("document_id", docId);
					}else{
						values.put("doc_co_token", docToken);
						values.put("document_id", 0);
					}
					
					try {
						String json = CollaborateUtil.setCollaborateDocPermission(docName, docToken, colJsonArray.toString());
						if (json != null){
							CollaboratorResult reslultJson = CollaboratorResult.parseResult(json);
							if (reslultJson != null){
								String newDocToken = reslultJson.getCoToken();
								if (!TextUtils.isEmpty(newDocToken)){
									
									// The returned limit is stored on the doc when belong_state is
									// 1 and on the account otherwise. Both setters ignore limits
									// of 0 or less.
									if (belongState == 1){
										CollaborateUtil.setDocCollaborateNumLimit(context, newDocToken, reslultJson.getCoLimit());
									}else{
										CollaborateUtil.setCollaborateNumLimit(context, reslultJson.getCoLimit());
									}
									
									// Only the first affected collaborator is checked, and only
									// when its account equals the removed one. An empty user id is
									// stored as "0".
									Collaborator[] chaged = reslultJson.getAffected();
									if (chaged != null){
										Collaborator changedColla = chaged[0];
										if (changedColla != null && account.equals(changedColla.getAccount())){
											if (TextUtils.isEmpty(changedColla.getUserId())){
												values.put("account_uid", "0");
											}else{
												values.put("account_uid", changedColla.getUserId());
											}											
										}											
									}
									
									ContentResolver resolver = context.getContentResolver();

									// A doc without a token receives the token the server just
									// issued and belong_state -1, and its sync state is updated
									// through SyncUtil.
									if (TextUtils.isEmpty(docToken)){
										ContentValues docValue = new ContentValues();
										docValue.put("co_token", newDocToken);
										docValue.put("belong_state", -1);
										resolver.update(uri, docValue, null, null);
										SyncUtil.updateDocSyncState(context, docId, 3, true);
										Logger.log("CollaborateUtil", "update Doc coToken = " + newDocToken);
									}

									// A belong_state 1 doc (shared with this account) is deleted
									// locally.
									if (belongState == 1){
										resolver.delete(uri, null, null);
										Logger.log("CollaborateUtil", "update Doc coToken delete doc ");
									}
		
									// The "delete" suffix detaches the row from the token, the
									// same convention updateCollaborators uses for stale accounts.
									String coToken = newDocToken + "delete";
									Logger.log("CollaborateUtil", "update Collaborators set coToken delete ");
									values.put("doc_co_token", coToken);
									values.put("collaborator_state", 0);
									values.put("document_id", 0);
			
									result = true;
								}else{
									Logger.log("CollaborateUtil", "newCoToken is null");
								}
							}else{
								Logger.log("CollaborateUtil", "resultJson is null");
							}
						}else{
							Logger.log("CollaborateUtil", "deleteCollaborateDocPermission content is null");
						}
					}catch (TianshuServerException e) {
						cursor.close();
						throw e;
					}  
					
					// On failure the row is marked with collaborator_state 3 and linked by
					// document_id or token, the same way as before the request.
					if (!result){
						values.put("collaborator_state", 3);									
						if (TextUtils.isEmpty(docToken)){
							values.put("document_id", docId);
						}else{
							values.put("doc_co_token", docToken);
							values.put("document_id", 0);
						}
						Logger.log("CollaborateUtil", "setCollaborateDocPermission failed userInfo " + colJsonArray.toString());
					}
					
					// Update-then-insert: when no row matches the selection, a new row is inserted
					// with these values.
					int count = context.getContentResolver().update(CollaboratorsColumns.contentUri, values, selection, selectionArgs);
					if (count <= 0){
						context.getContentResolver().insert(CollaboratorsColumns.contentUri, values);						
					}				
				}
				cursor.close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Prefixes an id with "cscol_"; a null id yields "cscol_null".
	 */
	public static String addCollaboratePrefix(String uri){
		return "cscol_" + uri;
	}
	
	/**
	 * Builds a new prefixed array of the same length and leaves the input untouched; a null array
	 * gives null.
	 */
	public static String[] addCollaboratePrefixes(String[] uris){
		String[] bpUris = null;
		if (uris != null){	
			int size = uris.length;
			bpUris = new String[size];
			for (int i = 0; i < size; i++) {
				bpUris[i] = addCollaboratePrefix(uris[i]);
			}
		}
		return bpUris;
	}
	
	/**
	 * replaceFirst treats "cscol_" as a pattern and removes its first occurrence wherever it
	 * appears; null or empty input is returned as is. For example, "cscol_abc" becomes "abc" and
	 * "abc" stays "abc".
	 */
	public static String removeCollaboratePrefix(String uri){
		if (!TextUtils.isEmpty(uri)){
			uri = uri.replaceFirst("cscol_", "");
		}
		return uri;
	}
	
	/**
	 * Reads belong_state for one doc through DocUris.docUri; returns 0 when docId is not positive
	 * or no row is found.
	 */
	public static int getDocBelongState(Context context, long docId){
		int state = 0;			
		if (docId > 0){
			Uri uii = ContentUris.withAppendedId(DocUris.docUri, docId);
			state = getBelongStateByUri(context, uii);
		}
		return state;
	}
	
	/**
	 * Returns belong_state from the first row of the query, or 0 when the uri is null, the query
	 * fails or it finds no rows.
	 */
	public static int getBelongStateByUri(Context context, Uri uri){
		int state = 0;
		if (uri != null){
			Cursor c = context.getContentResolver().query(uri, new String[]{"belong_state"}, 
					null, null, null);	
			if (c != null){
				if (c.moveToFirst()){
					state = c.getInt(0);
				}
				c.close();
			}
		}
		return state;
	}
	
	/**
	 * True only when belong_state is -1, the value deleteCollaborateDocPermission gives a doc when
	 * it first receives a token.
	 */
	public static boolean isDocBelongingToOther(Context context, long docId){
		return getDocBelongState(context, docId) == -1;
	}
	
	/***
	 * 
	 * @param context
	 * @param docId
	 * @param state
	 * @param isAdd true: add the state; false: remove the state
	 */
	public static void updateDocCollaborateStateById(Context context, long docId, int state, boolean isAdd){
		// A null token makes updateDocCollaborateState take the row-id path.
		updateDocCollaborateState(context, docId, null, state, isAdd);
	}
	
	public static void updateDocCollaborateStateByToken(Context context, String docToken, int state, boolean isAdd){
		// Passing -1 as the id forces the co_token lookup in updateDocCollaborateState.
		updateDocCollaborateState(context, -1, docToken, state, isAdd);
	}
	
	/**
	 * Sets or clears co_state bits on one doc. The doc is found by row id when docId is positive,
	 * otherwise by co_token, and only the first matching row is used. Nothing happens when neither
	 * is given.
	 */
	public static void updateDocCollaborateState(Context context, long docId, String docToken, int state, boolean isAdd){
		if (docId > 0 || !TextUtils.isEmpty(docToken)){
			Uri uri = DocUris.docsUri;
			String selection = null;
			String[] selectionArgs = null;
			if (docId > 0){
				uri = ContentUris.withAppendedId(DocUris.docsUri, docId);
			}else{
				selection = "co_token =?";
				selectionArgs = new String[]{docToken};
			}
			
			Cursor c = context.getContentResolver().query(
					uri, new String[] { 
							"co_state", "modified", "_id"	}, 
					selection, selectionArgs, null);
			
			if (c != null){
				if (c.moveToFirst()){
					int oldState = c.getInt(0);
					int newState;
					// Adding ORs the bits in; for example, oldState 1 with state 2 gives 3.
					if (isAdd){
						newState = oldState | state;   //when add content, don't change modify time
					}else{//remove
						Logger.log("CollaborateUtil", "updateDocCollaborateState 0 "
								+ " state=" + state + " oldState=" + oldState);
						// Removing also clears the 8 bit on every call. For example, oldState 13
						// with state 4 gives 13 & ~8 = 5, then 5 & ~4 = 1.
						state = ~state;
						oldState &= ~8;
						newState = oldState & state;
					}
					
					Logger.log("CollaborateUtil", "updateDocCollaborateState oldState=" + oldState + " isAdd=" + isAdd 
							+ " state=" + state + " newState=" + newState);
					
					// The update targets the row's own _id, so a token lookup changes only the
					// first matching row.
					Uri uri1 = ContentUris.withAppendedId(DocUris.docsUri, c.getLong(2));
					ContentValues values = new ContentValues();
					values.put("co_state", newState);
					// Writing back the stored modified value keeps the doc's modified time as it
					// was read.
					values.put("modified", c.getLong(1));
					context.getContentResolver().update(uri1, values, null, null);
				}		
				c.close();
			}
		}	
	}

	/**
	 * Tests the lowest co_state bit, the same bit commitTempCollaborateTime checks; for example, 3
	 * gives true and 2 gives false.
	 */
	public static boolean isCollaborateFlagSet(int coState){
		return ((coState & 1) == 1);
	}
	
	public static int getCollaborateProtocolVersion(){
		return 11;
	}

	/**
	 * Returns the doc's co_token, or null when docId is not positive or no row is found.
	 */
	public static String getCollaborateToken(Context context, long docId){
		String token = null;
		if (docId > 0){
			Uri uri = ContentUris.withAppendedId(DocUris.docsUri, docId);
			Cursor c = context.getContentResolver().query(uri, 
					new String[]{"co_token"}, 
					null, null, null);
			if (c != null){
				if (c.moveToFirst()){
					token = c.getString(0);
				}
				c.close();
			}
		}
		return token;
	}	
	
	/**
	 * Finds the first doc with this token whose belong_state is 1 or -1. Returns -1 when none
	 * matches or when the context or token is missing.
	 */
	public static long getDocIdByCollaborateToken(Context context, String collaborateToken){
		long docId = -1;
		if (context != null && !TextUtils.isEmpty(collaborateToken)){
			Cursor cursor = context.getContentResolver().query(DocUris.docUri, 
					new String[]{"_id"}, 
					"(belong_state =? OR belong_state =?) AND co_token =? ", 
					new String[]{"1", "-1", collaborateToken}, null);
			if (cursor != null){
				if (cursor.moveToFirst()){
					docId = cursor.getLong(0);
				}
				cursor.close();
			}
		}
		return docId;
	}
	
	/**
	 * Maps a server update kind to a bit value: "comment" gives 1, "collaborator" 2, "doc" or
	 * "page" 4, and "collaborator_limit" 16. Anything else, null included, gives 0.
	 */
	public static int getDocCollaborateUpdateType(String update){
		int state = 0;
		if ("collaborator".equals(update)){
			state = 2;
		}else if("comment".equals(update)){
			state = 1;
		}else if("doc".equals(update) || "page".equals(update)){
			state = 4;
		}else if("collaborator_limit".equals(update)){
			state = 16;
		}
		Logger.log("CollaborateUtil", "getDocCollaborateUpdateType state=" + state + " update=" + update);
		return state;
	}
	
	/**
	 * Returns defaultValue when value is null or empty.
	 */
	public static String getValueOrDefault(String defaultValue, String value){
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}
	
	/**
	 * Calls the user-info API with method and uid. The display name is sent as JSON only when it
	 * is non-empty; otherwise null is passed. Returns the reply, or null when the call throws.
	 */
	public static String getOrSetUserName(String method, String uid, String displayName){
		// an empty server reply leaves the given display name as the result
		String result = displayName;
		try {
			String displayNameJson = null;
			if (!TextUtils.isEmpty(displayName)){
				DisplayNameJson displayJson = new DisplayNameJson();
				displayJson.setDisplayName(displayName);
				displayNameJson = displayJson.toJson().toString();
			}
			String content = ApiClient.getUserInfo(method, uid, displayNameJson);
			if(!TextUtils.isEmpty(content)){
				result = content;
			}
		} catch (TianshuException e) {
			result = null;
			Logger.logException("CollaborateUtil", e);
		}
		Logger.log("CollaborateUtil", "getOrSetUserName method=" + method + " uid=" + uid + " content=" + result);
		return result;
	}
	
	public static boolean setUserName(String displayName, String uid){
		// False when the call throws, or when the reply is empty and displayName is null.
		return getOrSetUserName("set_name", uid, displayName) != null;
	}
	
	/**
	 * Looks up the row for the token with permission_state -1, as written during sync, and returns
	 * its display name, falling back to the account name. Returns "" when no row exists.
	 */
	public static String getCollaboratorDisplayName(Context context, String docCoToken){
		String displayName = "";
		String projection[] = new String[]{"co_account_name", "display_name"};
		String selection = "doc_co_token=? AND permission_state=?";
		String[] selectionArgs = new String[]{docCoToken, "-1"};
		
		Cursor cursor = context.getContentResolver().query(
				CollaboratorsColumns.contentUri, projection, selection, selectionArgs, null);
		if (cursor != null){
			if(cursor.moveToFirst()){
				displayName = cursor.getString(1);
				if (TextUtils.isEmpty(displayName)){
					displayName = cursor.getString(0);
				}
			}
			cursor.close();
		}
		return displayName;
	}
	
	public static String getNickName(Context context){
		// Returns the value stored under KEY_NICK_NAME in the default shared preferences, or null
		// when it is unset.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("KEY_NICK_NAME", null);
	}
	
	public static void setNickName(Context context, String nickName){
		// commit writes synchronously on the calling thread, and its result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KEY_NICK_NAME", nickName).commit();
	}
	
	/**
	 * Shows a dialog built from a_msg_account_already_bound, with msgCurrent and msgBound filling
	 * the format and msgBound used twice. The positive button, labelled cancel, does nothing; the
	 * negative one, labelled login, hands msgBound to LoginRedirectListener.
	 */
	public static void showAccountBoundDialog(final Activity activity, String msgCurrent, String msgBound){
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(R.string.dlg_title);
		builder.setMessage(activity.getString(R.string.a_msg_account_already_bound, msgCurrent, msgBound, msgBound));
		builder.setPositiveButton(R.string.cancel, new NoOpClickListener());
		builder.setNegativeButton(R.string.login_btn, new LoginRedirectListener(activity, msgBound));		
		
		builder.create().show();
	}
	
	/**
	 * Stores the collaboration update time on the current account's row. The call is ignored
	 * without a context or a positive account id.
	 */
	public static void updateCollaborateTime(Context context, long time){
		if (context != null){
			long accountId = SyncUtil.getAccountId(context);
			if (accountId > 0){
				Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
				ContentValues values = new ContentValues();
				values.put("col_update_time", time);
				context.getContentResolver().update(uri, values, null, null);
			}
		}
	}
	
	/**
	 * Formats col_update_time as month-day hour:minute in the default locale and inserts it into
	 * a_msg_last_collaborate_time. Returns "" when there is no account or the time is 0 or unset.
	 */
	public static String getLastCollaborateTimeText(Context context){
		String text = "";
		if (context != null){
			long accountId = SyncUtil.getAccountId(context);
			if (accountId > 0){
				Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
				Cursor c = context.getContentResolver().query(uri, 
						new String[]{"col_update_time"}, null, null, null);
				if (c != null){
					if (c.moveToFirst() && c.getLong(0) > 0){
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
						String date = dateFormat.format(c.getLong(0));
						text = context.getString(R.string.a_msg_last_collaborate_time, date);
					}
					c.close();
				}
			}
		}

		return text;
	}
	
	/**
	 * Counts collaborator rows linked by local doc id. Rows written against a token store
	 * document_id 0 and are not counted for a real doc.
	 */
	public static int getCollaboratorCountByDocId(Context context, long docId){
		Cursor c = context.getContentResolver().query(CollaboratorsColumns.contentUri, 
				new String[]{"_id"}, 
				"document_id=?", new String[]{docId+""}, null);
		int size = 0;
		if (c != null){
			size = c.getCount();
			c.close();
		}
		Logger.log("CollaborateUtil", "getCollaboratorsOnlyByDocId = " + size + ", docId = " + docId);
		return size;
	}
	
	/**
	 * True when the account has a row linked either by this token or by this doc id.
	 */
	public static boolean isAccountInDocCollaboratorList(Context context, String account, String coToken, long docId){
		boolean result = false;
		Cursor c = context.getContentResolver().query(CollaboratorsColumns.contentUri, 
				new String[]{"_id"}, 
				"co_account_name=? and (doc_co_token=? or document_id=?)", 
				new String[]{account, coToken, docId + ""}, null);
		if (c != null){
			result = c.getCount() > 0;
			c.close();
		}
		Logger.log("CollaborateUtil", "isAccountInDocCollaboratorList: " + account + ", " + coToken + " = " + result);
		return result;
	}
	
	/**
	 * Moves a positive co_tmp_time into co_time and resets it to 0, but only when the lowest
	 * co_state bit is clear. The modified column is written back with its stored value so the
	 * doc's modified time stays as read.
	 */
	public static void commitTempCollaborateTime(Context context, long docId){
		if (docId > 0){
			Uri uri = ContentUris.withAppendedId(DocUris.docsUri, docId);
			Cursor c = context.getContentResolver().query(uri, 
					new String[] {"modified", "co_tmp_time", "co_state"}, 
					null, null, null);
			if (c != null){
				if (c.moveToFirst()){
					long tempTime = c.getLong(1);
					int coState = c.getInt(2);
					if (tempTime > 0 && (coState & 1) <= 0){
						ContentValues values = new ContentValues();
						values.put("modified", c.getLong(0));
						values.put("co_time", tempTime);
						values.put("co_tmp_time", 0);
						context.getContentResolver().update(uri, values, null, null);
					}
				}
				c.close();
			}
		}
	}
	
	/**
	 * Asks the server for the collaborator limit of a token and returns 0 when the call fails;
	 * getCollaboratorNumLimit passes a null token.
	 */
	public static int getCollaboratorNumLimitFromServer(String coToken){
		int result = 0;
		try {
			result = ApiClient.getCoLimit(coToken);
		} catch (TianshuException e) {
			Logger.logException("CollaborateUtil", e);
		}
		Logger.log("CollaborateUtil", "getCollaboratorNumLimit result=" + result + " coToken=" + coToken);
		return result;
	}
	
	public static int getCollaboratorNumLimit(){
		return getCollaboratorNumLimitFromServer(null);
	}
	
	/**
	 * Stores an account-wide limit. Non-positive limits and missing accounts are ignored, so a
	 * failed fetch that returns 0 never overwrites a stored limit.
	 */
	public static void setCollaborateNumLimit(Context context, int limit){
		long accountId = SyncUtil.getAccountId(context);
		if (accountId > 0 && limit > 0){
			Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
			ContentValues values = new ContentValues();
			values.put("col_num_limit", limit);
			context.getContentResolver().update(uri, values, null, null);
		}
	}
	
	/**
	 * Reads the account-wide limit; returns 0 when there is no account or no row.
	 */
	public static int getCollaborateNumLimit(Context context){
		int num = 0;
		long accountId = SyncUtil.getAccountId(context);
		if (accountId > 0){
			Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId);
			Cursor cursor = context.getContentResolver().query(uri, 
					new String[]{"col_num_limit"}, null, null, null);
			if (cursor != null){
				if (cursor.moveToFirst()){
					num = cursor.getInt(0);
				}
				cursor.close();
			}
		}		
		return num;
	}
	
	/**
	 * Reads a doc's own limit through DocUris.docUri; returns 0 when docId is not positive, the
	 * query fails or no row is found.
	 */
	public static int getDocCollaborateNumLimit(Context context, long docId){
		if (docId > 0){
			Uri uri = ContentUris.withAppendedId(DocUris.docUri, docId);
			Cursor cursor = context.getContentResolver().query(uri, 
					new String[]{"co_num_limit"}, null, null, null);
			if (cursor != null){
				int limit = 0;
				if (cursor.moveToFirst()){
					limit = cursor.getInt(0);
				}
				cursor.close();
				return limit;
			}
		}
		return 0;
	}
	
	/**
	 * Fetches the limit for a token and writes it to every doc with that token. A result of 0 or
	 * less, including a failed fetch, changes nothing.
	 */
	public static void refreshDocCollaborateNumLimit(Context context, String coToken){
		if (!TextUtils.isEmpty(coToken)){
			int limit = getCollaboratorNumLimitFromServer(coToken);
			if (limit > 0){
				ContentValues values = new ContentValues();
				values.put("co_num_limit", limit);
				context.getContentResolver().update(DocUris.docsUri, values, "co_token =?", new String[]{coToken});
			}
		}
	}
	
	/**
	 * Writes a given limit to every doc with the token; an empty token or a non-positive limit is
	 * ignored.
	 */
	public static void setDocCollaborateNumLimit(Context context, String coToken, int limitNum){
		if (!TextUtils.isEmpty(coToken) && limitNum > 0){
			ContentValues values = new ContentValues();
			values.put("co_num_limit", limitNum);
			context.getContentResolver().update(DocUris.docsUri, values, "co_token =?", new String[]{coToken});
		}
	}
}
