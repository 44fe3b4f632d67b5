/*
 * Shows a help screen with three buttons that hand off to other apps: the dialer with a support
 * number, a browser with a web page, and an email chooser. Each target comes from string
 * resources. Every launch is wrapped in try/catch, so a missing handler app only prints a stack
 * trace instead of crashing the screen.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.Objects;

public class HelpActivity extends AppCompatActivity {

    Button callButton;
    Button mailButton;
    Button webButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initializeClasses();
        // Both initializeClasses and setupViews are empty. Views are bound before listeners()
        // attaches click handlers to them.
        initializeViews();
        listeners();
        setupViews();
    }

    //Initialize the classes
    private void initializeClasses() {

    }

    //Initialize the views
    private void initializeViews() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.setTitle("Help");
        callButton = findViewById(R.id.callButton);
        mailButton = findViewById(R.id.mailButton);
        webButton = findViewById(R.id.webButton);
    }

    //Adding listeners for the elements
    private void listeners() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mail();
            }
        });
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                website();
            }
        });
    }

    //Set up the views
    private void setupViews() {

    }

    //Show call dialog
    public void call() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. The user still places
            // the call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.allmark_contact_number)));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Open website in browser
    public void website() {
        try {
            String url = getResources().getString(R.string.allmark_website);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Open email client to send mail
    public void mail() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", getResources().getString(R.string.allmark_email), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support - " + getResources().getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // A chooser is shown so the user picks the email app each time. The subject is
            // prefilled as "Support - " plus the app name, and the body starts empty.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initializeViews behaves as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
