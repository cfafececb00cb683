package com.jalriza.component_base.entity.leaderboard;

/**
 * The member shown on a leaderboard row.
 */
public class LeaderboardPageMember {

    private String nick;
    private String portrait;

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }
}
