/*
 * Calls a game-services plugin offers: sign-in, sign-out, leaderboard display and score
 * submission.
 */
package com.ZalreNix.lib;

public interface ZalreNixGameKitPlugin extends ZalreNixPlugin {
    public void signIn();
    public void signOut();
    public void showLeaderboard(String pLeaderboardId);
    public void submitHighScore(long pScore,String pLeaderboardId);
}
