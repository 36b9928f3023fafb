/*
 * Records microphone memos to 3GP files and lists the stored recordings read from
 * RecordingsDataSource. onCreate opens the data source, which stays open until onDestroy closes
 * it. Every onResume and every finished recording reload the list. The record button toggles on
 * whether recorder is null: the first tap builds and starts a MediaRecorder, and the next tap
 * stops it and inserts a Recording row for the file. Tapping a row opens FileInfoActivity with
 * that row's id, and the options menu opens ProfileActivity.
 */
package com.belrerel.android.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belrerel.android.database.datasource.RecordingsDataSource;
import com.belrerel.android.entity.Recording;
import com.belrerel.android.util.AudioUtil;
import com.belrerel.android.util.FileUtil;
import com.belrerel.scriberite.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main screen: records memos into the Sounds folder and lists the stored recordings.
 */
public class SampleVoiceRecorderActivity extends ListActivity {

	private final String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Sounds/";

	private ImageButton recordButton;
	/**
	 * Null while not recording.
	 */
	private MediaRecorder recorder;
	/**
	 * Set together with dateRecorded when recording starts and read when it stops, so both
	 * describe the recording in progress.
	 */
	private File recordFile;
	private Date dateRecorded;
	private RecordingsDataSource datasource;
	/**
	 * Kept in the same order as the adapter rows, so a clicked list position indexes the matching
	 * Recording.
	 */
	private List<Recording> recordings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder);

		datasource = new RecordingsDataSource(this);
		// Opened here, before the lifecycle reaches onResume, whose refreshList reads from it.
		datasource.open();

		recordButton = (ImageButton) findViewById(R.id.recordButton);
		recordButton.setOnClickListener(new recordHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the activity is destroyed is released but never stored,
		// because only the stop branch of onClick writes a row.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		datasource.close();
		super.onDestroy();
	}

	/**
	 * Newest first: name, then the date recorded and the status.
	 */
	private void refreshList() {
		recordings = datasource.getAllRecordings();
		List<String> rows = new ArrayList<String>();
		for (Recording recording : recordings) {
			rows.add(recording.getName() + "\n" + recording.getFormattedDateRecorded() + "  "
					+ recording.getStatus());
		}
		// A new adapter is built on each refresh, so the rows always mirror the latest query and
		// its order.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, FileInfoActivity.class);
		// The position is valid for recordings because refreshList adds one row per recording in
		// the same order.
		intent.putExtra("recordingId", recordings.get(position).getId());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the item id, which onOptionsItemSelected compares
		// against.
		menu.add(Menu.NONE, R.string.VIEW_USER_PROFILE, Menu.NONE, R.string.VIEW_USER_PROFILE);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.VIEW_USER_PROFILE) {
			startActivity(new Intent(this, ProfileActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class recordHandler implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The first click starts recording into a file named after the start time, and the
			// second stops it and stores the recording as new.
			if (recorder == null) {
				dateRecorded = new Date();
				// The file name is the start time in milliseconds, so a start at 123456 ms since
				// the epoch gives 123456.3gp.
				recordFile = new File(FileUtil.getParentFolder(PATH), dateRecorded.getTime() + ".3gp");
				recorder = new MediaRecorder();
				// MediaRecorder needs the audio source, then the output format, then the encoder,
				// then the output file, all before prepare; another order makes it throw
				// IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(recordFile.getAbsolutePath());
				try {
					recorder.prepare();
				} catch (IOException e) {
					Log.e("Recorder", "prepare failed", e);
					// On a failed prepare the recorder is released and cleared, so the button
					// stays the mic and the next tap tries again from scratch.
					recorder.release();
					recorder = null;
					return;
				}
				recorder.start();
				recordButton.setImageResource(R.drawable.stop_big);
			} else {
				recorder.stop();
				recorder.release();
				recorder = null;

				Recording recording = new Recording();
				recording.setName(recordFile.getName());
				recording.setDateRecorded(dateRecorded);
				recording.setStatus(Recording.STATUS_NEW);
				// The size is read after stop, once the recorder has finished writing the file.
				recording.setSize(recordFile.length());
				// AudioUtil gives whole seconds, and the length is stored in milliseconds.
				recording.setLength(AudioUtil.getAudioLength(recordFile) * 1000);
				datasource.createRecording(recording);

				recordButton.setImageResource(R.drawable.mic);
				// The new row is stored before this refresh, so the list shows it straight away.
				refreshList();
			}
		}
	}
}
