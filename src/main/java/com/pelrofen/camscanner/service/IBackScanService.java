/*
 * The operations that BackScanUtils calls through its static service field. Each method can throw
 * RemoteException, which BackScanUtils catches and prints instead of passing to its callers.
 */
package com.pelrofen.camscanner.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBackScanService extends IInterface
{
	public void pauseScan() throws RemoteException;
	
	public void resumeScan() throws RemoteException;
	
	public void cancelScan() throws RemoteException;
	
	public boolean isExiting() throws RemoteException;
	
	public void cancelTask(long t_oid) throws RemoteException;
	
	public void registerListener(ScanProgressCallback prompt_listener) throws RemoteException;
	
	public void unregisterListener(ScanProgressCallback prompt_listener) throws RemoteException;
	
	public boolean isBusy() throws RemoteException;
	
	/**
	 * Order matters: BackScanBinder forwards these arguments by position to
	 * BackScanService.addTask.
	 */
	public void addTask(long oid, String title, String path,
            boolean isUserSelect, int page_size) throws RemoteException;
    
    public int getTaskCount() throws RemoteException;
}
