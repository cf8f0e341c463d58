/*
 * Runs one sync pass for a single folder between a local SyncClient and the remote service reached
 * through ApiClient's static calls, returning a SyncStatus with counts, progress, status code and
 * any retry timeout. syncFolder first settles the remote version, then either pushes every local
 * entry when the server version is 0 or the folder must be created, or pulls remote changes with
 * batchUpdate and then commits local changes in batches. The static progress fields are shared
 * with ConnectProgressListener and FileProgressListener, which advance them as transfers finish,
 * so each branch resets them before handing those listeners to ApiClient.
 */
package com.pelrofen.tianshu.sync;

import com.pelrofen.api.ApiClient;
import com.pelrofen.api.FileInfo;
import com.pelrofen.api.FolderInfo;
import com.pelrofen.api.SyncEntry;
import com.pelrofen.api.TransferListener;
import com.pelrofen.api.TransferState;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuIoException;
import com.pelrofen.tianshu.error.TianshuUnknownException;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class SyncTask {

	/**
	 * Progress added per finished item; each phase recomputes it from its own item count.
	 */
	static float progressStep = 1.0f;// 进度条累加的步骤
	/**
	 * Shared running progress, also advanced by both progress listeners.
	 */
	static float progressValue = 0.0f;
	static float progressMax = 100.0f;

	/**
	 * A currentVersion of zero or more is used as the remote version without a query. Every return
	 * before the end carries the status, timeout or error message describing where the pass
	 * stopped.
	 */
	public static SyncStatus syncFolder(SyncClient client,
			SyncListener listener, int currentVersion, int totalItems) {
		SyncStatus progress = new SyncStatus(client.getFolder().getFolderName());
		// A null listener becomes a no-op one, so later calls need no null checks.
		if (listener == null) {
			listener = new NoOpSyncListener();
		}

		TransferListener connectProgressListener = new ConnectProgressListener(
				progress, listener);
		int remoteVersion = 0;
		int localVersion;
		int commitedVersion;
		boolean upload = false;
		boolean isCreate = false;
		progress.setProgress(2);
		listener.onProgress(progress);
		FolderInfo folder = client.getFolder();
		localVersion = folder.getVersion();
		String folderName = folder.getFolderName();
		progress.setCursor(localVersion);
		try {
			progress.setProgress(5);
			listener.onProgress(progress);
			if (currentVersion >= 0) {
				remoteVersion = currentVersion;
			} else {
				FolderInfo version = null;
				// Each ApiClient call in this method is retried once on TianshuUnknownException; a
				// second throw is not retried.
				try {
					version = ApiClient.queryFolder(folderName);

				} catch (TianshuUnknownException e) {
					version = ApiClient.queryFolder(folderName);
				}
				if (version != null) {
					ApiClient.logInfo("folder " + version.getFolderName()
							+ "\t" + version.getVersion());
					remoteVersion = version.getVersion();
				} else {// 服务器修改数据中
					// The retry timeout varies with the clock: millis ending in 37 give 600000 +
					// 37 * 1000 = 637000.
					long timeout = System.currentTimeMillis() % 100;
					progress.setTimeout(600000 + timeout * 1000);
					return progress;
				}

			}
			progress.setProgress(8);
			listener.onProgress(progress);
			ApiClient.logInfo(remoteVersion + " <> " + localVersion);
			// With the server behind, remote 0 pushes the whole local folder, while any other
			// value rolls the client cursor back, e.g. remote 40 and local 55 continue as local
			// 40.
			if (remoteVersion < localVersion) {
				if (remoteVersion == 0) {
					upload = true;
				} else {

					// 如果本地数据比服务器的上的还大 需要取消本地数据
					client.setCursor(remoteVersion);
					localVersion = remoteVersion;

				}
			}

		} catch (TianshuException e) {
			e.printStackTrace();
			// 错误时 进行本地上传
			ApiClient.logWarning("query folder:", e);
			int code = e.getCode();
			// -105 and -102 stop with timeout 0; 302 creates the folder and pushes everything;
			// -304 stops with the clock-based timeout; any other code stops with the message and
			// the code as status.
			if (code == -105 || code == -102) {

				progress.setStatus(code);
				progress.setTimeout(0);
				return progress;
			} else if (code == 302) {
				upload = true;
				isCreate = true;
			} else if (code == -304) {
				long timeout = System.currentTimeMillis() % 100;
				progress.setTimeout(600000 + timeout * 1000);
				return progress;
			} else {
				progress.setErrorMessage(e.getMessage());
				progress.setStatus(code);
				return progress;
			}

		}

		if (upload) {// 本地数据上传
			try {
				if (isCreate) {
					progress.setProgress(9);
					listener.onProgress(progress);
					try {
						ApiClient.createFolder(folderName);
					} catch (TianshuUnknownException e) {
						ApiClient.createFolder(folderName);
					}

				}
				int m_dwVersion = 0;
				// A full push runs from 12 to 100: 16 once entries exist, then 84 / fileCount per
				// entry, e.g. 21 entries add 4 each.
				progressValue = 12;
				progressMax = 100;
				progress.setProgress(progressValue);
				listener.onProgress(progress);

				Vector files = client.listFiles(folderName, 0,
						remoteVersion + 1);
				int current = 0;
				int fileCount = files.size();
				if (fileCount > 0) {
					progress.setProgress(16);
					listener.onProgress(progress);
					progressStep = 84.0f / fileCount * 1;
					// Each round commits at remoteVersion and uploads from index current; the
					// state's revision is the next unsent index and its status the server version
					// reached, which becomes the next round's base.
					while (current < fileCount) {
						String cmtid = null;

						try {
							cmtid = ApiClient.batchCommit(folderName,
									remoteVersion, 0);

						} catch (TianshuUnknownException e) {
							cmtid = ApiClient.batchCommit(folderName,
									remoteVersion, 0);

						}
						TransferState state;

						try {
							state = ApiClient.uploadFile(cmtid, files, current,
									connectProgressListener);

						} catch (TianshuUnknownException e) {
							state = ApiClient.uploadFile(cmtid, files, current,
									connectProgressListener);

						}
						int next = state.getRevision();
						m_dwVersion = state.getStatus(); // errcode取得的是服务器端的版本号

						for (; current < next; current++) {
							SyncEntry each = (SyncEntry) files.get(current);
							// Only entries at or below the server version are saved, but every
							// sent entry counts toward addCount and the bar.
							if (each.getRevision() <= m_dwVersion)
								client.saveItem(each);
							progress.addCount++;
							progress.addProgress(progressStep);
							listener.onProgress(progress);
						}

						ApiClient
								.logInfo("upload all data to server :" + m_dwVersion);
						localVersion = m_dwVersion;
						client.setLocalVersion(localVersion);
						current = next;
						remoteVersion = localVersion;
					}

				}
			} catch (TianshuException e) {
				e.printStackTrace();
				ApiClient.logWarning("commit all:", e);
				int code = e.getCode();
				// Same codes as the version query, except that -304 sets a fixed 600000 timeout.
				if (code == -105 || code == -102) {
					progress.setStatus(code);
					progress.setTimeout(0);
					return progress;
				} else if (code == -304) {
					progress.setTimeout(600000);
					return progress;
				} else {
					progress.setErrorMessage(e.getMessage());
					progress.setStatus(code);
					return progress;
				}
			}

		} else {

			// For a local version of 1000000000 or more, each remote file goes to insertFile, and
			// a negative result for a revision not above localVersion downloads the file and saves
			// it as text.
			if (localVersion >= 1000000000) {

				try {
					Vector rfiles;
					try {
						rfiles = ApiClient.listFiles(folderName);
					} catch (TianshuUnknownException e) {

						rfiles = ApiClient.listFiles(folderName);
					}
					for (Object obj : rfiles) {
						FileInfo fileInfo = (FileInfo) obj;
						int err = client.insertFile(fileInfo);
						if (err < 0 && fileInfo.getRevision() <= localVersion) {

							// The file is buffered whole in memory, and toString decodes it with
							// the platform default charset.
							ByteArrayOutputStream os = new ByteArrayOutputStream(
									512);

							try {
								ApiClient.downloadFile(folderName,
										fileInfo.getName(), os, null, -1);

							} catch (TianshuUnknownException e) {

								ApiClient.downloadFile(folderName,
										fileInfo.getName(), os, null, -1);
							}

							client.saveText(folderName, fileInfo.getName(),
									fileInfo.getRevision(), os.toString(),
									fileInfo.getLastModified());
							progress.downloadCount++;

						}
					}
				} catch (TianshuException e) {
					e.printStackTrace();
					int code = e.getCode();

					if (code == -105 || code == -102) {
						progress.setStatus(code);
						progress.setTimeout(0);
						return progress;
					} else if (code == -304) {
						progress.setTimeout(600000);
						return progress;
					} else {
						progress.setErrorMessage(e.getMessage());
						progress.setStatus(code);
						return progress;
					}
				}

			}

			// 更新数据
			progressValue = 8;

			if (totalItems < 0)
				totalItems = remoteVersion - localVersion;

			int inSyncNumber = client.countItems(false);
			int conflictNumber = client.countItems(true);

			int orgTotal = inSyncNumber + conflictNumber;
			float total = totalItems + orgTotal;
			if (total < 1)
				total = 1;
			// Update covers 8 to baseProgress and commit runs to progressMax. Example: totalItems
			// 30 with 10 and 10 counted items gives total 50, baseProgress 62, progressMax 100 and
			// progressStep 1.8; the floor of 1 makes an empty pass 8 and 10.
			float baseProgress = (float) totalItems / total * 90.0f + 8.0f;
			progressMax = (float) orgTotal / total * 90.0f + baseProgress
					+ 2.0f;
			progressStep = 90.0f / total;
			FileProgressListener fileProgressListener = new FileProgressListener(
					progress, baseProgress, listener, client, folderName);

			int syncedVersion;
			if (client.isAvailable()) {
				syncedVersion = localVersion;
				try {
					ApiClient.logInfo(">>批量更新 from: " + localVersion);
					progress.setProgress(progressValue);
					listener.onProgress(progress);
					// If the sink's recorded version did not move during a batchUpdate, the pass
					// ends with -303 rather than repeating the same request.
					while (syncedVersion < remoteVersion) {
						try {
							ApiClient.batchUpdate(folderName, syncedVersion,
									fileProgressListener, -1, false,
									null);

						} catch (TianshuUnknownException e) {
							ApiClient.batchUpdate(folderName, syncedVersion,
									fileProgressListener, -1, false,
									null);

						}

						commitedVersion = progress.getFolderVersion();
						if (commitedVersion == syncedVersion) {
							progress.setStatus(-303);
							return progress;
						}
						syncedVersion = commitedVersion;
					}

					ApiClient.logInfo("<<批量更新 to: " + syncedVersion);
					client.setLocalVersion(syncedVersion);

					progressValue = baseProgress;
					progress.setProgress(progressValue);
					listener.onProgress(progress);
					remoteVersion = syncedVersion;

				} catch (TianshuException e) {
					ApiClient.logWarning("batchUpdate:", e);
					int code = e.getCode();
					// -105 stops with timeout 0; 350 goes on to commit; -304 sets timeout 600000;
					// other codes keep the sink's version if it passed syncedVersion, then stop
					// with message and code.
					if (code == -105) {
						progress.setStatus(code);
						progress.setTimeout(0);
						return progress;
					} else if (code == 350) {
						ApiClient.logDebug("No updates");
					} else if (code == -304) {// 服务端更新数据，需要 稍后重试
						progress.setTimeout(600000);
						return progress;
					} else {
						commitedVersion = progress.getFolderVersion();
						if (commitedVersion > syncedVersion) {
							client.setLocalVersion(commitedVersion);
						}
						e.printStackTrace();
						progress.setErrorMessage(e.getMessage());
						progress.setStatus(e.getCode());
						return progress;
					}

				}
			} else {
				// An unavailable client skips pulling: its local version is set to the remote one,
				// while commits start from the old local version.
				client.setLocalVersion(remoteVersion);
				syncedVersion = localVersion;
			}

			// 提交数据
			ApiClient.logInfo(">>提交本地数据");
			remoteVersion += 1;

			Vector files = client.listFiles(folderName, 7,
					remoteVersion);

			progressValue += 2;
			progress.setProgress(progressValue);
			listener.onProgress(progress);
			int current = 0;
			int fileCount = files.size();

			ApiClient.logInfo("<<listFile 完毕  $$$$$$$$$$$$$$$$$$$$$即将提交 "
					+ fileCount + " 个数据");

			if (fileCount > 0) {
				try {

					// Commit spreads what is left up to progressMax, e.g. 64 to 100 over 18
					// entries gives 2 each.
					progressStep = (progressMax - progressValue) / fileCount;
					localVersion = syncedVersion;

					// Each round commits at localVersion, uploads from current, saves accepted
					// entries, stores the version reached, then acts on err.
					while (current < fileCount) {
						ApiClient.logInfo(">>$$$$$$$$$$$$$$$$$$$$$提交数据 from " + current);
						TransferState state = null;
						String cmtid = null;

						try {
							cmtid = ApiClient.batchCommit(folderName,
									localVersion, 0);

						} catch (TianshuUnknownException e) {

							cmtid = ApiClient.batchCommit(folderName,
									localVersion, 0);
						}
						int oldCount = current;
						int err = 0;
						try {
							try {
								state = ApiClient.uploadFile(cmtid, files,
										current, connectProgressListener);

							} catch (TianshuUnknownException e) {
								state = ApiClient.uploadFile(cmtid, files,
										current, connectProgressListener);

							}
							ApiClient.logInfo("<<提交数据完毕 error("
									+ state.getProgress() + ")");
							// A negative status falls back to localVersion; the state's progress
							// carries the error code used by the switch below.
							commitedVersion = state.getStatus();
							if (commitedVersion < 0)
								commitedVersion = localVersion;
							current = state.getRevision();
							err = state.getProgress();

						} catch (TianshuIoException e) {
							e.printStackTrace();
							// 上传中断时以服务器上的版本号为准
							FolderInfo tempFolder = null;
							// current moves to the last entry from oldCount whose revision equals
							// the server version, so the next round resends from there; with no
							// match it stays at oldCount and the round repeats.
							try {
								tempFolder = ApiClient.queryFolder(folderName);
							} catch (TianshuUnknownException e1) {

								tempFolder = ApiClient.queryFolder(folderName);
							}
							if (tempFolder == null) {// 服务器修改数据中
								progress.setTimeout(600000);
								return progress;
							}
							commitedVersion = tempFolder.getVersion();
							for (int i = oldCount; i < files.size(); i++)
								if (((SyncEntry) files.get(i)).getRevision() == commitedVersion)
									current = i;
						}

						// Holds the last entry examined, which is passed to onItemFailed; it stays
						// null when nothing was sent.
						SyncEntry item = null;
						for (int i = oldCount; i < current; i++) {
							progress.addProgress(progressStep);
							listener.onProgress(progress);
							item = (SyncEntry) files.get(i);
							ApiClient.logInfo(item.getRevision() + "<>" + commitedVersion);

							// 只对 执行成功了 的进行 数据库更新 操作
							if (item.getRevision() <= commitedVersion) {
								client.saveItem(item);

								switch (item.action) {
								case 1:
									progress.addCount++;
									break;
								case 2:
									progress.conflictCount++;
									break;
								case 3:
									progress.modifyCount++;
									break;
								default:
									break;
								}
							} else {
								// The first entry past the committed version ends the loop, so
								// later entries are neither saved nor counted.
								break;
							}

						}

						ApiClient.logInfo(">>更新本地 版本号");
						// The committed version is stored even when err reports a failure.
						client.setLocalVersion(commitedVersion);
						localVersion = commitedVersion;
						ApiClient.logInfo("《《更新本地 版本号");

						switch (err) { // 检测到有一条数据未成功
						// -1001, -14 and -15 are thrown to the outer handler, which stores the
						// message and code.
						case -1001:
							progress.setStatus(err);
							throw new TianshuException(err,
									"user terminate sync.");
						case -16:
							listener.onItemFailed(item, err);
							progress.setStatus(err);
							return progress;
						case -15:
						case -14:
							throw new TianshuException(err, "batchUpload");
						// -13, and -11 without a matching entry, fall through to the generic
						// failure report after the switch.
						case -13:
							break;
						// -12 reports, saves and cancels the action-2 entry right after the
						// committed version if there is one, then stops with timeout 0.
						case -12:
							for (int i = oldCount; i < current; i++) {
								SyncEntry large_item = (SyncEntry) files
										.get(i);
								if (large_item.getRevision() == commitedVersion + 1
										&& large_item.getAction() == 2) {
									listener.onItemFailed(large_item, err);
									client.saveItem(large_item);
									progress.setCancelled(true);
									break;
								}
							}
							progress.setTimeout(0);
							return progress;
						// -11 cancels and stops when the entry right after the committed version
						// has action 1 or 3.
						case -11:
							for (int i = oldCount; i < current; i++) {
								SyncEntry diskfalse_item = (SyncEntry) files
										.get(i);
								if (diskfalse_item.getRevision() == commitedVersion + 1
										&& (diskfalse_item.getAction() == 1 || diskfalse_item
												.getAction() == 3)) {
									ApiClient.logWarning("upload faield:"
											+ err);
									progress.setTimeout(0);
									progress.setCancelled(true);
									return progress;
								}
							}
							break;
						case -10:
							progress.setTimeout(0);
							return progress;
						// 0 and unlisted codes go on to the next round.
						case 0:
						default:
							continue;
						}
						listener.onItemFailed(item, err);
						progress.setTimeout(0);
						return progress;

					}

				} catch (TianshuException e) {
					e.printStackTrace();
					ApiClient.logWarning("batchCommit", e);
					int code = e.getCode();
					// 351 stops with timeout 0 and leaves the status unchanged.
					if (code == -105 || code == -102) {
						progress.setStatus(code);
						progress.setTimeout(0);
						return progress;
					} else if (code == -304) {
						progress.setTimeout(600000);

						return progress;
					} else if (code == 351) {
						progress.setTimeout(0);
						return progress;
					} else {
						progress.setErrorMessage(e.getMessage());
						progress.setStatus(e.getCode());
						return progress;
					}
				}
			} else {
				ApiClient.logInfo("no data to commit");
				localVersion = syncedVersion;
			}

		}
		// Every phase finished; localVersion is the last version reached, and the bar is forced to
		// 100.
		progress.setFolderVersion(localVersion);
		progress.setProgress(100);
		listener.onProgress(progress);

		return progress;
	}

}
