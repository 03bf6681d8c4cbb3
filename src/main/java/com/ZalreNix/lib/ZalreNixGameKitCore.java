/*
 * Stores the game kit object taken from ZalreNixComponents when initialize runs. submitHighScore
 * and showLeaderboard do nothing until that stored value is non-null, so they need initialize to
 * have found a registered SDK. onDestroy and onActivityResult refresh the stored value from the
 * registry each time and call the SDK directly on the calling thread.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Message;

/**
 * Singleton that forwards game kit calls to the SDK registered in ZalreNixComponents.
 * Initialization, score submission and leaderboard display go through the activity handler as
 * messages.
 */
public class ZalreNixGameKitCore
{
	private static ZalreNixGameKitCore	mInstance = null;

	/**
	 * Null until initialize or one of the lifecycle methods finds a game kit object registered in
	 * ZalreNixComponents.
	 */
	private ZalreNixGameKitInterface			mGameKitSDK = null;
	
	private ZalreNixGameKitCore()
	{
	}
	
	public static ZalreNixGameKitCore getCore()
	{
		if (ZalreNixGameKitCore.mInstance == null)
		{
			ZalreNixGameKitCore.mInstance = new ZalreNixGameKitCore();
		}
		
		return ZalreNixGameKitCore.mInstance;
	}
	
	public ZalreNixGameKitInterface getGameKitSDK()
	{
		return this.mGameKitSDK;
	}
	
	public static void initialize(final String pArg)
    {
		// The registry is read again on each call, so registering a game kit object later and
		// calling initialize once more still works.
		ZalreNixGameKitCore.getCore().mGameKitSDK = ZalreNixComponents.getInstance().getGameKitObject();
		if (ZalreNixGameKitCore.getCore().mGameKitSDK != null)
        {
            Message msg = new Message();
            // The handler tells the init, score and leaderboard messages apart by the what codes
            // 1281, 1282 and 1283; the message object carries the SDK and the arguments.
            msg.what = 1281;
            msg.obj = new ZalreNixHandler.GameKitInitMessage(ZalreNixGameKitCore.getCore().mGameKitSDK, pArg);
            ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
		}
    }

    public void onDestroy()
    {
    	// Refreshing from the registry lets destroy reach an SDK that was registered but never
    	// initialized through this class.
    	ZalreNixGameKitCore.getCore().mGameKitSDK = ZalreNixComponents.getInstance().getGameKitObject();
        if (ZalreNixGameKitCore.getCore().mGameKitSDK != null)
        {
        	ZalreNixGameKitCore.getCore().mGameKitSDK.destroy();
        }
    }

    public void onActivityResult(final int request, final int response, final Intent data)
    {
    	ZalreNixGameKitCore.getCore().mGameKitSDK = ZalreNixComponents.getInstance().getGameKitObject();
        if (ZalreNixGameKitCore.getCore().mGameKitSDK != null)
        {
            ZalreNixGameKitCore.getCore().mGameKitSDK.handleActivityResult(request, response, data);
        }
    }
    
    /**
     * Package-private, unlike showLeaderboard, so only code in this package can submit scores.
     */
    static void submitHighScore(final long nScore, final String pLeaderboard)
    {
    	if (ZalreNixGameKitCore.getCore().mGameKitSDK != null)
        {
            Message msg = new Message();
            msg.what = 1282;
            msg.obj = new ZalreNixHandler.GameKitSubmitHighScoreMessage(ZalreNixGameKitCore.getCore().mGameKitSDK, nScore, pLeaderboard);
            ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
        }
    }
    
    public static void showLeaderboard(final String pLeaderboard)
    {
    	if (ZalreNixGameKitCore.getCore().mGameKitSDK != null)
        {
            Message msg = new Message();
            msg.what = 1283;
            msg.obj = new ZalreNixHandler.GameKitShowLeaderboardMessage(ZalreNixGameKitCore.getCore().mGameKitSDK, pLeaderboard);
            ZalreNixActivity.getInstance().getHandler().sendMessage(msg);
        }
    }
}
