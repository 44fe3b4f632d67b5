/*
 * Runs a first-time setup in two pages: the user picks a business type, which previews a matching
 * icon, then enters admin credentials. The credentials are validated and stored in shared
 * preferences before the app moves on to LoginActivity. When the stored isFirstRun flag is false,
 * onCreate skips straight to login after the views are built.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.utils.SoundUtils;

import java.util.Objects;

public class RegistrationActivity extends AppCompatActivity {

    Spinner businessTypeSpinner;
    /**
     * These strings must match the case labels in changeLoginIconPreview exactly; any mismatch
     * falls back to the default icon.
     */
    String[] businessTypes = {"Bakery", "Ice cream outlet", "Coffee shop", "Meat shop", "Restaurant", "Fruits & vegetables shop", "Super Market", "Others"};
    ArrayAdapter<String> businessTypeAdapter;
    Button nextButton, confirmButton;
    ScrollView businessTypeLayout;
    LinearLayout loginLayout;
    EditText username, password, confirmPassword;
    ImageView loginIcon;
    MySharedPrefs sharedPrefs;
    SoundUtils soundUtils;
    private final String key = "isFirstRun";
    Animation outAnimation, inAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initializeClasses();
        initializeViews();
        listeners();
        setupViews();
        // The flag defaults to true when absent, so a fresh install always shows registration;
        // only a stored false skips it.
        if (!sharedPrefs.getBoolean(key, true)) {
            proceedToLogin();
        }
    }

    private void initializeClasses() {
        sharedPrefs = new MySharedPrefs(this);
        soundUtils = new SoundUtils(this);
    }

    private void initializeViews() {
        businessTypeSpinner = findViewById(R.id.businessTypeSpinner);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirmPassword);
        nextButton = findViewById(R.id.nextButton);
        confirmButton = findViewById(R.id.confirmButton);
        loginIcon = findViewById(R.id.loginIcon);
        businessTypeLayout = findViewById(R.id.businessTypeLayout);
        loginLayout = findViewById(R.id.loginLayout);
    }


    private void listeners() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    soundUtils.playClick();
                    savePreferences();
                    proceedToLogin();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                businessTypeLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                // Visibility changes first, then each view gets its slide animation, so the
                // business type page slides out while the login page slides in.
                businessTypeLayout.setAnimation(outAnimation);
                loginLayout.setAnimation(inAnimation);
            }
        });

        businessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is used as the adapter index. requireNonNull throws rather than passing a
                // null type to the icon switch.
                changeLoginIconPreview(Objects.requireNonNull(businessTypeAdapter.getItem((int) l)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private boolean validate() {
        // Checks run in a fixed order and only the first failure gets an error: empty username,
        // then short password, then mismatch.
        if (username.getText().toString().trim().length() > 0) {
            // Length is measured on the untrimmed password, so trailing spaces count toward the
            // minimum, while the match check and the saved value both use the trimmed text.
            if (password.getText().toString().length() >= UserProfileActivity.minPasswordLength) {
                if (password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                    return true;
                }
                confirmPassword.setError("Please make sure your passwords match");
                return false;
            } else {
                password.setError("Password must contain minimum " + UserProfileActivity.minPasswordLength + " letters");
                return false;
            }
        }
        username.setError("Username can't be empty!");
        return false;
    }

    private void setupViews() {
        businessTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, businessTypes);
        businessTypeSpinner.setAdapter(businessTypeAdapter);

        outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
    }

    private void savePreferences() {
        // The spinner's current label is saved as the business type; username and password are
        // stored trimmed.
        sharedPrefs.putString("businessType", String.valueOf(businessTypeSpinner.getSelectedItem()));
        sharedPrefs.putString("adminUsername", username.getText().toString().trim());
        sharedPrefs.putString("adminPassword", password.getText().toString().trim());

    }

    private void proceedToLogin() {
        Intent loginIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        // finish removes registration from the back stack, so Back from login does not return
        // here.
        finish();
    }

    private void changeLoginIconPreview(String selectedBusinessType) {
        switch (selectedBusinessType) {
            case "Bakery":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bakkery));
                break;
            case "Ice cream outlet":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_ice_cream));
                break;
            case "Coffee shop":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_coffee_shop));
                break;
            case "Meat shop":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_meat_shop));
                break;
            case "Restaurant":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_restaurant));
                break;
            case "Fruits & vegetables shop":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fruits));
                break;
            case "Super Market":
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_supermarket));
                break;
            case "Others":
            // "Others" and any label not listed above both show the generic pos icon.
            default:
                loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.pos));
                break;
        }
    }

}
