/*
 * Background job, run on the dialog's "go2Share" thread, that performs two file copies for the
 * share files and logs whether both succeeded.
 */
package com.pelrofen.view;

import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.settings.Logger;

class CopyFilesTask implements Runnable
{
	final ImageShareDialog owner;
	private final String destPath;
	private final String srcPath;
	private final String destSnapPath;
	private final String srcSnapPath;

	CopyFilesTask(ImageShareDialog owner, String destPath, String srcPath, String destSnapPath,
			String srcSnapPath)
	{
		this.owner = owner;
		this.destPath = destPath;
		this.srcPath = srcPath;
		this.destSnapPath = destSnapPath;
		this.srcSnapPath = srcSnapPath;
	}

	@Override
	public void run()
	{
		// The non-short-circuit & makes the second copy run even when the first fails; e.g. false
		// & true still attempts both and logs false.
		final boolean ok = FileUtil.copyFileOk(destPath, srcPath)
				& FileUtil.copyFileOk(destSnapPath, srcSnapPath);
		Logger.log("ImageShareDlg", "copyFile ok"
				+ ok);
	}
}
