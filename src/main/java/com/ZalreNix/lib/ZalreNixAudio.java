/*
 * Plays one background music track through a single MediaPlayer held by a lazily created
 * singleton; every static bgm call acts on getInstance() and creates it if needed. bgmSetFile must
 * come first, because every other bgm call does nothing while no player is loaded. mBgPlaying
 * records whether music should be sounding, so onPause and onResume suspend and restart only a
 * track that was playing. Destroy releases the player and drops the singleton, so the next call
 * starts from a fresh instance.
 */
package com.ZalreNix.lib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

public class ZalreNixAudio {
	private static ZalreNixAudio	mAudio = null;
	
	private MediaPlayer mBackgroundPlayer = null;
	/**
	 * Set true by bgmPlay and false by bgmPause, bgmStop, bgmSetFile and Destroy; onPause leaves
	 * it set, so onResume restarts the track.
	 */
	private boolean mBgPlaying = false;
	/**
	 * Only stored and reported through isMute; no playback code here reads it.
	 */
	private boolean mIsMute = false;
	
	private ZalreNixAudio() {
	}
	
	public static ZalreNixAudio getInstance() {
		if (ZalreNixAudio.mAudio == null) {
			ZalreNixAudio.mAudio = new ZalreNixAudio();
		}
		return ZalreNixAudio.mAudio;
	}

	public static void Destroy() {
		if (ZalreNixAudio.mAudio != null) {
			if (ZalreNixAudio.mAudio.mBackgroundPlayer != null) {		
				ZalreNixAudio.mAudio.mBackgroundPlayer.release();
				ZalreNixAudio.mAudio.mBgPlaying = false;
			}
			ZalreNixAudio.mAudio = null;		
		}
	} 
	
	public static void bgmSetFile(String sFile) {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.release();
			pInstance.mBgPlaying = false;
		}
		
		// The old player is released first, so only one track is loaded at a time. A path starting
		// with "/" is read from the file system, and any other path from the app's assets.
		pInstance.mBackgroundPlayer = new MediaPlayer();
		try {
			if (sFile.startsWith("/") == true) {
				FileInputStream fis = new FileInputStream(sFile);
			    pInstance.mBackgroundPlayer.setDataSource(fis.getFD());
			    fis.close();
			}
			else {		
		    	AssetFileDescriptor assetFileDes = ZalreNixActivity.getInstance().getAssets().openFd(sFile);
		    	pInstance.mBackgroundPlayer.setDataSource(assetFileDes.getFileDescriptor(),assetFileDes.getStartOffset(),assetFileDes.getLength());
		    	assetFileDes.close();
			}
	    	pInstance.mBackgroundPlayer.prepare();
		}
		catch(Exception e) {
		    // On any failure the player is released and set to null, so later bgm calls do nothing
		    // until a file loads.
		    pInstance.mBackgroundPlayer.release();
		    pInstance.mBackgroundPlayer = null;
		    Log.d("ccLOG", "error: " + e.getMessage());
		}
	}

	public static void bgmPlay(boolean pLooped, float pVolume) {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.start();
			// The same volume is applied to the left and right channels.
			pInstance.mBackgroundPlayer.setVolume(pVolume, pVolume);
			pInstance.mBackgroundPlayer.setLooping(pLooped);
			pInstance.mBgPlaying = true;
		}
	}
	
	public static void bgmPause() {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.pause();
			pInstance.mBgPlaying = false;
		}
	}

	public static void bgmStop() {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.stop();
			pInstance.mBgPlaying = false;
			try {
				// A stopped player must be prepared again before bgmPlay can start it.
				pInstance.mBackgroundPlayer.prepare();
			}
			catch(Exception e) {
				Log.d("ccLOG", "error: " + e.getMessage());
			}
		}
	}
		
	public static void bgmSetLoop(boolean pLooped) {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.setLooping(pLooped);
		}
	}
	
	public static void bgmSetVolume(float pVolume) {
		ZalreNixAudio pInstance = ZalreNixAudio.getInstance();
		if (pInstance.mBackgroundPlayer != null) {
			pInstance.mBackgroundPlayer.setVolume(pVolume, pVolume);
		}
	}
	
	public void onPause() {
		if (this.mBackgroundPlayer != null) {
			if (this.mBgPlaying == true) {
				this.mBackgroundPlayer.pause();
			}
		}
	}

	public void onResume() {
		if (this.mBackgroundPlayer != null) {
			if (this.mBgPlaying == true) {
				this.mBackgroundPlayer.start();
			}
		}
	}
	
	public static boolean isMute() {
		return ZalreNixAudio.getInstance().mIsMute;
	}

	public void setMute(boolean pMute) {
		this.mIsMute = pMute;
	}	
}
