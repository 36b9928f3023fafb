/*
 * Uploads an audio file to the company's upload URL as a multipart POST and returns the response
 * body as one string. The file travels as the only multipart part, chunkPart. Login, chunk
 * position, checksum and transcription metadata from a FileDetails go in request headers instead.
 * Each call builds its own client with timeouts from ApplicationConstants and shuts it down after
 * reading the response.
 */
package com.belrerel.android.utility;

import com.belrerel.android.constants.ActionConstants;
import com.belrerel.android.constants.ApplicationConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpMultipartPost contains executeMultipartPost() function to post audio file and other parameters.
 */
public class HttpMultipartPost {

	/**
	 * These strings are the exact header and part names sent on the wire, so changing one changes
	 * what the server receives.
	 */
	private static final String USERNAME = "Username";
	private static final String PASSWORD = "Password";
	private static final String COMPANY_ID = "CompanyId";
	private static final String FILEPATH = "Filepath";
	private static final String FILENAME = "Filename";
	/**
	 * Used both as the multipart part name and as a header name.
	 */
	private static final String CHUNK_PART = "chunkPart";
	private static final String CHUNK_TOTAL = "ChunkTotal";
	private static final String CHUNK_SIZE = "ChunkSize";
	private static final String CHUNK_OFFSET = "ChunkOffset";
	private static final String CHUNK_NUMBER = "ChunkNumber";
	private static final String FILEHASH = "Filehash";
	private static final String FILE_FORMAT = "Fileformat";
	private static final String CRC32 = "Crc32";
	private static final String DURATION = "Duration";
	private static final String APP_VERSION = "appversion";
	private static final String WORKTYPE_ID = "WorkTypeId";
	private static final String TURNAROUND_TYPE = "TurnaroundTypeId";
	private static final String PO_NUMBER = "PONumber";
	private static final String TOPIC = "Topic";
	private static final String NO_OF_SPEAKERS = "NoOfSpeakers";
	private static final String SPEAKER_NAMES = "SpeakerNames";
	private static final String NOTES = "Notes";
	private static final String SITE = "Site";

	public String executeMultipartPost(File selectedAudioFile, FileDetails fileDetails) throws Exception {
		// 1. Create HttpParams to set timeout.
		HttpParams myParams = new BasicHttpParams();
		// The connection timeout bounds only the connect step. The socket timeout bounds each wait
		// for data during the long upload and response.
		HttpConnectionParams.setConnectionTimeout(myParams, ApplicationConstants.CONNECTION_TIMEOUT); // 15 Sec.
		HttpConnectionParams.setSoTimeout(myParams, ApplicationConstants.SO_TIMEOUT); // 5 Min.

		// 2.  Get an HttpClient with the timeout

		HttpClient myClient = new DefaultHttpClient(myParams);

		// 3. Create HttpPost object with destination URL
		String requestURL = ApplicationConstants.company.getCompanyUrl() + ActionConstants.ACTION_UPLOAD;
		// ApplicationConstants.company must already be set, since it supplies both this URL and
		// the CompanyId header.
		HttpPost myConnection = new HttpPost(requestURL);

		// FileBody reads the file when the request is sent, not here, so the file must still exist
		// at execute time.
		FileBody binFileBody = new FileBody(selectedAudioFile);
		// 4. Using MultipartEntity to MULTIPART_FORM_DATA
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// The file is the single part; every other value goes in a header.
		reqEntity.addPart(CHUNK_PART, binFileBody);

		// 5. Set login as Header Property
		myConnection.setHeader(USERNAME,fileDetails.getUsername());
		// Each name is added once, so setHeader above and addHeader here give the same result.
		myConnection.addHeader(PASSWORD,fileDetails.getPassword());
		// Appending "" turns the id into text, whatever its type.
		myConnection.addHeader(COMPANY_ID,  ApplicationConstants.company.getCompanyId() + "");
		myConnection.addHeader(FILEPATH,fileDetails.getFilePath());
		myConnection.addHeader(FILENAME,fileDetails.getFileName());
		// Numbers become decimal text by concatenation, so chunk 3 of 10 sends "3" and "10".
		myConnection.addHeader(CHUNK_NUMBER,fileDetails.getChunkNumber() + "");
		myConnection.addHeader(CHUNK_TOTAL,fileDetails.getChunkTotal() + "");
		myConnection.addHeader(CHUNK_SIZE,fileDetails.getChunkSize() + "");
		myConnection.addHeader(CHUNK_OFFSET,fileDetails.getChunkOffSet() + "");
		myConnection.addHeader(FILEHASH,fileDetails.getFileHash());
		myConnection.addHeader(FILE_FORMAT,fileDetails.getFileFormat());
		// Unlike the other String getters, a null CRC is sent as the text "null".
		myConnection.addHeader(CRC32,fileDetails.getCrc32()+"");
		myConnection.addHeader(DURATION,fileDetails.getDuration()+"");
		myConnection.addHeader(APP_VERSION,fileDetails.getAppVersion());
		// This header carries the FileBody's toString text, not the file bytes.
		myConnection.addHeader(CHUNK_PART,binFileBody.toString());

		myConnection.addHeader(WORKTYPE_ID, fileDetails.getWorktype());
		myConnection.addHeader(TURNAROUND_TYPE, fileDetails.getTurnaroundTypeId()+"");
		myConnection.addHeader(PO_NUMBER, fileDetails.getPoNo());
		myConnection.addHeader(TOPIC, fileDetails.getTopic());
		myConnection.addHeader(NO_OF_SPEAKERS, fileDetails.getNoOfSpeakers());
		myConnection.addHeader(SPEAKER_NAMES, fileDetails.getSpeakerNames());
		myConnection.addHeader(NOTES, fileDetails.getNotes());
		myConnection.addHeader(SITE,fileDetails.getSite());

		// 6. Set MultipartEntity reference to entity of HttpPost
		myConnection.setEntity(reqEntity);

		// Blocks until the server answers. Timeouts and I/O errors propagate to the caller through
		// the declared throws clause.
		HttpResponse myResponse = myClient.execute(myConnection);
		// The body is decoded as UTF-8 regardless of any charset the response declares.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				myResponse.getEntity().getContent(), "UTF-8"));

		String sResponse;
		StringBuilder s = new StringBuilder();

		// readLine strips line breaks, so a body of "ok" then "id=5" on two lines is returned as
		// "okid=5".
		while ((sResponse = reader.readLine()) != null) {
			s = s.append(sResponse);
		}
		reader.close();
		// Closes the connections of this call's manager; it runs only after the body has been
		// read.
		myClient.getConnectionManager().shutdown();

		return s.toString();

	}

}
