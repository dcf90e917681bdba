/*
 * File helpers: getMimeType looks up a MIME type by file extension in MimeTypeTable, and
 * verifyChecksum hashes a file with MessageDigest and compares the result with an expected hex
 * string. verifyChecksum picks MD5 or SHA by matching chkType against the ChecksumType codes and
 * returns false for any other type or on any exception.
 */
package com.welnelio.calendar2.sync;

import com.welnelio.calendar2.constant.ChecksumType;
import com.welnelio.calendar2.constant.MimeTypeTable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

	public static String getMimeType(String name) {
		String type = "*/*";
		int last = name.lastIndexOf(".");
		if (last >= 0) {
			String sub = name.substring(last, name.length()).toLowerCase();
			if (sub == "")
				return type;
			for (int i = 0; i < MimeTypeTable.MIME_TYPES.length; i++) {
				if (sub.equals(MimeTypeTable.MIME_TYPES[i][0])) {
					type = MimeTypeTable.MIME_TYPES[i][1];
				}
			}
		}
		return type;
	}

	public static boolean verifyChecksum(String chkType, String expect,
			String fileName) {
		boolean r = false;
		try {
			if (ChecksumType.MD5.code.equals(chkType)) {
				// Both sides are lowercased, so the comparison ignores case; a null expect throws,
				// and the catch turns that into false.
				r = computeMd5(fileName).toLowerCase()
						.equals(expect.toLowerCase());
			} else if (ChecksumType.SHA.code.equals(chkType)) {
				String actual = computeDigest(fileName, ChecksumType.SHA.code);
				// Requiring a non-empty digest keeps a failed file read, which yields an empty
				// string, from counting as a match.
				r = actual.length() > 0 && actual.equalsIgnoreCase(expect);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = false;
		}
		return r;
	}

	public static String computeMd5(String fileName) {
		return computeDigest(fileName, ChecksumType.MD5.code);
	}

	/**
	 * Reads the file in 1024-byte chunks, feeds them to the digest for the named algorithm, and
	 * returns uppercase hex with two digits per byte, or an empty string on any failure.
	 */
	private static String computeDigest(String fileName, String algorithm) {
		String r = "";
		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
			/** Buffer size */
			byte[] buffer = new byte[1024];
			/** MessageDigest is used for the requested algorithm */
			MessageDigest digester = MessageDigest
					.getInstance(algorithm);
			// n starts at 0, so the first pass only reads; each later pass adds the n bytes just
			// read, and a read returning -1 ends the loop.
			for (int n = 0; true; n = in.read(buffer)) {
				if (n > 0) {
					digester.update(buffer, 0, n);
				}
				if (n == -1)
					break;
			}
			in.close();
			/** Byte array for the digest */
			byte[] mdArray = digester.digest();
			/** to hex string */
			String mdStr = "";
			for (int i = 0; i < mdArray.length; i++) {
				mdStr = mdStr
						+ Integer.toString((0xFF & mdArray[i]) + 0x100, 16)
								.substring(1);
			}
			mdStr = mdStr.toUpperCase();
			r = mdStr;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception skipped the close above; errors from this close
			// are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return r;
	}
}
