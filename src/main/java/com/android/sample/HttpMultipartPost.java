/*
 * Sends one file as a multipart POST to the upload action of the configured company URL and
 * returns the server's response body as a single string. The chunk's metadata from a FileDetails
 * is carried as request headers rather than as form fields. Each call builds a fresh client with
 * connect and socket timeouts from ApplicationConstants, and shuts it down after the body has been
 * read. Failures become the return value: the class name of a NoHttpResponseException or
 * ConnectTimeoutException, or "failed" for anything else, so callers must tell these strings apart
 * from a real reply.
 */
package com.android.sample;

import android.util.Log;

import com.belrerel.android.constants.ActionConstants;
import com.belrerel.android.constants.ApplicationConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class is used for Multiparting the chunked files along with the parameter list.
 * 
 */
public class HttpMultipartPost {

	private static final String USERNAME = "Username";
	private static final String PASSWORD = "Password";
	private static final String FILEPATH = "Filepath";
	private static final String FILENAME = "Filename";
	private static final String CHUNK_NUMBER = "ChunkNumber";
	private static final String CHUNK_TOTAL = "ChunkTotal";
	private static final String CHUNK_SIZE = "ChunkSize";
	private static final String CHUNK_OFFSET = "ChunkOffset";
	private static final String FILEHASH = "Filehash";
	private static final String FILE_FORMAT = "Fileformat";
	private static final String CRC32 = "Crc32";
	private static final String DURATION = "Duration";
	private static final String APP_VERSION = "appversion";
	/**
	 * This is the name of the multipart part that holds the file, and the same name is reused as a
	 * header below.
	 */
	private static final String CHUNK_PART = "chunkPart";

	/**
	 * The method is declared to throw Exception, but the final catch-all turns every error into a
	 * returned string instead.
	 */
	public String executeMultipartPost(File sourceFile, FileDetails uploadFileDetails) throws Exception {
		String responseString = "failed";
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, ApplicationConstants.CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, ApplicationConstants.SO_TIMEOUT);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost(ApplicationConstants.company.getCompanyUrl() + ActionConstants.ACTION_UPLOAD);

			// Multipart http enitity of the file
			final FileBody bin = new FileBody(sourceFile);
			final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart(CHUNK_PART, bin);

			// Request headers of HTTP POST REQUEST
			post.setHeader(USERNAME, uploadFileDetails.getUsername());
			// Username is written with setHeader and every later header with addHeader; because
			// the request is new, each header name appears only once.
			post.addHeader(PASSWORD, uploadFileDetails.getPassword());
			post.addHeader(FILEPATH, uploadFileDetails.getFilePath());
			post.addHeader(FILENAME, uploadFileDetails.getFileName());
			// Numeric fields become text through concatenation with "", so chunk 3 of 10 is sent
			// as ChunkNumber "3" and ChunkTotal "10".
			post.addHeader(CHUNK_NUMBER, uploadFileDetails.getChunkNumber() + "");
			post.addHeader(CHUNK_TOTAL, uploadFileDetails.getChunkTotal() + "");
			post.addHeader(CHUNK_SIZE, uploadFileDetails.getChunkSize() + "");
			post.addHeader(CHUNK_OFFSET, uploadFileDetails.getChunkOffSet() + "");
			post.addHeader(FILEHASH, uploadFileDetails.getFileHash());
			post.addHeader(FILE_FORMAT, uploadFileDetails.getFileFormat());
			post.addHeader(CRC32, uploadFileDetails.getCrc32() + "");
			post.addHeader(DURATION, uploadFileDetails.getDuration() + "");
			post.addHeader(APP_VERSION, uploadFileDetails.getAppVersion());
			// This header holds bin.toString(), the FileBody's default object text; the file
			// content itself travels in the entity set next.
			post.addHeader(CHUNK_PART, bin.toString());

			post.setEntity(reqEntity);

			final HttpResponse response = client.execute(post);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();

			// readLine drops the line breaks, so a multi-line body such as "OK\n42" is returned
			// joined as "OK42".
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			reader.close();
			// Shutdown comes only after the whole body has been read, because closing the
			// connection manager releases the stream that the reader consumes.
			client.getConnectionManager().shutdown();

			responseString = s.toString();
			Log.i("Response: ", responseString);

		} catch (NoHttpResponseException e) {
			Log.i(e.getClass().getName(), e.getMessage());
			// Returning the exception's class name lets the caller tell "no response" and "connect
			// timeout" apart from the generic "failed" returned below.
			return e.getClass().getName();
		} catch (ConnectTimeoutException e) {
			Log.e(e.getClass().getName(), e.getMessage());
			return e.getClass().getName();
		} catch (Exception e) {
			Log.e(e.getClass().getName(), e.getMessage());
			return "failed";
		}

		return responseString;
	}
}
