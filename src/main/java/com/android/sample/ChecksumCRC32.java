package com.android.sample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * To calculate CRC32 value of client side files for CRC32 check
 * 
 */
public final class ChecksumCRC32 {

	/**
	 * Used for comparing the CRC32 checksum of client and server
	 * 
	 * @param fileName
	 *            the path of the file whose CRC32 checksum is to be calculated.
	 * @param crc32Server
	 *            the CRC32 checksum of the server file
	 * @return true if both the CRC32 Checksum values are equal
	 */
	public static boolean doChecksum(String fileName, long crc32Server) {
		CheckedInputStream cis = null;
		long fileSize = 0;
		try {
			// Compute CRC32 checksum
			cis = new CheckedInputStream(new FileInputStream(fileName), new CRC32());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		try {
			fileSize = new File(fileName).length();
			byte[] buf = new byte[128];
			while (cis.read(buf) >= 0) {
			}
			Long checksum = cis.getChecksum().getValue();
			System.out.println(checksum + " " + fileSize + " " + fileName);

			if (checksum == crc32Server) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				cis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Computes CRC32 checksum information for a file
	 * 
	 * @param fileName
	 * @return CRC32 checksum of file
	 */
	public String getCRC32(String fileName) {
		return getCRC32(new File(fileName));
	}

	/**
	 * Computes CRC32 checksum information for a file
	 * 
	 * @param file
	 * @return CRC32 checksum of file
	 */
	public static String getCRC32(File file) {
		CheckedInputStream cis = null;
		try {
			// Compute CRC32 checksum
			cis = new CheckedInputStream(new FileInputStream(file), new CRC32());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}

		try {
			byte[] buf = new byte[128];
			while (cis.read(buf) >= 0) {
			}
			Long checksum = cis.getChecksum().getValue();
			return Long.toHexString(checksum);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				cis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For testing purpose.
	 * @param args
	 */
	public static void main(String[] args) {
		doChecksum("C:/Users/Administrator/Desktop/chunks/upload_27236b5a_12482021350__8000_00000694.tmp", 0);
	}
}
