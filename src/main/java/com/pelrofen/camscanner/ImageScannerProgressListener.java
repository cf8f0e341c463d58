package com.pelrofen.camscanner;

import com.pelrofen.scanner.ScannerEngine;

/** The page's enhancement always runs to its end. */
class ImageScannerProgressListener implements ScannerEngine.ScannerProcessListener {
	public boolean onProcess(int current, int progress) {
		return true;
	}
}
