/*
 * Shows a user's document lists in a navigation drawer screen, swapping one list fragment at a
 * time into the main frame and forwarding toolbar actions such as reload and advance search to the
 * fragments it has created. onCreate reads the user from the application object and the office
 * record from the launching intent, then selects the first drawer item on a fresh start. Each
 * onResume fetches a pending-count summary for the current designation. The counts are written to
 * the drawer badges, to the count setters of the open fragments and to the toolbar title. The two
 * inbox fragments call back through onOtherOfficeClicked and onInboxOfficeClicked to switch
 * between each other, and those callbacks mirror the matching drawer branches.
 */
package com.telrafen.nothipro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrafen.nothipro.adapter.AdapterPrioritySpinner;
import com.telrafen.nothipro.fragment.FragmentNothiInBox;
import com.telrafen.nothipro.fragment.FragmentNothiInboxSummary;
import com.telrafen.nothipro.fragment.FragmentNothiSentBox;
import com.telrafen.nothipro.fragment.FragmentOtherOfficeNothiInbox;
import com.telrafen.nothipro.fragment.FragmentOtherOfficeNothiSentBox;
import com.telrafen.nothipro.model.SummaryCount;
import com.telrafen.nothipro.model.UserInfo;
import com.telrafen.nothipro.model.UserOfficeInfo;
import com.telrafen.nothipro.model.UserSummary;
import com.telrafen.nothipro.util.Constants;
import com.telrafen.nothipro.util.Functions;
import com.telrafen.nothipro.util.Utils;
import com.telrafen.nothipro.volley.AppController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the action callback for both inbox fragment types, so
 * a fragment can ask the activity to swap it for the other inbox.
 */
public class ActivityNothiList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        FragmentNothiInBox.OnNothiInboxAction,
        FragmentOtherOfficeNothiInbox.OnNothiOtherOfficeInboxAction {

    Toolbar m_toolbar;
    NavigationView navigationView;
    AdapterPrioritySpinner prioritySpinnerAdapter;

    UserInfo userInfo;
    /**
     * Set in onCreate from the "UserOfficeInfo" intent extra and dereferenced right away for the
     * header designation, so any intent that starts this activity must carry that extra.
     */
    UserOfficeInfo m_userOfficeInfo = null;
    /**
     * Stays null until the first successful count response. Drawer branches and fragment callbacks
     * check for null before use. updateTitle does not, but it is called only from the success
     * branch after this field is assigned.
     */
    SummaryCount summaryCount = null;

    TextView m_tvNavHeaderEmployeeName = null;
    TextView m_tvNavHeaderEmployeeDesignation = null;


    /**
     * Each field holds the last fragment of its kind created by this activity. It is replaced when
     * that kind is chosen again and is not reset when another kind takes the frame, so reload and
     * search call every kind created so far. After recreation the fields start null again, so
     * those actions reach no fragment until a drawer item is chosen.
     */
    FragmentNothiInBox m_fragmentInBox = null;
    FragmentNothiSentBox m_fragmentSentBox = null;
    FragmentOtherOfficeNothiInbox m_fragmentOtherOfficeInBox = null;
    FragmentOtherOfficeNothiSentBox m_fragmentOtherOfficeSentBox = null;
    FragmentNothiInboxSummary m_fragmentInBoxSummary = null;


    /**
     * Kept in a field because the search and close button listeners dismiss it. showAdvanceSearch
     * builds a new dialog on every call.
     */
    Dialog m_dialogAdvanceSearch = null;
    /**
     * The search passes the selected position of these entries, not their text, as the priority
     * value. Choosing the second entry sends "1" and the first sends "0".
     */
    final String [] strPriorities = new String[]{"-- সকল নথি --","শুধু জরুরী নথিসমূহ"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nothi_list_activity_layout);

        prioritySpinnerAdapter = new AdapterPrioritySpinner(this, strPriorities);
        m_toolbar = findViewById(R.id.toolbar_nothi_list);
        // Must run before the getSupportActionBar calls below, which return null until a toolbar
        // is installed.
        setSupportActionBar(m_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout_nothi);
        // The toggle ties the drawer to the toolbar's navigation button. syncState draws the
        // indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, m_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view_nothi);
        navigationView.setNavigationItemSelectedListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The application object supplies the logged-in user. EmployeeName fills the header,
        // LoginId picks the menu below, and RowId goes into the count request.
        userInfo = ((AppController) getApplication()).getUserInfo();
        m_userOfficeInfo = (UserOfficeInfo) getIntent().getSerializableExtra("UserOfficeInfo");

        // The drawer layout's first header view holds the name and designation labels.
        View hView = navigationView.getHeaderView(0);
        m_tvNavHeaderEmployeeName = hView.findViewById(R.id.nothi_nav_header_employee_name);
        m_tvNavHeaderEmployeeName.setText(userInfo.EmployeeName);
        m_tvNavHeaderEmployeeDesignation = hView.findViewById(R.id.nothi_nav_header_employee_designation);
        m_tvNavHeaderEmployeeDesignation.setText(m_userOfficeInfo.EmployeeDesignationLabel);

        // Saved so the back stack listener can restore the drawer-opening behaviour once the back
        // stack empties again.
        final View.OnClickListener originalToolbarListener = toggle.getToolbarNavigationClickListener();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // While any back stack entry exists, the hamburger is hidden and the navigation
                // button pops one entry. When the count returns to zero, the indicator and the
                // saved listener come back.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    toggle.setDrawerIndicatorEnabled(false);
                    toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSupportFragmentManager().popBackStack();
                        }
                    });
                }
                else {
                    toggle.setDrawerIndicatorEnabled(true);
                    toggle.setToolbarNavigationClickListener(originalToolbarListener);
                }
            }
        });

        // For this one login id the default drawer menu is cleared and replaced by the variant
        // with a summary item. This has to happen before the selection below, so that item 0 is
        // taken from the replacement menu.
        if(userInfo.LoginId.equals("700000000001")) {
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.activity_nothi_drawer_with_summary);
        }

        // Runs only on a fresh start. On recreation the fragment manager restores the fragment
        // that was showing, and selecting item 0 again would replace it.
        if(savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_nothi);
        // Back first closes an open drawer. The activity handles back in the normal way only when
        // the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nothi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_menu_nothi_dashboard) {
            // Finishing returns to whichever screen started this one.
            finish();
        } else if(item.getItemId() == R.id.id_menu_nothi_list_reload) {
            // Each fragment created so far reloads, including ones not currently attached to the
            // frame.
            if (m_fragmentInBox != null) {
                m_fragmentInBox.reloadNothi();
            }

            if (m_fragmentSentBox != null) {
                m_fragmentSentBox.reloadNothi();
            }

            if (m_fragmentOtherOfficeInBox != null) {
                m_fragmentOtherOfficeInBox.reloadNothi();
            }

            if (m_fragmentOtherOfficeSentBox != null) {
                m_fragmentOtherOfficeSentBox.reloadNothi();
            }
        }
        else if(item.getItemId() == R.id.id_menu_nothi_logout) {
            // The dialog cannot be dismissed by back or by tapping outside, so the user must
            // choose one of the two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNothiList.this);
            builder.setCancelable(false);
            builder.setMessage("আপনি কি লগআউট করতে ইচ্ছুক?");
            builder.setPositiveButton("হ্যাঁ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved tokens are cleared before the login screen starts. The
                            // clear-task flags empty the task, so back from login cannot return to
                            // these screens.
                            Utils.removeTokens(getApplicationContext());
                            //Start Login Activity-----
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish(); //Close Current Activity
                        }
                    });
            builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if(item.getItemId() == R.id.action_search) {
            showAdvanceSearch();
        }

        // Returns the superclass result instead of true for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both counts arrive as strings. The other-office item is hidden only when its count is
     * exactly "0", so an empty string or "00" still shows it. For ("12", "0") the other-office
     * item is hidden and the inbox badge shows "12" passed through Functions.convertBangla. The
     * action view of each item must be a ConstraintLayout that contains the badge TextView.
     */
    public void updateNavView(String inboxCount, String otherOfficeInboxCount) {
        MenuItem nav_inboxItem = navigationView.getMenu().findItem(R.id.nav_nothi_inbox);
        MenuItem nav_otherOfficeInboxItem = navigationView.getMenu().findItem(R.id.nav_nothi_other_office_inbox);
        if(otherOfficeInboxCount.equals("0")) {
            nav_otherOfficeInboxItem.setVisible(false);
        } else {
            nav_otherOfficeInboxItem.setVisible(true);
            ConstraintLayout cl_other_office_inbox = (ConstraintLayout) nav_otherOfficeInboxItem.getActionView();
            TextView textView_otherInbox = (TextView) cl_other_office_inbox.findViewById(R.id.tv_nothi_other_inbox_count);
            textView_otherInbox.setText(Functions.convertBangla(otherOfficeInboxCount));
        }

        // The inbox badge is written on every call, whatever the other-office count is.
        ConstraintLayout cl_inbox = (ConstraintLayout) nav_inboxItem.getActionView();
        TextView textView_inbox = (TextView) cl_inbox.findViewById(R.id.tv_nothi_inbox_count);
        textView_inbox.setText(Functions.convertBangla(inboxCount));
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each content branch creates a new fragment, gives it the office record, and puts it into
        // mainFrameNothi. It then checks the item, sets the toolbar title and closes the drawer.
        if (id == R.id.nav_inbox_summary) {
            m_fragmentInBoxSummary = new FragmentNothiInboxSummary();
            m_fragmentInBoxSummary.setUserOfficeInfo(m_userOfficeInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentInBoxSummary);
            fragmentTransaction.commit();

            if (m_fragmentInBoxSummary != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentInBoxSummary).commit();

                item.setChecked(true);
                m_toolbar.setTitle("আগত সার-সংক্ষেপ");

                // Close Navigation Drawer----------
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.nav_nothi_inbox) {
            m_fragmentInBox = new FragmentNothiInBox();
            m_fragmentInBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentInBox);
            fragmentTransaction.commit();

            if (m_fragmentInBox != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentInBox).commit();

                item.setChecked(true);
                m_toolbar.setTitle("আগত নথি");

                // Close Navigation Drawer----------
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
                drawer_layout.closeDrawer(GravityCompat.START);

                // When counts are already loaded, the title gets the pending count in brackets and
                // the fragment gets the other-office count. When they are not loaded yet,
                // updateTitle sets the bracketed title later, because this item is already checked
                // by then.
                if(summaryCount != null) {
                    String title = getResources().getString(R.string.agoto_nothi) + "(" + Functions.convertBangla(summaryCount.getTotalOnisponnoNothi()) + ")";
                    m_toolbar.setTitle(title);
                    m_fragmentInBox.setOtherOfficeCount(summaryCount.getTotalOnisponnoOtherNothi());
                }
            }

        } else if (id == R.id.nav_nothi_sentbox) {
            m_fragmentSentBox = new FragmentNothiSentBox();
            m_fragmentSentBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentSentBox);
            fragmentTransaction.commit();


            if (m_fragmentSentBox != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentSentBox).commit();
                item.setChecked(true);
                m_toolbar.setTitle("প্রেরিত নথি");

                // Close Navigation Drawer----------
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.nav_nothi_other_office_inbox) {
            m_fragmentOtherOfficeInBox = new FragmentOtherOfficeNothiInbox();
            m_fragmentOtherOfficeInBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentOtherOfficeInBox);
            fragmentTransaction.commit();

            if (m_fragmentOtherOfficeInBox != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentOtherOfficeInBox).commit();

                item.setChecked(true);
                m_toolbar.setTitle("অন্য অফিসের আগত নথি");

                // Close Navigation Drawer----------
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
                drawer_layout.closeDrawer(GravityCompat.START);

                if(summaryCount !=null) {
                    // The other-office inbox is given the own-inbox pending count, not its own
                    // list's count.
                    m_fragmentOtherOfficeInBox.setInboxCount(summaryCount.getTotalOnisponnoNothi());
                }
            }
        } else if (id == R.id.nav_nothi_other_office_sentbox) {
            m_fragmentOtherOfficeSentBox = new FragmentOtherOfficeNothiSentBox();
            m_fragmentOtherOfficeSentBox.setUserOfficeInfo(m_userOfficeInfo);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentOtherOfficeSentBox);
            fragmentTransaction.commit();

            if (m_fragmentOtherOfficeSentBox != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentOtherOfficeSentBox).commit();
                item.setChecked(true);
                m_toolbar.setTitle("অন্য অফিসের প্রেরিত নথি");

                // Close Navigation Drawer----------
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.nav_nothi_dashboard) {
            // The dashboard receives the designation id and label as extras. This activity stays
            // in the stack, so the dashboard can return here, and onResume will then refetch
            // counts.
            Intent intent = new Intent(getApplicationContext(), ActivityOfficeDashboard.class);

            intent.putExtra("designationID", m_userOfficeInfo.EmployeeDesignationId);
            intent.putExtra("designationName", m_userOfficeInfo.EmployeeDesignationLabel);
            startActivity(intent);

            // Close Navigation Drawer----------
            DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
            drawer_layout.closeDrawer(GravityCompat.START);

        } else if (id == R.id.nav_nothi_help_desk) {
            Intent intent = new Intent(this, HelpDeskActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_nothi_logout) {

            // Same confirmation as the toolbar logout. The drawer is closed before the dialog
            // appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNothiList.this);
            builder.setCancelable(false);
            builder.setMessage("আপনি কি লগআউট করতে ইচ্ছুক?");
            builder.setPositiveButton("হ্যাঁ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.removeTokens(getApplicationContext()); //removing saved tokens---------------------
                            //Start Login Activity-----
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish(); //Close Current Activity

                        }
                    });
            builder.setNegativeButton("না", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Close Navigation Drawer----------
            DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
            drawer_layout.closeDrawer(GravityCompat.START);

            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.nav_nothi_policy) {
            showPrivacyPolicy();
        }else if (id == R.id.nav_nothi_dak) {
            // The office record is passed on, and this activity finishes so the document list it
            // opens replaces it rather than stacking above it.
            Intent intent = new Intent(getApplicationContext(), ActivityDakList.class);

            Bundle bundle = new Bundle();
            intent.putExtra("UserOfficeInfo",m_userOfficeInfo);
            startActivity(intent);
            finish();

        }
        // Returning true lets the navigation view show the item as selected, including items that
        // only open a dialog or another screen.
        return true;
    }


    private void showAdvanceSearch() {
        // The dialog has no title and a transparent window background, so only the layout's own
        // drawing shows. It fills the width, wraps its height, stays centred, and closes when the
        // user taps outside it.
        m_dialogAdvanceSearch = new Dialog(this);
        m_dialogAdvanceSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialogAdvanceSearch.setContentView(R.layout.dialog_advance_search);
        m_dialogAdvanceSearch.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_dialogAdvanceSearch.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = m_dialogAdvanceSearch.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        m_dialogAdvanceSearch.setCanceledOnTouchOutside(true);

        final EditText tvSubject = m_dialogAdvanceSearch.findViewById(R.id.id_text_subject);
        final EditText tvNothiNo = m_dialogAdvanceSearch.findViewById(R.id.id_text_nothi_no);
        final Spinner spPriority = m_dialogAdvanceSearch.findViewById(R.id.id_spinner_priority);
        final EditText edFromDate = m_dialogAdvanceSearch.findViewById(R.id.id_text_from_date);
        final EditText edToDate = m_dialogAdvanceSearch.findViewById(R.id.id_text_to_date);

        Button searchButton = m_dialogAdvanceSearch.findViewById(R.id.id_button_search);
        Button closeButton = m_dialogAdvanceSearch.findViewById(R.id.id_button_close);

        // Uses the inner adapter over the same two priority strings, so the position sent on
        // search matches the index in strPriorities.
        spPriority.setAdapter(new CustomSpinnerAdapter(this, strPriorities));
        spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Captured once when the dialog is built, so both date pickers open at that moment's date
        // rather than at a date already shown in the field.
        final Calendar myCalendar = Calendar.getInstance();


        edFromDate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityNothiList.this, dateSetListener,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The picker's tag records which field opened it. The shared dateSetListener reads
                // the tag to decide whether to fill the from-field or the to-field.
                datePickerDialog.getDatePicker().setTag(edFromDate);
                datePickerDialog.show();
            }
        });

        edToDate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityNothiList.this, dateSetListener,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setTag(edToDate);
                datePickerDialog.show();
            }
        });

        // The dialog is dismissed first, then the same five values go to every non-null fragment.
        // The values are subject, number, from and to date text (yyyy-MM-dd when set by a picker)
        // and the priority position as "0" or "1".
        searchButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        m_dialogAdvanceSearch.dismiss();
                        if (m_fragmentInBox != null) {
                            m_fragmentInBox.search(tvSubject.getText().toString(), tvNothiNo.getText().toString(),edFromDate.getText().toString(),edToDate.getText().toString(),String.valueOf(spPriority.getSelectedItemPosition()));
                        }
                        if (m_fragmentSentBox != null) {
                            m_fragmentSentBox.search(tvSubject.getText().toString(), tvNothiNo.getText().toString(),edFromDate.getText().toString(),edToDate.getText().toString(),String.valueOf(spPriority.getSelectedItemPosition()));
                        }

                        if (m_fragmentOtherOfficeInBox != null) {
                            m_fragmentOtherOfficeInBox.search(tvSubject.getText().toString(), tvNothiNo.getText().toString(),edFromDate.getText().toString(),edToDate.getText().toString(),String.valueOf(spPriority.getSelectedItemPosition()));
                        }

                        if (m_fragmentOtherOfficeSentBox != null) {
                            m_fragmentOtherOfficeSentBox.search(tvSubject.getText().toString(), tvNothiNo.getText().toString(),edFromDate.getText().toString(),edToDate.getText().toString(),String.valueOf(spPriority.getSelectedItemPosition()));
                        }
                }
            });

        closeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogAdvanceSearch.dismiss();
            }
        });


        m_dialogAdvanceSearch.show();
    }

    /**
     * Rebuilds a Calendar from the picked values and writes it through sdf into the tagged field.
     * monthOfYear is zero-based, like Calendar.MONTH, so no adjustment is needed: day 5 of month
     * index 2 in year Y becomes "Y-03-05". sdf is declared below this field but is read only when
     * a date is picked, after construction has finished.
     */
    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The picker's tag holds the EditText that opened it
            EditText tag = (EditText) view.getTag();
            if(tag != null) {
                tag.setText(sdf.format(myCalendar.getTime()));
            }
        }
    };

    String myFormat = "yyyy-MM-dd";
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is, so the text sent to search
     * stays in the yyyy-MM-dd pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refetched every time this activity comes to the front, for example after
        // returning from the dashboard.
        loadPendingCount();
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

    @Override
    public void onOtherOfficeClicked() {
        // Called by the inbox fragment. It repeats the drawer's other-office branch, but no
        // MenuItem is passed in, so the matching menu item is looked up and checked here.
        m_fragmentOtherOfficeInBox = new FragmentOtherOfficeNothiInbox();
        m_fragmentOtherOfficeInBox.setUserOfficeInfo(m_userOfficeInfo);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentOtherOfficeInBox);
        fragmentTransaction.commit();

        if (m_fragmentOtherOfficeInBox != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentOtherOfficeInBox).commit();
            Menu navMenu = navigationView.getMenu();
            navMenu.findItem(R.id.nav_nothi_other_office_inbox).setChecked(true);
            m_toolbar.setTitle("অন্য অফিসের আগত নথি");

            // Close Navigation Drawer----------
            DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
            drawer_layout.closeDrawer(GravityCompat.START);

            if (summaryCount != null) {
                m_fragmentOtherOfficeInBox.setInboxCount(summaryCount.getTotalOnisponnoNothi());
            }
        }
    }

    @Override
    public void onInboxOfficeClicked() {
        // Called by the other-office inbox fragment. It repeats the drawer's inbox branch,
        // including the bracketed count title once counts are known.
        m_fragmentInBox = new FragmentNothiInBox();
        m_fragmentInBox.setUserOfficeInfo(m_userOfficeInfo);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainFrameNothi, m_fragmentInBox);
        fragmentTransaction.commit();

        if (m_fragmentInBox != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameNothi, m_fragmentInBox).commit();

            navigationView.getMenu().findItem(R.id.nav_nothi_inbox).setChecked(true);
            m_toolbar.setTitle("আগত নথি");

            // Close Navigation Drawer----------
            DrawerLayout drawer_layout = findViewById(R.id.drawer_layout_nothi);
            drawer_layout.closeDrawer(GravityCompat.START);

            if(summaryCount != null) {
                String title = getResources().getString(R.string.agoto_nothi) + "(" + Functions.convertBangla(summaryCount.getTotalOnisponnoNothi()) + ")";
                m_toolbar.setTitle(title);
                m_fragmentInBox.setOtherOfficeCount(summaryCount.getTotalOnisponnoOtherNothi());
            }
        }
    }

    private  void loadPendingCount() {

        String url = null;

        // Builds a GET URL from the configured API key and the user's RowId. The override of
        // getParams below returns an empty map, which only affects request bodies and not a GET.
        url = "https://api.nothi.gov.bd/dashboard/apiUserSummary?data_ref=api&api_key=" + Constants.api_key+ "&user_id=" + userInfo.RowId + "";

        // Caching is turned off on this request, so every resume fetches fresh counts. The request
        // joins the shared queue under an empty tag.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String strStatus = jsonObject.getString("status");

                            // On "success", the total and designation objects go into UserSummary,
                            // and only the counts for the current designation id are kept.
                            if (strStatus.equals("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject total = data.getJSONObject("total");
                                JSONObject designation = data.getJSONObject("designation");
                                UserSummary userSummary = new UserSummary(total, designation);

                                summaryCount = userSummary.getDesignationCount(m_userOfficeInfo.EmployeeDesignationId);

                                // The WithView setters are used here because the fragments may
                                // already be showing. The drawer branches call the plain setters
                                // right after creating a fragment.
                                updateNavView(summaryCount.getTotalOnisponnoNothi(), summaryCount.getTotalOnisponnoOtherNothi());

                                if (m_fragmentInBox != null) {
                                    m_fragmentInBox.setOtherOfficeCountWithView(summaryCount.getTotalOnisponnoOtherNothi());
                                }

                                if (m_fragmentOtherOfficeInBox != null) {
                                    m_fragmentOtherOfficeInBox.setInboxCountWithView(summaryCount.getTotalOnisponnoNothi());
                                }

                                //UpdateSummary if needed--------
                                updateTitle();
                            } else {
                                // Any other status shows the server's message and leaves the
                                // earlier counts in place.
                                String message = jsonObject.getString("message");
                                Functions.TOAST(ActivityNothiList.this, message);
                            }

                        } catch (Exception e) {
                            // A parse error or missing key is printed and dropped, so badges and
                            // title keep their previous values.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network failures show only a connection error toast. There is no retry
                        // until the next resume.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };

        //Dont save any cached data
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "");
    }

    /**
     * The other-office inbox takes precedence if it is checked, and otherwise the inbox. If
     * neither item is checked, the title is left unchanged. With the inbox checked and a pending
     * count of "7", the title becomes the agoto_nothi string followed by "(" plus the converted
     * "7" plus ")".
     */
    private void updateTitle() {
        Menu navMenu = navigationView.getMenu();
        if(navigationView.getMenu().findItem(R.id.nav_nothi_other_office_inbox).isChecked()) {
            String title = getResources().getString(R.string.other_office_agoto_nothi) + "(" + Functions.convertBangla(summaryCount.getTotalOnisponnoOtherNothi()) + ")";
            m_toolbar.setTitle(title);
        } else {
            if(navigationView.getMenu().findItem(R.id.nav_nothi_inbox).isChecked()) {
                String title = getResources().getString(R.string.agoto_nothi) + "(" + Functions.convertBangla(summaryCount.getTotalOnisponnoNothi()) + ")";
                m_toolbar.setTitle(title);
            }
        }
    }


    /**
     * Each call builds a new TextView and ignores convertView. Dropdown rows get larger vertical
     * padding, and the closed spinner shows a down-arrow drawable on its right.
     */
    class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private String [] items;

        private final Context activity;

        public CustomSpinnerAdapter(Context activity, String [] items) {
            this.items =items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, matching the index used as the priority value.
            return i;
        }

        @Override
        public View getDropDownView(int position, View convertView,ViewGroup parent) {
            TextView txt = new TextView(ActivityNothiList.this);
            txt.setPadding(16,32,16,32);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items[position]);
            txt.setTextColor(Color.parseColor("#000000"));

            return txt;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(ActivityNothiList.this);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            txt.setText(items[i]);
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

    }

    private void showPrivacyPolicy() {
        // Create AlertDialog----------
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Privacy Policy");

        // The policy page loads in a WebView placed inside an AlertDialog.
        // shouldOverrideUrlLoading loads followed links in the same view instead of handing them
        // to another app.
        WebView webView = new WebView(this);
        webView.loadUrl("http://nothi.gov.bd/privacyPolicyForApp");
        webView.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               view.loadUrl(url);
               return true;
           }
        });

        builder.setView(webView);

        // The Close button only dismisses the dialog, and the WebView is discarded along with it.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
        });

        // Display Dialog----------
        builder.show();
    }
}
