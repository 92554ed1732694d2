/*
 * Hosts the dak screens. A navigation drawer swaps inbox, sent and archive box fragments into one
 * frame. A toolbar search and a reload menu forward to whichever box fragments this activity has
 * created. The caller must pass the user's office info as the "UserOfficeInfo" extra; it goes to
 * each box fragment and on to the dashboard and nothi screens opened from here. The box fields are
 * the shared state linking drawer, search and reload, so a box must exist, through a drawer pick
 * or restoration in onCreate, before search or reload reaches it.
 */
package com.telrafen.nothipro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrafen.nothipro.fragment.FragmentDakArchiveBox;
import com.telrafen.nothipro.fragment.FragmentDakInBox;
import com.telrafen.nothipro.fragment.FragmentDakNothiJaat;
import com.telrafen.nothipro.fragment.FragmentDakSentBox;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.util.Utils;
import com.telrafen.nothipro.volley.AppController;

public class ActivityDakList extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    Toolbar m_toolbar;
    TextView mTitleTextView;
    /**
     * Each box field keeps the last instance created for its type and is not cleared when another
     * box replaces it in the frame, so after visiting the inbox and then the sent box, search and
     * reload reach both instances.
     */
    FragmentDakInBox fragmentInBox        = null;
    FragmentDakSentBox fragmentSentBox    = null;
    FragmentDakArchiveBox fragmentArchiveBox    = null;

    FragmentDakNothiJaat fragmentDakNothiJaat    = null;

    /**
     * Read once from the launching intent in onCreate; every box fragment and every launched
     * dashboard or nothi screen takes its values from here.
     */
    UserOfficeInfo m_userOfficeInfo = null;

    TextView m_tvNavHeaderEmployeeName = null;
    TextView m_tvNavHeaderEmployeeDesignation = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.dak_list_activity_layout);

        m_toolbar = (Toolbar) findViewById(R.id.toolbar_dak_list);
        setSupportActionBar(m_toolbar);



        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
        // Passing the toolbar lets the toggle draw its drawer icon there, and syncState aligns
        // that icon with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, m_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_dak);
        // Drawer picks come back to onNavigationItemSelected below, which onCreate also calls
        // directly for the first menu entry.
        navigationView.setNavigationItemSelectedListener(this);

        AppController appController = (AppController) this.getApplication();
        // The application object supplies the signed-in user, whose employee name fills the drawer
        // header.
        UserInfo userInfo = appController.getUserInfo();

        // Precondition: the launching intent carries a serialized UserOfficeInfo under this key;
        // without it the designation line below dereferences null.
        m_userOfficeInfo = (UserOfficeInfo) getIntent().getSerializableExtra("UserOfficeInfo");

        // The drawer header is the navigation view's first header view, and its name and
        // designation lines are filled only here.
        View header = navigationView.getHeaderView(0);

        m_tvNavHeaderEmployeeName = (TextView) header.findViewById(R.id.nav_header_employee_name);
        m_tvNavHeaderEmployeeName.setText(userInfo.EmployeeName);

        m_tvNavHeaderEmployeeDesignation = (TextView) header.findViewById(R.id.nav_header_employee_designation);
        m_tvNavHeaderEmployeeDesignation.setText(m_userOfficeInfo.EmployeeDesignationLabel);

        // Show the first navigation entry on first launch
        if (savedInstanceState == null) {
            // Only a fresh start creates a box. After recreation the fragment manager has already
            // put the previous box back in the frame, and the else branch reattaches to it
            // instead.
            MenuItem mi = navigationView.getMenu().getItem(0);
            onNavigationItemSelected(mi);
        } else {
            // The restored box needs the designation again, and search and reload must reach it.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.mainFrameDak);
            if (restored instanceof FragmentDakInBox) {
                fragmentInBox = (FragmentDakInBox) restored;
                fragmentInBox.setUserOfficeInfo(m_userOfficeInfo);
            } else if (restored instanceof FragmentDakArchiveBox) {
                fragmentArchiveBox = (FragmentDakArchiveBox) restored;
                fragmentArchiveBox.setUserOfficeInfo(m_userOfficeInfo);
            } else if (restored instanceof FragmentDakSentBox) {
                fragmentSentBox = (FragmentDakSentBox) restored;
                fragmentSentBox.setUserOfficeInfo(m_userOfficeInfo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back while the drawer is open closes it and also finishes this activity; with the drawer
        // closed the default back handling applies.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dak, menu);



        // The search item's action view is the SearchView declared in the dak menu; the cast fails
        // if the menu declares another view type there.
        final MenuItem item = menu.findItem(R.id.action_search);


        final SearchView searchView = (SearchView) item.getActionView();


        // Shown if there is room and collapsed to its icon until expanded, so collapseActionView
        // below can fold the field back after a search.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM |
                MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setActionView(item, searchView);




        // The extra search button is a square two thirds of the toolbar height, e.g. a 168 px
        // toolbar gives 112 by 112 px; if the toolbar has not been laid out yet its height reads
        // 0, and so does the button's size.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(m_toolbar.getHeight()*2/3,m_toolbar.getHeight()*2/3 );




        // A tap on this button runs the same search as submitting from the keyboard, using
        // whatever text is in the field.
        Button b = new Button(this);






        b.setBackground(ContextCompat.getDrawable(this,R.drawable.search_icon_256));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("search:",searchView.getQuery().toString());
                // Clearing focus drops the soft keyboard before the query is sent to the boxes.
                searchView.clearFocus();
                Log.d("search:",searchView.getQuery().toString());


                // Every box created so far receives the query, not only the one on screen.
                if(fragmentInBox!=null)
                    fragmentInBox.search(searchView.getQuery().toString());
                if(fragmentSentBox!=null)
                    fragmentSentBox.search(searchView.getQuery().toString());
                if(fragmentArchiveBox!=null)
                    fragmentArchiveBox.search(searchView.getQuery().toString());

                // Collapsing folds the field back to its icon once the query has been handed off.
                item.collapseActionView();

            }
        });



        ((LinearLayout)searchView.getChildAt(0)).addView(b,layoutParams);
        ((LinearLayout)searchView.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);

        // Keyboard submit follows the same steps as the button.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Log.d("search:",query);
                searchView.clearFocus();
                Log.d("search:",query);


                if(fragmentInBox!=null)
                    fragmentInBox.search(query);
                if(fragmentSentBox!=null)
                    fragmentSentBox.search(query);
                if(fragmentArchiveBox!=null)
                    fragmentArchiveBox.search(query);



                item.collapseActionView();
                // Returning false leaves the SearchView free to run its own default submit
                // handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No filtering while typing; boxes are searched only on submit or a button tap.
                return false;
            }
        });

        // True makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The dashboard item just finishes this activity, returning to whatever screen launched
        // it.
        if (item.getItemId() == R.id.id_menu_dashboard) {
            finish();
        }

        else if (item.getItemId() == R.id.id_menu_dak_list_reload) {

            if(fragmentInBox!=null) {
                // Each existing box is reset with setDefaultStatus before populateDakList(1)
                // refetches its list, so the reload starts from the box's default status rather
                // than its current one.
                fragmentInBox.setDefaultStatus();
                fragmentInBox.populateDakList(1);

            }
            if(fragmentSentBox!=null) {
                fragmentSentBox.setDefaultStatus();
                fragmentSentBox.populateDakList(1);
            }
            if(fragmentArchiveBox!=null) {
                fragmentArchiveBox.setDefaultStatus();
                fragmentArchiveBox.populateDakList(1);
            }

        }

        else if (item.getItemId() == R.id.id_menu_logout) {

            // Logout asks first, and the dialog is not cancelable, so only its two buttons can
            // close it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("আপনি কি লগআউট করতে ইচ্ছুক?");


            // set positive button: Yes message
            alertDialogBuilder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Stored tokens go before the login screen starts, and the clear-task and
                    // new-task flags empty the back stack so back cannot return to these screens.
                    Utils.removeTokens(getApplicationContext());

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();


                }
            });

            // set negative button: No message
            alertDialogBuilder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        // Each box branch builds a new fragment and gives it the office info before it is
        // attached. It then swaps the fragment into the shared frame, checks the item and closes
        // the drawer.
        if (id == R.id.nav_dak_inbox) {

            fragmentInBox = new FragmentDakInBox();
            fragmentInBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameDak, fragmentInBox);
            fragmentTransaction.commit();

            if (fragmentInBox != null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameDak,fragmentInBox).commit();

                item.setChecked(true);

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        else if (id == R.id.nav_dak_sentbox) {

            // Same steps as the inbox branch, for the sent box.
            fragmentSentBox = new FragmentDakSentBox();
            fragmentSentBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameDak, fragmentSentBox);
            fragmentTransaction.commit();

            if (fragmentSentBox != null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameDak,fragmentSentBox).commit();

                item.setChecked(true);

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        else if (id == R.id.nav_dak_archivebox) {

            // Same steps as the inbox branch, for the archive box.
            fragmentArchiveBox = new FragmentDakArchiveBox();
            fragmentArchiveBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameDak, fragmentArchiveBox);
            fragmentTransaction.commit();

            if (fragmentArchiveBox != null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameDak,fragmentArchiveBox).commit();

                item.setChecked(true);

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        else if (id == R.id.nav_dak_dashboard) {
            // Both dashboard branches pass the designation id and label as "designationID" and
            // "designationName" extras, which the monitoring dashboard reads into TempData; this
            // activity stays open underneath.
            Intent intent = new Intent(getApplicationContext(), ActivityOfficeDashboard.class);
            intent.putExtra("designationID", m_userOfficeInfo.EmployeeDesignationId);
            intent.putExtra("designationName", m_userOfficeInfo.EmployeeDesignationLabel);
            startActivity(intent);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_dak_monitoring_dashboard) {
            Intent intent = new Intent(getApplicationContext(), ActivityMonitoringDashboard.class);
            intent.putExtra("designationID", m_userOfficeInfo.EmployeeDesignationId);
            intent.putExtra("designationName", m_userOfficeInfo.EmployeeDesignationLabel);
            startActivity(intent);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_dak_policy) {

            // The policy opens in a dialog, and the drawer is left as it is.
            showPrivacyPolicy();


        }

        else if (id == R.id.nav_dak_nothi) {
            Intent intent = new Intent(getApplicationContext(), ActivityNothiList.class);
            Bundle extras = new Bundle();
            // The nothi list gets the office info under the same key this activity reads, and this
            // activity finishes, so the two lists do not stack.
            intent.putExtra("UserOfficeInfo", m_userOfficeInfo);
            startActivity(intent);

            finish();
        }

        else if (id == R.id.nav_nothi_help_desk) {
            // The help desk opens on top without closing the drawer.
            Intent intent = new Intent(this, HelpDeskActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_dak_logout) {

            // Same confirmation as the options-menu logout, except that the drawer is closed
            // before the dialog appears.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("আপনি কি লগআউট করতে ইচ্ছুক?");


            // set positive button: Yes message
            alertDialogBuilder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Utils.removeTokens(getApplicationContext());

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });

            // set negative button: No message
            alertDialogBuilder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });



            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dak);
            drawer.closeDrawer(GravityCompat.START);

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
        }

        // True marks the picked item as handled for every id, even one that matches no branch.
        return true;
    }



    /**
     * Shows the policy page inside a WebView set as the body of a dialog with a Close button; the
     * builder here comes from the support library, unlike the logout dialogs.
     */
    private void showPrivacyPolicy() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ActivityDakList.this);
        builder.setTitle("Privacy Policy");

        WebView wv = new WebView(ActivityDakList.this);


        wv.loadUrl("http://nothi.gov.bd/privacyPolicyForApp");
        // Returning true after loading the link in the same view keeps navigation inside the
        // dialog instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });

        builder.setView(wv);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.show();
    }



    /**
     * Gives other code access to the toolbar title view found in onCreate.
     */
    public TextView getTitleTextView() {
        return mTitleTextView;
    }


    @Override
    protected void onStart() {
        // The lifecycle overrides from here down only call through to the superclass; none of them
        // saves or releases state.
        super.onStart();



    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
