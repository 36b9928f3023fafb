package com.belrerel.android.entity;

/**
 * The company whose transcription server the app talks to. The image fields hold drawable ids.
 */
public class Company {
	private String name;
	private String companyUrl;
	private Long companyId;
	private int imgLogo;
	private int imgSplash;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public void setImgLogo(int imgLogo) {
		this.imgLogo = imgLogo;
	}

	public void setImgSplash(int imgSplash) {
		this.imgSplash = imgSplash;
	}
}
