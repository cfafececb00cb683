/*
 * Holds the logged-in member's leaderboard standing as two plain int fields, with a getter and a
 * setter for each.
 */
package com.jalriza.component_base.entity.leaderboard;

/**
 * The logged-in member's own place and score (GET app/v1/my/{type}/leaderboard/ranking).
 */
public class LeaderboardRanking {

    /**
     * Both fields are primitive, so an unset ranking or score reads as 0, not null.
     */
    private int ranking;
    private int score;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
