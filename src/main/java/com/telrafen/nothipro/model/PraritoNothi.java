/*
 * Describes one prarito nothi as seven strings: an optional id, then the shakha, dhoron, bishoy,
 * nothi number, part number and part id. Two constructors differ only in whether the id is
 * supplied, and every field has a plain getter and setter. Fields have no access modifier, so
 * same-package code may also touch them directly. Nothing is validated, and null arguments are
 * stored as given.
 */
package com.telrafen.nothipro.model;

public class PraritoNothi {
	String prarito_id = "";
	String prarito_nothiShakha = "";
	String prarito_nothiDhoron = "";
	String prarito_nothiBishoy = "";
	String prarito_nothiNumber = "";
	String prarito_nothiPartNumber = "";

	/**
	 * The part id is a separate field from the part number, and both constructors take it as their
	 * last argument.
	 */
	String prarito_nothiPartId = "";

	/**
	 * Without an id argument prarito_id stays the empty string, which callers can use to tell
	 * unsaved entries from stored ones.
	 */
	public PraritoNothi(String prarito_nothiShakha, String prarito_nothiDhoron, String prarito_nothiBishoy, String prarito_nothiNumber, String prarito_nothiPartNumber, String prarito_nothiPartId){
		this.prarito_nothiShakha = prarito_nothiShakha;
		this.prarito_nothiDhoron = prarito_nothiDhoron;
		this.prarito_nothiBishoy = prarito_nothiBishoy;
		this.prarito_nothiNumber = prarito_nothiNumber;
		this.prarito_nothiPartNumber = prarito_nothiPartNumber;
		this.prarito_nothiPartId = prarito_nothiPartId;
	}

	/**
	 * Same six trailing parameters as the shorter constructor, in the same order, with the id
	 * prepended.
	 */
	public PraritoNothi(String prarito_id, String prarito_nothiShakha, String prarito_nothiDhoron, String prarito_nothiBishoy, String prarito_nothiNumber, String prarito_nothiPartNumber, 	String prarito_nothiPartId){
		this.prarito_id = prarito_id;
		this.prarito_nothiShakha = prarito_nothiShakha;
		this.prarito_nothiDhoron = prarito_nothiDhoron;
		this.prarito_nothiBishoy = prarito_nothiBishoy;
		this.prarito_nothiNumber = prarito_nothiNumber;
		this.prarito_nothiPartNumber = prarito_nothiPartNumber;
		this.prarito_nothiPartId = prarito_nothiPartId;
	}

	public String getPrarito_id() {
		return prarito_id;
	}

	public void setPrarito_id(String prarito_id) {
		this.prarito_id = prarito_id;
	}

	public String getPrarito_nothiShakha() {
		return prarito_nothiShakha;
	}

	public void setPrarito_nothiShakha(String prarito_nothiShakha) {
		this.prarito_nothiShakha = prarito_nothiShakha;
	}

	public String getPrarito_nothiDhoron() {
		return prarito_nothiDhoron;
	}

	public void setPrarito_nothiDhoron(String prarito_nothiDhoron) {
		this.prarito_nothiDhoron = prarito_nothiDhoron;
	}

	public String getPrarito_nothiBishoy() {
		return prarito_nothiBishoy;
	}

	public void setPrarito_nothiBishoy(String prarito_nothiBishoy) {
		this.prarito_nothiBishoy = prarito_nothiBishoy;
	}

	public String getPrarito_nothiNumber() {
		return prarito_nothiNumber;
	}

	public void setPrarito_nothiNumber(String prarito_nothiNumber) {
		this.prarito_nothiNumber = prarito_nothiNumber;
	}

	public String getPrarito_nothiPartNumber() {
		return prarito_nothiPartNumber;
	}

	public void setPrarito_nothiPartNumber(String prarito_nothiPartNumber) {
		this.prarito_nothiPartNumber = prarito_nothiPartNumber;
	}

	public String getPrarito_nothiPartId() {
		return prarito_nothiPartId;
	}

	public void setPrarito_nothiPartId(String prarito_nothiPartId) {
		this.prarito_nothiPartId = prarito_nothiPartId;
	}

}
