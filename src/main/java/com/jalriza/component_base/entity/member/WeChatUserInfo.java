package com.jalriza.component_base.entity.member;

/**
 * The WeChat account behind an OAuth code (GET app/v1/wechat/oauth/user-info?code=).
 */
public class WeChatUserInfo {

    private String nick;
    private String openId;

    public String getNick() {
        return nick;
    }

    public String getOpenId() {
        return openId;
    }
}
