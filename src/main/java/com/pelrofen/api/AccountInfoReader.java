/*
 * Fills the SyncItem passed in at construction from five account headers of the response, whatever
 * the status code, so the caller reads the results from that item afterwards.
 */
package com.pelrofen.api;

class AccountInfoReader extends ResponseHandler {
	private final SyncItem accountInfo;

	AccountInfoReader(SyncItem accountInfo) {
		this.accountInfo = accountInfo;
	}
	
	@Override
	public void handleResponse(HttpConnection conn, int code) {
		accountInfo.setTitle(conn.getHeader("X-IS-UserID"));
		// The two state headers go into the revision and size fields, each with -1 as the
		// getIntHeader fallback.
		accountInfo.setRevision(conn.getIntHeader("X-IS-Email-State", -1));
		accountInfo.setSize(conn.getIntHeader("X-IS-Mobile-State", -1));
		accountInfo.setPath(conn.getHeader("X-IS-Products"));
		accountInfo.setParentId(conn.getHeader("X-IS-Bound-Account"));
	}
}
