/*
 * Base for Robolectric end-to-end tests. Each test gets a fresh CompanyServer with its own
 * temporary upload folder, and the app's shared company URL is pointed at that server before any
 * screen runs. The helpers drive the real screens: they launch the login from the launcher intent,
 * type, click and follow started intents. Results are read back through the same data sources the
 * app uses. After a click that starts server work, idle() must run before dialogs, saved rows or
 * started activities are checked.
 */
package com.belrerel.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belrerel.android.constants.ApplicationConstants;
import com.belrerel.android.database.datasource.RecordingsDataSource;
import com.belrerel.android.database.datasource.UserDataSource;
import com.belrerel.android.entity.Recording;
import com.belrerel.android.entity.User;
import com.belrerel.scriberite.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CompanyServer;

/**
 * Starts the company-server stand-in for each test, points the app at it and runs AsyncTasks
 * inline, so that idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected CompanyServer server;
	protected File uploadDir;

	@Before
	public void startServer() throws Exception {
		uploadDir = Files.createTempDirectory("uploads").toFile();
		// The URL below uses server.port(), not the 0 passed here, so it names the port the server
		// actually listens on.
		server = CompanyServer.start(0, Paths.get("stubs/company-server.properties"), uploadDir.toPath());
		// ApplicationConstants.company is static and shared by every test, so it is reset here
		// each time. The trailing slash matters because ConnectionHelper.post appends the action
		// directly.
		ApplicationConstants.company.setCompanyUrl("http://127.0.0.1:" + server.port() + "/");
		// Set in @Before, so every task started during the test runs on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static Activity launch(Intent intent) throws Exception {
		assertNotNull("no activity started", intent);
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume. A null intent fails
		// earlier, with the message "no activity started".
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Launches the activity that the given one started last. */
	protected static Activity next(Activity from) throws Exception {
		// Each call takes the next intent off the activity's queue of started intents, so a later
		// call sees a later one, or null.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	protected static void idle() {
		// Runs everything queued on the main looper, where task results and posted UI work wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet. Otherwise the message is turned into a String, so
		// it compares with assertEquals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in from the launcher intent; returns the screen the login started. */
	protected static Activity loginAs(String username, String password) throws Exception {
		Activity login = launch(context().getPackageManager()
				.getLaunchIntentForPackage("com.belrerel.scriberite"));
		type(login, R.id.input_username, username);
		type(login, R.id.input_password, password);
		login.findViewById(R.id.button_submit).performClick();
		// idle() comes before next(), because the screen after login is only started once the
		// login result has been handled.
		idle();
		return next(login);
	}

	protected static File sounds(String name) {
		// The same folder the recorder activity writes to: Sounds under external storage.
		return new File(Environment.getExternalStorageDirectory(), "Sounds/" + name);
	}

	/** Stores a memo file and its row, as a finished recording does. */
	protected static void createRecording(String name, byte[] data) throws Exception {
		// mkdirs runs first because Files.write does not create parent folders.
		sounds(name).getParentFile().mkdirs();
		Files.write(sounds(name).toPath(), data);
		Recording recording = new Recording();
		recording.setName(name);
		recording.setDateRecorded(new Date());
		recording.setStatus(Recording.STATUS_NEW);
		recording.setSize((long) data.length);
		// A length of 5000 ms, which the details screen shows as 00:00:05.
		recording.setLength(5000L);
		RecordingsDataSource datasource = new RecordingsDataSource(context());
		datasource.open();
		datasource.createRecording(recording);
		datasource.close();
	}

	/** Taps the list row of the named recording on the main screen and opens it. */
	protected static Activity open(Activity recorder, String name) throws Exception {
		ListView list = recorder.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows begin with the name followed by a newline. Matching name plus newline keeps
			// memo.3gp from matching a row named memo.3gp.bak.
			if (list.getItemAtPosition(i).toString().startsWith(name + "\n")) {
				shadowOf(list).performItemClick(i);
				return next(recorder);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	protected static Recording findRecording(String name) {
		// A separate data source is opened and closed per lookup, so the test never keeps the
		// app's own instance open.
		RecordingsDataSource datasource = new RecordingsDataSource(context());
		datasource.open();
		Recording recording = datasource.findByFilename(name);
		datasource.close();
		return recording;
	}

	protected static User savedUser() {
		UserDataSource datasource = new UserDataSource(context());
		datasource.open();
		User user = datasource.getSavedUser();
		datasource.close();
		return user;
	}
}
