/*
 * A plain data holder for a user's login, status, employee and contact fields, all public strings
 * defaulting to empty text.
 */
package com.telrafen.nothipro.model;

public class UserInfo {
    public String RowId = "";
    public String LoginId = "";
    public String UserTypeId = "";

    /**
     * Active state is text, not a boolean, and starts as "false".
     */
    public String IsActive = "false";
    public String UserStatus = "";
    public String UserPhoto = "";

    public String EmployeeRecordId = "";
    public String EmployeeName = "";
    public String PersonalMobile = "";
    public String PersonalEmail = "";

    public String DefaultSign = "";
}
