/*
 * Holds one dak record as public string fields that callers read and write directly, plus an
 * isSelected flag. The two full constructors differ only in whether ReceivingOfficeUnitName is
 * supplied.
 */
package com.telrafen.nothipro.model;

public class DakInfo {
	/**
	 * Text fields default to empty strings, so an object from the no-argument constructor has no
	 * null text until a caller assigns one.
	 */
	public String DakId = "";
	public String ModifiedDate = "";
	public String SenderOfficerName = "";
	public String SenderOfficerDesignation = "";
	public String SenderOfficeName = "";
	public String ReceivingOfficerName = "";
	public String ReceivingOfficerDesignation = "";
	public String ReceivingOfficeUnitName = "";
	public String DakSubject = "";
	public String DakSecurityLevel = "";
	public String DakPriorityLevel = "";
	public String DakAttachment = "";
	public String DakType = "";
	public String ReadStatus = "";
	/**
	 * ArchiveStatus is the one text field whose default is "1" rather than empty; both full
	 * constructors overwrite it with their archiveStatus argument.
	 */
	public String ArchiveStatus = "1";
	public boolean isSelected = false;

	public DakInfo(){}

	/**
	 * Argument order differs from field order: type, priority and security come before subject and
	 * date, and every parameter is a String, so a swapped call still compiles.
	 * ReceivingOfficeUnitName keeps its empty default here.
	 */
	public DakInfo(String dakId, String dakType, String priorityLevel, String securityLevel, String dakSubject, String modifiedDate, String senderOfficerName, String senderOfficerDesignation, String senderOfficeName, String receivingOfficerName, String receivingOfficerDesignation, String dakAttachment, String readStatus, String archiveStatus) {
		super();
		this.DakId = dakId;
		this.ModifiedDate = modifiedDate;
		this.SenderOfficerName = senderOfficerName;
		this.SenderOfficerDesignation = senderOfficerDesignation;
		this.SenderOfficeName = senderOfficeName;
		this.ReceivingOfficerName = receivingOfficerName;
		this.ReceivingOfficerDesignation = receivingOfficerDesignation;
		this.DakSubject = dakSubject;
		this.DakSecurityLevel = securityLevel;
		this.DakPriorityLevel = priorityLevel;
		this.DakAttachment = dakAttachment;
		this.DakType = dakType;
		this.ReadStatus = readStatus;
		this.ArchiveStatus = archiveStatus;
		// isSelected starts false whatever the arguments.
		this.isSelected = false;
	}

	/**
	 * Same as the fourteen-argument constructor, but also takes receivingOfficeUnitName, placed
	 * right after receivingOfficerDesignation.
	 */
	public DakInfo(String dakId, String dakType, String priorityLevel, String securityLevel, String dakSubject, String modifiedDate, String senderOfficerName, String senderOfficerDesignation, String senderOfficeName, String receivingOfficerName, String receivingOfficerDesignation, String receivingOfficeUnitName, String dakAttachment, String readStatus, String archiveStatus) {
		super();
		this.DakId = dakId;
		this.ModifiedDate = modifiedDate;
		this.SenderOfficerName = senderOfficerName;
		this.SenderOfficerDesignation = senderOfficerDesignation;
		this.SenderOfficeName = senderOfficeName;
		this.ReceivingOfficerName = receivingOfficerName;
		this.ReceivingOfficerDesignation = receivingOfficerDesignation;
		this.ReceivingOfficeUnitName = receivingOfficeUnitName;
		this.DakSubject = dakSubject;
		this.DakSecurityLevel = securityLevel;
		this.DakPriorityLevel = priorityLevel;
		this.DakAttachment = dakAttachment;
		this.DakType = dakType;
		this.ReadStatus = readStatus;
		this.ArchiveStatus = archiveStatus;
		this.isSelected = false;
	}
}
