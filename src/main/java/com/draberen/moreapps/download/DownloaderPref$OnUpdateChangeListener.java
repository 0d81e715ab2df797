/*
 * Declares no members, so implementing it adds only a type.
 */
package com.draberen.moreapps.download;

public interface DownloaderPref$OnUpdateChangeListener {
}
