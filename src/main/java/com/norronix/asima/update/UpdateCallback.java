/*
 * Notified when a resource download ends; a null or empty path means it failed.
 */
package com.norronix.asima.update;

public interface UpdateCallback
{
	public void onDownloadComplete(String rootPath);
}
