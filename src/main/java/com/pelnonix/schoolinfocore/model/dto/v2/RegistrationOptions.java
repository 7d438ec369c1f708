/*
 * Holds the settings that drive a registration form: welcome and status messages, a role label,
 * choice lists (marital statuses, relationships, incomes, voting options, states, countries),
 * per-field required flags, per-field show flags and a list of RegistrationFieldOption entries
 * that limit fields to roles. The show flags use chainable setters that return this, paired with
 * getters of the same name. canShowField joins two layers: a field shows only if its show flag is
 * on and the role list for its type allows the given role. The required flags are stored
 * separately, and nothing here links them to the show flags.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.model.dto.State;

import java.util.List;

public class RegistrationOptions {

    private String welcomeText;

    private String roleSelectorLabel;

    /**
     * Per-type role gates read by canShowField; when this list is null, canShowField hides every
     * field, even ones whose show flag is on.
     */
    private List<RegistrationFieldOption> registrationFieldOptions;

    private List<RegistrationOptionSet> maritalStatuses;

    private List<RegistrationOptionSet> studentRelationships;

    private List<RegistrationOptionSet> householdIncomes;

    private List<RegistrationOptionSet> registeredToVoteOptions;

    private List<State> availableStates;

    private List<Country> availableCountries;

    /**
     * Required flags are plain storage; none is checked against its show flag here, so a field can
     * be marked required while its show flag is off.
     */
    private boolean phoneNumberRequired;

    private boolean addressRequired;

    private boolean studentNameRequired;

    private boolean relationshipToStudentRequired;

    private boolean studentGradeRequired;

    /**
     * studentStudentIdRequired and studentIdRequired are separate flags with separate accessors,
     * as are studentGradeRequired and gradeRequired; setting one leaves the other unchanged.
     */
    private boolean studentStudentIdRequired;

    private boolean studentIdRequired;

    private boolean gradeRequired;

    private boolean requestLocation;

    private String confirmationNeededMessage;

    private String pendingUserMessage;

    /**
     * Show flags default to false, so on a new instance canShowField returns false for every type
     * until the matching flags are switched on.
     */
    private boolean showPhoneNumber;

    private boolean showAddress;

    private boolean showStudentName;

    private boolean showPreferredLanguage;

    private boolean showHouseholdIncome;

    private boolean showMaritalStatus;

    private boolean showRegisteredToVote;

    private boolean showGrade;

    private boolean showStudentId;

    /**
     * showRelationshipToStudent, showStudentGrade and showStudentStudentId have no
     * RegistrationOptionType case in canShowField, so they are read only through their own
     * accessors.
     */
    private boolean showRelationshipToStudent;

    private boolean showStudentGrade;

    private boolean showStudentStudentId;

    /**
     * Fluent setter that returns this so calls can be chained, for example new
     * RegistrationOptions().showPhoneNumber(true).showAddress(true); every show flag below follows
     * the same pattern.
     */
    public RegistrationOptions showPhoneNumber(boolean showPhoneNumber) {
        this.showPhoneNumber = showPhoneNumber;
        return this;
    }

    /**
     * The getter shares the setter's name and has no is or get prefix, so JavaBeans-style property
     * lookup does not see these flags as properties.
     */
    public boolean showPhoneNumber() {
        return showPhoneNumber;
    }

    public RegistrationOptions showAddress(boolean showAddress) {
        this.showAddress = showAddress;
        return this;
    }

    public boolean showAddress() {
        return showAddress;
    }
    public RegistrationOptions showStudentName(boolean showStudentName) {
        this.showStudentName = showStudentName;
        return this;
    }

    public boolean showStudentName() {
        return showStudentName;
    }

    public RegistrationOptions showStudentGrade(boolean showStudentGrade) {
        this.showStudentGrade = showStudentGrade;
        return this;
    }

    public boolean showStudentGrade() {
        return showStudentGrade;
    }

    public RegistrationOptions showStudentStudentId(boolean showStudentStudentId) {
        this.showStudentStudentId = showStudentStudentId;
        return this;
    }

    public boolean showStudentStudentId() {
        return showStudentStudentId;
    }

    public RegistrationOptions showRelationshipToStudent(boolean showRelationshipToStudent) {
        this.showRelationshipToStudent = showRelationshipToStudent;
        return this;
    }

    public boolean showRelationshipToStudent() {
        return showRelationshipToStudent;
    }

    public RegistrationOptions showPreferredLanguage(boolean showPreferredLanguage) {
        this.showPreferredLanguage = showPreferredLanguage;
        return this;
    }

    public boolean showPreferredLanguage() {
        return showPreferredLanguage;
    }

    public RegistrationOptions showMaritalStatus(boolean showMaritalStatus) {
        this.showMaritalStatus = showMaritalStatus;
        return this;
    }

    public boolean showMaritalStatus() {
        return showMaritalStatus;
    }

    public RegistrationOptions showHouseholdIncome(boolean showHouseholdIncome) {
        this.showHouseholdIncome = showHouseholdIncome;
        return this;
    }

    public boolean showHouseholdIncome() {
        return showHouseholdIncome;
    }

    public RegistrationOptions showRegisteredToVote(boolean showRegisteredToVote) {
        this.showRegisteredToVote = showRegisteredToVote;
        return this;
    }

    public boolean showRegisteredToVote() {
        return showRegisteredToVote;
    }

    public RegistrationOptions showStudentId(boolean showStudentId) {
        this.showStudentId = showStudentId;
        return this;
    }

    public boolean showStudentId() {
        return showStudentId;
    }

    public RegistrationOptions showGrade(boolean showGrade) {
        this.showGrade = showGrade;
        return this;
    }

    public boolean showGrade() {
        return showGrade;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public String getRoleSelectorLabel() {
        return roleSelectorLabel;
    }

    public void setRoleSelectorLabel(String roleSelectorLabel) {
        this.roleSelectorLabel = roleSelectorLabel;
    }

    public List<RegistrationFieldOption> getRegistrationFieldOptions() {
        return registrationFieldOptions;
    }

    public void setRegistrationFieldOptions(List<RegistrationFieldOption> registrationFieldOptions) {
        this.registrationFieldOptions = registrationFieldOptions;
    }

    public List<RegistrationOptionSet> getMaritalStatuses() {
        return maritalStatuses;
    }

    public void setMaritalStatuses(List<RegistrationOptionSet> maritalStatuses) {
        this.maritalStatuses = maritalStatuses;
    }

    public List<RegistrationOptionSet> getStudentRelationships() {
        return studentRelationships;
    }

    public void setStudentRelationships(List<RegistrationOptionSet> studentRelationships) {
        this.studentRelationships = studentRelationships;
    }

    public List<RegistrationOptionSet> getHouseholdIncomes() {
        return householdIncomes;
    }

    public void setHouseholdIncomes(List<RegistrationOptionSet> householdIncomes) {
        this.householdIncomes = householdIncomes;
    }

    public List<RegistrationOptionSet> getRegisteredToVoteOptions() {
        return registeredToVoteOptions;
    }

    public void setRegisteredToVoteOptions(List<RegistrationOptionSet> registeredToVoteOptions) {
        this.registeredToVoteOptions = registeredToVoteOptions;
    }

    public List<Country> getAvailableCountries() {
        return availableCountries;
    }

    public void setAvailableCountries(List<Country> availableCountries) {
        this.availableCountries = availableCountries;
    }

    public List<State> getAvailableStates() {
        return availableStates;
    }

    public void setAvailableStates(List<State> availableStates) {
        this.availableStates = availableStates;
    }

    public boolean isPhoneNumberRequired() {
        return phoneNumberRequired;
    }

    public void setPhoneNumberRequired(boolean phoneNumberRequired) {
        this.phoneNumberRequired = phoneNumberRequired;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public void setAddressRequired(boolean addressRequired) {
        this.addressRequired = addressRequired;
    }

    public boolean isStudentNameRequired() {
        return studentNameRequired;
    }

    public void setStudentNameRequired(boolean studentNameRequired) {
        this.studentNameRequired = studentNameRequired;
    }

    public boolean isRelationshipToStudentRequired() {
        return relationshipToStudentRequired;
    }

    public void setRelationshipToStudentRequired(boolean relationshipToStudentRequired) {
        this.relationshipToStudentRequired = relationshipToStudentRequired;
    }

    public boolean isStudentGradeRequired() {
        return studentGradeRequired;
    }

    public void setStudentGradeRequired(boolean studentGradeRequired) {
        this.studentGradeRequired = studentGradeRequired;
    }

    public boolean isStudentStudentIdRequired() {
        return studentStudentIdRequired;
    }

    public void setStudentStudentIdRequired(boolean studentStudentIdRequired) {
        this.studentStudentIdRequired = studentStudentIdRequired;
    }

    public boolean isRequestLocation() {
        return requestLocation;
    }

    public void setRequestLocation(boolean requestLocation) {
        this.requestLocation = requestLocation;
    }

    public boolean isStudentIdRequired() {
        return studentIdRequired;
    }

    public void setStudentIdRequired(boolean studentIdRequired) {
        this.studentIdRequired = studentIdRequired;
    }

    public boolean isGradeRequired() {
        return gradeRequired;
    }

    public void setGradeRequired(boolean gradeRequired) {
        this.gradeRequired = gradeRequired;
    }

    public String getConfirmationNeededMessage() {
        return confirmationNeededMessage;
    }

    public void setConfirmationNeededMessage(String confirmationNeededMessage) {
        this.confirmationNeededMessage = confirmationNeededMessage;
    }

    public String getPendingUserMessage() {
        return pendingUserMessage;
    }

    public void setPendingUserMessage(String pendingUserMessage) {
        this.pendingUserMessage = pendingUserMessage;
    }

    /**
     * Decides whether a field of the given type is shown for the user's chosen role. First the
     * matching show flag must be true, then the role gates in registrationFieldOptions must allow
     * selectedAppRoleId. Example: with showAddress true and an Address entry whose role ids are
     * [2, 5], role 5 gives true and role 3 gives false. With showAddress true and no Address entry
     * in a non-null list, every role gives true.
     */
    public boolean canShowField(RegistrationOptionType type, int selectedAppRoleId) {
        // Each case can only return false early; a true flag breaks out to the role check instead
        // of returning true, so both layers must pass.
        switch(type)  {
            case PhoneNumber:
                if (!showPhoneNumber) return false;
                break;
            case Address:
                if (!showAddress) return false;
                break;
            case Student:
                if (!showStudentName) return false;
                break;
            case PreferredLanguage:
                if (!showPreferredLanguage) return false;
                break;
            case MaritalStatus:
                if (!showMaritalStatus) return false;
                break;
            case HouseHoldIncome:
                if (!showHouseholdIncome) return false;
                break;
            case RegisteredToVote:
                if (!showRegisteredToVote) return false;
                break;
            case StudentId:
                if (!showStudentId) return false;
                break;
            case Grade:
                if (!showGrade) return false;
                break;
        }

        // A missing gate list hides the field. This is the opposite of a list that merely lacks an
        // entry for this type, which falls through to the final return true.
        if (registrationFieldOptions == null) {
            return false;
        }

        // Only the first entry with this type counts; later entries for the same type are never
        // read.
        for(RegistrationFieldOption field : registrationFieldOptions) {
            if (field.getType() == type) {
                // A null or empty role list means open to all roles; otherwise contains boxes
                // selectedAppRoleId to Integer and compares by equals, so role 7 matches a stored
                // 7.
                return field.getEnabledRoleIds() == null
                    || field.getEnabledRoleIds().size() == 0
                    || field.getEnabledRoleIds().contains(selectedAppRoleId);
            }
        }
        // The list exists but has no entry for this type, so no role limit applies and the field
        // shows.
        return true;
    }
}
