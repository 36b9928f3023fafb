/*
 * Carries one upload's credentials, chunk position, file identity, checksum and transcription
 * metadata as plain fields with getters and setters. HttpMultipartPost copies each value into a
 * request header, turning numbers into decimal text.
 */
package com.belrerel.android.utility;

public class FileDetails {

   // Login Information
   private String username;
   /**
    * Held and returned as plain text; it is sent unchanged in the Password header.
    */
   private String password;

   // File Information
   private String filePath;
   /**
    * Kept separate from filePath; each goes in its own header, Filename and Filepath.
    */
   private String fileName;
   /**
    * Sent as decimal text in the ChunkNumber header. An unset value is sent as "0".
    */
   private int chunkNumber;
   private int chunkTotal;
   /**
    * chunkSize is a long, but chunkOffSet below is an int and can hold offsets only up to
    * 2,147,483,647.
    */
   private long chunkSize;
   private int chunkOffSet;
   /**
    * Sent in the Filehash header as is; a null value is passed straight to addHeader.
    */
   private String fileHash;
   private String fileFormat;

   /**
    * Kept as text, the same form that ChecksumCRC32.getCRC32 returns. When null, it is sent as the
    * text "null" because the header code appends "".
    */
   private String crc32;
   /**
    * Sent in the Duration header as decimal text. The unit is whatever the caller stored.
    */
   private long duration;

   // Application version
   private String appVersion;

   /**
    * Text, although it is sent under the WorkTypeId header name.
    */
   private String worktype;
   /**
    * Primitive long, so an unset id defaults to 0 and is sent as "0".
    */
   private long turnaroundTypeId;
   private String poNo;
   private String topic;
   /**
    * Kept as text and sent unchanged, not checked as a number.
    */
   private String noOfSpeakers;
   private String speakerNames;
   private String notes;
   private String site;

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

   public void setFilePath(String filepath) {
      this.filePath = filepath;
   }

   public String getFilePath() {
      return filePath;
   }

   public void setChunkNumber(int chunknumber) {
      this.chunkNumber = chunknumber;
   }

   public int getChunkNumber() {
      return chunkNumber;
   }

   public void setChunkTotal(int chunktotal) {
      this.chunkTotal = chunktotal;
   }

   public int getChunkTotal() {
      return chunkTotal;
   }

   public void setChunkSize(long chunksize) {
      this.chunkSize = chunksize;
   }

   public long getChunkSize() {
      return chunkSize;
   }

   /**
    * Takes an int, matching the field's range.
    */
   public void setChunkOffSet(int chunkoffset) {
      this.chunkOffSet = chunkoffset;
   }

   public int getChunkOffSet() {
      return chunkOffSet;
   }

   public void setFileHash(String filehash) {
      this.fileHash = filehash;
   }

   public String getFileHash() {
      return this.fileHash;
   }

   public void setFileFormat(String fileformat) {
      this.fileFormat = fileformat;
   }

   public String getFileFormat() {
      return this.fileFormat;
   }

   public void setFileName(String filename) {
      this.fileName = filename;
   }

   public String getFileName() {
      return this.fileName;
   }

   public void setCrc32(String crc32) {
      this.crc32 = crc32;
   }

   public String getCrc32() {
      return this.crc32;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public long getDuration() {
      return this.duration;
   }

   public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
   }

   public String getAppVersion() {
      return this.appVersion;
   }

   public String getWorktype() {
      return worktype;
   }

   public void setWorktype(String worktype) {
      this.worktype = worktype;
   }

   public long getTurnaroundTypeId() {
      return turnaroundTypeId;
   }

   public void setTurnaroundTypeId(long turnaroundTypeId) {
      this.turnaroundTypeId = turnaroundTypeId;
   }

   public String getPoNo() {
      return poNo;
   }

   public void setPoNo(String poNo) {
      this.poNo = poNo;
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

   /**
    * @return the site
    */
   public String getSite() {
      return site;
   }

   /**
    * @param site the site to set
    */
   public void setSite(String site) {
      this.site = site;
   }

}
