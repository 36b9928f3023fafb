/*
 * Tests the recording details screen reached by tapping a row on the recorder: the shown fields,
 * play and stop, rename and delete. openMemo stores a 40000-byte file and its row before logging
 * in, so the recorder's first list already contains it.
 */
package com.belrerel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrerel.android.AppTestBase;
import com.belrerel.android.entity.Recording;
import com.belrerel.scriberite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class FileInfoTest extends AppTestBase {

	private Activity openMemo(String name) throws Exception {
		createRecording(name, new byte[40000]);
		return open(loginAs("alice", "secret1"), name);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirm(String input) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null input skips the typing, for prompts that only ask for confirmation.
		if (input != null) {
			((EditText) shadowOf(dialog).getView()).setText(input);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() lets the work started by the confirm finish before the caller checks files, rows
		// or toasts.
		idle();
	}

	@Test
	public void showsTheRecordingsDetails() throws Exception {
		Activity info = openMemo("memo.3gp");
		assertEquals("memo.3gp", text(info, R.id.NameTextView));
		assertEquals("NEW", text(info, R.id.StatusTextView));
		// The test compares against the entity's own date formatting, so it does not depend on the
		// clock or the format.
		assertEquals(findRecording("memo.3gp").getDateRecordedToString(), text(info, R.id.dateText));
		assertEquals("00:00:05", text(info, R.id.lengthText));
		// 40000 / 1024 is 39.06, shown as 39 KB.
		assertEquals("39 KB", text(info, R.id.sizeText));
		assertEquals("", text(info, R.id.progressText));
	}

	@Test
	public void playStartsThenStopsThePlayer() throws Exception {
		// Registers a 5000 ms media info for the memo's path so ShadowMediaPlayer can load it as a
		// data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sounds("memo.3gp").getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		// like a real player, refuse calls made in the wrong state
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		FileInfoActivity info = (FileInfoActivity) openMemo("memo.3gp");
		ImageButton play = info.findViewById(R.id.PlayButton);

		play.performClick();
		idle();
		assertTrue(info.isPlaying());
		assertEquals(R.drawable.stop_big, shadowOf(play.getDrawable()).getCreatedFromResId());

		// paused through the media controller, a tap plays again
		info.pause();
		play.performClick();
		idle();
		assertTrue(info.isPlaying());

		play.performClick();
		// Stopping needs no idle(): playback ends and the play icon returns on the click itself.
		assertFalse(info.isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void renameToAFreeNameRenamesFileAndRowAndRefusesATakenName() throws Exception {
		// taken.3gp is only 10 bytes, so its length afterwards shows the refused rename left it
		// untouched.
		createRecording("taken.3gp", new byte[10]);
		Activity info = openMemo("memo.3gp");

		info.findViewById(R.id.RenameButton).performClick();
		confirm("taken");
		assertEquals("Rename Failed. Filename Already Exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(sounds("memo.3gp").exists());
		assertNotNull(findRecording("memo.3gp"));
		assertEquals(10, sounds("taken.3gp").length());

		info.findViewById(R.id.RenameButton).performClick();
		// The name is typed without an extension, and the file becomes call.3gp.
		confirm("call");
		assertFalse(sounds("memo.3gp").exists());
		assertEquals(40000, sounds("call.3gp").length());
		assertNull(findRecording("memo.3gp"));
		assertEquals(Long.valueOf(40000), findRecording("call.3gp").getSize());
		// A successful rename finishes the screen, so the list is rebuilt when the recorder
		// resumes.
		assertTrue(info.isFinishing());
	}

	@Test
	public void renameOfAMissingFileFails() throws Exception {
		Activity info = openMemo("memo.3gp");
		// Only the file is removed, and the row stays, so the rename meets a listed but missing
		// file.
		sounds("memo.3gp").delete();

		info.findViewById(R.id.RenameButton).performClick();
		confirm("call");
		// A missing source file shows the same toast as a taken name, and the row keeps its old
		// name.
		assertEquals("Rename Failed. Filename Already Exists.", ShadowToast.getTextOfLatestToast());
		assertNotNull(findRecording("memo.3gp"));
		// FileEditor.renameFile reports false for the file that no longer exists.
		assertFalse(new com.android.sample.FileEditor().renameFile("memo.3gp", "call"));
	}

	@Test
	public void deleteConfirmedRemovesFileAndRow() throws Exception {
		Activity info = openMemo("memo.3gp");
		info.findViewById(R.id.DeleteButton).performClick();
		confirm(null);

		// A confirmed delete removes both the file and the row, then finishes the screen.
		assertFalse(sounds("memo.3gp").exists());
		assertNull(findRecording("memo.3gp"));
		assertTrue(info.isFinishing());
	}
}
