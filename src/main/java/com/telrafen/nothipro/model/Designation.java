/*
 * Represents one designation read from a JSON object, with office and unit identifiers, an
 * attached SummaryCount and a selection flag. It is Parcelable, so it can be passed in an Intent
 * or Bundle. writeToParcel and the private Parcel constructor must keep the same field order.
 * summaryCount is not written to the Parcel, so a copy rebuilt from a Parcel has a null
 * summaryCount.
 */
package com.telrafen.nothipro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Designation implements Parcelable {

	private String designationName;
	private String officeUnitOrganogramId;
	private String officeName;
	private String officeId;
	private String officeUnitId;
	private String unitName;
	private String inCharge;
	private SummaryCount summaryCount;
	private boolean isSelected;

	public Designation(JSONObject designation)  {
		// getString throws on the first missing key. The exception is only printed, so that field
		// and every later one stay null, including summaryCount, which is assigned after all seven
		// reads.
		try {
			this.designationName = designation.getString("designation");
			this.officeUnitOrganogramId = designation.getString("office_unit_organogram_id");
			this.officeName = designation.getString("office_name");
			this.officeId = designation.getString("office_id");
			this.officeUnitId = designation.getString("office_unit_id");
			this.unitName = designation.getString("unit_name");
			this.inCharge = designation.getString("incharge_label");
			this.summaryCount = new SummaryCount();
			this.isSelected = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SummaryCount getSummaryCount() {
		return this.summaryCount;
	}

	public void setSummaryCount(final SummaryCount summaryCount) {
		this.summaryCount = summaryCount;
	}

	public void setDesignationName(String designationName){
		this.designationName= designationName;
	}

	public void setOfficeUnitOrganogramId(String officeUnitOrganogramId){
		this.officeUnitOrganogramId= officeUnitOrganogramId;
	}

	public void setOfficeName(String officeName){
		this.officeName= officeName;
	}

	public void setOfficeId(String officeId){
		this.officeId= officeId;
	}

	public void setOfficeUnitId(String officeUnitId){
		this.officeUnitId= officeUnitId;
	}

	public void setUnitName(String unitName){
		this.unitName= unitName;
	}

	public void setInCharge(String inCharge){
		this.inCharge= inCharge;
	}

	public void setSelected(boolean isSelected){
		this.isSelected= isSelected;
	}

	public String getDesignationName() {
		return this.designationName;
	}

	public String getOfficeUnitOrganogramId() {
		return this.officeUnitOrganogramId;
	}

	public String getOfficeName() {
		return this.officeName;
	}

	public String getOfficeId() {
		return this.officeId;
	}

	public String getOfficeUnitId() {
		return this.officeUnitId;
	}

	public String getUnitName() {
		return this.unitName;
	}

	public String getInCharge() {
		return this.inCharge;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor. isSelected is
		// written as an int, 1 for true and 0 for false.
		dest.writeString(this.designationName);
		dest.writeString(this.officeUnitOrganogramId);
		dest.writeString(this.officeName);
		dest.writeString(this.officeId);
		dest.writeString(this.officeUnitId);
		dest.writeString(this.unitName);
		dest.writeString(this.inCharge);
		dest.writeInt(this.isSelected ? 1 : 0);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild Designation objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Designation> CREATOR = new Creator<Designation>() {
		@Override
		public Designation createFromParcel(Parcel source) {
			return new Designation(source);
		}
		@Override
		public Designation[] newArray(int size) {
			return new Designation[size];
		}
	};

	/**
	 * Reads the fields back in the order writeToParcel wrote them; summaryCount is left null.
	 */
	private Designation(Parcel source) {
		this.designationName = source.readString();
		this.officeUnitOrganogramId = source.readString();
		this.officeName = source.readString();
		this.officeId = source.readString();
		this.officeUnitId = source.readString();
		this.unitName = source.readString();
		this.inCharge = source.readString();
	    // Any int other than 1 decodes as false.
	    this.isSelected = source.readInt() == 1;
	}
}
