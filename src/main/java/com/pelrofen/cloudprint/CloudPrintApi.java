package com.pelrofen.cloudprint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Cloud print operations: find the account's printers, send a PDF to one, ask after a job by its
 * tag. authToken is the OAuth token of the print account, productName the tag of the last job.
 */
public abstract class CloudPrintApi {
	protected String authToken;
	protected String productName;

	public CloudPrintApi(String authToken, String productName) {
		this.authToken = authToken;
		this.productName = productName;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getProductName() {
		return productName;
	}

	/** Local time to the second, e.g. 20240131235959, to tell jobs apart. */
	protected String getTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Printers that only save the document online ("Save to ...") rather than print it. */
	protected boolean isVirtualPrinter(String name) {
		return name != null && name.startsWith("Save to ");
	}

	public abstract ArrayList<Printer> searchPrinters() throws TokenInvalidException;

	public abstract int submitJob(String printerId, String filePath) throws TokenInvalidException;

	public abstract int getJobStatus(String printerId, String tag) throws TokenInvalidException;
}
