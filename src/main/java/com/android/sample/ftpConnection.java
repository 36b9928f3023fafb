package com.android.sample;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.belrerel.android.utility.ProgressInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uploads audio files to an FTP server.
 */
public class ftpConnection {
	private final String ftpServer = "203.0.113.10";
	private final String username = "android";
	private final String password = "FTP_PASSWORD_PLACEHOLDER";
	private final int port = 21;

	private FTPClient mFTPClient;

	Handler progressHandler = new Handler();

	// source of the file is on the sdcard
	private String source = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sounds/";

	// destination where the sound file should be uploaded
	private String desDirectory = "/test/";

	/**
	 * Default constructor
	 */
	public ftpConnection() {

	}

	private boolean ftpConnect() {
		try {
			mFTPClient = new FTPClient();
			mFTPClient.connect(ftpServer, port);

			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				boolean status = mFTPClient.login(username, password);
				mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
				mFTPClient.enterLocalPassiveMode();
				Log.d("Connection Status", "Connected to FTP Server");
				return status;
			}
		} catch (final Exception e) {
			Log.d("DEBUG", "Error: could not connect to host");
		}

		return false;
	}

	/**
	 * Disconnect to the ftp server at the end of the file transfer
	 * 
	 * @return true if the logout and disconnect succeeded
	 */
	private boolean ftpDisconnect() {
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
			Log.d("Connection Status", "Disconnected to FTP Server");
			return true;
		} catch (final Exception e) {
			Log.d("DEBUG", "Error occurred while disconnecting from ftp server.");
		} finally {
			try {
				mFTPClient.disconnect();
			} catch (final IOException e) {
				Log.d("DEBUG", "Error occurred while disconnecting from ftp server.");
			}
		}

		return false;
	}

	/**
	 * Another method used for ftp upload
	 * 
	 * @param name
	 *            Filename
	 */
	public void audioUpload(String name) {
		try {
			ftpConnect();

			progressHandler = new Handler();

			Log.e("Debug", "Reply String = " + mFTPClient.getReplyString());
			mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
			final BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(source + name));

			mFTPClient.enterLocalPassiveMode();
			mFTPClient.changeWorkingDirectory(desDirectory);

			// Wrap the stream so the upload progress goes to the handler
			final ProgressInputStream progressInput = new ProgressInputStream(buffIn, progressHandler);

			final boolean status = mFTPClient.storeFile(name, progressInput);
			buffIn.close();
			Log.e("Debug", "Upload Status = " + status);

			ftpDisconnect();
		} catch (final SocketException e) {
			Log.e("Debug", "Upload failed", e);
		} catch (final UnknownHostException e) {
			Log.e("Debug", "Upload failed", e);
		} catch (final IOException e) {
			Log.e("Debug", "Upload failed", e);
		}
	}

	/**
	 * Used for ftp upload
	 * 
	 * @param filename
	 *            Filename
	 * @return true if the file transfer is completed
	 */
	public boolean ftpUpload(String filename) {
		final String srcFilePath = source + filename;
		boolean status = false;
		try {
			ftpConnect();
			ftpChangeDirectory(desDirectory);

			final BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(srcFilePath));
			if (ftpChangeDirectory(desDirectory)) {
				status = mFTPClient.storeFile(filename, buffIn);
			}
			buffIn.close();
			ftpDisconnect();

			if (status == true) {
				Log.d("Debug", "upload success!");
			}
		} catch (final Exception e) {
			Log.d("Debug " + e, "upload failed!" + e.getMessage());
		}

		return status;
	}

	/**
	 * Used for changing the working directory of ftp destination Directory
	 * 
	 * @param directory_path
	 *            New Directory Path
	 * @return true if the directory exists
	 */
	public boolean ftpChangeDirectory(String directory_path) {
		boolean flag = false;
		try {
			flag = mFTPClient.changeWorkingDirectory(directory_path);
		} catch (final Exception e) {
			Log.d(e.toString(), e.getMessage());
		}

		return flag;
	}
}
