/*
 * Combines an overall SummaryCount with per-designation counts keyed by designation id. The JSON
 * constructor parses the total object first, then walks the user object's keys, building one
 * SummaryCount per designation whose value is a JSON object.
 */
package com.telrafen.nothipro.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSummary {
    private SummaryCount totalCount;
    private Map<String, SummaryCount> userCountList;

    public UserSummary(){
        totalCount = new SummaryCount();
        userCountList = new HashMap<>();
    }

    public UserSummary(JSONObject jsonTotalObj, JSONObject jsonUserObj){
        totalCount = new SummaryCount(jsonTotalObj);
        userCountList = new HashMap<>();
        Iterator<String> iterator = jsonUserObj.keys();
        while (iterator.hasNext()){
            String designationId = iterator.next();
            try {
                JSONObject jsonObj = jsonUserObj.getJSONObject(designationId);
                userCountList.put(designationId, new SummaryCount(jsonObj));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public SummaryCount getTotalCount(){
        return totalCount;
    }

    public Map<String, SummaryCount> getUserCountList(){
        return  userCountList;
    }

    public SummaryCount getDesignationCount (String designationId){
        // Returns null for a designation id absent from the map.
        return userCountList.get(designationId);
    }
}
