/*
 * Pairs a numeric role id with its roles string; both are given to the constructor.
 */
package com.evvenix.game.model;

public class DressRoleType {
    public int role_id;
    public String roles;
    public DressRoleType(int role_id, String roles) {
        this.role_id = role_id;
        this.roles = roles;
    }
}
