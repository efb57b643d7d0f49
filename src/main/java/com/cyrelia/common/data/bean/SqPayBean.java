/*
 * Carries one purchase request from the game as plain fields with chainable setters and no checks.
 * Unset strings read as null and unset numbers as 0. Nothing here links money, radio and
 * currencyName to one another; the bean only stores what the caller sets.
 */
package com.cyrelia.common.data.bean;

/**
 * What the game pays for: its own order id, the product, the role and server that buy it, the
 * amount and the game currency rate. The setters return the bean so calls can be chained.
 */
public class SqPayBean {

    //cp订单号
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    /**
     * A number here, whereas RoleInfoBean keeps the role id as a string, so a caller filling both
     * must convert between them.
     */
    private long roleId;
    private String roleName;
    /**
     * Unlike RoleInfoBean's level, this is a separate value; it is not shared with that bean.
     */
    private int roleLevel;
    //金额
    private float money;
    //币种
    private String currencyName;
    //游戏币与金额的比例
    private int radio;
    //透传参数，支付结果以 dext 原样返回
    private String extend;

    public String getOrderId() {
        return orderId;
    }

    public SqPayBean setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public SqPayBean setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public SqPayBean setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public SqPayBean setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public SqPayBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public SqPayBean setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public long getRoleId() {
        return roleId;
    }

    public SqPayBean setRoleId(long roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public SqPayBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public SqPayBean setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public float getMoney() {
        return money;
    }

    /**
     * A float cannot hold most decimal amounts exactly: 0.1f is stored as about 0.100000001, so
     * any text made from it may show extra digits.
     */
    public SqPayBean setMoney(float money) {
        this.money = money;
        return this;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public SqPayBean setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public int getRadio() {
        return radio;
    }

    /**
     * Any int is accepted, including 0 and negative values.
     */
    public SqPayBean setRadio(int radio) {
        this.radio = radio;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * Stored as given; null stays null.
     */
    public SqPayBean setExtend(String extend) {
        this.extend = extend;
        return this;
    }
}
