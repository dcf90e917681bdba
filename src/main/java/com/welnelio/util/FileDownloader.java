/*
 * Streams a URL's content into a local file in 4096-byte chunks while keeping counters that can be
 * polled for progress. openStream stores the reported content length in totalSize, the copy loop
 * adds each chunk to downloadedBytes, and getProgress derives a percentage from the two.
 * downloadToFile never resets downloadedBytes, so callers reset it with setDownloadedBytes before
 * a new download.
 */
package com.welnelio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
	private int totalSize = 0;
	private int downloadedBytes = 0;
	private int progressPercent = 0;
	private boolean stopped = false;

	public FileDownloader() {
	}

	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * Returns null and sets totalSize to 0 when the connection fails. getContentLength gives -1
	 * when the length is unknown, and getProgress then reports 0.
	 */
	public InputStream openStream(URL url) {
		InputStream input = null;
		URLConnection conn = null;
		try {
			conn = url.openConnection();
			input = conn.getInputStream();
			totalSize = conn.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
			totalSize = 0;
		}
		return input;
	}
	
	public void setDownloadedBytes(int downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	/**
	 * Clears stopped at the start, so a stop requested before this call is ignored.
	 * setStopped(true) ends the loop at its next check and leaves the partial file in place. An
	 * IOException deletes the file and is rethrown. Both streams are closed in the finally block
	 * either way.
	 */
	public void downloadToFile(URL url, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;

		stopped = false;
		try {
			input = openStream(url);
			if (input == null)
				throw new IOException("Unable to open stream: " + url);
			output = new FileOutputStream(file);

			byte buffer[] = new byte[4096];
			for (;;) {
				if (stopped)
					break;
				int nread = input.read(buffer);
				if (nread == -1)
					break;
				output.write(buffer, 0, nread);
				downloadedBytes += nread;
			}
			if (!stopped)
				output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			throw e;
		}
		finally{
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Any exception while checking leaves the result false.
	 */
	public boolean fileExists(String filePath) {
		boolean fileExists = false;
		try {
			File file = new File(filePath);
			boolean exists = file.exists();
			fileExists = exists;
		} catch (Exception e) {

		}
		return fileExists;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public boolean isStopped() {
		return stopped;
	}

	public int getProgress() {
		if (totalSize <= 0) {
			progressPercent = 0;
		} else {
			// Example: 1536 of 4096 bytes gives 153600 / 4096 = 37.5, floored to 37.
			progressPercent = (int) Math.floor(downloadedBytes * 100.F/ totalSize);
		}
		return progressPercent;
	}

}
