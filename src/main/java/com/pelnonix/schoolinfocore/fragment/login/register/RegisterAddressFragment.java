/*
 * Registration step for a postal address: three text fields, country and state spinners with
 * labels, and error texts for both spinners. After the views are bound, it themes the inputs,
 * marks them optional when the organization does not require an address, and fills the country
 * spinner. Choosing a country rebuilds the state spinner from the states with that country id,
 * sorted by name. validate checks the inputs only when the address is both shown and required.
 * fillRegistrationParams always builds a RegistrationAddress and turns the -1 placeholder ids into
 * null.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CountryAdapter;
import com.pelnonix.schoolinfocore.adapter.StateAdapter;
import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationAddress;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register_address)
public class RegisterAddressFragment extends RegisterStepFragmentBase {

    @ViewById(R.id.addressLine)
    protected AppCompatEditText addressLine;

    @ViewById(R.id.addressZip)
    protected AppCompatEditText addressZip;

    @ViewById(R.id.addressCity)
    protected AppCompatEditText addressCity;

    @ViewById(R.id.addressState)
    protected AppCompatSpinner addressState;

    @ViewById(R.id.addressCountry)
    protected AppCompatSpinner addressCountry;

    @ViewById(R.id.addressCountryLabel)
    protected TextView addressCountryLabel;

    @ViewById(R.id.addressStateLabel)
    protected TextView addressStateLabel;

    @ViewById(R.id.errorState)
    protected TextView stateError;

    @ViewById(R.id.errorCountry)
    protected TextView countryError;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;

    @AfterViews
    protected void afterViewsRegisterAddressFragment() {
        // Returning here leaves both spinners without adapters and the state row visible as laid
        // out.
        if (paused){
            // View disappeared already. There is no point to set up anything
            return;
        }

        // The suffix starts with a space so it can be appended directly, as in city text + " " +
        // optional label.
        String optional = " " + getString(R.string.optional_label);

        RegistrationOptions regOptions = organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions();

        appThemeService.setLoginEditText(addressCity);
        appThemeService.setLoginEditText(addressLine);
        appThemeService.setLoginEditText(addressZip);
        appThemeService.setLoginSpinnerTheme(addressCountry);
        appThemeService.setLoginSpinnerTheme(addressState);
        appThemeService.setLoginSpinnerLabelTheme(addressCountryLabel);
        appThemeService.setLoginSpinnerLabelTheme(addressStateLabel);

        // Only the optional mode changes hints and labels; in required mode they keep the texts
        // from the layout.
        if (!regOptions.isAddressRequired()){
            addressCity.setHint(getString(R.string.city) + optional);
            addressLine.setHint(getString(R.string.address) + optional);
            addressZip.setHint(getString(R.string.zip_postal_code) + optional);

            addressCountryLabel.setText(getString(R.string.country) + optional);
            addressStateLabel.setText(getString(R.string.state) + optional);
        }

        List<Country> countries;

        // Update countries in the spinner
        countries = new ArrayList<>(regOptions.getAvailableCountries());
        // In optional mode a placeholder country with id -1 goes first, so the initial selection
        // means "no country". In required mode there is no placeholder, so the first real country
        // is preselected.
        if (!regOptions.isAddressRequired()){
            Country empty = new Country();
            empty.setId(-1);
            empty.setName(getString(R.string.select_country));
            countries.add(0, empty);
        }

        CountryAdapter countriesAdapter = new CountryAdapter(loginActivity, R.layout.list_item_country, countries);

        addressCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter captured here, which is the same one set on
                // addressCountry below.
                Country selectedCountry = (Country) countriesAdapter.getItem(position);
                if (selectedCountry == null){
                    return;
                }

                // Any real country hides the country error; choosing the placeholder leaves the
                // error as it was.
                if (selectedCountry.getId() > -1){
                    countryError.setVisibility(View.GONE);
                }

                final List<State> states = new ArrayList<>();
                // Filters the whole state list on every selection. For example, a country with id
                // 5 keeps only the states whose countryId is 5, and the -1 placeholder country
                // normally matches none.
                for (State state : regOptions.getAvailableStates()){
                    if (selectedCountry.getId() == state.getCountryId()){
                        states.add(state);
                    }
                }

                // Sorting ignores case, so "alabama" comes before "Alaska" because 'b' sorts
                // before 's'.
                Collections.sort(states, (s1, s2) -> s1.getName().compareToIgnoreCase(s2.getName()));

                // When there are no states, a single disabled entry keeps the spinner non-empty,
                // so getSelectedItem still returns an item. No id is set on that entry.
                if (states.size() == 0){
                    // Create a fake selector item
                    State ss = new State();
                    ss.setName(getString(R.string.select_country));
                    states.add(ss);
                    addressState.setEnabled(false);
                }else{
                    addressState.setEnabled(true);
                    // With states and an optional address, a -1 placeholder is placed before the
                    // sorted list. In required mode the first sorted state is preselected instead.
                    if (!regOptions.isAddressRequired()) {
                        State ss = new State();
                        ss.setId(-1);
                        ss.setName(getString(R.string.select_state));
                        states.add(0, ss);
                    }
                }

                final StateAdapter stateAdapter = new StateAdapter(loginActivity, R.layout.list_item_country, states);
                // Each country selection installs a new listener and a new adapter, replacing the
                // previous ones.
                addressState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        State selectedState = (State) stateAdapter.getItem(position);
                        if (selectedState == null){
                            return;
                        }

                        // Only a real state hides the state error; the placeholder leaves it
                        // unchanged.
                        if (selectedState.getId() > -1){
                            stateError.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Setting a new adapter resets the state selection to the first entry of the new
                // list.
                addressState.setAdapter(stateAdapter);
                // The state row becomes visible only once the country listener has run at least
                // once.
                addressState.setVisibility(View.VISIBLE);
                addressStateLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener is attached before the adapter, so a selection reported when the adapter is
        // set is already handled.
        addressCountry.setAdapter(countriesAdapter);
        // The state row starts hidden until a country selection builds its list.
        addressState.setVisibility(View.GONE);
        addressStateLabel.setVisibility(View.GONE);
    }

    /**
     * Does nothing; unlike steps that toggle fields with canShowField, this step has no visibility
     * to re-evaluate.
     */
    @Override
    public void refresh() {

    }

    @Override
    public boolean validate() {
        RegistrationOptions regOptions = organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions();

        boolean result = true;

        // If either condition fails, the method returns true and leaves all error indicators
        // untouched.
        if (regOptions.showAddress() && regOptions.isAddressRequired()) {
            // Each check either sets or clears its own error and carries on after a failure, so
            // every missing field is marked in a single pass.
            if (StringUtils.isNullOrEmpty(addressLine.getText())) {
                addressLine.setError(getString(R.string.enter_your_address_line));
                result = false;
            }else{
                addressLine.setError(null);
            }

            if (StringUtils.isNullOrEmpty(addressZip.getText())) {
                addressZip.setError(getString(R.string.enter_your_zip));
                result = false;
            }else{
                addressZip.setError(null);
            }

            if (StringUtils.isNullOrEmpty(addressCity.getText())) {
                addressCity.setError(getString(R.string.enter_your_city));
                result = false;
            }else{
                addressCity.setError(null);
            }

            // A selected id of -1 means the placeholder is chosen; any other id counts as a
            // selection.
            State selectedState = (State)addressState.getSelectedItem();
            if (selectedState.getId() == -1){
                // No state selected
                stateError.setVisibility(View.VISIBLE);
                result = false;
            }else{
                stateError.setVisibility(View.GONE);
            }

            Country selectedCountry = (Country)addressCountry.getSelectedItem();
            if (selectedCountry.getId() == -1){
                // No country selected
                countryError.setVisibility(View.VISIBLE);
                result = false;
            }else{
                countryError.setVisibility(View.GONE);
            }
        }

        return result;
    }

    @Override
    public void fillRegistrationParams(RegisterAppUser user) {
        RegistrationAddress address = new RegistrationAddress();
        address.setCity(addressCity.getText().toString());
        address.setZip(addressZip.getText().toString());
        address.setAddress(addressLine.getText().toString());
        // val is reused for both spinners. A -1 placeholder becomes null so that no id is sent;
        // for example, a state id of 12 is kept as 12.
        Integer val = null;
        // With no selected state, stateId is left unset rather than set to null.
        if (addressState.getSelectedItem() != null) {
            val = ((State)addressState.getSelectedItem()).getId();
            address.setStateId(val == -1 ? null : val);
        }
        if (addressCountry.getSelectedItem() != null) {
            val = ((Country)addressCountry.getSelectedItem()).getId();
            address.setCountryId(val == -1 ? null : val);
        }
        // The address is attached even when every field is empty or when validate never ran.
        user.setAddress(address);
    }
}
