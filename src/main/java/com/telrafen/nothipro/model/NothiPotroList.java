/*
 * Holds one potro list row as four strings, all defaulting to empty text: an optional id, the
 * potro id, its sarok number and a total.
 */
package com.telrafen.nothipro.model;

public class NothiPotroList {
	private String id =  "";
	private String potro_id =  "";
	private String potro_sarok_no =  "";
	private String potro_total =  "";


	/**
	 * Leaves id at its empty default, so rows built here have no id until setId is called.
	 */
	public NothiPotroList(String potro_id, String potro_sarok_no, String potro_total){
		this.potro_id = potro_id;
		this.potro_sarok_no = potro_sarok_no;
		this.potro_total = potro_total;
	}

	/**
	 * Arguments are positional strings, so swapping potro_id and potro_sarok_no compiles silently.
	 */
	public NothiPotroList(String id, String potro_id, String potro_sarok_no, String potro_total){
		this.id = id;
		this.potro_id = potro_id;
		this.potro_sarok_no = potro_sarok_no;
		this.potro_total = potro_total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPotro_id() {
		return potro_id;
	}

	public void setPotro_id(String potro_id) {
		this.potro_id = potro_id;
	}

	public String getPotro_sarok_no() {
		return potro_sarok_no;
	}

	public void setPotro_sarok_no(String potro_sarok_no) {
		this.potro_sarok_no = potro_sarok_no;
	}

	public String getPotro_total() {
		return potro_total;
	}

	public void setPotro_total(String potro_total) {
		this.potro_total = potro_total;
	}
}
