package com.belrerel.android.utility;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uploads files from the external-storage "Sounds" folder, opening and closing a connection for
 * each call. All calls share one FTPClient field, so one instance must not run two uploads at
 * once. The Handler field needs a Looper on the constructing thread.
 */
public class ftpConnection {

	private FTPClient mFTPClient;

	// FTP Site, the system property "ftp.host" when set
	private final String ftpServer = System.getProperty("ftp.host", "203.0.113.10");

	// FTP Site User name and password
	private final String username = "YOUR_FTP_USERNAME";
	private final String password = "YOUR_FTP_PASSWORD";
	private final int port = 21;

	// Progress Handler
	Handler progressHandler = new Handler();

	private String source = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Sounds/";
	private String desDirectory = "/test/";

	/**
	 * Replaces any earlier client. Returns true only after a positive greeting and a successful
	 * login. Any exception yields false.
	 */
	private boolean ftpConnect() {
		boolean connectionStatus = false;
		try {
			mFTPClient = new FTPClient();
			// connecting to the host
			mFTPClient.connect(ftpServer,port);
			

			// now check the reply code, if positive mean connection success
			if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
				// login using username & password
				boolean login = mFTPClient.login(username, password);
				// Binary type keeps audio bytes unchanged, while ASCII mode would rewrite line
				// endings.
				mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				mFTPClient.enterLocalPassiveMode();
				Log.d("Connection Status", "Connected to FTP Server");
				connectionStatus = login;
			}
		} catch (Exception e) {
			Log.d("DEBUG", "Error: could not connect to host");
		}
		return connectionStatus;
	}

	/**
	 * Method to disconnect from FTP Server
	 * 
	 * @return : returns true if successfully disconnected
	 */
	private boolean ftpDisconnect() {
		// If logout throws, false is returned. The connection is closed either way.
		boolean disconnected = false;
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
			disconnected = true;
			Log.d("Connection Status", "Disconnected to FTP Server");
		} catch (Exception e) {
			Log.d("DEBUG", "Error occurred while disconnecting from ftp server.");
		} finally {
			try {
				mFTPClient.disconnect();
			} catch (IOException e) {
				Log.d("DEBUG", "Error occurred while disconnecting from ftp server.");
			}
		}
		return disconnected;
	}

	/**
	 * The ftpConnect result is not checked. If it failed, the calls below throw and are only
	 * logged. The file is stored under its own name in "/test/".
	 */
	public void audioUpload(String fileName) {

		try {

			ftpConnect();

			// creating handler for ProgressInputStream Class for handling
			// progress of file upload
			progressHandler = new Handler();

			Log.e("Debug", "Reply String = " + mFTPClient.getReplyString());
			mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(source
					+ fileName));
			mFTPClient.enterLocalPassiveMode();
			mFTPClient.changeWorkingDirectory("/test/");

			// Changing buffered input stream to progress input stream for
			// getting progress of upload
			ProgressInputStream progressInput = new ProgressInputStream(buffIn,
					progressHandler);

			// Stored under the local file name in the current remote directory. A false result is
			// only logged.
			boolean result = mFTPClient.storeFile(fileName, progressInput);
			buffIn.close();
			Log.e("Debug", "Upload Status = " + result);
			ftpDisconnect();
		} catch (SocketException e) {
			Log.e("Debug", "Upload failed", e);
		} catch (UnknownHostException e) {
			Log.e("Debug", "Upload failed", e);
		} catch (IOException e) {
			Log.e("Debug", "Upload failed", e);
		}
	}

	/**
	 * True only when the directory change and storeFile both succeed. Any exception, including a
	 * missing local file, gives false.
	 */
	public boolean ftpUpload(String fromfilename) {
		String srcFilePath = source + fromfilename;
		boolean status = false;
		try {
			ftpConnect();
			ftpChangeDirectory(desDirectory);

			BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(srcFilePath));
			// This second directory change is the one whose result gates the upload.
			if (ftpChangeDirectory(desDirectory)) {
				status = mFTPClient.storeFile(fromfilename, buffIn);
			}
			buffIn.close();
			ftpDisconnect();
			if (status) {
				Log.d("Debug", "upload success!");
			}
		} catch (Exception e) {
			Log.d("Debug " + e, "upload failed!" + e.getMessage());
		}
		return status;
	}

	/**
	 * False when the directory does not exist or the client is not connected. Exceptions are only
	 * logged.
	 */
	public boolean ftpChangeDirectory(String directory_path) {
		boolean flag = false;
		try {
			flag = mFTPClient.changeWorkingDirectory(directory_path);
		} catch (Exception e) {
			Log.d(e.toString(), e.getMessage());
		}
		return flag;
	}

}
