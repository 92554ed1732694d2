/*
 * Holds the app's shared string constants: the JSON field names read from server responses, the
 * keys for seal information and note-signature and letter records, the preferences file name, the
 * base address and the network timeout. Nothing here is computed. The two API key fields are the
 * only ones that are not final, so any code can reassign them at runtime. Several constants in
 * different groups hold the same string, so they are interchangeable when reading a field.
 */
package com.telrafen.nothipro.util;

public class Constants {

    /**
     * Mutable static, so any class can overwrite it at runtime; static_api_key starts with the
     * same value and stays separate from it.
     */
    public static String api_key = "1234abc";
    public static String static_api_key = "1234abc";
    public static final String BASE_URL = "https://api.filing-portal.example/";
    /**
     * Milliseconds (45 seconds); AppController passes it to Volley as the initial socket timeout
     * of every queued request.
     */
    public static final int APP_CONNECT_TIMEOUT = 45000;

    /**
     * Field keys for seal information entries; KEY_SEAL_INFO_OFFICE_UNIT_ID has the same value as
     * office_unit_id below, so either reads the same field.
     */
    public static final String KEY_SEAL_INFO_DESIGNATION_NAME = "designation_name_bng";
    public static final String KEY_SEAL_INFO_UNIT_NAME_BNG = "unit_name_bng";
    public static final String KEY_SEAL_INFO_OFFICE_UNIT_ID = "office_unit_id";
    public static final String KEY_SEAL_INFO_OFFICE_UNIT_ORGANOGRAM_ID = "office_unit_organogram_id";

    /**
     * Name of a preferences file; Utils writes its login flag to a file with a different name, so
     * the two stores are separate.
     */
    public static final String NOTHI_PREFERENCES = "NothiPrefs";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_SENDER_OFFICE = "sender_office";
    public static final String KEY_DAK_ACTIONS = "dak_actions";

    /**
     * Each of these lowercase constants equals its own name and matches the field name in the
     * server's JSON exactly.
     */
    public static final String id = "id";
    public static final String office_id = "office_id";
    public static final String is_potrojari = "is_potrojari";
    public static final String office_unit_id = "office_unit_id";
    public static final String office_organogram_id = "office_organogram_id";
    public static final String nothi_master_id = "nothi_master_id";
    public static final String subject = "subject";
    public static final String employee_id = "employee_id";
    public static final String employee_designation = "employee_designation";
    public static final String note_no = "note_no";
    public static final String modified = "modified";
    public static final String modified_by = "modified_by";
    public static final String created = "created";
    public static final String created_by = "created_by";
    public static final String potrojari = "potrojari";
    public static final String potrojari_id = "potrojari_id";
    public static final String potrojari_status = "potrojari_status";
    public static final String nothi_note_sheets_id = "nothi_note_sheets_id";
    public static final String note_description = "note_description";
    public static final String note_status = "note_status";
    public static final String nothi_notesheet_id = "nothi_notesheet_id";

    //Note signature
    public static final String note_signature_office_id = "office_id";
    /**
     * The note signature keys repeat the values of the general keys above (office_unit_id,
     * employee_id and so on), so swapping one for the other changes nothing.
     */
    public static final String note_signature_office_unit_id = "office_unit_id";
    public static final String note_signature_office_organogram_id = "office_organogram_id";
    public static final String note_signature_employee_id = "employee_id";
    public static final String note_signature_employee_designation = "employee_designation";
    public static final String note_signature_signature = "signature";
    public static final String note_signature_signature_date = "signature_date";
    public static final String note_signature_cross_signature = "cross_signature";
    public static final String note_signature_is_signature = "is_signature";
    public static final String note_signature_note_decision = "note_decision";
    public static final String note_signature_userInfo = "userInfo";

    //Nothi Potro
    public static final String potro_id = "id";
    /**
     * Like potro_id above, which is also "id", most letter keys share values with the general
     * keys, such as potrojari_id and created_by.
     */
    public static final String potro_potro_cover = "potro_cover";
    public static final String potro_nothi_master_id = "nothi_master_id";
    public static final String potro_nothi_potro_id = "nothi_potro_id";
    public static final String potro_sarok_no = "sarok_no";
    public static final String potro_potrojari = "potrojari";
    public static final String potro_potrojari_id = "potrojari_id";
    public static final String potro_potrojari_status = "potrojari_status";
    public static final String potro_is_main = "is_main";
    public static final String potro_nothi_potro_page = "nothi_potro_page";
    public static final String potro_attachment_type = "attachment_type";
    public static final String potro_attachment_description = "attachment_description";
    public static final String potro_nothi_potro_page_bn = "nothi_potro_page_bn";
    public static final String potro_content_body = "content_body";
    public static final String potro_file_dir = "file_dir";
    public static final String potro_file_name = "file_name";
    public static final String potro_is_approved = "is_approved";
    public static final String potro_modified = "modified";
    public static final String potro_modified_by = "modified_by";
    public static final String potro_created = "created";
    public static final String potro_created_by = "created_by";
    public static final String potro_is_summary_nothi = "is_summary_nothi";
}
