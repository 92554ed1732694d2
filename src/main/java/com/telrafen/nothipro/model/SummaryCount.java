/*
 * Parses and holds six counts from a JSON object, kept as strings. The no-argument constructor
 * sets the four dak and nothi counts to empty text and leaves both onisponno counts null. The JSON
 * constructor reads the keys in declaration order.
 */
package com.telrafen.nothipro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryCount {
    private String totalDak ;
    private String totalDakNew ;
    private String totalNothi ;
    private String totalNothiNew ;
    private String totalOnisponnoNothi ;
    private String totalOnisponnoOtherNothi ;

    public SummaryCount() {
        totalDak = "";
        totalDakNew = "";
        totalNothi = "";
        totalNothiNew = "";
    }

    public SummaryCount(JSONObject jsonObj) {
        try {
            // Missing keys or values getString rejects throw JSONException. The catch then stops
            // parsing, so fields read earlier keep their values and the rest stay null.
            totalDak = jsonObj.getString("totalDak");
            totalDakNew = jsonObj.getString("totalDakNew");
            totalNothi = jsonObj.getString("totalNothi");
            totalNothiNew = jsonObj.getString("totalNothiNew");
            // isNull is true for an absent key and for an explicit JSON null, so either case
            // yields "0" instead of throwing.
            totalOnisponnoNothi = jsonObj.isNull("totalOnisponnoNothi") ? "0" : jsonObj.getString("totalOnisponnoNothi");
            totalOnisponnoOtherNothi = jsonObj.isNull("totalOnisponnoOtherNothi") ? "0" : jsonObj.getString("totalOnisponnoOtherNothi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTotalDak() {
        return totalDak;
    }

    public String getTotalDakNew() {
        return totalDakNew;
    }

    public String getTotalNothi() {
        return totalNothi;
    }

    public String getTotalNothiNew() {
        return totalNothiNew;
    }

    public void setTotalDak(String totalDak) {
        this.totalDak = totalDak;
    }

    public void setTotalDakNew(String totalDakNew) {
        this.totalDakNew = totalDakNew;
    }

    public void setTotalNothi(String totalNothi) {
        this.totalNothi = totalNothi;
    }

    public void setTotalNothiNew(String totalNothiNew) {
        this.totalNothiNew = totalNothiNew;
    }

    public String getTotalOnisponnoNothi() {
        return totalOnisponnoNothi;
    }

    public void setTotalOnisponnoNothi(String totalOnisponnoNothi) {
        this.totalOnisponnoNothi = totalOnisponnoNothi;
    }

    public String getTotalOnisponnoOtherNothi() {
        return totalOnisponnoOtherNothi;
    }

    public void setTotalOnisponnoOtherNothi(String totalOnisponnoOtherNothi) {
        this.totalOnisponnoOtherNothi = totalOnisponnoOtherNothi;
    }
}
