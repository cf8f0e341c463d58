/*
 * Holds the profile fields read from user info: first and last name, display name, mobile, email
 * and language, plus a version of "1.0" that nothing here changes. Only display name and email
 * have getters, and each setter stores its argument as given, null included.
 */
package com.pelrofen.api;

public class UserProfile {
    String version = "1.0";
    String firstName;
    String lastName;
    String displayName;
    String mobile;
    String email;
    String userLang;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public String getDisplayName() {
        return this.displayName;
    }
    

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserLang(String userLang) {
        this.userLang = userLang;
    }
}
