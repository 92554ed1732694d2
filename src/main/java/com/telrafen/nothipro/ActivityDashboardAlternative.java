package com.telrafen.nothipro;

import android.support.v7.app.AppCompatActivity;

public class ActivityDashboardAlternative extends AppCompatActivity {
}
