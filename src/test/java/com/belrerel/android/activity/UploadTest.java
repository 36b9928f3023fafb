package com.belrerel.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrerel.android.AppTestBase;
import com.belrerel.android.database.datasource.UserDataSource;
import com.belrerel.android.entity.Recording;
import com.belrerel.android.entity.User;
import com.belrerel.scriberite.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UploadTest extends AppTestBase {
	/** Three chunks: 16384, 16384 and 7232 bytes. */
	private final byte[] memo = new byte[40000];

	{
		new Random(7).nextBytes(memo);
	}

	private Activity openMemo(String name) throws Exception {
		createRecording(name, memo);
		return open(loginAs("alice", "secret1"), name);
	}

	/** Presses send, fills the audio-details form and sends it; returns the form. */
	private static Dialog sendForm(Activity info, int jobType, int turnaround, String poNumber) {
		info.findViewById(R.id.SendButton).performClick();
		idle();
		Dialog form = ShadowDialog.getLatestDialog();
		fill(form, jobType, turnaround, poNumber);
		return form;
	}

	private static void fill(Dialog form, int jobType, int turnaround, String poNumber) {
		((Spinner) form.findViewById(R.id.form_transcriptus_jobtype)).setSelection(jobType);
		((Spinner) form.findViewById(R.id.form_transcriptus_turnaround)).setSelection(turnaround);
		((EditText) form.findViewById(R.id.form_transcriptus_poNo)).setText(poNumber);
		form.findViewById(R.id.form_transcriptus_send).performClick();
	}

	private byte[] received(String name) throws Exception {
		File file = new File(uploadDir, name);
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	@Test
	public void uploadSendsEveryChunkAndEndsUploaded() throws Exception {
		Activity info = openMemo("memo.3gp");
		sendForm(info, 1, 2, "PO-7");
		idle();

		Recording recording = findRecording("memo.3gp");
		assertEquals(Recording.STATUS_UPLOADED, recording.getStatus());
		assertEquals(Integer.valueOf(3), recording.getLastChunkSent());
		assertEquals("1", recording.getWorkType());
		assertEquals("2", recording.getTurnaroundType());
		assertEquals("PO-7", recording.getPoNumber());
		assertEquals(recording.getDateUploadedToString(),
				((TextView) info.findViewById(R.id.uploadDateText)).getText().toString());
		assertEquals("Upload Complete", ((TextView) info.findViewById(R.id.progressText)).getText().toString());
		assertNull(info.findViewById(R.id.SendButton));
		assertFalse(sounds("chunk/memo").exists());
		assertArrayEquals(memo, received("memo.3gp"));
	}

	@Test
	public void formRefusesPlaceholdersAndAMissingPONumber() throws Exception {
		Activity info = openMemo("memo.3gp");
		Dialog form = sendForm(info, 0, 1, "PO-7");
		assertEquals("Please select a Job Type", latestMessage());
		fill(form, 1, 0, "PO-7");
		assertEquals("Please select a Turnaround Type", latestMessage());
		fill(form, 1, 1, "");
		assertEquals("Purchase order number is required", latestMessage());
		idle();

		assertEquals(Recording.STATUS_NEW, findRecording("memo.3gp").getStatus());
		assertFalse(sounds("chunk/memo").exists());
	}

	@Test
	public void sendDuringUploadPausesAndSendAgainResumes() throws Exception {
		Activity info = openMemo("memo.3gp");
		sendForm(info, 1, 1, "PO-7");
		info.findViewById(R.id.SendButton).performClick();
		idle();

		Recording recording = findRecording("memo.3gp");
		assertEquals(Recording.STATUS_PAUSED, recording.getStatus());
		assertEquals(Integer.valueOf(1), recording.getLastChunkSent());
		assertNull(received("memo.3gp"));

		info.findViewById(R.id.SendButton).performClick();
		idle();
		assertEquals(Recording.STATUS_UPLOADED, findRecording("memo.3gp").getStatus());
		assertArrayEquals(memo, received("memo.3gp"));
	}

	@Test
	public void namesDifferingAfterTheFirstDotKeepSeparateChunkFolders() throws Exception {
		createRecording("memo.3gp", new byte[100]);
		createRecording("memo.v2.3gp", memo);
		Activity recorder = loginAs("alice", "secret1");
		Activity v2 = open(recorder, "memo.v2.3gp");
		sendForm(v2, 1, 1, "PO-7");
		v2.findViewById(R.id.SendButton).performClick();
		idle();
		assertTrue(sounds("chunk/memo.v2/0/chunk2").exists());

		Activity other = open(recorder, "memo.3gp");
		other.findViewById(R.id.DeleteButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(sounds("memo.3gp").exists());

		v2.findViewById(R.id.SendButton).performClick();
		idle();
		assertEquals(Recording.STATUS_UPLOADED, findRecording("memo.v2.3gp").getStatus());
		assertArrayEquals(memo, received("memo.v2.3gp"));
	}

	@Test
	public void refusedPasswordEndsInError() throws Exception {
		createRecording("memo.3gp", memo);
		Activity recorder = loginAs("alice", "secret1");
		UserDataSource users = new UserDataSource(context());
		users.open();
		User user = users.getSavedUser();
		user.setPassword("changed elsewhere");
		users.updateUser(user);
		users.close();

		Activity info = open(recorder, "memo.3gp");
		sendForm(info, 1, 1, "PO-7");
		idle();

		assertEquals(Recording.STATUS_ERROR, findRecording("memo.3gp").getStatus());
		assertEquals("invalid", latestMessage());
		assertNull(received("memo.3gp"));
	}
}
