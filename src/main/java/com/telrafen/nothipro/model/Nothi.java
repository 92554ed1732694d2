/*
 * Holds one nothi record as string fields that the constructor sets and that getters and setters
 * expose. Each field has an empty-string default, and NothiViewStatus defaults to "0", but the
 * only constructor overwrites every field.
 */
package com.telrafen.nothipro.model;

public class Nothi {

	/**
	 * Fields are package-private, so other classes in the model package can reach them without the
	 * accessors.
	 */
	String PartId = "";
	String OfficeId= "";
	String NothiNumber = "";
	String PartCount = "";
	String NothiShakha = "";
	String NothiDhoron = "";
	String NothiBishoy = "";
	String NothiDate = "";
	String NothiViewStatus = "0";

	/**
	 * Argument order differs from field order: dhoron and bishoy come before shakha. Every
	 * parameter is a String, so swapped arguments still compile.
	 */
	public Nothi(String partId, String officeId, String nothiNumber, String partCount, String nothiDhoron, String nothiBishoy, String nothiShakha, String nothiDate, String nothiViewStatus) {
		super();
		this.PartId = partId;
		this.OfficeId = officeId;
		this.NothiNumber = nothiNumber;
		this.PartCount = partCount;
		this.NothiDhoron = nothiDhoron;
		this.NothiBishoy = nothiBishoy;
		this.NothiShakha = nothiShakha;
		this.NothiDate = nothiDate;
		this.NothiViewStatus = nothiViewStatus;
	}

	public String getPartId() {
		return this.PartId;
	}

	public void setPartId(String partId) {
		this.PartId = partId;
	}

	/**
	 * This getter and setPartOfficeId read and write the OfficeId field; the class has no
	 * getOfficeId.
	 */
	public String getPartOfficeId() {
		return this.OfficeId;
	}

	public void setPartOfficeId(String officeId) {
		this.OfficeId = officeId;
	}

	public String getNothiNumber() {
		return this.NothiNumber;
	}

	public void setNothiNumber(String nothiNumber) {
		this.NothiNumber = nothiNumber;
	}

	public String getPartCount() {
		return this.PartCount;
	}

	public void setPartCount(String partCount) {
		this.PartCount = partCount;
	}

	public String getNothiDhoron() {
		return this.NothiDhoron;
	}

	public void setNothiDhoron(String nothiDhoron) {
		this.NothiDhoron = nothiDhoron;
	}

	public String getNothiBishoy() {
		return this.NothiBishoy;
	}

	public void setNothiBishoy(String nothiBishoy) {
		this.NothiBishoy = nothiBishoy;
	}

	public String getNothiShakha() {
		return this.NothiShakha;
	}

	public void setNothiShakha(String nothiShakha) {
		this.NothiShakha = nothiShakha;
	}

	/**
	 * getDate and setDate read and write the NothiDate field.
	 */
	public String getDate() {
		return this.NothiDate;
	}

	public void setDate(String nothiDate) {
		this.NothiDate = nothiDate;
	}

	public String getNothiViewStatus() {
		return this.NothiViewStatus;
	}

	public void setNothiViewStatus(String viewStatus) {
		this.NothiViewStatus = viewStatus;
	}
}
