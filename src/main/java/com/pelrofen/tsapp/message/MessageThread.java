/*
 * Singleton background thread that polls the server for account messages and acts on them. Each
 * round reloads the stored message number, logs in, asks for the server's message count, fetches
 * the messages between the two numbers, dispatches folder-revision, feature and collaboration
 * messages, and saves the new number. After a successful round the next one starts straight away;
 * it blocks in waitForWork only when sync is off, when credentials are missing or after some
 * errors. wakeUp sets a flag under the instance monitor so a wake-up is not lost. The static
 * context, account and store are shared with MessageService and must be set before getInstance.
 */
package com.pelrofen.tsapp.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.api.ApiClient;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.SimpleCallback;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.net.reply.CardMessageReply;
import com.pelrofen.net.reply.FeatureMessage;
import com.pelrofen.net.reply.FolderRevisionReply;
import com.pelrofen.net.reply.Message2;
import com.pelrofen.net.reply.UpdateInfo;
import com.pelrofen.settings.LoginReporter;
import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuUnknownException;
import com.pelrofen.tsapp.DeviceInfo;
import com.pelrofen.tsapp.AccountCallback;
import com.pelrofen.tsapp.collaborate.CollaborateSyncWorker;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncManager;
import com.pelrofen.tsapp.sync.SyncService;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class MessageThread extends Thread {

	private static MessageStore messageStore;
	private static MessageThread instance = null;
	private static AccountCallback account;
	private static Context context;
	/**
	 * Last processed sequence number. Each round starts by loading it from messageStore, and its
	 * initial value is -1.
	 */
	private int messageNum = -1;
	private static SimpleCallback docListener = null;
	/**
	 * Guarded by this object's monitor. It stays true until waitForWork consumes it, so several
	 * wakeUp calls before one wait count as a single wake-up.
	 */
	private boolean wakeUpPending = false;

	/**
	 * Do not call this directly, use getInstance instead
	 * 
	 * @param name
	 *            thread name
	 */
	private MessageThread(String name) {
		super(name);
		// Runs one step above minimum priority so polling yields to foreground work.
		setPriority(Thread.MIN_PRIORITY + 1);
	}

	/**
	 * MessageThread is a singleton
	 * 
	 * @param context
	 *            Application context
	 * @return MessageThread instance
	 */
	public static MessageThread getInstance(Context context) {
		// Only the first non-null context is kept. Later calls keep using the first context.
		if (null == MessageThread.context) {
			MessageThread.context = context;
		}
		// Also creates a new thread after run has cleared instance on code 203 or on an unexpected
		// exception.
		if (null == instance) {
			instance = new MessageThread("MessageThread");
			instance.start();
		}
		return instance;
	}

	public static void setMessageStore(MessageStore messageStorein) {
		messageStore = messageStorein;
	}

	public static void setAccount(AccountCallback accountIn) {
		MessageThread.account = accountIn;
	}

	public static void setDocListener(SimpleCallback listener) {
		MessageThread.docListener = listener;
	}

	public void wakeUp() {
		synchronized (this) {
			wakeUpPending = true;
			// The flag is set before notify, so a call made while the thread is busy is caught by
			// the flag check in waitForWork.
			this.notify();
		}
	}

	private void waitForWork() throws InterruptedException {
		synchronized (this) {
			// The while loop guards against wakes that happen without wakeUp being called.
			while (!wakeUpPending) {
				this.wait();
			}
			wakeUpPending = false;
		}
	}

	@Override
	public void run() {
		try {
			// Counts consecutive failures for the default and 402 error paths. A successful round
			// resets it.
			int exceptionCnt = 0;
			while (true) {

				messageNum = messageStore.getMessageNum();
				boolean needSync = account.isSyncAllowed();

				Logger.debug("MessageThread", "sync is " + needSync
						+ " SyncThread.stopSync=" + SyncManager.isStopped);

				if (needSync == false || SyncManager.isStopped) {
					waitForWork();
					continue;
				}
				String userName = account.getAccount();
				String password = account.getPassword();
				String sns_openid = account.getAccountType();
				String sns_token = account.getAccountSnsToken();
				String userAgent = DeviceInfo.userAgent;
				String grantId = account.getClientId();
				String grantType = account.getAppIdWithEdition();
				try {
					// Social login is used when both values are non-null. An unknown error is
					// retried once, and a second failure is not caught here.
					if (sns_openid != null && sns_token != null) { // social login
						try {
							ApiClient.login(sns_openid, sns_token,
									userAgent, grantId, grantType, sns_token);
						} catch (TianshuUnknownException e) {
							ApiClient.login(sns_openid, sns_token,
									userAgent, grantId, grantType, sns_token);
							Logger.debug("MessageThread", e);
						}
					} else { // account login
						try {
							// The stored password is decrypted with the user name. If decryption
							// throws, the stored value is used unchanged.
							password = CipherSelector.decrypt(userName,
									password);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.debug("MessageThread", e);
						}

						// Without credentials the thread sleeps until the next wakeUp.
						if (TextUtils.isEmpty(userName)
								|| TextUtils.isEmpty(password)) {
							waitForWork();
							continue;
						}

						String uid = SyncUtil.queryUserId(context, userName);
						String type = "email";
						if (userName.contains("@")) {
							type = "email";
						} else {
							type = "mobile";
						}
						try {
							ApiClient.login(userName, password, userAgent,
									grantId, grantType, type, uid);
						} catch (Exception e) {
							ApiClient.login(userName, password, userAgent,
									grantId, grantType, type, uid);
							Logger.debug("MessageThread", e);
						}

					}
					// queryMessage
					long fromTime = System.currentTimeMillis() / 1000
							- (30 * 60);

					// fromTime is the current time in seconds minus 1800, that is 30 minutes ago.
					// The server count is retried once on an unknown error.
					String numForNumberMessage = null;
					try {
						numForNumberMessage = ApiClient.queryMsgNum(
								messageStore.getSyncToken(), fromTime);
					} catch (TianshuUnknownException e) {
						numForNumberMessage = ApiClient.queryMsgNum(
								messageStore.getSyncToken(), fromTime);
						Logger.debug("MessageThread", e);
					}

					// The fetch range is chosen here. With a stored 10 and a server count of 15,
					// it fetches 10 to 15. With 10 and 250, the offset of 240 is over 100, so it
					// fetches 150 to 250. If the server count is not above the stored number, or
					// the reply does not parse, it fetches messageNum to messageNum+1 and
					// serverNum stays equal to messageNum.
					int nextFetchNum = messageNum;
					int serverNum = messageNum;
					try {
						nextFetchNum = messageNum + 1;
						serverNum = Integer.parseInt(numForNumberMessage);
						Logger.info("MessageThread", "Server message num is "
								+ serverNum);

						int offset = serverNum - messageNum;

						if (offset > 0) {
							if (serverNum - messageNum > 100) { // fetch latest
								// 100 msg
								messageNum = serverNum - 100;
							}
							nextFetchNum = serverNum;
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
						Logger.debug("MessageThread", e);
					}

					Vector<Message2> messages = null;
					try {
						messages = ApiClient.getMessages(
								messageStore.getSyncToken(), messageNum,
								nextFetchNum, null);
					} catch (TianshuUnknownException e) {
						messages = ApiClient.getMessages(
								messageStore.getSyncToken(), messageNum,
								nextFetchNum, null);
						Logger.debug("MessageThread", e);
					}

					int size = messages.size();
					Logger.debug("MessageThread", "get message size=" + size);
					if (serverNum > messageNum) {
						messageNum = serverNum;
					}
					// Only the first folder-revision message in a batch starts SyncService, since
					// one sync covers them all.
					boolean hasStartedSyncService = false;
					// Collects collaboration tokens that still need a sync. The handlers remove
					// the tokens they already synced, and refreshCollaborateDocs syncs the rest.
					HashSet<String> coTokensSet = null;
					if (size > 0) {
						coTokensSet = new HashSet<String>();
						messageNum = messages.get(size - 1).getSequence();

						for (int i = 0; i < size; i++) {
							Message2 message = messages.get(i);
							Logger.debug("MessageThread",
									"msg type=" + message.getType());
							// Only types 3, 13 and 5 are handled. Other types are skipped but
							// still move messageNum forward.
							if (message.getType() == 3) { // folder revision
								FolderRevisionReply folderRevisionMessage = (FolderRevisionReply) message;
								Logger.debug("MessageThread",
										" folder="
												+ folderRevisionMessage
														.getUpdatedFolder()
												+ " revision="
												+ folderRevisionMessage
														.getRevision()
												+ " hasStartSyncService="
												+ hasStartedSyncService);
								// ignore duplicate message
								if (false == hasStartedSyncService) {
									startFolderSync(folderRevisionMessage);
									hasStartedSyncService = true;
								}
							} else if (message.getType() == 13) { // special
																	// upgrade
								FeatureMessage featureMessage = (FeatureMessage) message;
								handleSpecialUpgradeMessage(featureMessage);
							} else if (message.getType() == 5) { // collaborate
								CardMessageReply cardMessage = (CardMessageReply) message;
								handleCollaborateMessage(cardMessage.getHeaders(), coTokensSet);
							}
						}
						// refresh the collaborate docs
						refreshCollaborateDocs(coTokensSet);
						// Clears the fetched batch once it has been handled.
						messages.clear();
					}

					// The number is not saved when a stop is requested during the round, so the
					// next round fetches again from the stored value.
					if (!SyncManager.isStopped) {
						Logger.debug("MessageThread", "saveMsgNum " + messageNum);
						messageStore.setMessageNum(messageNum);
					}
					exceptionCnt = 0;
					if (null != context) {
						// Success is reported with code 8.
						LoginReporter.reportSuccessCode(context, 8);
					}
				} catch (TianshuException e) {
					Logger.debug("MessageThread", e);
					// The error code is reported, and then it decides whether to retry, back off,
					// wait or end the thread.
					int exeptionCode = e.getCode();
					if (null != context) {
						LoginReporter.reportErrorCode(context, 2, exeptionCode);
					}
					switch (exeptionCode) {
					// The thread ends here. Because instance is cleared, the next getInstance
					// starts a fresh thread.
					case 203:
						account.turnOffSync();
						Logger.debug("MessageThread", "email account not exist "
								+ userName);
						instance = null;
						return;
					// Sync is turned off, the thread sleeps 30 minutes, and then it waits for a
					// wake-up.
					case 206:
						if (account.isSyncAllowed()) {
							account.turnOffSync();
						}
						sleepQuietly(30 * 60 * 1000);
						waitForWork();
						continue;
					// These codes wait for the next wake-up with no delay.
					case -100:
					case -101:
					case -102:
					case -103:
						waitForWork();
						continue;
					// After the sleep the round is retried without needing a wake-up.
					case 500:
					case 503:
						// wait 30 mins to try again
						try {
							Thread.sleep(30 * 60 * 1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						continue;
					// The sleep is 60 seconds plus the current millisecond count mod 100 in
					// seconds, so 60 to 159 seconds; a time ending in 37 ms gives 97 seconds.
					// After that it waits for a wake-up.
					case -304:
						sleepQuietly(60 * 1000 + (System.currentTimeMillis() % 100)
								* 1000);
						waitForWork();
						continue;
					// Retries after 30 seconds without needing a wake-up.
					case 222:
						sleepQuietly(30 * 1000);
						continue;
					case 402:
						// query the current message num from the server again
						try {
							// The count is asked for again with fromTime 0 and retried once on an
							// unknown error. A reply that does not parse throws
							// NumberFormatException, which reaches the outer handler and ends the
							// thread.
							String numForNumberMessage = null;

							try {
								numForNumberMessage = ApiClient.queryMsgNum(
										messageStore.getSyncToken(), 0);
							} catch (TianshuUnknownException e1) {
								numForNumberMessage = ApiClient.queryMsgNum(
										messageStore.getSyncToken(), 0);
							}

							messageNum = Integer.parseInt(numForNumberMessage);
							Logger.debug("MessageThread", "Server message num is "
									+ messageNum);
						} catch (TianshuException e1) {
							e1.printStackTrace();
							// On failure messageNum is set to -1. Only code -1 failures are
							// counted, and more than 10 of them make it wait for a wake-up.
							messageNum = -1;
							if (e1.getCode() == -1) {
								exceptionCnt++;
							}
							if (exceptionCnt > 10) {
								waitForWork();
							}
						}
						continue;
					default:
						// From the 11th straight failure on, each failure sleeps 10 minutes and
						// then waits for a wake-up, until a successful round resets the count.
						exceptionCnt++;
						if (exceptionCnt > 10) {
							sleepQuietly(10 * 60 * 1000);
							waitForWork();
						}
						continue;
					}

				}

			}
		} catch (Exception e) {
			// Any other exception, including an interrupt during waitForWork, ends the thread.
			// Because instance is cleared, getInstance makes a new one.
			Logger.debug("MessageThread", e);
			instance = null;
		}
	}

	/**
	 * An interrupt only cuts the sleep short, and the interrupt is not passed on.
	 */
	public void sleepQuietly(long milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first document row with the token is used. co_tmp_time gets the old co_tmp_time if
	 * it is positive, otherwise the old co_time, and co_time becomes the current time in ms. For
	 * example, co_time 100 and tmp 0 give tmp 100. Nothing is written when no row is found.
	 */
	private void updateCollaborateTmpTime(String coToken) { 
		if (!TextUtils.isEmpty(coToken)) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(DocUris.QUERY_URI,
					new String[] { "_id", "modified",
							"co_time", "co_tmp_time" },
					"co_token = ?", new String[] { coToken }, null);
			long docId = -1;
			long modified = 0;
			long collaborateTime = 0;
			long collaborateTmpTime = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					docId = cursor.getLong(0);
					modified = cursor.getLong(1);
					collaborateTime = cursor.getLong(2);
					collaborateTmpTime = cursor.getLong(3);
				}
				cursor.close();
			}

			// A saved temporary time wins over co_time, so an earlier timestamp is not overwritten
			// by a newer one.
			if (collaborateTmpTime > 0) {
				collaborateTime = collaborateTmpTime;
			}
			Logger.debug("MessageThread", "updateDocCollaborateTmpTime coTime="
					+ collaborateTime + " tmpTime=" + collaborateTmpTime);
			ContentValues values = new ContentValues();
			values.put("co_token", coToken);
			values.put("modified", modified);
			values.put("co_tmp_time", collaborateTime);
			values.put("co_time",
					System.currentTimeMillis());
			if (docId > 0) {
				resolver.update(ContentUris.withAppendedId(DocUris.contentUri, docId),
						values, null, null);
			}
		}

	}

	/**
	 * Sets bit 8 in the document's co_state and keeps the other bits. For example, state 1 becomes
	 * 9, and 8 stays 8. The modified value is written back as it was read.
	 */
	private void setDocAddState(String coToken) { 

		if (!TextUtils.isEmpty(coToken)) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(DocUris.QUERY_URI,
					new String[] { "_id", "modified",
							"co_state" }, "co_token = ?",
					new String[] { coToken }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					long docId = cursor.getLong(0);
					long modified = cursor.getLong(1);
					int state = cursor.getInt(2);
					int newState = state | 8;
					ContentValues values = new ContentValues();
					values.put("co_token", coToken);
					values.put("modified", modified);
					values.put("co_state", newState);
					int count = resolver.update(
							ContentUris.withAppendedId(DocUris.contentUri, docId), values, null,
							null);
					Logger.debug("MessageThread", "setDocCollaborateAddState count="
							+ count + " state=" + newState + " old state="
							+ cursor.getInt(2));
				}
				cursor.close();
			}
		}
	}

	/**
	 * Returns the account name of the collaborator whose permission_state is -1 for the token, or
	 * "" when there is none.
	 */
	private String getCollaborateDocOwner(String coToken) { 
		String owner = "";
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(CollaboratorsColumns.contentUri,
				new String[] { "co_account_name" },
				"doc_co_token =? AND permission_state =? ",
				new String[] { coToken, "-1" }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				owner = cursor.getString(0);
				
			}
			cursor.close();
		}
		Logger.debug("MessageThread", "getCollaborateDocOwner owner=" + owner);
		return owner;
	}

	/**
	 * Only update types 1 (comment) and 8 (new document) show a notification; any other type shows
	 * nothing.
	 */
	private void showCollaborateNotification(int updateType, String coToken) { 

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MainMenuActivity.class);
		intent.setAction("MainMenuActivity.intent.collaborate");

		String msg = null;
		switch (updateType) {
		case 1:
			msg = context.getString(R.string.a_msg_received_new_comment);
			break;

		case 8:
			msg = context.getString(R.string.a_msg_received_new_doc);
			break;

		default:
			break;
		}
		if (!TextUtils.isEmpty(msg)) {
			if (isDocBelongStateSet(coToken)) { // jump to doc category
				intent.putExtra("MainMenuActivity.intent.updatetype", 1);
			}
			SyncUtil.showAutoCancelNotification(context, intent, msg, "");
		}

	}

	/**
	 * True only when a row with the token exists and its belong_state is -1. An empty token gives
	 * false.
	 */
	private boolean isDocBelongStateSet(String coToken) { 
		boolean isSet = false;
		if (!TextUtils.isEmpty(coToken)) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(DocUris.QUERY_URI,
					new String[] { "belong_state" },
					"co_token = ?", new String[] { coToken }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int belongState = cursor.getInt(0);
					isSet = (belongState == -1) ? true
							: false;
				}
				cursor.close();
			}
		}

		return isSet;
	}

	private void handleSelfCollaborateMessage(UpdateInfo updateInfo){
		// When the current account made the change, the global collaborator limit is stored again;
		// otherwise the limit is refreshed for this document only.
		if (updateInfo.getOperator() != null
				&& updateInfo.getOperator().equals(
						SyncUtil.getAccount(context))) {
				int collaboratorsLimit = CollaborateUtil
						.getCollaboratorNumLimit();
				CollaborateUtil.setCollaborateNumLimit(
						context, collaboratorsLimit);
				return;
		}
		CollaborateUtil.refreshDocCollaborateNumLimit(context, updateInfo.getCoToken());
	}
	/**
	 * The server update type is mapped through CollaborateUtil, and then it dispatches: 16 is the
	 * collaborator limit, 4 is a document add or delete, 1 is a comment, and any other type only
	 * queues the token for refresh. Tokens are added first so that skipped or unhandled cases
	 * still get synced later by refreshCollaborateDocs.
	 */
	private void handleCollaborateMessage(UpdateInfo updateInfo, HashSet<String> coTokensSet){ 

		if (updateInfo == null || coTokensSet == null) {
			Logger.debug("MessageThread",
					"CollaborateMessage or coTokensSet is null");
			return;
		}
		Logger.debug("MessageThread", "CollaborateMessage "
				+ updateInfo.describe());
		int updateType = CollaborateUtil.getDocCollaborateUpdateType(updateInfo
				.getUpdateType());

		switch (updateType) {
		case 16:
			handleSelfCollaborateMessage(updateInfo);
			break;

		case 4:
			coTokensSet.add(updateInfo.getCoToken()); 
			// The current account's own changes are skipped here, but the token stays queued for
			// refresh.
			if (updateInfo.getOperator() != null
					&& updateInfo.getOperator().equals(
							SyncUtil.getAccount(context))) { // skip own operations
				break;
			}
			String docEvent = updateInfo.getEvent();
			// handle event
			if ("add".equals(docEvent)) {
				// The document is synced at once and its times and add bit are updated. It is then
				// removed from the set so refreshCollaborateDocs does not sync it a second time.
				new CollaborateSyncWorker(
						context,
						2,
						updateInfo.getCoToken()).runSync();
				updateCollaborateTmpTime(updateInfo.getCoToken());
				setDocAddState(updateInfo.getCoToken());
				coTokensSet.remove(updateInfo.getCoToken());
				// next to doc category
				if (docListener != null) {
					docListener.perform();
				}
				showCollaborateNotification(8,
						updateInfo.getCoToken());
			} else if ("delete".equals(docEvent)) {
				// deleted by owner,remove cos
				String operator = updateInfo.getOperator();
				// A local copy is deleted only when the owner deleted it. A delete by anyone else
				// leaves the token queued, so the document gets refreshed instead.
				if (operator != null
						&& operator
								.equals(getCollaborateDocOwner(updateInfo
										.getCoToken()))) {
					CollaborateUtil.deleteCollaborateDoc(
							context, updateInfo.getCoToken());
					coTokensSet.remove(updateInfo.getCoToken());
				}
			}
			break;
		case 1:
			coTokensSet.add(updateInfo.getCoToken());
			if (updateInfo.getOperator() != null
					&& updateInfo.getOperator().equals(
							SyncUtil.getAccount(context))) { // skip own operations
				
				break;
			}
			
			new CollaborateSyncWorker(context,
					2,
					updateInfo.getCoToken()).runSync();
			updateCollaborateTmpTime(updateInfo.getCoToken());
			// The comment type is marked on the document's collaboration state before the
			// notification is shown.
			CollaborateUtil.updateDocCollaborateStateByToken(
					context, updateInfo.getCoToken(), updateType,
					true);
			showCollaborateNotification(updateType,
					updateInfo.getCoToken());
			coTokensSet.remove(updateInfo.getCoToken());
			
			break;
		default:
			coTokensSet.add(updateInfo.getCoToken());
			break;
		}
	}
	
	/**
	 * Runs a sync worker for each token still queued, one after another on this thread. It then
	 * calls docListener for any non-null set, even an empty one.
	 */
	private void refreshCollaborateDocs(HashSet<String> coTokensSet) { 
		if (coTokensSet != null) {
			// sync message updates doc
			Iterator<String> it = coTokensSet.iterator();
			if (it != null) {

				while (it.hasNext()) {
					String token = it.next();
					new CollaborateSyncWorker(context,
							2, token).runSync();
				}

				// update doc category
				if (docListener != null) {
					docListener.perform();
				}
			}
		}
		
	}

	private void handleSpecialUpgradeMessage(FeatureMessage featureMessage) { 

		// Only a "Professional" feature on a version that is not full is acted on.
		if (featureMessage != null
				&& "Professional"
						.equals(featureMessage.getFeature())) {
			if (ScannerApplication.isFullVersion()) {
				Logger.debug("MessageThread", "it is already full version");
			} else {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				String uid = SyncUtil.getAccountUid(context);
				// The promote message is stored, and the per-uid flag is set to 2, only when the
				// flag is not 1 and the account is not already special.
				if (preferences
						.getInt("KEY_SPECIAL_UPGRADE_DLG"
								+ uid, -1) != 1) {
					if (!SyncUtil.isSpecialAccount(context)) {
 						preferences
 								.edit()
 								.putInt("KEY_SPECIAL_UPGRADE_DLG" + uid,
 										2)
 								.commit();
 						if (null != featureMessage.getPromoteMsg()) {
							ApiClient.getSession().setPromoteMsg(
									featureMessage.getPromoteMsg().trim());
						} else {
							Logger.debug("MessageThread",
									"no promote link");
						}
					} else {
						Logger.debug("MessageThread",
								"it is already isSpecailAccountSet");
					}
				} else {
					Logger.debug("MessageThread",
							"do need to show feature dialog");
				}
				// These lines run on every branch inside the not-full-version case, so the account
				// is marked special and full even when no promote message was stored.
				SyncUtil.setSpecialAccount(context, true);
				ScannerApplication.setFullVersion(true);
			}
		}
			

	}

	/**
	 * Starts SyncService for the folder revision reported by a message.
	 * 
	 * @param folderRevisionMessage
	 *            the folder revision message
	 */
	private void startFolderSync(FolderRevisionReply folderRevisionMessage){
		// A null message is ignored. The folder and revision go as extras on the SYNC_MESSAGE
		// action.
		if (folderRevisionMessage != null) {
			Intent intent = new Intent(context, SyncService.class);
			intent.setAction("com.pelrofen.camscanner_SYNC_MESSAGE");
			intent.putExtra("extra_folder_from_message",
					folderRevisionMessage.getUpdatedFolder());
			intent.putExtra("extra_revision_from_message",
					folderRevisionMessage.getRevision());
			context.startService(intent);
		}
	}

}
