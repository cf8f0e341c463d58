/*
 * Callback contract for reporting sync progress and the final SyncResult.
 */
package com.pelrofen.tsapp;

public interface SyncListener
{
	public void onProgress(int percent);
    public void onSuccess(SyncResult syncResult) ;
    public void onFailure(SyncResult syncResult);
}
