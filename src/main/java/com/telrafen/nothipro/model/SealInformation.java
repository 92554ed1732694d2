/*
 * Describes one seal entry: employee name, designation, employee record id, office unit organogram
 * id, a dak server id, an optional local id and a checked flag. Equality and hashing use the
 * organogram id alone, so sets and maps treat seals that share that id as one entry whatever their
 * other fields hold. The checked flag is mutable and outside equality, so toggling it does not
 * disturb hash-based lookups.
 */
package com.telrafen.nothipro.model;

public class SealInformation {
	String id = "";
	String employeeName = "";
	String dakServerId = "";
	String designationName = "";
	String employeeRecordId = "";
	String officeUnitOrganogramId = "";
	/**
	 * A selection flag, set only through setChecked; no constructor takes it.
	 */
	boolean isChecked = false;

	public SealInformation() {
	}

	/**
	 * Note the order: dakServerId comes before employeeName here, unlike the field declarations.
	 */
	public SealInformation(String dakServerId, String employeeName, String designationName,String employeeRecordId, String officeUnitOrganogramId){
		this.dakServerId = dakServerId;
		this.employeeName = employeeName;
		this.designationName = designationName;
		this.employeeRecordId = employeeRecordId;
		this.officeUnitOrganogramId = officeUnitOrganogramId;
	}


	public SealInformation(String id, String dakServerId, String employeeName, String designationName,String employeeRecordId, String officeUnitOrganogramId){
		this.id = id;
		this.dakServerId = dakServerId;
		this.employeeName = employeeName;
		this.designationName = designationName;
		this.employeeRecordId = employeeRecordId;
		this.officeUnitOrganogramId = officeUnitOrganogramId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDakServerId() {
		return dakServerId;
	}

	public void setDakServerId(String dakServerId) {
		this.dakServerId = dakServerId;
	}

	/**
	 * Returns the same field as getEmployeeName below.
	 */
	public String getEmployeenName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getDesignationName() {
		return designationName;
	}

	public void setDesignationName(String designationName) {
		this.designationName =	designationName;
	}

	public String getEmployeeRecordId() {
		return employeeRecordId;
	}

	public void setEmployeeRecordId(String employeeRecordId) {
		this.employeeRecordId = employeeRecordId;
	}

	public String getOfficeUnitOrganogramId() {
		return officeUnitOrganogramId;
	}

	public void setOfficeUnitOrganogramId(String officeUnitOrganogramId) {
		this.officeUnitOrganogramId = officeUnitOrganogramId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing exact classes means an instance of a subclass never equals a SealInformation.
		if(obj!=null && obj.getClass() == this.getClass()){
			SealInformation info = (SealInformation) obj;
			// A null organogram id on this object throws NullPointerException here; a null on the
			// other object gives false.
			if(officeUnitOrganogramId.equals(info.getOfficeUnitOrganogramId())){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Must stay consistent with equals; a null organogram id makes this throw
		// NullPointerException.
		return officeUnitOrganogramId.hashCode();
	}
}
