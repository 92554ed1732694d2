/*
 * Builds the help desk screen from its view binding and gives each button its own click listener.
 * The phone buttons hand a help number to the dialer, and the mail button opens a composer
 * addressed to the help address. The link buttons open web pages named in string resources. The
 * FAQ button starts its own screen, the video button shows a tutorial dialog, and the course
 * button shows a full-height dialog with registration and start links. The toolbar's up arrow
 * closes the screen.
 */
package com.telrafen.nothipro;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.telrafen.nothipro.databinding.ActivityHelpDeskBinding;
import com.telrafen.nothipro.databinding.DialogOnlineCourseBinding;

/**
 * Help desk: the help numbers, mail, Facebook page, user guide, FAQ, video tutorials and the online
 * course. It needs no login.
 */
public class HelpDeskActivity extends AppCompatActivity {

    /**
     * Created in onCreate by inflating the layout. Its fields are the layout's views by id, so no
     * findViewById is needed.
     */
    private ActivityHelpDeskBinding mHelpDeskBinding;
    /**
     * The course dialog shown last; the close button's listener dismisses the one held here.
     */
    private Dialog mOnlineCourseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelpDeskBinding = ActivityHelpDeskBinding.inflate(getLayoutInflater());
        setContentView(mHelpDeskBinding.getRoot());

        setSupportActionBar(mHelpDeskBinding.tbHelpDesk);

        // Null only when there is no action bar, and then the up arrow is simply not shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mHelpDeskBinding.idBtnMobileNo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(getString(R.string.help_mobile_no_1));
            }
        });

        mHelpDeskBinding.idBtnMobileNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(getString(R.string.help_mobile_no_2));
            }
        });

        mHelpDeskBinding.idBtnMobileNo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(getString(R.string.help_mobile_no_3));
            }
        });

        mHelpDeskBinding.idBtnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI targets mail apps and fills in the recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.help_mail_address)));
                startActivity(intent);
            }
        });

        mHelpDeskBinding.idBtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getString(R.string.help_facebook_url));
            }
        });

        mHelpDeskBinding.idBtnUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getString(R.string.help_user_guide_url));
            }
        });

        mHelpDeskBinding.idBtnFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpDeskActivity.this, ActivityFaq.class);
                startActivity(intent);
            }
        });

        mHelpDeskBinding.idBtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap and shown through the support fragment manager
                // under the tag video_tutorial.
                DialougeVideoTutorial dialougeVideoTutorial = new DialougeVideoTutorial();
                dialougeVideoTutorial.show(getSupportFragmentManager(), "video_tutorial");
            }
        });

        mHelpDeskBinding.idBtnOnlineCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnlineCourseDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen, and the item is still passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is needed.
     */
    private void dial(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void showOnlineCourseDialog() {
        // A new dialog with the FullHeightDialog style is built on each tap and stored, so that
        // the close button below dismisses this one.
        mOnlineCourseDialog = new Dialog(HelpDeskActivity.this, R.style.FullHeightDialog);
        DialogOnlineCourseBinding onlineCourseBinding = DialogOnlineCourseBinding.inflate(getLayoutInflater());
        mOnlineCourseDialog.setContentView(onlineCourseBinding.getRoot());

        onlineCourseBinding.idTvCourseRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both course links open through openLink, and the dialog is not dismissed by
                // either of them.
                openLink(getString(R.string.online_course_registration_url));
            }
        });

        onlineCourseBinding.idTvStartCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getString(R.string.online_course_start_url));
            }
        });

        onlineCourseBinding.idButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnlineCourseDialog.dismiss();
            }
        });

        mOnlineCourseDialog.show();
    }
}
