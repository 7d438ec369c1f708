/*
 * Registration step for optional demographic answers: preferred language, marital status,
 * household income and voter registration, each shown as a themed spinner with a label. After the
 * views are bound, it fills the spinners once from the organization's registration options, with
 * the languages coming from LanguageModel plus an extra first entry. refresh shows or hides each
 * spinner and label pair according to canShowField. fillRegistrationParams copies the current
 * selections into the RegisterAppUser, but only for fields that are visible. validate accepts any
 * state.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RegistrationSpinnerAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionSet;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionType;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptions;
import com.pelnonix.schoolinfocore.model.local.LanguageModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register_additional_info)
public class RegisterAdditionalInfoFragment
        extends RegisterStepFragmentBase {

    @ViewById(R.id.registerPreferredLanguage)
    protected AppCompatSpinner preferredLanguage;
    @ViewById(R.id.registerPreferredLanguageLabel)
    protected TextView preferredLanguageLabel;

    @ViewById(R.id.registerMaritalStatus)
    protected AppCompatSpinner maritalStatus;
    @ViewById(R.id.registerMaritalStatusLabel)
    protected TextView maritalStatusLabel;

    @ViewById(R.id.registerHouseholdIncome)
    protected AppCompatSpinner householdIncome;
    @ViewById(R.id.registerHouseholdIncomeLabel)
    protected TextView householdIncomeLabel;

    @ViewById(R.id.registerRegisteredToVote)
    protected AppCompatSpinner registeredToVote;
    @ViewById(R.id.registerRegisteredToVoteLabel)
    protected TextView registeredToVoteLabel;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;

    @AfterViews
    protected void afterViewsRegisterAdditionalInfoFragment(){
        // Returning here leaves every spinner without an adapter, so getSelectedItem later returns
        // null and fillRegistrationParams skips those fields.
        if (paused){
            // View disappeared already. There is no point to set up anything
            return;
        }

        // The marital, income and voting choices all come from this options object.
        RegistrationOptions regOptions = organizationManager.getAppSettings().getAuthOptions().getRegistrationOptions();


        // Preferred language
        List<LanguageModel> languages = LanguageModel.getAvailableLanguages(loginActivity);
        // The entry inserted at index 0 becomes the spinner's initial selection. It is added to
        // the list that getAvailableLanguages returned.
        languages.add(0, new LanguageModel("Prefer not to say", "", ""));
        // One adapter variable is reused; each spinner gets its own new adapter instance.
        RegistrationSpinnerAdapter adapter = new RegistrationSpinnerAdapter(loginActivity, languages);
        preferredLanguage.setAdapter(adapter);
        appThemeService.setLoginSpinnerTheme(preferredLanguage);
        appThemeService.setLoginSpinnerLabelTheme(preferredLanguageLabel);

        // Marital status
        adapter = new RegistrationSpinnerAdapter(loginActivity, regOptions.getMaritalStatuses());
        maritalStatus.setAdapter(adapter);
        appThemeService.setLoginSpinnerTheme(maritalStatus);
        appThemeService.setLoginSpinnerLabelTheme(maritalStatusLabel);

        // Household Income
        adapter = new RegistrationSpinnerAdapter(loginActivity, regOptions.getHouseholdIncomes());
        householdIncome.setAdapter(adapter);
        appThemeService.setLoginSpinnerTheme(householdIncome);
        appThemeService.setLoginSpinnerLabelTheme(householdIncomeLabel);

        // Registered to vote
        List<RegistrationOptionSet> rtvOptions = regOptions.getRegisteredToVoteOptions();
        // Looks for the first option with id 3 and moves it to index 0 so that it is preselected.
        // For example, ids [1, 2, 3] become [3, 1, 2]. If no option has id 3, the order is
        // unchanged.
        RegistrationOptionSet preferNotToSay = null;
        for (RegistrationOptionSet rtvr : rtvOptions){
            if (rtvr.getId() == 3){ // Prefer not to say
                preferNotToSay = rtvr;
                break;
            }
        }
        if (preferNotToSay != null){
            // Remove and re-insert reorder rtvOptions itself, which is the list returned by
            // getRegisteredToVoteOptions.
            rtvOptions.remove(preferNotToSay);
            rtvOptions.add(0, preferNotToSay);
        }
        adapter = new RegistrationSpinnerAdapter(loginActivity, rtvOptions);
        registeredToVote.setAdapter(adapter);
        appThemeService.setLoginSpinnerTheme(registeredToVote);
        appThemeService.setLoginSpinnerLabelTheme(registeredToVoteLabel);
    }

    @Override
    public boolean validate() {
        // No checks are made here: any combination of selections, including none, passes.
        return true;
    }

    @Override
    public void fillRegistrationParams(RegisterAppUser user) {
        // A field is written only when canShowField allows it and the spinner has a selection.
        // Otherwise the user's corresponding value is left untouched.
        if (canShowField(RegistrationOptionType.PreferredLanguage)){
            if (preferredLanguage.getSelectedItem() != null){
                // The language spinner contributes the selected LanguageModel's name; the other
                // three spinners contribute the selected option's id.
                user.setPreferredLanguage(((LanguageModel)preferredLanguage.getSelectedItem()).getName());
            }
        }
        if (canShowField(RegistrationOptionType.MaritalStatus)){
            if (maritalStatus.getSelectedItem() != null){
                user.setMaritalStatusId(((RegistrationOptionSet)maritalStatus.getSelectedItem()).getId());
            }
        }
        if (canShowField(RegistrationOptionType.HouseHoldIncome)){
            if (householdIncome.getSelectedItem() != null){
                user.setHouseholdIncomeId(((RegistrationOptionSet)householdIncome.getSelectedItem()).getId());
            }
        }
        if (canShowField(RegistrationOptionType.RegisteredToVote)){
            if (registeredToVote.getSelectedItem() != null){
                user.setRegisteredToVoteId(((RegistrationOptionSet)registeredToVote.getSelectedItem()).getId());
            }
        }
    }

    @Override
    public void refresh() {
        // Only visibility is re-evaluated here; spinner contents are set once, in
        // afterViewsRegisterAdditionalInfoFragment.
        updateUI();
    }

    @UiThread
    protected void updateUI() {
        // Each label is toggled together with its spinner. GONE removes the pair from the layout
        // instead of leaving an empty gap.
        if (canShowField(RegistrationOptionType.PreferredLanguage)){
            preferredLanguage.setVisibility(View.VISIBLE);
            preferredLanguageLabel.setVisibility(View.VISIBLE);
        }else{
            preferredLanguage.setVisibility(View.GONE);
            preferredLanguageLabel.setVisibility(View.GONE);
        }
        if (canShowField(RegistrationOptionType.MaritalStatus)){
            maritalStatus.setVisibility(View.VISIBLE);
            maritalStatusLabel.setVisibility(View.VISIBLE);
        }else{
            maritalStatus.setVisibility(View.GONE);
            maritalStatusLabel.setVisibility(View.GONE);
        }
        if (canShowField(RegistrationOptionType.HouseHoldIncome)){
            householdIncome.setVisibility(View.VISIBLE);
            householdIncomeLabel.setVisibility(View.VISIBLE);
        }else{
            householdIncome.setVisibility(View.GONE);
            householdIncomeLabel.setVisibility(View.GONE);
        }
        if (canShowField(RegistrationOptionType.RegisteredToVote)){
            registeredToVote.setVisibility(View.VISIBLE);
            registeredToVoteLabel.setVisibility(View.VISIBLE);
        }else{
            registeredToVote.setVisibility(View.GONE);
            registeredToVoteLabel.setVisibility(View.GONE);
        }
    }
}
