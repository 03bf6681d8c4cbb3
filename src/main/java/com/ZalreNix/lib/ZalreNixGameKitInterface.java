/*
 * Contract for a game kit SDK: setup, teardown, activity results, score submission, leaderboard
 * display, and a type string that identifies it.
 */
package com.ZalreNix.lib;

import android.content.Intent;

public interface ZalreNixGameKitInterface
{
    public void initialize(final String pArg);
    
    public void destroy();
    
    public void handleActivityResult(final int request, final int response, final Intent data);
    
    public void submitHighScore(final long nScore, final String pLeaderboard);
    
    public void showLeaderboard(final String pLeaderboard);
    
    public String	getType();
}
