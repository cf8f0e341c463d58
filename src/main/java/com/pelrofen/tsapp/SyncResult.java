/*
 * Holds the outcome of a sync run: a progress value, up to three status sources, folder entries
 * matched by name, and a fallback result code. resolveResultCode prefers a finished status source
 * over the stored code, while hasError looks only at the stored code.
 */
package com.pelrofen.tsapp;

import com.pelrofen.api.FolderEntry;
import com.pelrofen.tianshu.sync.SyncStatus;

public class SyncResult
{
		private float progress ;
		
		/**
		 * Checked in order first, second, third by resolveResultCode; a null or unfinished source
		 * is skipped.
		 */
		SyncStatus firstSource, secondSource, thirdSource;		
		FolderEntry tagInfo;
		FolderEntry docInfo;
		FolderEntry pageInfo;

		public float getProgress() {
			return progress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		final int STATE_NONE = 0, STATE_PENDING= 0, STATE_SYNCING= 0, STATE_PAUSED= 0, STATE_ERROR=0, STATE_DONE=1, STATE_CANCELLED=2;


		/**
		 * Matches folder names exactly against three fixed names; any other name is ignored, and a
		 * repeated name overwrites the earlier entry.
		 */
		public void addFolder(FolderEntry f){
			System.out.println(f.getName()+": "+f.getSize());
			String tag = f.getName();
			if ("CamScanner_Tag".equals(tag))
				tagInfo = f;
			else if ("CamScanner_Doc".equals(tag))
				docInfo = f;
			else if ("CamScanner_Page".equals(tag))
				pageInfo = f;
		}
		
		 int resultCode = 0;
	     
	    public void setResultCode(int code) {
	    	resultCode = code;		
	    }
	    
	    /**
	     * The first finished source wins. For example, if firstSource is unfinished and
	     * secondSource is finished with status 200, the result is 200 even when resultCode is
	     * -101. With no finished source, resultCode is returned.
	     */
	    public int resolveResultCode() {
	        if(firstSource != null && firstSource.isFinished())
	        	return firstSource.getStatus();
	        else if(secondSource != null && secondSource.isFinished())
	        	return secondSource.getStatus();
	        else if(thirdSource != null && thirdSource.isFinished())
	        	return thirdSource.getStatus();
	        else
	        	return resultCode;
	    }
		
	    /**
	     * Any non-zero stored code counts as an error, including positive codes such as 200.
	     */
	    public boolean hasError() {
	       return resultCode != 0;				
		}
	    
		public boolean isErrorState() {
			return hasError();
		}
	    
		@Override
		public String toString() {
			return "";
		}
};
