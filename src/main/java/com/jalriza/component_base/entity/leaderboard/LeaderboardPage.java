package com.jalriza.component_base.entity.leaderboard;

/**
 * One leaderboard row: place, score and the member holding it.
 */
public class LeaderboardPage {

    private int ranking;
    private int score;
    private LeaderboardPageMember member;

    public int getRanking() {
        return ranking;
    }

    public int getScore() {
        return score;
    }

    public LeaderboardPageMember getMember() {
        return member;
    }
}
