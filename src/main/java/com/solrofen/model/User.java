/*
 * Holds a user's profile: numeric id, phone, the SMS code kept in pwd, nickname, user code, VIP
 * level, avatar, referral code, a flag for whether freight-collect overcharge is allowed, and the
 * push client id. String fields start empty, so unset values read as "" rather than null, and
 * userId starts at 0.
 */
package com.solrofen.model;

/**
 * 用户信息
 */
public class User {

    private int userId;
    private String phone = "";
    private String pwd = "";        //短信验证码
    private String nick = "";
    private String userCode = "";
    private String vipLevel = "";
    private String avatar = "";
    private String referralCode = "";
    private String isCanFreightCollectOvercharge = "";    //是否可到付加价
    private String clientId = "";   //推送CID

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getIsCanFreightCollectOvercharge() {
        return isCanFreightCollectOvercharge;
    }

    public void setIsCanFreightCollectOvercharge(String isCanFreightCollectOvercharge) {
        this.isCanFreightCollectOvercharge = isCanFreightCollectOvercharge;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
