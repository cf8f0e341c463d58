/*
 * Background thread that copies a share image into the public Pictures directory, choosing another
 * path when the name is taken, registers the copy with ImageRegisterService, then posts the
 * outcome as a toast on the UI thread.
 */
package com.pelrofen.view;

import android.os.Environment;

import com.pelrofen.camscanner.service.ImageRegisterService;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.settings.Logger;
import com.pelrofen.webstorage.util.FileNameUtils;

import java.io.File;
import java.io.IOException;

class SaveToGalleryThread extends Thread
{
	final ImageShareDialog owner;
	private final String path;

	SaveToGalleryThread(ImageShareDialog owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run()
	{
		Logger.log("ImageShareDlg", "gallery dir: " + Logger.galleryDir);

		File fSrc = new File(path);

		final File fSaveDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		if (fSaveDir != null && !fSaveDir.exists())
		{
			// mkdir creates only the final directory level; its result is only logged.
			boolean res = fSaveDir.mkdir();
			Logger.log("ImageShareDlg", "make gallery dir: " + fSaveDir + " = " + res);
		}

		String fileDest = fSaveDir.getAbsolutePath() + File.separator + fSrc.getName();
		File fDest = new File(fileDest);
		// When the target name is taken, the path is replaced by the one
		// FileNameUtils.getUniqueFilePath returns.
		if (fDest.exists())
		{
			fileDest = FileNameUtils.getUniqueFilePath(fileDest);
		}
		Logger.log("ImageShareDlg", "no dup file path: " + fileDest);

		boolean isRegistered;
		try
		{
			FileUtil.copyFile(fSrc, new File(fileDest));

			// The flag is set after the copy returns, so an IOException from copyFile leaves it
			// false and skips registration.
			isRegistered = true;
			ImageRegisterService.registerFiles(owner.activity,
					new String[] { fileDest });
		} catch (IOException e)
		{
			Logger.log("ImageShareDlg", e);
			isRegistered = false;
		}
		
		// The toast is posted only while the activity is present and not finishing.
		if (owner.activity != null && !owner.activity.isFinishing()) {
			owner.activity.runOnUiThread(new GalleryResultToast(this, isRegistered));
		}
	}
}
