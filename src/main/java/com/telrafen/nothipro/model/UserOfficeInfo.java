/*
 * A serializable holder for a user's login, photo, employee record, designation and office fields,
 * all public strings defaulting to empty text.
 */
package com.telrafen.nothipro.model;

import java.io.Serializable;

public class UserOfficeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String LoginId = "";
    public String UserPhoto = "";
    public String EmployeeRecordId = "";
    public String EmployeeDesignationId = "";
    public String EmployeeDesignationLabel = "";
    public String EmployeeOfficeId = "";
    public String EmployeeOfficeName = "";
}
