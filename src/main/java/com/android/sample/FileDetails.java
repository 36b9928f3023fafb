/*
 * Holds the metadata for one uploaded chunk as plain mutable fields with getters and setters.
 * HttpMultipartPost.executeMultipartPost reads every getter to build one request header per field,
 * so each value travels as header text. Nothing is validated or derived here: a field that is
 * never set keeps its Java default, null for strings and 0 for numbers.
 */
package com.android.sample;

/**
 * Bean which populates various parameters or elements of file
 * 
 */
public class FileDetails {
	private String filePath;
	private String fileName;
	/**
	 * chunkNumber, chunkTotal and chunkOffSet are int, while chunkSize and duration are long; the
	 * sender turns each into text by concatenation, so an unset field is sent as "0".
	 */
	private int chunkNumber;
	private int chunkTotal;
	private long chunkSize;
	private int chunkOffSet;
	private String fileHash;
	private String fileFormat;
	private String username;
	private String password;
	/**
	 * The sender appends "" to this value, so a crc32 that is never set goes out as the literal
	 * text "null" in the Crc32 header.
	 */
	private String crc32;
	private long duration;
	private String appVersion;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;

	}

	public String getPassword() {
		return password;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setChunkNumber(int chunkNumber) {
		this.chunkNumber = chunkNumber;
	}

	public int getChunkNumber() {
		return chunkNumber;
	}

	public void setChunkTotal(int chunkTotal) {
		this.chunkTotal = chunkTotal;
	}

	public int getChunkTotal() {
		return chunkTotal;
	}

	public void setChunkSize(long chunkSize) {
		this.chunkSize = chunkSize;
	}

	public long getChunkSize() {
		return chunkSize;
	}

	public void setChunkOffSet(int chunkOffSet) {
		this.chunkOffSet = chunkOffSet;
	}

	public int getChunkOffSet() {
		return chunkOffSet;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setCrc32(String crc32) {
		this.crc32 = crc32;
	}

	public String getCrc32() {
		return crc32;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
