/*
 * Selects the branded Company profile the app runs with. The static company field is built once,
 * at class load, by one of the private factory methods. Each factory fills in a display name, a
 * server base URL, an optional numeric id and drawable resources for the logo and splash. The
 * class also holds the socket read timeout and connection timeout in milliseconds.
 */
package com.belrerel.android.constants;

import com.belrerel.android.entity.Company;
import com.belrerel.scriberite.R;

public class ApplicationConstants {
	/**
	 * Changing which factory method is called here switches the whole profile. transcriptus()
	 * reads TEST_URL, which is a compile-time constant, so it already has its value even though it
	 * is declared further down.
	 */
	public static final Company company = transcriptus();
	
	public static final int SO_TIMEOUT = 5 * 60 * 1000; // 5 minutes
	public static final int CONNECTION_TIMEOUT = 15 * 1000; // 15 seconds
	
	private static Company transpacific() {
		Company company = new Company();
		company.setName("Northwind Dictation");
		company.setCompanyUrl("localhost:8080/");
		company.setImgLogo(R.drawable.logo_transpacific);
		company.setImgSplash(R.drawable.splash_transpacific);

		return company;
	}

	private static Company smartdocs() {
		Company company = new Company();
		company.setName("Bluefield Docs");
		company.setCompanyUrl("http://203.0.113.20/");
		company.setCompanyId(1L);
		company.setImgSplash(R.drawable.splash_smartdocs);

		return company;
	}

	private static Company transcriptus() {
		Company company = new Company();
		company.setName("Clearline Notes");
		company.setCompanyUrl(TEST_URL);
		company.setCompanyId(2L);
		company.setImgLogo(R.drawable.logo_transcriptus);
		company.setImgSplash(R.drawable.splash_transcriptus);

		return company;
	}
	
	@SuppressWarnings("unused")
	private static Company scriberite() {
		Company company = new Company();
		company.setName("Quillmark");
		company.setCompanyUrl("http://demo.quillmark.example/");
		company.setCompanyId(5L);
		company.setImgLogo(R.drawable.logo_scriberite);
		company.setImgSplash(R.drawable.splash_scriberite);

		return company;
	}

	private static final String LOCAL_URL = "http://192.168.0.71:8080/";
	private static final String LIVE_URL = "http://203.0.113.10:49700/";
	private static final String TEST_URL = "http://test.clearline.example/";
	private static final String LOCAL_URL_TRANSPAC = "http://192.168.1.41:49700/";
}
