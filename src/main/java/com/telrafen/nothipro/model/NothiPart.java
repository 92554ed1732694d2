package com.telrafen.nothipro.model;

/**
 * One part of a nothi: its id, its number as shown (Bangla digits) and its note subject.
 */
public class NothiPart {
	private String id = "";
	private String number = "";
	private String subject = "";

	public NothiPart(String id, String number, String subject) {
		this.id = id;
		this.number = number;
		this.subject = subject;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getSubject() {
		return subject;
	}
}
