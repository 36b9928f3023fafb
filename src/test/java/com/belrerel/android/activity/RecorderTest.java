/*
 * Drives one record and stop cycle on the recorder screen, then checks the stored row, the list
 * and the row's click-through to the details screen.
 */
package com.belrerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belrerel.android.AppTestBase;
import com.belrerel.android.entity.Recording;
import com.belrerel.scriberite.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RecorderTest extends AppTestBase {

	@Test
	public void recordingTwiceListsANewMemoThatOpensItsDetails() throws Exception {
		Activity recorder = loginAs("alice", "secret1");
		ImageButton recordButton = recorder.findViewById(R.id.recordButton);

		recordButton.performClick();
		assertEquals(R.drawable.stop_big, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
		// the microphone: bytes arrive in the file the recorder writes
		MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "recorder");
		File file = new File(shadowOf(mediaRecorder).getOutputPath());
		Files.write(file.toPath(), new byte[2048]);
		recordButton.performClick();

		assertEquals(R.drawable.mic, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
		Recording recording = findRecording(file.getName());
		assertTrue(file.getName().endsWith(".3gp"));
		// The file sits in the Sounds folder that the other tests use.
		assertEquals(sounds(file.getName()), file);
		assertEquals(Recording.STATUS_NEW, recording.getStatus());
		assertEquals(Long.valueOf(2048), recording.getSize());

		ListView list = recorder.findViewById(android.R.id.list);
		// Exactly one row, since this test stored nothing else.
		assertEquals(1, list.getCount());
		// The row ends with getStatus(), which reads "new" for a fresh recording.
		assertTrue(list.getItemAtPosition(0).toString().endsWith("new"));
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(recorder).getNextStartedActivity();
		assertEquals(FileInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries the database row id. Reading it with -1 as the default makes a missing
		// extra fail the assertion.
		assertEquals(recording.getId(), intent.getLongExtra("recordingId", -1));
	}
}
