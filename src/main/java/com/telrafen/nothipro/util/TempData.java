/*
 * Global mutable state that screens share through public static fields: the selected office,
 * designation, note part, attachment and image, along with cached response strings and counters.
 * Values live only in memory for the life of the process and start out as empty strings, 0, false
 * or empty lists. No field is synchronized, so readers see whatever a screen last wrote.
 */
package com.telrafen.nothipro.util;

import com.telrafen.nothipro.model.SealInformation;

import java.util.ArrayList;
import java.util.List;

public class TempData {
    public static String attachmentDirectory = "";
    public static String IP = "";
    public static String UserID = "";
    public static String DakID = "";
    public static String DakType = "";
    public static String ImageDataBase64 = "";
    public static String officeUnitId = "";
    public static String officeUnitOrganogramId = "";
    public static String officeId = "";
    public static String nothiEmployeeOfficeDesignation = "";
    /**
     * 0 until a screen sets it; imageAction below also starts at 0.
     */
    public static int selectedFragment = 0;
    public static boolean isImageSave = false;
    public static String selectedDesignationId = "";
    public static String selectedPartId = "";
    public static String nothiNoteAttachments = "";
    public static String nothiNoteSignature = "";
    public static String nothiDetailsData = "";
    public static String attachmentId = "";
    public static String nothiPartId = "";
    public static String nothiId = "";
    public static String imagePath = "";
    public static int imageAction = 0;
    public static boolean isTWIP = false;
    /**
     * Shared, mutable lists: anything added stays visible to every screen until some code clears
     * the list.
     */
    public static List<SealInformation> m_listSealInformation = new ArrayList<>();
    public static List<SealInformation> m_listEmployeeInformation = new ArrayList<>();

    public static String agotoDak = "";
    public static String shokolDak = "";
    public static String agotoNothi = "";
    public static String shokolNothi = "";
    public static String designationName = "";

    public static String selectedPotrangshoId = "";
    public static String nothiPotrangshoId = "";

    public static String nothiPotrangshoTotal = "";
    public static String selectedPotrangshoTotal = "";

    public static String DakArchiveStatus = "";
}
