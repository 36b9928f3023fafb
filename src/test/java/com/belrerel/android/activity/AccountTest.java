/*
 * End-to-end account tests against the local CompanyServer. A login saves the user details and
 * opens the recorder, and login errors show their message and save nothing. The profile screen
 * changes details and the password both on the server and in the local user table. Logout clears
 * the saved user. Each test logs in through the launcher screen and reaches the profile through
 * the recorder's options menu.
 */
package com.belrerel.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerel.android.AppTestBase;
import com.belrerel.android.constants.ApplicationConstants;
import com.belrerel.android.entity.User;
import com.belrerel.scriberite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	private static Activity openProfile(Activity recorder) throws Exception {
		// The menu item's id is the string resource id, as SampleVoiceRecorderActivity adds it.
		shadowOf(recorder).clickMenuItem(R.string.VIEW_USER_PROFILE);
		return next(recorder);
	}

	private static void set(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void loginSavesUserAndOpensMainScreenShowingProfile() throws Exception {
		Activity recorder = loginAs("alice", "secret1");

		assertTrue(recorder instanceof SampleVoiceRecorderActivity);
		// The saved user holds the typed credentials plus the names and email taken from the
		// server's reply.
		User user = savedUser();
		assertEquals("alice", user.getUsername());
		assertEquals("secret1", user.getPassword());
		assertEquals("Alice", user.getFirstName());
		assertEquals("alice@example.com", user.getEmail());

		Activity profile = openProfile(recorder);
		assertEquals("Alice", ((TextView) profile.findViewById(R.id.firstNameText)).getText().toString());
		assertEquals("Archer", ((TextView) profile.findViewById(R.id.lastNameText)).getText().toString());
		assertEquals("alice", ((TextView) profile.findViewById(R.id.savedUsername)).getText().toString());
		assertEquals("alice@example.com", ((TextView) profile.findViewById(R.id.emailText)).getText().toString());
	}

	@Test
	public void loginErrorsShowTheirMessagesAndSaveNoUser() throws Exception {
		Activity login = launch(context().getPackageManager()
				.getLaunchIntentForPackage("com.belrerel.scriberite"));
		login.findViewById(R.id.button_submit).performClick();
		// Empty fields are refused before any request, so no idle() is needed here.
		assertEquals("Please input username/password.", latestMessage());

		type(login, R.id.input_username, "alice");
		type(login, R.id.input_password, "wrong");
		login.findViewById(R.id.button_submit).performClick();
		idle();
		assertEquals("Invalid username/password.", latestMessage());

		// the server cannot be reached: the login is refused the same way
		ApplicationConstants.company.setCompanyUrl("http://127.0.0.1:1/");
		// The password is corrected, so only the unreachable URL can explain the refusal.
		type(login, R.id.input_password, "secret1");
		login.findViewById(R.id.button_submit).performClick();
		idle();
		assertEquals("Invalid username/password.", latestMessage());

		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the message is checked without idle(), so it appears on the click
		// itself.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		login.findViewById(R.id.button_submit).performClick();
		assertEquals("Unable to connect to server.", latestMessage());
		// None of the four attempts saved a user or started another screen.
		assertNull(savedUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void editDetailsUpdatesServerAndSavedUser() throws Exception {
		Activity profile = openProfile(loginAs("carol", "secret3"));
		profile.findViewById(R.id.editDetailsButton).performClick();
		// The edit form is a plain Dialog, fetched as the latest one shown.
		Dialog form = ShadowDialog.getLatestDialog();
		set(form, R.id.edit_firstName, "Caroline");
		set(form, R.id.edit_email, "caroline@example.com");
		form.findViewById(R.id.editdetails_Update).performClick();
		idle();

		assertEquals("User has been successfully updated.", latestMessage());
		// server.user returns password, first name, last name and email in that order. The
		// untouched password and last name stay, and only the two edited fields change.
		assertArrayEquals(new String[] { "secret3", "Caroline", "Cooper", "caroline@example.com" },
				server.user("carol"));
		assertEquals("Caroline", savedUser().getFirstName());
		assertEquals("Caroline", ((TextView) profile.findViewById(R.id.firstNameText)).getText().toString());
	}

	@Test
	public void changePasswordChecksInputThenChangesServerAndSavedPassword() throws Exception {
		Activity profile = openProfile(loginAs("bob", "secret2"));
		profile.findViewById(R.id.editPasswordButton).performClick();
		Dialog form = ShadowDialog.getLatestDialog();

		// Each row holds the old password, new password, verify value and expected message. The
		// same form is reused, so the order matters: the success row runs last, and the rows
		// before it are all checked against the original password.
		String[][] cases = {
				{ "secret2", "", "", "Password is invalid." },
				{ "secret2", "new-pass", "other", "New passwords do not match." },
				{ "wrong", "new-pass", "new-pass", "Input password is incorrect." },
				{ "secret2", "new-pass", "new-pass", "You have successfully change your password." } };
		for (String[] c : cases) {
			set(form, R.id.edit_oldPassword, c[0]);
			set(form, R.id.edit_newPassword, c[1]);
			set(form, R.id.edit_verifyPassword, c[2]);
			form.findViewById(R.id.editpass_Update).performClick();
			idle();
			assertEquals(c[3], latestMessage());
			// Index 0 is the server's password, which must stay unchanged until the success row.
			assertEquals(c == cases[3] ? "new-pass" : "secret2", server.user("bob")[0]);
		}
		// The locally saved password follows the server's change.
		assertEquals("new-pass", savedUser().getPassword());
	}

	@Test
	public void logoutDeletesUsersAndStartsLogin() throws Exception {
		Activity profile = openProfile(loginAs("alice", "secret1"));
		profile.findViewById(R.id.logoutButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The logout only happens once the confirmation's positive button is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(savedUser());
		// Logout starts the login screen as the profile's next activity.
		assertTrue(next(profile) instanceof LoginActivity);
	}
}
