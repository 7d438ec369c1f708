/*
 * Pairs one registration field type with the role ids allowed to see it;
 * RegistrationOptions.canShowField reads it and treats a null or empty list as open to every role.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class RegistrationFieldOption {

    private RegistrationOptionType type;

    private List<Integer> enabledRoleIds;

    public RegistrationOptionType getType() {
        return type;
    }

    public void setType(RegistrationOptionType type) {
        this.type = type;
    }

    public List<Integer> getEnabledRoleIds() {
        return enabledRoleIds;
    }

    public void setEnabledRoleIds(List<Integer> enabledRoleIds) {
        this.enabledRoleIds = enabledRoleIds;
    }
}
