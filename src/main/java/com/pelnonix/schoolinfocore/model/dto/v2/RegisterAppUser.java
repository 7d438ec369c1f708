/*
 * Collects the data for registering an app user: organization and site, device, role, personal and
 * contact details, location, address, linked students, three option ids and login credentials. The
 * class has setters only, so it is filled field by field and can be read back only by reflection,
 * for example by a serializer.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class RegisterAppUser {

    private int orgId;
    private int siteId;
    private String deviceId;
    /**
     * The role is a plain int; this class defines no set of allowed values.
     */
    private int role;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String studentId;
    private String grade;
    /**
     * Coordinates are float here, while LocationDataNode keeps them as double.
     */
    private float latitude;
    private float longitude;
    /**
     * The address and the student list are stored as the references passed in, so later changes to
     * those objects show up here as well.
     */
    private RegistrationAddress address;
    private List<RegisteredStudent> students;
    private String preferredLanguage;
    /**
     * These three ids are ints and stay 0 until their setters are called.
     */
    private int maritalStatusId;
    private int householdIncomeId;
    private int registeredToVoteId;
    private String userName;
    private String password;
    /**
     * Kept apart from password; this class never compares the two.
     */
    private String confirmPassword;

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setAddress(RegistrationAddress address) {
        this.address = address;
    }

    public void setStudents(List<RegisteredStudent> students) {
        this.students = students;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setMaritalStatusId(int maritalStatusId) {
        this.maritalStatusId = maritalStatusId;
    }

    public void setHouseholdIncomeId(int householdIncomeId) {
        this.householdIncomeId = householdIncomeId;
    }

    public void setRegisteredToVoteId(int registeredToVoteId) {
        this.registeredToVoteId = registeredToVoteId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
