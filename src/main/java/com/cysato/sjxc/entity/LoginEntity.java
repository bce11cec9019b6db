/*
 * Pairs a username with a uniqueMark. The no-argument constructor leaves both null, and the
 * two-argument one stores them as given without checks.
 */
package com.cysato.sjxc.entity;

public class LoginEntity {
    private String username;
    private String uniqueMark;
    public LoginEntity(){

    }
    public LoginEntity(String username,String uniqueMark){
        this.username = username;
        this.uniqueMark = uniqueMark;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUniqueMark() {
        return uniqueMark;
    }

    public void setUniqueMark(String uniqueMark) {
        this.uniqueMark = uniqueMark;
    }
}
