/*
 * Parses one potro record from a JSON object into 22 string fields by reading each key with
 * getString, and exposes every field through a getter and setter. Each field starts as an empty
 * string, so any field not reached by the parse keeps that default. Flag-like values such as
 * isMain, isSummaryNothi and isApproved stay as text, so callers compare strings.
 */
package com.telrafen.nothipro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NothiPotro {

    /**
     * Fields are package-private. Their empty defaults are what remain for any key not read after
     * a failed parse.
     */
    String id = "";
    String nothiMasterId = "";
    String nothiPotroId = "";
    String isMain = "";
    String nothiPotroPage = "";
    String nothiPotroPageBn = "";
    String sarokNo = "";
    String attachmentType = "";
    String attachmentDescription = "";
    String fileName = "";
    String fileDir = "";
    String potroCover= "";
    String contentBody = "";
    String potrojari = "";
    String potrojariId = "";
    String potrojariStatus = "";
    String isSummaryNothi = "";
    String isApproved = "";
    String created = "";
    String modified = "";
    String createdBy = "";
    String modifiedBy = "";

    public NothiPotro(JSONObject nothiPotro){
    // Keys are read in declaration order. getString throws JSONException on the first missing key,
    // and that field and all later ones keep their empty defaults while earlier ones hold parsed
    // values. For example, without "sarok_no" the first six fields are filled and the other
    // sixteen stay empty. A numeric JSON value such as 5 is stored as the text "5".
    try {
        this.id = nothiPotro.getString("id");
        this.nothiMasterId = nothiPotro.getString("nothi_master_id");
        this.nothiPotroId = nothiPotro.getString("nothi_potro_id");
        this.isMain = nothiPotro.getString("is_main");
        this.nothiPotroPage = nothiPotro.getString("nothi_potro_page");
        this.nothiPotroPageBn = nothiPotro.getString("nothi_potro_page_bn");
        this.sarokNo = nothiPotro.getString("sarok_no");
        this.attachmentType = nothiPotro.getString("attachment_type");
        this.attachmentDescription = nothiPotro.getString("attachment_description");
        this.fileName = nothiPotro.getString("file_name");
        this.fileDir = nothiPotro.getString("file_dir");
        this.potroCover = nothiPotro.getString("potro_cover");
        this.contentBody = nothiPotro.getString("content_body");
        this.potrojari = nothiPotro.getString("potrojari");
        this.potrojariId = nothiPotro.getString("potrojari_id");
        this.potrojariStatus = nothiPotro.getString("potrojari_status");
        this.isSummaryNothi = nothiPotro.getString("is_summary_nothi");
        this.isApproved = nothiPotro.getString("is_approved");
        this.created = nothiPotro.getString("created");
        this.modified = nothiPotro.getString("modified");
        this.createdBy = nothiPotro.getString("created_by");
        this.modifiedBy = nothiPotro.getString("modified_by");
    } catch (JSONException e) {
        e.printStackTrace();
    }
    }

    /**
     * Getters return the stored text as is; after a failed parse they return the empty default
     * rather than null.
     */
    public String getId(){
        return this.id;
    }

    /**
     * Setters store the argument unchanged, null included, with no check against other fields.
     */
    public void setId(String id){
        this.id = id;
    }

    public String getNothiMasterId(){
        return this.nothiMasterId;
    }

    public void setNothiMasterId(String nothiMasterId){
        this.nothiMasterId = nothiMasterId;
    }

    public String getNothiPotroId(){
        return this.nothiPotroId;
    }

    public void setNothiPotroId(String nothiPotroId){
        this.nothiPotroId = nothiPotroId;
    }

    /**
     * Returns the raw string from JSON; nothing here converts it to a boolean.
     */
    public String getIsMain(){
        return this.isMain;
    }

    public void setIsMain(String isMain){
        this.isMain = isMain;
    }

    public String getNothiPotroPage(){
        return this.nothiPotroPage;
    }

    public void setNothiPotroPage(String nothiPotroPage){
        this.nothiPotroPage = nothiPotroPage;
    }

    public String getNothiPotroPageBn(){
        return this.nothiPotroPageBn;
    }

    public void setNothiPotroPageBn(String nothiPotroPageBn){
        this.nothiPotroPageBn = nothiPotroPageBn;
    }

    public String getSarokNo(){
        return this.sarokNo;
    }

    public void setSarokNo(String sarokNo){
        this.sarokNo = sarokNo;
    }

    public String getAttachmentType(){
        return this.attachmentType;
    }

    public void setAttachmentType(String attachmentType){
        this.attachmentType = attachmentType;
    }

    public String getAttachmentDescription(){
        return this.attachmentDescription;
    }

    public void setAttachmentDescription(String attachmentDescription){
        this.attachmentDescription = attachmentDescription;
    }

    public String getFileName(){
        return this.fileName;
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    public String getFileDir(){
        return this.fileDir;
    }

    public void setFileDir(String fileDir){
        this.fileDir = fileDir;
    }

    public String getPotroCover(){
        return this.potroCover;
    }

    public void setPotroCover(String potroCover){
        this.potroCover = potroCover;
    }

    public String getContentBody(){
        return this.contentBody;
    }

    public void setContentBody(String contentBody){
        this.contentBody = contentBody;
    }

    /**
     * potrojari, potrojariId and potrojariStatus are independent fields; setting one does not
     * update the others.
     */
    public String getPotrojari(){
        return this.potrojari;
    }

    public void setPotrojari(String potrojari){
        this.potrojari = potrojari;
    }

    public String getPotrojariId(){
        return this.potrojariId;
    }

    public void setPotrojariId(String potrojariId){
        this.potrojariId = potrojariId;
    }

    public String getPotrojariStatus(){
        return this.potrojariStatus;
    }

    public void setPotrojariStatus(String potrojariStatus){
        this.potrojariStatus = potrojariStatus;
    }

    public String getIsSummaryNothi(){
        return this.isSummaryNothi;
    }

    public void setIsSummaryNothi(String isSummaryNothi){
        this.isSummaryNothi = isSummaryNothi;
    }


    public String getIsApproved(){
        return this.isApproved;
    }

    public void setIsApproved(String isApproved){
        this.isApproved = isApproved;
    }

    /**
     * created and modified hold the raw text from JSON with no date parsing, so sorting by them
     * compares strings.
     */
    public String getCreated(){
        return this.created;
    }

    public void setCreated(String created){
        this.created = created;
    }

    public String getModified(){
        return this.modified;
    }

    public void setModified(String modified){
        this.modified = modified;
    }

    /**
     * createdBy and modifiedBy are kept as received; no lookup ties them to any other record.
     */
    public String getCreatedBy(){
        return this.createdBy;
    }

    public void setCreatedBy(String createdBy){
        this.createdBy = createdBy;
    }

    public String getModifiedBy(){
        return this.modifiedBy;
    }

    public void setModifiedBy(String modifiedBy){
        this.modifiedBy = modifiedBy;
    }

}
