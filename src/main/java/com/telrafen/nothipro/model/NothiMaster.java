/*
 * Holds a nothi master record as strings: identifiers, subject, type, active flag, and created and
 * modified values. The constructor sets every field, and a getter and setter expose each one. No
 * field has a default, so each holds whatever the constructor was passed, null included.
 */
package com.telrafen.nothipro.model;

public class NothiMaster {


    private String created;
    private String modified;
    private String id;
    private String nothiNo;
    /**
     * nothiTypeId and nothiType are stored separately; nothing here keeps the two consistent.
     */
    private String nothiTypeId;
    private String officeId;
    private String officeUnitId;
    private String subject;
    private String nothiCreatedDate;
    /**
     * isActive is text, so callers compare strings rather than test a boolean.
     */
    private String isActive;
    private String nothiType;

    /**
     * Parameter order differs from declaration order. created and modified come after
     * nothiCreatedDate, and nothiType comes last after isActive. All eleven parameters are
     * Strings, so a swapped call still compiles.
     */
    public NothiMaster(String id, String nothiNo, String nothiTypeId,
                       String officeId, String officeUnitId, String subject,
                       String nothiCreatedDate, String created, String modified,
                       String isActive, String nothiType) {
        super();
        this.id = id;
        this.nothiNo = nothiNo;
        this.nothiTypeId = nothiTypeId;
        this.officeId = officeId;
        this.officeUnitId = officeUnitId;
        this.subject = subject;
        this.nothiCreatedDate = nothiCreatedDate;
        this.created = created;
        this.modified = modified;
        this.isActive = isActive;
        this.nothiType = nothiType;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getNothiNo() {
        return nothiNo;
    }

    public void setNothiNo(final String nothiNo) {
        this.nothiNo = nothiNo;
    }

    public String getNothiTypeId() {
        return nothiTypeId;
    }

    public void setNothiTypeId(final String nothiTypeId) {
        this.nothiTypeId = nothiTypeId;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(final String officeId) {
        this.officeId = officeId;
    }

    public String getOfficeUnitId() {
        return officeUnitId;
    }

    public void setOfficeUnitId(final String officeUnitId) {
        this.officeUnitId = officeUnitId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public String getNothiCreatedDate() {
        return nothiCreatedDate;
    }

    public void setNothiCreatedDate(final String nothiCreatedDate) {
        this.nothiCreatedDate = nothiCreatedDate;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(final String isActive) {
        this.isActive = isActive;
    }

    public String getNothiType() {
        return nothiType;
    }

    public void setNothiType(final String nothiType) {
        this.nothiType = nothiType;
    }
}
