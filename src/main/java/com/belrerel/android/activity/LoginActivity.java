/*
 * Signs a user in from a username and password form and, on success, saves the returned user
 * locally and opens the voice recorder screen. A click checks that both fields are filled and that
 * a network is connected, then runs LoginTask in the background behind a progress dialog. A null
 * result from LoginHelper shows the invalid-credentials dialog. The username, password and
 * progress dialog fields are written in onClick and read later by LoginTask, so they carry state
 * between the click and the task.
 */
package com.belrerel.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrerel.android.database.datasource.UserDataSource;
import com.belrerel.android.entity.User;
import com.belrerel.android.util.LoginHelper;
import com.belrerel.scriberite.R;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "ACQ";
	private UserDataSource userDatasource;
	private Button buttonSubmit;
	
	private ProgressDialog dialog;
	private String username;
	private String password;

	private EditText input_username;
	private EditText input_password;

	private static final String INVALID = "invalid";
	private static final String SUCCESS = "success";
	private static final String ERROR = "error";
	private static final int NO_OF_PARAMETER = 2;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog to pick the message.
	 */
	private static final int _success = 1;
	private static final int _input = 2;
	private static final int _invalid = 3;
	private static final int _connection = 4;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		userDatasource = new UserDataSource(this);
		
		input_username = (EditText) findViewById(R.id.input_username);
		input_password = (EditText) findViewById(R.id.input_password);

		buttonSubmit = (Button) findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Kept in fields because LoginTask reads them on its worker thread and again in
		// onPostExecute.
		username = input_username.getText().toString();
		password = input_password.getText().toString();

		if (username.length() == 0 || password.length() == 0)
		{
			showDialog(_input);
		}
		else
		{
			if (!hasConnection())
			{
				showDialog(_connection);
			}
			else
			{
				// Indeterminate progress dialog kept in a field so onPostExecute can dismiss it
				// once the login returns.
				dialog = ProgressDialog.show(this, "Logging in", "Please wait...", true);
				new LoginTask().execute();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{

		Dialog dialog = null;

		// Every id gets the same title and a non-cancelable Close button, and only the message
		// depends on the id.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Login Error");
		builder.setCancelable(false);
		builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		switch (id)
		{
		case _invalid:
			builder.setMessage("Invalid username/password.");
			break;

		case _input:
			builder.setMessage("Please input username/password.");
			break;

		case _connection:
			builder.setMessage("Unable to connect to server.");
			break;
		}

		dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	private boolean hasConnection()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so that check comes first
		// and the later calls are only reached on a non-null value.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	class LoginTask extends AsyncTask<Void, Void, User>
	{
		@Override
		protected User doInBackground(Void... parameter)
		{
			// Runs off the UI thread, and a null return means the login failed, which
			// onPostExecute turns into the invalid dialog.
			return LoginHelper.login(username, password);
		}

		@Override
		protected void onPostExecute(User user)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
			if (user != null)
			{
				Log.i(TAG, user.getFirstName() + "/" + user.getLastName() + "/" + user.getEmail());
				// The typed credentials are set on the returned user before it is saved, with the
				// data source opened just for the insert and closed right after.
				user.setUsername(username);
				user.setPassword(password);
				userDatasource.open();
				userDatasource.createUser(user);
				userDatasource.close();
				
				// Finishing after starting the recorder means Back does not return to the login
				// form.
				Intent intent = new Intent(getApplicationContext(), SampleVoiceRecorderActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				showDialog(_invalid);
			}
		}
	}
}
