package com.jalriza.component_base.entity.member;

/**
 * Body of PUT app/v1/member/bind/we-chat: the WeChat account (openId and nick, from
 * WeChatUserInfo) and the member's real name entered when binding.
 */
public class BindWeChat {

    private String openId;
    private String nick;
    private String name;

    public BindWeChat(String openId, String nick, String name) {
        this.openId = openId;
        this.nick = nick;
        this.name = name;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setName(String name) {
        this.name = name;
    }
}
