/*
 * Mutable holder for a tip submission: a message body plus the sender's name, email and phone.
 * Each field has a plain getter and setter with no checks, so any of them may be null.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class TipLine {

    private String body;
    private String name;
    private String email;
    private String phone;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
