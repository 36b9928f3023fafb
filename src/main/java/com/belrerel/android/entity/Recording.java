/*
 * Holds one row of the recordings table, along with the table name, column names and status
 * strings that the database code uses to read and write it. Most members are plain getters and
 * setters. The formatting methods turn the stored dates, length and byte size into display text
 * through DateConverter and AudioLengthConverter.
 */
package com.belrerel.android.entity;

import com.belrerel.android.util.AudioLengthConverter;
import com.belrerel.android.util.DateConverter;

import java.util.Date;

public class Recording {
	/**
	 * These status values are stored as text in the status column.
	 */
	public static final String STATUS_NEW = "new";
	public static final String STATUS_UPLOADING = "uploading";
	public static final String STATUS_UPLOADED = "uploaded";
	public static final String STATUS_ERROR = "error";
	public static final String STATUS_PAUSED = "paused";

	/**
	 * Used by both DatabaseHandler's schema and RecordingsDataSource's queries. dbColumns in
	 * RecordingsDataSource repeats these names as literal strings, so a rename must be made there
	 * too.
	 */
	public static final String TABLE_NAME = "recordings";

	public static final String KEY_ID = "id";
	public static final String KEY_DATE_RECORDED = "date_recorded";
	/**
	 * The filename column is the lookup key for most reads, updates and deletes.
	 */
	public static final String KEY_NAME = "filename";
	public static final String KEY_STATUS = "status";
	public static final String KEY_TOTAL_CHUNKS = "total_chunks";
	public static final String KEY_LAST_CHUNK_SENT = "last_chunk_sent";
	public static final String KEY_LENGTH = "file_length";
	public static final String KEY_SIZE = "file_size";
	public static final String KEY_DATE_UPLOADED = "date_uploaded";
	public static final String KEY_WORKTYPE = "worktype";
	public static final String KEY_TURNAROUND_TYPE = "turnaround_type";
	public static final String KEY_PO_NUMBER = "purchase_order_number";
	public static final String KEY_TOPIC = "topic";
	public static final String KEY_NO_OF_SPEAKERS = "number_of_speakers";
	public static final String KEY_SPEAKER_NAMES = "speaker_names";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_SITE = "site";

	/**
	 * This is the extension the three-argument constructor appends.
	 */
	private final String AUDIO_FORMAT = ".wav";
	private String name;
	private long id;
	private Date dateRecorded;
	private String status;
	/**
	 * Boxed so they can stay null on a new Recording until the counts are set.
	 */
	private Integer totalChunks;
	private Integer lastChunkSent;
	private Date dateUploaded;
	private Long length;
	private Long size;
	private String workType;
	private String turnaroundType;
	private String poNumber;
	private String topic;
	private String noOfSpeakers;
	private String speakerNames;
	private String notes;
	private String site;

	public Recording() {
		// Empty constructor
	}

	/**
	 * Appends .wav only when the filename contains no dot anywhere. For example, "memo" becomes
	 * "memo.wav", while "memo.mp3" and "v1.2" stay unchanged. A null fileName throws
	 * NullPointerException at contains.
	 */
	public Recording(int id, String fileName, String status) {
		super();
		if (!fileName.contains(".")) {
			fileName += AUDIO_FORMAT;
		}
		this.id = id;
		this.name = fileName;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDateRecorded() {
		return dateRecorded;
	}

	public void setDateRecorded(Date dateRecorded) {
		this.dateRecorded = dateRecorded;
	}

	public String getName() {
		return name;
	}

	public void setName(String fileName) {
		this.name = fileName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getTotalChunks() {
		return totalChunks;
	}

	public void setTotalChunks(Integer totalChunks) {
		this.totalChunks = totalChunks;
	}

	public Integer getLastChunkSent() {
		return lastChunkSent;
	}

	public void setLastChunkSent(Integer lastChunkSent) {
		this.lastChunkSent = lastChunkSent;
	}
	
	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Date getDateUploaded() {
		return dateUploaded;
	}

	public void setDateUploaded(Date dateUploaded) {
		this.dateUploaded = dateUploaded;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getTurnaroundType() {
		return turnaroundType;
	}

	public void setTurnaroundType(String turnaroundType) {
		this.turnaroundType = turnaroundType;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getNoOfSpeakers() {
		return noOfSpeakers;
	}

	public void setNoOfSpeakers(String noOfSpeakers) {
		this.noOfSpeakers = noOfSpeakers;
	}

	public String getSpeakerNames() {
		return speakerNames;
	}

	public void setSpeakerNames(String speakerNames) {
		this.speakerNames = speakerNames;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * Formats both today and the recording date with FORMAT_DATE and compares the two strings.
	 * When they match, only the time is shown; otherwise the date is shown.
	 */
	public String getFormattedDateRecorded() {
		String currentDate = DateConverter.convertToString(new Date(), DateConverter.FORMAT_DATE);
		String recordingDate = DateConverter.convertToString(dateRecorded, DateConverter.FORMAT_DATE);
		return currentDate.equals(recordingDate) ? DateConverter.convertToString(dateRecorded, DateConverter.FORMAT_TIME)
				: DateConverter.convertToString(dateRecorded, DateConverter.FORMAT_DATE);
	}
	
	public String getDateRecordedToString() {
		return DateConverter.convertToString(dateRecorded, DateConverter.FORMAT_DISPLAY_DATE);
	}
	
	public String getDateUploadedToString() {
		return DateConverter.convertToString(dateUploaded, DateConverter.FORMAT_DISPLAY_DATE);
	}

	public String getFormattedLength() {
		return AudioLengthConverter.toHrsMinsSecs(length);
	}
	
	/**
	 * A null size is treated as 0, and that 0 is stored back into the field. The method picks the
	 * largest unit the value reaches and uses whole-number division, so 1536 gives "1 KB" and
	 * 5242880 gives "5 MB". A size of 1024^4 bytes or more falls through to plain bytes.
	 */
	public String getFormattedSize() {
		if (size == null) {
			size = 0L;
		}
		
		return size < 1024 ? size + " bytes" :
			size < 1024 * 1024 ? (size / 1024) + " KB" :
				size < 1024 * 1024 * 1024 ? (size / (1024 * 1024)) + " MB" :
					size < 1024L * 1024 * 1024 * 1024 ? (size / (1024 * 1024 * 1024)) + " GB" :
						size + " bytes";
	}
}
