package com.telrafen.nothipro;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.telrafen.nothipro.fragment.FragmentPotrangsho;

/**
 * Shows the potrangsho of the part chosen in a nothi box's part picker. The caller sets
 * TempData.selectedPartId, nothiPartId and officeUnitOrganogramId before starting it; the
 * fragment reads them from there.
 */
public class ActivityNothiView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nothi_view_activity_layout);

        // Only on a fresh start. After recreation the FragmentManager restores the fragment.
        if (savedInstanceState == null) {
            FragmentPotrangsho fragmentPotrangsho = new FragmentPotrangsho();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothiView, fragmentPotrangsho);
            fragmentTransaction.commit();
        }
    }
}
