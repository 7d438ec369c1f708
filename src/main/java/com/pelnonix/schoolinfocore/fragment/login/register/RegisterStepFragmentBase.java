/*
 * Parent of each registration step: every step must be able to validate its input, copy its values
 * into a RegisterAppUser, and refresh itself. refresh is triggered automatically when the step
 * becomes visible to the user. The selected role and role id come from the
 * RegisterFragmentAdapter, which must be set through setRegisterFragmentAdapter before any
 * role-dependent method is called.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import com.pelnonix.schoolinfocore.adapter.RegisterFragmentAdapter;
import com.pelnonix.schoolinfocore.fragment.login.LoginFragmentBase;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.RegisterAppUser;
import com.pelnonix.schoolinfocore.model.dto.v2.RegistrationOptionType;

public abstract class RegisterStepFragmentBase extends LoginFragmentBase
{
    private RegisterFragmentAdapter registerFragmentAdapter;
    public RegisterFragmentAdapter getRegisterFragmentAdapter() {
        return registerFragmentAdapter;
    }
    public void setRegisterFragmentAdapter(RegisterFragmentAdapter registerFragmentAdapter) {
        this.registerFragmentAdapter = registerFragmentAdapter;
    }

    public abstract boolean validate();
    public abstract void fillRegistrationParams(RegisterAppUser registerAppUser);
    public abstract void refresh();

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_ )
    {
        super.setUserVisibleHint(isFragmentVisible_);
        // Refreshes only on becoming visible; hiding a step does not call refresh.
        if (isFragmentVisible_)
        {
            refresh();
        }
    }

    /**
     * Reads the adapter field directly, so it requires setRegisterFragmentAdapter to have been
     * called first.
     */
    protected AppRole getSelectedRole() {
        return registerFragmentAdapter.getSelectedRole();
    }

    protected int getSelectedRoleId() {
        return registerFragmentAdapter.getSelectedAppRoleId();
    }

    /**
     * Asks the registration options whether a field type is shown for the currently selected role
     * id.
     */
    protected boolean canShowField(RegistrationOptionType type) {
        return loginActivity.getAuthOptions().getRegistrationOptions().canShowField(type, getSelectedRoleId());
    }
}
