/*
 * Single-method callback that receives one string key per result.
 */
package com.pelrofen.isad;

public interface AdTextCallback {
	public void onResult(String key);
}
