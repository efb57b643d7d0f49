/*
 * Holds one game role's details as plain fields with setters that return the bean. Nothing is
 * checked or converted: null strings and zero or negative ints stay exactly as set, and an unset
 * int reads as 0.
 */
package com.cyrelia.common.data.bean;

/**
 * 角色信息，游戏通过Platform.reportRoleInfo上报。Setters return the bean so calls can be chained.
 * Times are in seconds.
 */
public class RoleInfoBean {

    /**
     * Kept as text, so ids with leading zeros or letters survive unchanged.
     */
    private String serverId;

    private String serverName;

    private String partyName;

    private String roleId;

    private String roleName;

    /**
     * A string, so the balance is passed along as given and never parsed.
     */
    private String roleBalance;

    /**
     * Seconds in an int reach their limit at 2^31−1; a millisecond value would not fit.
     */
    private int roleCreateTime;

    private int roleLevel;

    /**
     * Same unit as roleCreateTime: seconds, not milliseconds.
     */
    private int roleLevelUpTime;

    private int vipLevel;

    public String getServerId() {
        return serverId;
    }

    public RoleInfoBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleInfoBean setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public RoleInfoBean setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleInfoBean setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleInfoBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public RoleInfoBean setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
        return this;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public RoleInfoBean setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public RoleInfoBean setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public RoleInfoBean setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public RoleInfoBean setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }
}
