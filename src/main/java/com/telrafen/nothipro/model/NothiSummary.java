/*
 * Carries one nothi summary record as eleven strings that are set together through the single
 * constructor and then read or replaced one at a time. The fields have no access modifier, so code
 * in the same package can also read and write them directly, bypassing the accessors. No value is
 * checked or converted; the potro id, approval flag, view status and issue date all stay in
 * whatever text form the caller supplied.
 */
package com.telrafen.nothipro.model;

public class NothiSummary {
    /**
     * The only constructor assigns every field, so these initial values are replaced at
     * construction; passing null leaves a field null rather than empty.
     */
    String PotroId = "";
    String MasterId = "";
    String ToOfficeId = "";
    String PartNo = "";
    String IsApproved = "";
    String SarokNo = "";
    String Subject = "";
    String NothiType = "";
    String NothiNo = "";
    /**
     * The "0" default is overwritten by the constructor's viewStatus argument, so it never
     * survives construction.
     */
    String ViewStatus = "0";
    String IssueDate = "";


    /**
     * All eleven parameters are String and positional, so the order here (toOfficeId third,
     * nothiNo ninth, issueDate last) must match the caller's, or values land in the wrong fields
     * with no error.
     */
    public NothiSummary(String potroId, String masterId, String toOfficeId, String partNo, String isApproved,
                        String sarokNo, String subject, String nothiType, String nothiNo, String viewStatus, String issueDate) {
        PotroId = potroId;
        MasterId = masterId;
        ToOfficeId = toOfficeId;
        PartNo = partNo;
        IsApproved = isApproved;
        SarokNo = sarokNo;
        Subject = subject;
        NothiType = nothiType;
        NothiNo = nothiNo;
        ViewStatus = viewStatus;
        IssueDate = issueDate;
    }

    public String getPotroId() {
        return PotroId;
    }

    public void setPotroId(String potroId) {
        PotroId = potroId;
    }

    public String getMasterId() {
        return MasterId;
    }

    public void setMasterId(String masterId) {
        MasterId = masterId;
    }

    public String getPartNo() {
        return PartNo;
    }

    public void setPartNo(String partNo) {
        PartNo = partNo;
    }

    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public String getSarokNo() {
        return SarokNo;
    }

    public void setSarokNo(String sarokNo) {
        SarokNo = sarokNo;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getNothiType() {
        return NothiType;
    }

    public void setNothiType(String nothiType) {
        NothiType = nothiType;
    }

    public String getNothiNo() {
        return NothiNo;
    }

    public void setNothiNo(String nothiNo) {
        NothiNo = nothiNo;
    }

    public String getViewStatus() {
        return ViewStatus;
    }

    public void setViewStatus(String viewStatus) {
        ViewStatus = viewStatus;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public String getToOfficeId() {
        return ToOfficeId;
    }

    public void setToOfficeId(String toOfficeId) {
        ToOfficeId = toOfficeId;
    }
}
