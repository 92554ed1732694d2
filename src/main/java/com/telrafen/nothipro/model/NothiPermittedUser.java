/*
 * Holds one permitted user's target office, unit, officer and org identifiers and names as
 * strings, set in the constructor and exposed through a getter and setter for each.
 */
package com.telrafen.nothipro.model;

public class NothiPermittedUser {

	/**
	 * Fields are package-private. Their empty defaults are always overwritten by the constructor,
	 * so a null argument leaves that field null.
	 */
	String toOfficeId = "";
	String toUnitId = "";
	String toUnitName = "";
	String toOfficerName = "";
	String toOrdId = "";
	String toOrgName = "";
	String toOfficerId = "";

	/**
	 * Arguments follow field order, with the officer id last after the org name.
	 */
	public NothiPermittedUser(String toOfficeId, String toUnitId, String toUnitName, String toOfficerName, String toOrdId, String toOrgName, String toOfficerId){
		super();
		this.toOfficeId = toOfficeId;
		this.toUnitId = toUnitId;
		this.toUnitName = toUnitName;
		this.toOfficerName = toOfficerName;
		this.toOrdId = toOrdId;
		this.toOrgName = toOrgName;
		this.toOfficerId = toOfficerId;
	}

	public String getToOfficeId(){
		return this.toOfficeId;
	}

	public void setToOfficeId(String toOfficeId){
		this.toOfficeId = toOfficeId;
	}

	public String getToUnitId(){
		return this.toUnitId;
	}

	public void setToUnitId(String toUnitId){
		this.toUnitId = toUnitId;
	}

	public String getToUnitName(){
		return this.toUnitName;
	}

	public void setToUnitName(String toUnitName){
		this.toUnitName = toUnitName;
	}

	public String getToOfficerName(){
		return this.toOfficerName;
	}

	public void setToOfficerName(String toOfficerName){
		this.toOfficerName = toOfficerName;
	}

	public String getToOrdId(){
		return this.toOrdId;
	}

	public void setToOrdId(String toOrdId){
		this.toOrdId = toOrdId;
	}

	public String getToOrgName(){
		return this.toOrgName;
	}

	public void setToOrgName(String toOrgName){
		this.toOrgName = toOrgName;
	}

	public String getToOfficerId(){
		return this.toOfficerId;
	}

	public void setToOfficerId(String toOfficerId){
		this.toOfficerId = toOfficerId;
	}
}
