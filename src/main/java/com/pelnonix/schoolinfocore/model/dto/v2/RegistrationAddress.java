/*
 * Holds a registration address and has setters only. The state and country ids are Integer, so
 * they stay null until set, unlike the int ids in RegisterAppUser.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class RegistrationAddress {

    private String address;
    private String city;
    private String zip;
    private Integer stateId;
    private Integer countryId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }
}
