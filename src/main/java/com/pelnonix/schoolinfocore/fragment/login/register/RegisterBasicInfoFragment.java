/*
 * Registration step that collects first and last name, a role, and optional phone number, student
 * ID and grade, plus a one-time device location when the registration options ask for it. When the
 * views are bound, afterViewsRegisterBasicInfoFragment styles them and fills the role spinner
 * behind a placeholder entry. The three setup methods show or hide the optional fields through
 * canShowField, and they run again whenever the role changes. validate marks each empty required
 * field, and fillRegistrationParams copies the values into a RegisterAppUser. The fragment
 * subscribes to the Bus from construction to onDestroy. A RegistrationStartedEvent calls
 * requestLocation, which checks permission and providers, asks for single updates, or offers a
 * location-settings dialog. A later provider-changed event resumes the request, using the shared
 * flags locationRequestInProgress and turnOnLocationInProgress.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegistrationSpinnerAdapter;
import com.pelnonix.schoolinfocore.event.LocationProviderChangedEvent;
import com.pelnonix.schoolinfocore.event.RegistrationStartedEvent;
import com.pelnonix.schoolinfocore.infrastructure.LocationProviderChangedReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionType;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.LocationHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterBasicInfoFragment extends RegisterStepFragmentBase {
    protected AppCompatEditText firstName;
    protected AppCompatEditText lastName;
    protected AppCompatEditText phoneNumber;
    protected AppCompatEditText studentId;
    protected AppCompatEditText grade;
    protected AppCompatSpinner roleSelector;
    protected TextView roleSelectorLabel;
    /**
     * Shown by validate when the placeholder role is selected; hidden again as soon as a real role
     * is picked.
     */
    protected TextView roleSelectorError;
    protected AppThemeService appThemeService;
    /**
     * Set by the subclass before afterInjectRegisterBasicInfoFragment runs; used for single-update
     * requests and for removing them.
     */
    protected LocationManager locationManager;

    /**
     * Built on the first request that finds no provider enabled, then reused.
     */
    private MaterialDialog locationDialog;

    private LocationListener locationListener;
    /**
     * Set true when any single update is requested and cleared only in onLocationChanged; while
     * true, requestLocation returns at once.
     */
    private boolean locationRequestInProgress;
    /**
     * True after the user taps Settings in the location dialog; only then does a provider-changed
     * event trigger a new request.
     */
    private boolean turnOnLocationInProgress = false;
    /**
     * First fix received; once it is non-null, requestLocation does nothing and
     * fillRegistrationParams sends its coordinates.
     */
    private Location location = null;
    /**
     * Last role picked in the spinner; null until the listener first fires, and id -1 for the
     * placeholder.
     */
    private AppRole selectedRole;

    /**
     * Matched in onRequestPermissionsResult to tell this fragment's permission request apart.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    public RegisterBasicInfoFragment() {
        // Subscribing in the constructor means events, including sticky ones, can arrive before
        // any view exists; onDestroy unsubscribes.
        Bus.register(this);
    }

    @Override
    public AppRole getSelectedRole() {
        return selectedRole;
    }

    /**
     * The listener and the provider receiver are created only when registration options request
     * location; otherwise locationListener stays null.
     */
    protected void afterInjectRegisterBasicInfoFragment() {
        if (loginActivity != null) {
            if (loginActivity.getAuthOptions() != null && loginActivity.getAuthOptions().getRegistrationOptions() != null) {
                if (loginActivity.getAuthOptions().getRegistrationOptions().isRequestLocation()) {
                    initLocationListener();
                }
            }
        }
    }

    protected void afterViewsRegisterBasicInfoFragment() {
        // When paused is set, setup is skipped entirely and the spinner gets no adapter or
        // listener.
        if (paused)
            return;

        AuthOptions authOptions = loginActivity.getAuthOptions();

        appThemeService.setLoginEditText(firstName);
        appThemeService.setLoginEditText(lastName);
        appThemeService.setLoginSpinnerTheme(roleSelector);
        appThemeService.setLoginSpinnerLabelTheme(roleSelectorLabel);

        // The roles are copied so that inserting the placeholder leaves the AuthOptions list
        // unchanged; for example, [A(3), B(5)] becomes [placeholder(-1), A(3), B(5)], and position
        // 0 is selected first.
        ArrayList<AppRole> roles = new ArrayList<>(authOptions.getSelfRegistrationRoles());
        roles.add(0, new AppRole(-1, getString(R.string.select_one)));

        RegistrationSpinnerAdapter roleAdapter = new RegistrationSpinnerAdapter<>(loginActivity, roles);
        roleSelector.setAdapter(roleAdapter);
        roleSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a real role (id > -1) clears the role error. The setup calls then
                // recompute field visibility for the new selection.
                selectedRole = (AppRole) roleAdapter.getItem(position);
                if (selectedRole == null)
                    return;

                if (selectedRole.getId() > -1)
                    roleSelectorError.setVisibility(View.GONE);
                setupPhoneNumberInput();
                setupStudentIdInput();
                setupGradeInput();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A null or empty configured label falls back to the built-in prompt.
        if (StringUtils.isNullOrEmpty(authOptions.getRegistrationOptions().getRoleSelectorLabel())) {
            roleSelectorLabel.setText(R.string.select_your_role);
        } else {
            roleSelectorLabel.setText(authOptions.getRegistrationOptions().getRoleSelectorLabel());
        }

        // This first pass sets visibility before any role is selected; the spinner listener
        // repeats it on each selection.
        setupPhoneNumberInput();
        setupStudentIdInput();
        setupGradeInput();
    }

    /**
     * A visible field is styled, and gets its name plus the optional label as its hint when it is
     * not required. A field that canShowField rejects is set to GONE.
     */
    protected void setupPhoneNumberInput() {
        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        if (canShowField(RegistrationOptionType.PhoneNumber)) {
            appThemeService.setLoginEditText(phoneNumber);
            if (!registrationOptions.isPhoneNumberRequired()) {
                phoneNumber.setHint(getString(R.string.phone_number) + " " + getString(R.string.optional_label));
            }
            phoneNumber.setVisibility(View.VISIBLE);
        } else {
            phoneNumber.setVisibility(View.GONE);
        }
    }

    protected void setupStudentIdInput() {
        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        if (canShowField(RegistrationOptionType.StudentId)) {
            appThemeService.setLoginEditText(studentId);
            if (!registrationOptions.isStudentIdRequired()) {
                studentId.setHint(getString(R.string.Student_ID) + " " + getString(R.string.optional_label));
            }
            studentId.setVisibility(View.VISIBLE);
        } else {
            studentId.setVisibility(View.GONE);
        }
    }

    protected void setupGradeInput() {
        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        if (canShowField(RegistrationOptionType.Grade)) {
            appThemeService.setLoginEditText(grade);
            if (!registrationOptions.isGradeRequired()) {
                grade.setHint(getString(R.string.Grade) + " " + getString(R.string.optional_label));
            }
            grade.setVisibility(View.VISIBLE);
        } else {
            grade.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean validate() {
        // Every field is checked, without stopping at the first failure, so all errors show at
        // once.
        boolean val = true;

        if (StringUtils.isNullOrEmpty(firstName.getText())) {
            firstName.setError(getString(R.string.enter_first_name));
            val = false;
        } else {
            firstName.setError(null);
        }

        if (StringUtils.isNullOrEmpty(lastName.getText())) {
            lastName.setError(getString(R.string.enter_last_name));
            val = false;
        } else {
            lastName.setError(null);
        }

        // A null selection passes; only the placeholder's id -1 fails.
        if (selectedRole != null && selectedRole.getId() == -1) {
            roleSelectorError.setVisibility(View.VISIBLE);
            val = false;
        } else {
            roleSelectorError.setVisibility(View.GONE);
        }

        RegistrationOptions registrationOptions = loginActivity.getAuthOptions().getRegistrationOptions();
        // The required check applies only to visible fields; in every other case the old error is
        // cleared.
        if (canShowField(RegistrationOptionType.PhoneNumber) && registrationOptions.isPhoneNumberRequired() && StringUtils.isNullOrEmpty(phoneNumber.getText())) {
            phoneNumber.setError(getString(R.string.enter_phone_num));
            val = false;
        } else {
            phoneNumber.setError(null);
        }

        if (canShowField(RegistrationOptionType.StudentId) && registrationOptions.isStudentIdRequired() && StringUtils.isNullOrEmpty(studentId.getText())) {
            studentId.setError(getString(R.string.enter_student_id));
            val = false;
        } else {
            studentId.setError(null);
        }

        if (canShowField(RegistrationOptionType.Grade) && registrationOptions.isGradeRequired() && StringUtils.isNullOrEmpty(grade.getText())) {
            grade.setError(getString(R.string.enter_grade));
            val = false;
        } else {
            grade.setError(null);
        }

        return val;
    }

    @Override
    public void fillRegistrationParams(RegisterAppUser app) {
        // Hidden optional fields are left unset on the request.
        app.setFirstName(firstName.getText().toString());
        app.setLastName(this.lastName.getText().toString());

        if (canShowField(RegistrationOptionType.PhoneNumber)) {
            app.setPhoneNumber((this.phoneNumber.getText().toString()));
        }

        if (canShowField(RegistrationOptionType.StudentId)) {
            app.setStudentId(this.studentId.getText().toString());
        }

        if (canShowField(RegistrationOptionType.Grade)) {
            app.setGrade(this.grade.getText().toString());
        }

        // The role is sent only if the spinner has reported a selection, which may be the
        // placeholder -1.
        if (this.selectedRole != null)
            app.setRole(this.selectedRole.getId());

        // Coordinates are narrowed from double to float before they are sent.
        if (location != null) {
            app.setLongitude((float) location.getLongitude());
            app.setLatitude((float) location.getLatitude());
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    /**
     * Guards run in this order: location not requested by the options, a request already pending,
     * or a fix already stored.
     */
    public void requestLocation() {
        if (!loginActivity.getAuthOptions().getRegistrationOptions().isRequestLocation()) {
            return;
        }
        if (locationRequestInProgress) {
            return;
        }

        if (location != null) {
            return;
        }

        // Permission is missing only when both fine and coarse are denied. Below API 23 the method
        // just returns; on 23 and later the answer comes back through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(loginActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(loginActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                String[] perms = new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                };
                requestPermissions(perms, LOCATION_PERMISSION_REQUEST_CODE);
            }

            return;
        }

        boolean gpsEnabled = LocationHelper.isGpsProviderEnabled(loginActivity);
        boolean networkEnabled = LocationHelper.isNetworkProviderEnabled(loginActivity);

        // When both providers are enabled, both get a request with the same listener; the first
        // fix calls removeUpdates on that listener, which cancels the other request.
        if (gpsEnabled) {
            locationRequestInProgress = true;

            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
        }

        if (networkEnabled) {
            locationRequestInProgress = true;

            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }

        // With no provider enabled, the dialog is shown instead, and no request is marked in
        // progress.
        if (!gpsEnabled && !networkEnabled) {
            if (locationDialog == null) {
                locationDialog = new MaterialDialog.Builder(loginActivity)
                        .cancelable(true)
                        .title(R.string.turn_on_location_services_message)
                        .positiveText(R.string.settings)
                        .negativeText(R.string.cancel)
                        .onPositive((materialDialog, dialogAction) -> {
                            locationDialog.dismiss();
                            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                            // This flag lets onLocationProviderChanged retry once the user enables
                            // a provider in the settings screen.
                            turnOnLocationInProgress = true;
                        })
                        .onNegative((materialDialog, dialogAction) -> {
                            locationDialog.dismiss();
                            turnOnLocationInProgress = false;
                        })
                        .build();
                locationDialog.show();
            } else {
                // The existing dialog is shown again only if it is not already visible.
                if (!locationDialog.isShowing())
                    locationDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults can be empty if the request was interrupted; only the first result, for
        // fine location, is checked.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            }
        }
    }

    private void initLocationListener() {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location locat) {
                // Storing the fix and then removing updates makes the first callback the only one
                // that counts.
                location = locat;
                removeLocationUpdates();
                locationRequestInProgress = false;
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Registered on the activity for PROVIDERS_CHANGED_ACTION broadcasts.
        LocationProviderChangedReceiver receiver = new LocationProviderChangedReceiver();
        loginActivity.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * The sticky event is always removed, so a stale one is not delivered again when a subscriber
     * registers later. A retry happens only while the user is in the settings flow and providers
     * are now enabled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationProviderChanged(LocationProviderChangedEvent event) {
        if (turnOnLocationInProgress) {
            if (event.isEnabled()) {
                turnOnLocationInProgress = false;
                requestLocation();
            }
        }
        Bus.removeStickyEvent(LocationProviderChangedEvent.class);
    }

    @Subscribe
    public void onRegisterButtonClicked(RegistrationStartedEvent event) {
        requestLocation();
    }

    private void removeLocationUpdates() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
