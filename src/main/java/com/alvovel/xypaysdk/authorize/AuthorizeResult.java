/*
 * Holds the profile fields of a successful authorization. The setters are protected, so package
 * code such as AuthorizeResultDispatcher fills them while callers only read.
 */
package com.alvovel.xypaysdk.authorize;

/**
 * @desc 构造返回结果集对象
 */
public class AuthorizeResult {
    private String openId; // 用户唯一标识
    private String nickName; // 昵称
    private String avatar; // 头像

    public String getOpenId() {
        return openId;
    }

    protected void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    protected void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    protected void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
