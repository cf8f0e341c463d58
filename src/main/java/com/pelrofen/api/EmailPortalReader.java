/*
 * Stores the X-IS-Email-Portal header in slot 0 of the caller's array unless it reads "N/A", in
 * which case the slot keeps its earlier value.
 */
package com.pelrofen.api;

class EmailPortalReader extends ResponseHandler {
	private final String[] portal;

	EmailPortalReader(String[] portal) {
		this.portal = portal;
	}

	@Override
	void handleResponse(HttpConnection conn, int code) {
		String portalValue = conn.getHeader("X-IS-Email-Portal");
		if (!"N/A".equals(portalValue)) {
			this.portal[0] = portalValue;
		}
	}
}
