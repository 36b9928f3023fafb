/*
 * Plain holder for one user's account fields. It is filled from the server's login reply or from a
 * row of the user table, written back by UserDataSource and posted by
 * UserSettingsHelper.changeDetails. Every field starts null, and no setter checks its input.
 */
package com.belrerel.android.entity;

/**
 * The logged-in user, one row of the user table.
 */
public class User {
	private String username;
	private String password;
	private String firstName;
	private String lastName;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
