package com.telrafen.nothipro;

import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.TempData;

/**
 * The office dashboard of the chosen designation, on the monitoring dashboard's screen.
 */
public class ActivityOfficeDashboard extends ActivityMonitoringDashboard {

    @Override
    protected String getDashboardUrl() {
        return "https://api.nothi.gov.bd/officeDashboard?data_ref=api&api_key=" + Constants.api_key
                + "&user_designation=" + TempData.officeUnitOrganogramId;
    }
}
