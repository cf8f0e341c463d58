/*
 * FileInputStream that reports read progress for one file to a ProgressListener, keyed by the file
 * name. Only the three-argument read feeds updateProgress. That method adds up the bytes read,
 * scales them against the length taken at construction, and passes on a new value at most once
 * every 50 ms.
 */
package com.pelrofen.webstorage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.pelrofen.webstorage.ProgressListener;

public class ProgressedFileInputStream extends FileInputStream {
	private ProgressListener listener;
	private long totalLength;
	private long bytesRead = 0;
	private int progress;
	private long lastUpdateTime;
	private String fileName;

	public ProgressedFileInputStream(File file, ProgressListener listener) throws FileNotFoundException {
		super(file);
		this.listener = listener;
		this.totalLength = file.length();
		this.fileName = file.getName();
	}

	private void updateProgress(int dataLen) {
		if (listener == null)
			return;
		
		bytesRead += dataLen;
		// 空文件没有进度可报告
		if (totalLength <= 0)
			return;
		// Scaled to 98 rather than 100, so 512 of 1024 bytes reports 49 and a full read reports
		// 98.
		int progress = (int) ((bytesRead * 98) / totalLength);
		// 避免重复报告同一个进度
		if (progress == this.progress) {
			return;
		}
		
		// 限制刷新频率为50毫秒更新一次进度条
		long curTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first change is always reported. A change dropped by
		// the throttle is not stored, so a later read reports it if the value still differs.
		if(curTime - lastUpdateTime > 50) {
			listener.onProgress(fileName, progress);
			this.progress = progress;
			this.lastUpdateTime = curTime;
			CloudServiceUtils.logVerbose("ProgressedFileInputStream", "" + progress + "%");
		}
	}
	
	@Override
	public int read() throws IOException {
		return super.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return super.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int count = super.read(buffer, byteOffset, byteCount);
		if (count > 0)
			updateProgress(count);
		return count;
	}
}
