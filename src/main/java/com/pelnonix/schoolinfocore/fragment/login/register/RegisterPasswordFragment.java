/*
 * Collects the email, password and password confirmation for registration. validate checks every
 * field, sets an error on each field that fails and clears it on each that passes. The rules
 * depend on the role currently selected through the register adapter. Email domains are checked
 * against the role's restricted domains, and the password fields are hidden and skipped when the
 * role requires email verification for login. refresh updates that visibility whenever the step is
 * shown, and fillRegistrationParams copies all three fields into the request.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class RegisterPasswordFragment extends RegisterStepFragmentBase
{
    protected AppCompatEditText email;

    protected AppCompatEditText password;

    protected AppCompatEditText confirmPassword;

    protected AppThemeService appThemeService;

    protected OrganizationManager organizationManager;

    /**
     * The paused flag comes from the parent class. When it is set, theming of the three edit texts
     * is skipped for this binding.
     */
    protected void afterViewsRegisterPasswordFragment(){
        if(paused){
            return;
        }

        appThemeService.setLoginEditText(email);
        appThemeService.setLoginEditText(password);
        appThemeService.setLoginEditText(confirmPassword);
    }

    @Override
    public boolean validate(){
        // Checks accumulate into valid instead of returning early, so errors on every field are
        // shown at once.
        boolean valid = true;

        // Only the first failing email rule sets an error, in this order: empty, bad format,
        // disallowed domain. The error is cleared only when all three rules pass.
        if(StringUtils.isNullOrEmpty(email.getText())){
            email.setError(getString(R.string.enter_your_email));
            valid = false;
        }
        else if(!StringUtils.isValidEmail(email.getText())){
            email.setError(getString(R.string.invalid_email));
            valid = false;
        } else if (!validateEmailDomain(email.getText().toString())) {
            email.setError(getString(R.string.you_cant_register_with_this_email));
            valid = false;
        }
        else{
            email.setError(null);
        }

        // When the password fields are hidden, neither field is checked and any earlier error on
        // them is left unchanged.
        if (!hidePasswordFields()) {
            if(StringUtils.isNullOrEmpty(password.getText())){
                password.setError(getString(R.string.enter_your_pw));
                valid = false;
            }
            else{
                password.setError(null);
            }

            if(StringUtils.isNullOrEmpty(confirmPassword.getText())){
                confirmPassword.setError(getString(R.string.enter_confirm_pw));
                valid = false;
            }
            else if(!confirmPassword.getText().toString().equals(password.getText().toString())){
                confirmPassword.setError(getString(R.string.confirm_pw_not_match));
                valid = false;
            }
            else{
                confirmPassword.setError(null);
            }
        }

        return valid;
    }

    @Override
    public void refresh() {
        // Runs whenever the step becomes visible, so the fields follow the role selected at that
        // moment.
        if(hidePasswordFields()){
            password.setVisibility(View.GONE);
            confirmPassword.setVisibility(View.GONE);
        }else {
            password.setVisibility(View.VISIBLE);
            confirmPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fillRegistrationParams(RegisterAppUser registerAppUser){
        // All three values are copied even when the password fields are hidden, in which case they
        // hold whatever text is in the hidden fields.
        registerAppUser.setUserName(email.getText().toString());
        registerAppUser.setPassword(password.getText().toString());
        registerAppUser.setConfirmPassword(confirmPassword.getText().toString());
    }

    private boolean validateEmailDomain(String email) {
        AppRole role = getSelectedRole();

        if (role != null && role.isEmailVerificationRequired()
                && role.getRestrictedDomains() != null
                && role.getRestrictedDomains().size() != 0) {

            String formattedEmail = email.trim().toLowerCase();

            for (String domain : role.getRestrictedDomains()) {
                if (formattedEmail.endsWith(domain.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * With no selected role the password fields stay visible.
     */
    private boolean hidePasswordFields() {
        AppRole originalRole = getSelectedRole();
        if (originalRole == null) {
            return false;
        }
        return originalRole.isEmailVerificationRequiredForLogin();
    }
}
