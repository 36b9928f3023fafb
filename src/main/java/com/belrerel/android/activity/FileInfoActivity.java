/*
 * Shows one saved recording, plays it back, and uploads it to a server in fixed-size chunks, with
 * rename and delete actions. onCreate loads the saved user and the recording named by the
 * "recordingId" extra, wires the buttons, then checkStatus colours the status label. Sending may
 * first fetch form choices in PopulateFormTask and collect details in a dialog; sendAudio then
 * starts FileUploadTask, which splits the file once, posts one chunk, stores lastChunkSent and
 * starts a fresh task for the next chunk. The static interrupt flag, where 0 means sending and 1
 * means stopped, is shared by the send, delete and back-key handlers and the upload chain. The
 * activity also acts as the MediaPlayerControl behind the MediaController overlay.
 */
package com.belrerel.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerel.android.constants.ApplicationConstants;
import com.belrerel.android.database.datasource.RecordingsDataSource;
import com.belrerel.android.database.datasource.UserDataSource;
import com.belrerel.android.entity.Recording;
import com.belrerel.android.entity.User;
import com.belrerel.android.util.AudioUtil;
import com.belrerel.android.util.ConnectionHelper;
import com.belrerel.android.util.FileUtil;
import com.belrerel.android.util.MessageBoxUtil;
import com.belrerel.android.util.UploadFormHelper;
import com.belrerel.android.utility.ChecksumCRC32;
import com.belrerel.android.utility.FileDetails;
import com.belrerel.android.utility.FileEditor;
import com.belrerel.android.utility.HttpMultipartPost;
import com.belrerel.scriberite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FileInfoActivity extends Activity 
	implements MediaPlayer.OnPreparedListener, MediaPlayerControl {

	/**
	 * Bytes per chunk; a 40000-byte file gives two full chunks of 16384 and a last chunk of 7232
	 * bytes.
	 */
	private static final int CHUNK_SIZE = 16384;
	/**
	 * Chunks are grouped into numbered subfolders of 50, so chunk n lives in folder (n - 1) / 50:
	 * chunk50 is in "0" and chunk51 is in "1". chunkFile and FileUploadTask must both use this
	 * same rule.
	 */
	private static final int FILES_PER_FOLDER = 50;

	private TextView nameTextView;
	private TextView statusTextView;
	private ImageButton playButton;
	private ImageButton sendButton;
	private ImageButton renameButton;
	private ImageButton deleteButton;
	private ImageButton filesButton;
	private ProgressBar progressBar;
	private TextView progressTextView;
	private TextView recordDateTextView;
	private TextView uploadDateTextView;
	private TextView lengthTextView;
	private TextView sizeTextView;

	/**
	 * Name relative to PATH; it is used for playback, for the chunk folder name, and as the key
	 * for reloadRecording.
	 */
	private String fileName;
	private String newFileName;
	private User user;
	/**
	 * Only chunkFile replaces this object with the reloaded row. Other code that calls
	 * reloadRecording keeps this object, which already holds the values that were just written.
	 */
	private Recording recording;

	private AlertDialog.Builder alertDialog;
	private MediaPlayer mMediaPlayer;
	private MediaController mediaController;
	private Handler handler = new Handler();
	private RecordingsDataSource datasource;
	private FileEditor fileEditor;
	/**
	 * Progress dialog shared by sendHandler, sendAudio and both tasks; each task's onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Static, so it outlives one activity instance. 0 lets the upload chain start the next chunk;
	 * 1 stops the chain after the chunk in flight. It starts at 1, the idle state.
	 */
	private static int interrupt = 1;
	private Context myContext;
	/**
	 * 1-based number of the chunk being sent; it is compared with the total chunk count to detect
	 * completion.
	 */
	private int chunkCount;
	/**
	 * Chunk file of the current send; it is deleted only after the server reports success.
	 */
	private File chunk;
	/**
	 * Set when the last chunk is accepted. It ends the chain and triggers deletion of the chunk
	 * folder.
	 */
	private boolean complete;

	/**
	 * Recordings are read from the Sounds folder on external storage, and the same folder holds
	 * the chunk tree.
	 */
	private final String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Sounds/";

	private final String CHUNK_NAME = "chunk";
	/**
	 * Each recording gets its own chunk folder under this path, named after the file name less
	 * its extension.
	 */
	private final String PATH_CHUNK = PATH + "chunk/";
	/**
	 * Set by FileUploadTask and removed when the upload completes.
	 */
	private File chunkPath;

	// extra dialog properties
	private Dialog formDialog;
	private List<String> worktypeList;
	private List<String> turnaroundTypeList;
	/**
	 * Maps each display label to the key that is sent to the server; the spinners show only the
	 * labels.
	 */
	private Map<String, String> worktypeMap;
	private Map<String, String> turnaroundTypeMap;
	/**
	 * Boxed value parsed from the server's form data; the send check unboxes it.
	 */
	private Boolean requirePONo;
	private EditText editPONo;
	private EditText editTopic;
	private EditText editNoOfSpeakers;
	private EditText editSpeakerNames;
	private EditText editNotes;
	private Spinner worktypeSpinner;
	private Spinner turnaroundTypeSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_info);

		// initComponents must run first, because checkStatus reads the views and the recording
		// that it sets.
		initComponents();
		checkStatus();
	}

	private void initComponents() {
		myContext = this;

		// setup the database
		UserDataSource userDatasource = new UserDataSource(myContext);
		userDatasource.open();
		// The saved credentials are copied into every chunk request by createFileDetails.
		user = userDatasource.getSavedUser();
		userDatasource.close();
		datasource = new RecordingsDataSource(myContext);
		// Stays open for the activity's whole life and is closed in onDestroy.
		datasource.open();

		// The starting intent must carry the "recordingId" long; the row found here is used
		// without a null check.
		long recordingId = getIntent().getExtras().getLong("recordingId");
		recording = datasource.find(recordingId);
		fileName = recording.getName();

		nameTextView = (TextView) findViewById(R.id.NameTextView);
		nameTextView.setText(fileName);

		statusTextView = (TextView) findViewById(R.id.StatusTextView);
		playButton = (ImageButton) findViewById(R.id.PlayButton);
		playButton.setOnClickListener(new playHandler());

		sendButton = (ImageButton) findViewById(R.id.SendButton);
		sendButton.setOnClickListener(new sendHandler());

		renameButton = (ImageButton) findViewById(R.id.RenameButton);
		renameButton.setOnClickListener(new renameHandler());
		// Renaming is offered only while the recording has not started uploading.
		if (!recording.getStatus().equals("new")) {
			renameButton.setVisibility(View.INVISIBLE);
		}

		deleteButton = (ImageButton) findViewById(R.id.DeleteButton);
		deleteButton.setOnClickListener(new deleteHandler());

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Restores progress left by an earlier, interrupted upload, for example 5 of 20 chunks
		// gives 25.
		progressBar.setProgress(getProgress());

		progressTextView = (TextView) findViewById(R.id.progressText);
		progressTextView.setText(getProgressText());

		recordDateTextView = (TextView) findViewById(R.id.dateText);
		recordDateTextView.setText(recording.getDateRecordedToString());

		uploadDateTextView = (TextView) findViewById(R.id.uploadDateText);

		lengthTextView = (TextView) findViewById(R.id.lengthText);
		lengthTextView.setText(recording.getFormattedLength());

		sizeTextView = (TextView) findViewById(R.id.sizeText);
		sizeTextView.setText(recording.getFormattedSize());

		// prepares player for playback
		mMediaPlayer = new MediaPlayer();
		// prepare() in playHandler triggers onPrepared, which attaches and shows the media
		// controller.
		mMediaPlayer.setOnPreparedListener(this);
		mediaController = new MediaController(this);

		// if the playback completes, the player will hide the media controllers
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setImageResource(R.drawable.play);
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mediaController.hide();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Playback stops when the activity leaves the foreground; the upload chain is not touched.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			playButton.setImageResource(R.drawable.play);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the database connection and the player; nothing can use either after this.
		datasource.close();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			playButton.setImageResource(R.drawable.play);
		}
		mMediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Check the current status of the file and sets proper properties for
	 * components.
	 */
	public void checkStatus() {
		// set shared properties for the status TextView
		statusTextView.setTextColor(Color.WHITE);
		// The label text comes from the in-memory recording, while the colour below comes from the
		// status stored in the database for fileName.
		statusTextView.setText(recording.getStatus().toUpperCase());
		// Fixed width, so every status label has the same size.
		statusTextView.setWidth(150);
		statusTextView.setGravity(android.view.Gravity.CENTER);

		String status = datasource.getRecordingStatus(fileName);
		int bgColor;

		if (status.equals("uploaded")) {
			bgColor = R.color.status_uploaded;
			((ViewManager) sendButton.getParent()).removeView(sendButton);
			uploadDateTextView.setText(recording.getDateUploadedToString());
		} else if (status.equals("error")) {
			bgColor = R.color.status_error;
		} else if (status.equals("uploading") || status.equals("paused")) {
			// A paused upload shares the uploading colour, because it resumes from lastChunkSent.
			bgColor = R.color.status_uploading;
		} else {
			// new
			bgColor = R.color.status_new;
			// Any status not matched above, including "new", is shown as NEW.
			statusTextView.setText("NEW");
		}

		if (!recording.getStatus().equals("new")) {
			renameButton.setVisibility(View.INVISIBLE);
		}

		statusTextView.setBackgroundResource(bgColor);
	}

	/**
	 * Puts each single-entry object of the json array into the list (value)
	 * and the map (value to key).
	 * 
	 * @param jsonArray
	 * @param map
	 * @param list
	 * @throws JSONException
	 */
	private void putJSONDataToMapAndList(JSONArray jsonArray,
			Map<String, String> map, List<String> list) throws JSONException {
		// Takes only the first key of each object: {"3":"Legal"} adds "Legal" to the list and maps
		// "Legal" to "3". A repeated label appears twice in the list, but its map entry keeps the
		// later key.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);

			Iterator<String> iterator = json.keys();
			String key = iterator.next();
			String value = json.getString(key);
			list.add(value);
			map.put(value, key);
		}
	}

	/**
	 * Divides recording into chunks.
	 * 
	 * @param file
	 * @param chunkPathString
	 */
	private void chunkFile(File file, String chunkPathString) throws Exception{
		// get the length of the file
		long fullLen = file.length(); // total length of the file
		// Integer division gives the full chunks; an empty file gives zero chunks, so totalChunks
		// stays 0 and the next send chunks it again.
		long numChunk = fullLen / CHUNK_SIZE; // total number of full chunks

		// this is the partial chunk
		long remAmt = fullLen % CHUNK_SIZE;

		// A single stream is read sequentially, so chunk c holds bytes (c - 1) * CHUNK_SIZE
		// onward.
		FileInputStream fis = new FileInputStream(file);
		FileOutputStream fos = null;

		int totalChunks = 0;
		byte[] chunk = new byte[CHUNK_SIZE];

		File f;

		// create and write out the full chunks
		for (int c = 1; c <= numChunk; c++) {
			fis.read(chunk);

			// Folder index from the chunks written so far; with every write succeeding,
			// totalChunks equals c - 1.
			File dir = new File(chunkPathString, "" + totalChunks
					/ FILES_PER_FOLDER);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// prepares name of output file
			f = new File(dir, CHUNK_NAME + c);

			try {
				fos = new FileOutputStream(f);
				fos.write(chunk);
				// Counts only successful writes; a failed write shows a toast and the loop goes on
				// to the next chunk.
				totalChunks++;
			} catch (FileNotFoundException e) {
				showToast("An error occured while chunking files."
						+ e.getClass().getName() + " : " + e.getMessage(), Toast.LENGTH_LONG);
			} catch (IOException e) {
				showToast("An error occured while chunking files."
						+ e.getClass().getName() + " : " + e.getMessage(), Toast.LENGTH_LONG);
			} finally {
				if (fos != null)
					fos.close();
			}
			System.out.println(f.getName()+" was created");
		}

		// prepare the output file for the remaining amount of
		// data that did not fit into the loops
		// create the smaller chunk
		if (remAmt > 0) {
			// A buffer sized exactly to the remainder, so the last chunk carries no padding.
			chunk = new byte[(int) remAmt];

			fis.read(chunk);

			File dir = new File(chunkPathString, "" + totalChunks
					/ FILES_PER_FOLDER);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The partial chunk takes the number after the last full one; with 2 full chunks it is
			// chunk3.
			f = new File(dir, CHUNK_NAME + (numChunk + 1));

			try {
				fos = new FileOutputStream(f);
				fos.write(chunk);
				totalChunks++;
			} catch (FileNotFoundException e) {
				showToast("An error occured while chunking files."
						+ e.getClass().getName() + " : " + e.getMessage(), Toast.LENGTH_LONG);
			} catch (IOException e) {
				showToast("An error occured while chunking files."
						+ e.getClass().getName() + " : " + e.getMessage(), Toast.LENGTH_LONG);
			} finally {
				if (fos != null)
					fos.close();
			}
		}
		// The stored total is what later runs use to skip chunking and to detect the last chunk.
		recording.setTotalChunks(totalChunks);

		// update the record
		if (datasource.updateRecording(recording) > 0) {
			recording = reloadRecording();
		}

		fis.close();
	}

	private FileDetails createFileDetails(File file, File chunk) {
		// get crc of file to send
		String crc32 = "0x" + ChecksumCRC32.getCRC32(chunk);
		FileDetails fileDetails = new FileDetails();
		fileDetails.setUsername(user.getUsername());
		fileDetails.setPassword(user.getPassword());
		// Matches chunkCount in FileUploadTask, since both are lastChunkSent + 1.
		fileDetails.setChunkNumber(recording.getLastChunkSent() + 1);
		fileDetails.setChunkTotal(recording.getTotalChunks());
		fileDetails.setChunkSize(chunk.length());
		// Each chunk is a separate file, so its offset within the posted body is always 0.
		fileDetails.setChunkOffSet(0);
		fileDetails.setFileHash(String.valueOf(file.hashCode()));
		fileDetails.setFileFormat(FileUtil.getExtension(fileName));
		fileDetails.setFileName(fileName);
		fileDetails.setCrc32(crc32);
		fileDetails.setDuration(AudioUtil.getAudioLength(file));
		fileDetails.setAppVersion("1.0");
		fileDetails.setWorktype(recording.getWorkType());
		// The turnaround type must hold a numeric id, as the form stores there. Otherwise
		// parseLong throws, and the upload task returns the exception text as its result.
		fileDetails.setTurnaroundTypeId(Long.parseLong(recording.getTurnaroundType()));
		fileDetails.setPoNo(recording.getPoNumber());
		fileDetails.setTopic(recording.getTopic());
		fileDetails.setNoOfSpeakers(recording.getNoOfSpeakers());
		fileDetails.setSpeakerNames(recording.getSpeakerNames());
		fileDetails.setNotes(recording.getNotes());
		fileDetails.setSite(recording.getSite());

		return fileDetails;
	}

	/**
	 * Creates the audio details form dialog.
	 * 
	 * @return dialog - Dialog instance
	 */
	private Dialog createUploadFormDialog() {
		// This local dialog is the form and is separate from the progress dialog field of the same
		// name.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Audio Details");
		dialog.setContentView(R.layout.upload_form_transcriptus);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// The spinners show the lists built by PopulateFormTask, whose first entry is a
		// placeholder prompt.
		worktypeSpinner = (Spinner) dialog
				.findViewById(R.id.form_transcriptus_jobtype);
		ArrayAdapter<String> worktypeAdapter
		  = new ArrayAdapter<String>(myContext,
				  android.R.layout.simple_spinner_item, worktypeList);
		worktypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		worktypeSpinner.setAdapter(worktypeAdapter);

		turnaroundTypeSpinner = (Spinner) dialog
				.findViewById(R.id.form_transcriptus_turnaround);
		ArrayAdapter<String> turnaroundTypeAdapter
		  = new ArrayAdapter<String>(myContext,
				  android.R.layout.simple_spinner_item, turnaroundTypeList);
		turnaroundTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		turnaroundTypeSpinner.setAdapter(turnaroundTypeAdapter);

		editPONo = (EditText) dialog.findViewById(R.id.form_transcriptus_poNo);
		editTopic = (EditText) dialog.findViewById(R.id.form_transcriptus_topic);
		editNoOfSpeakers = (EditText) dialog
				.findViewById(R.id.form_transcriptus_noOfSpeaker);
		editSpeakerNames = (EditText) dialog
				.findViewById(R.id.form_transcriptus_speakerNames);
		editNotes = (EditText) dialog.findViewById(R.id.form_transcriptus_notes);

		Button sendButton = (Button) dialog.findViewById(R.id.form_transcriptus_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectedWorktype = worktypeSpinner
						.getItemAtPosition(worktypeSpinner.getSelectedItemPosition())
						.toString();
				String selectedTurnaround = turnaroundTypeSpinner
						.getItemAtPosition(
								turnaroundTypeSpinner.getSelectedItemPosition()).toString();
				String inputPONo = editPONo.getText().toString();
				// A placeholder still selected means the user made no choice, and the form stays
				// open.
				if ("Select Job Type".equals(selectedWorktype)) {
					MessageBoxUtil.showMessage(myContext, null,
							"Please select a Job Type");
				} else if ("Select Turnaround Type".equals(selectedTurnaround)) {
					MessageBoxUtil.showMessage(myContext, null,
							"Please select a Turnaround Type");
				} else if (requirePONo && inputPONo.length() == 0) {
					MessageBoxUtil.showMessage(myContext, null,
							"Purchase order number is required");
				} else {
					// update database for fields
					recording.setWorkType(worktypeMap.get(selectedWorktype));
					recording.setTurnaroundType(turnaroundTypeMap.get(selectedTurnaround));
					recording.setPoNumber(inputPONo);
					recording.setTopic(editTopic.getText().toString());
					recording.setNoOfSpeakers(editNoOfSpeakers.getText().toString());
					recording.setSpeakerNames(editSpeakerNames.getText().toString());
					recording.setNotes(editNotes.getText().toString());

					// Details are persisted before sendAudio, because createFileDetails reads them
					// from the recording.
					if (datasource.updateRecording(recording) > 0) {
						reloadRecording();
					}

					// dismiss dialog, proceed with uploading
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					sendAudio();
				}
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.form_transcriptus_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	class PopulateFormTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; the JSON text is parsed in onPostExecute.
			return UploadFormHelper.getJSONFields();
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// The response must contain "workTypes", "turnaroundTypes" and "requirePONo", or
				// the error message is shown.
				JSONObject jsonObject = new JSONObject(response);

				JSONArray worktypeArray = jsonObject.getJSONArray("workTypes");
				JSONArray turnaroundTypeArray = jsonObject.getJSONArray("turnaroundTypes");
				String reqPoNumber = jsonObject.getString("requirePONo");
				// The Boolean string constructor yields true only for "true", ignoring case.
				requirePONo = new Boolean(reqPoNumber);

				worktypeMap = new HashMap<String, String>();
				turnaroundTypeMap = new HashMap<String, String>();

				worktypeList = new ArrayList<String>();
				// The placeholder goes first, so the spinner starts on it and the send check can
				// reject it.
				worktypeList.add("Select Job Type");
				turnaroundTypeList = new ArrayList<String>();
				turnaroundTypeList.add("Select Turnaround Type");

				putJSONDataToMapAndList(worktypeArray, worktypeMap, worktypeList);
				putJSONDataToMapAndList(turnaroundTypeArray, turnaroundTypeMap,
						turnaroundTypeList);

				// The form is built only after the lists and maps exist, because its adapters read
				// them.
				formDialog = createUploadFormDialog();
				formDialog.show();
			} catch (JSONException e) {
				MessageBoxUtil.showMessage(myContext, "An error occured",
						"Error getting data from the server.");
			}
			// Closes the progress dialog from sendHandler on both the success and the error path.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	class FileUploadTask extends AsyncTask<Void, Integer, String> {
		/**
		 * Returned when no request was made; anything without "success" is treated as a failure.
		 */
		String response = "failed";

		@Override
		protected String doInBackground(Void... params) {
			// get file details and make the file object for upload use
			try {
				// send file to web service.
				// the file will be split into chunks and sent in chunks
				fileName = nameTextView.getText().toString();
				File file = new File(PATH + fileName);
				// The whole name less its extension is used, so "a.b.wav" maps to "a.b" and
				// "a.wav" to "a".
				String chunkPathString = PATH_CHUNK + FileUtil.getFileName(fileName) + File.separator;
				chunkPath = new File(chunkPathString);
				if (!chunkPath.exists()) {
					chunkPath.mkdirs();
				}

				// start the chunk process
				// if chunked, just upload the remaining
				if (recording.getTotalChunks() == null
						|| recording.getTotalChunks() == 0) {
					chunkFile(file, chunkPathString);
				}

				// Without a connection no chunk is sent, and the fixed text is matched in
				// onPostExecute.
				if (ConnectionHelper.hasInternetConnection(getApplicationContext())) {
					try {
						// send the next chunk to the server
						chunkCount = recording.getLastChunkSent() > 0 ? recording
								.getLastChunkSent() + 1 : 1;
						complete = false;

						chunk = new File(chunkPathString + File.separator
								+ (chunkCount - 1) / FILES_PER_FOLDER
								+ File.separator + CHUNK_NAME + chunkCount);
						FileDetails fileDetails = createFileDetails(file, chunk);
						HttpMultipartPost post = new HttpMultipartPost();
						// The server's reply text is returned, and onPostExecute looks for
						// "success" in it.
						response = post.executeMultipartPost(chunk, fileDetails);

					} catch (Exception e) {
						Log.e("MY ERROR - " + e.getClass().getName(), e.getMessage());
						// Exceptions become "ClassName : message", which onPostExecute matches by
						// prefix or substring.
						return e.getClass().getName() + " : " + e.getMessage();
					}
				} else {
					// inform the user they have no internet connection
					return "No Internet Connection";
				}
			} catch (Exception e) {
				// Chunking or setup failures also return their exception text, so onPostExecute
				// takes the failure branch.
				if (dialog.isShowing()) {
					dialog.dismiss();
					recording.setStatus("error");
				}
				Log.i("DEBUG", "2" + e.getMessage(), e);
				return e.getClass().getName() + " : " + e.getMessage();
			}
			return response;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Percent of the total chunks: 3 of 12 gives 25.
			progressBar.setProgress(progress[0] * 100 / recording.getTotalChunks());
			progressTextView.setText(getProgressText());
			// stops the upload and does not update the status
			if (interrupt == 1) {
				// Marks the task as paused when the user has stopped the chain.
				response = "paused";
				cancel(true);
			}
		}

		@Override
		protected void onPostExecute(String sResponse) {
			try {
				if (dialog.isShowing()) 
					dialog.dismiss();

				// response was a success
				if (sResponse.contains("success")) {

					// update the chunk we have sent
					if (chunkCount == recording.getTotalChunks()) { complete = true; recording.setDateUploaded(new Date()); }

					// update status and publish the progress
					recording.setStatus(!complete ? "uploading" : "uploaded");
					// check pause true
					if(interrupt == 1 && !complete) recording.setStatus("paused");
					// Stored before the database update below, so a later run resumes at the
					// following chunk.
					recording.setLastChunkSent(chunkCount);
					publishProgress(recording.getLastChunkSent());
					chunkCount = recording.getLastChunkSent() + 1;

				} else {
					// display the errors for NoHttpResponseException and
					// ConnectTimeoutException
					// show any other error back as a dialog response
					if (sResponse.contains("NoHttpResponse")) {
						showToast("The target server failed to respond.", Toast.LENGTH_LONG);
					} else if (sResponse.contains("ConnectTimeout")) {
						showToast("Connecting to server timed out.", Toast.LENGTH_LONG);
					} else if (sResponse.contains("paused")) {
						showToast("The target server failed to respond.", Toast.LENGTH_LONG);
					} else if (sResponse.equals("No Internet Connection")) {
						showToast("No Internet Connection Detected. Please check your connection settings.", Toast.LENGTH_LONG);
					} else if (sResponse.startsWith("java.net.SocketTimeoutException")) {
						showToast("It seems that the server did not respond over the alloted time of300 seconds.", Toast.LENGTH_LONG);
					} else if (sResponse.startsWith("org.apache.http.NoHttpResponseException")) {
						showToast("No response from server.", Toast.LENGTH_LONG);
					} else {
						MessageBoxUtil.showMessage(myContext,"An error occured while uploading the file.",sResponse);
					}

					// A failure stops the chain and resets the send button, so the next press
					// resumes from lastChunkSent.
					interrupt = 1;
					recording.setStatus("error");
					sendButton.setImageResource(R.drawable.send);
					progressTextView.setText("Uploading failed");
				}

				// the status in database is updated
				if (datasource.updateRecording(recording) > 0) {
					reloadRecording();
					
					// delete chunk file if uploaded
					if (chunk.exists()) {
						if (sResponse.contains("success")) {
							chunk.delete();
						}
					}

					// delete chunk's folder if upload completes
					if (complete) {
						interrupt = 1;
						if (chunkPath.exists()) {
							deleteDirectory(chunkPath);
						}
					}
				}

				// Refreshes the status label, and removes the send button once the recording is
				// uploaded.
				checkStatus();

				// recursive call to upload any remaining chunks or
				// stop if failed, complete or paused.
				if (!complete && interrupt == 0 && !"error".equals(recording.getStatus())) {
					new FileUploadTask().execute();
				} else {
					// Delete is re-enabled once the chain stops, whether it completed, failed or
					// was paused.
					deleteButton.setEnabled(true);
				}

			} catch (Exception e) {
				Log.d(e.getClass().getName(), "3" + e.getMessage(), e);
			}
		}
	}

	public class playHandler implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// checks if the sound is playing, if it is, stops it and set
			// the image to play, otherwise, plays the file.
			try {
				// The same button toggles: while playing it stops, otherwise it loads and starts
				// the file.
				if (mMediaPlayer.isPlaying()) {
					// stopping does not hide the media controller, so it is hidden here
					mediaController.hide();
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					playButton.setImageResource(R.drawable.play);
				} else if (!mMediaPlayer.isPlaying()) {
					// setDataSource is only valid in the idle state. Reset brings a player that the
					// media controller paused back to it, as every stop path in this class does.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(PATH + fileName);
					// prepare() is synchronous and fires onPrepared before start().
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					playButton.setImageResource(R.drawable.stop_big);
				} else {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					playButton.setImageResource(R.drawable.play);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class sendHandler implements OnClickListener {
		@Override
		public void onClick(View v) {
			// interrupt 1 means no upload is running, so a press starts one; 0 means a chain is
			// running, so a press pauses it.
			if (interrupt == 1) {
				// For two particular company names, a new recording goes through the details form
				// first; every other case sends directly.
				if (ApplicationConstants.company.getName().equals("Clearline Notes")
						|| ApplicationConstants.company.getName().equals("Bluefield Docs")) {

					// show the details form only if status is new
					if (recording.getStatus().equals("new")) {
						// This dialog cannot be cancelled while the form choices load;
						// PopulateFormTask dismisses it.
						dialog = ProgressDialog.show(myContext, "Uploading", "Please wait...", true);
						dialog.setCancelable(false);
						progressTextView.setText("Uploading...");
						new PopulateFormTask().execute();
					} else {
						sendAudio();
					}
				} else {
					sendAudio();
				}
			} else {
				// Setting interrupt to 1 does not abort the chunk in flight. The chain stops after
				// it, and that chunk's success is recorded with status "paused", or "uploaded" when it
				// was the last one.
				interrupt = 1;
				sendButton.setImageResource(R.drawable.send);
				deleteButton.setEnabled(true);
			}
		}
	}

	private void sendAudio() {
		// The send button turns into a pause button, and delete stays disabled while chunks are
		// being sent.
		sendButton.setImageResource(R.drawable.pause_big);
		deleteButton.setEnabled(false);

		dialog = ProgressDialog.show(myContext, "Uploading", "Please wait...",
				true);
		dialog.setCancelable(true);
		progressTextView.setText("Uploading...");

		// Must be set before execute, because each task's onPostExecute checks it to start the
		// next chunk.
		interrupt = 0; // 0 will cause it to send
		new FileUploadTask().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops when the activity is no longer visible.
		if (mMediaPlayer.isPlaying()) {
			mediaController.hide();
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMediaPlayer.isPlaying()) {
			// Touching the screen shows the controller for as many milliseconds as the track
			// lasts.
			mediaController.show(getDuration());
		}
		return false;
	}

	private Recording reloadRecording() {
		// Looks the row up by fileName; this returns the stored row and does not replace the
		// field.
		return datasource.findByFilename(fileName);
	}

	/************** MediaController.MediaPlayerControl Methods ***************/
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// The file is local, so no buffering is reported.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public void seekTo(int pos) {
		mMediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The controller is bound only once the player is prepared, so duration and position are
		// valid.
		mediaController.setMediaPlayer(this);
		mediaController.setAnchorView(findViewById(R.id.fileInfo));
		// Showing is posted to the main thread's queue, so it runs after the current callback
		// returns.
		handler.post(new Runnable() {
			public void run() {
				mediaController.setEnabled(true);
				mediaController.show(getDuration());
			}
		});
	}

	private int getProgress() {
		int progress = 0;
		// Null checks guard the Integer fields, and a total of zero is excluded before the
		// division.
		if (recording.getLastChunkSent() != null
				&& recording.getLastChunkSent() > 0
				&& recording.getTotalChunks() != null
				&& recording.getTotalChunks() > 0) {
			progress = (recording.getLastChunkSent() * 100 / recording
					.getTotalChunks());
		}
		return progress;
	}

	private String getProgressText() {
		String progress = "";
		if (recording.getLastChunkSent() > 0 || recording.getTotalChunks() > 0) {
			// Compares the int values, because == on two Integer objects compares references.
			if (recording.getLastChunkSent().intValue() != recording.getTotalChunks().intValue()) {
				// For example, 4 of 16 chunks gives "Uploading 25%", while an equal count reads
				// "Upload Complete".
				progress = "Uploading "
						+ (recording.getLastChunkSent() * 100 / recording
								.getTotalChunks()) + "%";
			} else {
				progress = "Upload Complete";
			}
		}
		return progress;
	}

	public class deleteHandler implements OnClickListener {
		@Override
		public void onClick(View v) {
			// delete the file from the SD Card. Popup Dialog to Confirm Action
			alertDialog = new AlertDialog.Builder(myContext);
			alertDialog.setCancelable(true);
			alertDialog.setMessage("Are you sure you want to delete the file?");

			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// continue the process here when ok is clicked
							fileEditor = new FileEditor();
							// The name is taken from the label before deletion.
							fileName = nameTextView.getText().toString();
							// The database row and the chunk folder are removed, and the screen
							// closes, only if the audio file was deleted.
							if (fileEditor.deleteFile(fileName)) {
								showToast("Delete Successful", Toast.LENGTH_SHORT);
								// The datasource receives an entity that carries only the name.
								Recording recording = new Recording();
								recording.setName(fileName);
								datasource.deleteRecording(recording);
								// Removes Chunk folder & file chunks for this recording
								String chunkPathString = PATH_CHUNK + FileUtil.getFileName(fileName) + File.separator;
								File chunkPath = new File(chunkPathString);
								if (chunkPath.exists()) {
									deleteDirectory(chunkPath);
								}
								finish();
							}
						}
					});

			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling also sets interrupt to 1, which stops any running chain
							// after its current chunk.
							interrupt = 1;
							dialog.cancel();
						}
					});
			alertDialog.show();
		}
	}

	public class renameHandler implements OnClickListener {
		@Override
		public void onClick(View v) {
			// prompt user for a filename then change the slot on database
			alertDialog = new AlertDialog.Builder(myContext);
			final EditText input = new EditText(myContext);
			alertDialog.setTitle("Rename File");
			alertDialog.setView(input);
			alertDialog.setCancelable(true);
			alertDialog.setMessage("Enter new file name:");
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Keeps the last four characters of the old name as the extension: old
							// "memo.wav" with input "talk" gives "talk.wav".
							newFileName = input.getText().toString()
									+ fileName.substring(fileName.length() - 4);
							fileEditor = new FileEditor();
							// The database name changes only if the file rename succeeds.
							if (fileEditor.renameFile(fileName, newFileName)) {
								Recording oldRecording = new Recording();
								oldRecording.setName(fileName);
								Recording newRecording = new Recording();
								newRecording.setName(newFileName);
								datasource.updateRecordingName(oldRecording,
										newRecording);
								showToast("Rename Successful", Toast.LENGTH_SHORT);
								// Closes the screen, since this activity still holds the old name.
								finish();
							} else {
								showToast(
										"Rename Failed. Filename Already Exists.",
										Toast.LENGTH_SHORT);
							}
						}
					});

			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// block the back button while an upload is running
			if (interrupt == 0 || recording.getStatus().equals("uploading")) {
				// return true here to indicate we have decided to process the
				// event
				// and do not want it to be processed any further.
				return true;
			}
		}
		// Keys other than back, and back while idle, get default handling.
		return super.onKeyDown(keyCode, event);
	}

	public void showToast(final String message, final int duration) {
		// Chunking calls this from the upload task's background thread, so the toast is shown on
		// the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), message, duration).show();
			}
		});
	}

	/**
	 * Deletes the tree depth-first, so each folder is empty before its own delete.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				// A listing that returns null makes the method return true without deleting the
				// path.
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// Returns false if the path did not exist or still has an entry that could not be deleted.
		return (path.delete());
	}

}
