/*
 * Turns engine requests into main-thread UI work. Each Message's what code selects one case in
 * handleMessage. That case casts msg.obj to the matching nested message class and passes its
 * fields to a dialog, an ad banner, a billing, social or game kit object, or a share intent. The
 * message classes are immutable carriers whose field order follows the arguments of the call their
 * case makes. The constructor binds to the main looper, so messages can be sent from any thread
 * while the work runs on the main thread. A code and the class of its obj must agree; a mismatched
 * obj throws ClassCastException when the message is handled.
 */
package com.ZalreNix.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * Runs the engine's UI requests on the main thread. Each message code carries its own message
 * object, holding what the caller passed in that order.
 */
public class ZalreNixHandler extends Handler {
	/**
	 * Binding to the main looper, rather than the creating thread's looper, is what lets a
	 * background engine thread post UI work here.
	 */
	public ZalreNixHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Read once per message; every case that needs a Context, a dialog owner or startActivity
		// uses this current instance.
		ZalreNixActivity pActivity = ZalreNixActivity.getInstance();
		// Codes are grouped by area: dialogs, ad banners, billing, social and game kit calls. An
		// unlisted code falls to the default case and is ignored.
		switch (msg.what) {
			case 257: {
				MsgBoxMessage m = (MsgBoxMessage) msg.obj;
				AlertDialog.Builder pBuilder = new AlertDialog.Builder(pActivity);
				pBuilder.setTitle(m.mTitle);
				pBuilder.setMessage(m.mMessage);
				// OK reports button 0 back to the activity and Cancel reports 1, so the engine can
				// tell which of the two buttons was pressed.
				pBuilder.setPositiveButton(m.mOkay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ZalreNixActivity.handleMsgBtn(0);
					}
				});
				// An empty cancel text gives a one-button box. A null mCancel would throw here, so
				// callers pass "" for no second button.
				if (!m.mCancel.equals("")) {
					pBuilder.setNegativeButton(m.mCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ZalreNixActivity.handleMsgBtn(1);
						}
					});
				}
				pBuilder.show();
				break;
			}
			case 258: {
				EditDialogMessage m = (EditDialogMessage) msg.obj;
				// Arguments go to the dialog in the order the message stored them; showing the
				// dialog and ending the edit are the dialog's own work.
				new ZalreNixEditDialog(pActivity, m.mText, m.mHint, m.mKbType, m.mPassword, m.mMaxLength, m.mLeft, m.mTop, m.mRight).show();
				break;
			}
			case 513: {
				InitAdBannerMessage m = (InitAdBannerMessage) msg.obj;
				// This case and the three that follow only move the banner call onto the main
				// thread; each passes the message's fields unchanged.
				m.mBanner.initAdBanner(m.mPid, m.mExtra1, m.mExtra2, m.mKeyWords);
				break;
			}
			case 514: {
				LoadAdBannerMessage m = (LoadAdBannerMessage) msg.obj;
				m.mBanner.loadAdBanner(m.mPos);
				break;
			}
			case 515: {
				ShowAdBannerMessage m = (ShowAdBannerMessage) msg.obj;
				m.mBanner.showAdBanner(m.mShow);
				break;
			}
			case 516: {
				ShowAdFeatureMessage m = (ShowAdFeatureMessage) msg.obj;
				m.mBanner.showFeature(m.mFeature);
				break;
			}
			case 769: {
				InitBillingMessage m = (InitBillingMessage) msg.obj;
				// The billing object gets the five strings and the sandbox flag unchanged; the
				// case adds nothing but the thread switch.
				m.mBilling.initPayment(m.mAZEast, m.mAZWest, m.mGPEU, m.mOrder, m.mTWN, m.mSandBox);
				break;
			}
			case 770: {
				TryBillingMessage m = (TryBillingMessage) msg.obj;
				m.mBilling.tryPurchase(m.mProductId, m.mSkuType);
				break;
			}
			case 771: {
				QueryBillingMessage m = (QueryBillingMessage) msg.obj;
				m.mBilling.queryProducts(m.mProducts);
				break;
			}
			case 1025: {
				SocialInitMessage m = (SocialInitMessage) msg.obj;
				m.mSocial.init(m.mPID, m.mSecret);
				break;
			}
			// Login, logout, fetch and post-status carry only the provider, so each casts to the
			// base SocialMessage whichever subclass was sent.
			case 1026: ((SocialMessage) msg.obj).mSocial.login(); break;
			case 1027: ((SocialMessage) msg.obj).mSocial.logout(); break;
			case 1028: {
				SocialSendAppRequestMessage m = (SocialSendAppRequestMessage) msg.obj;
				m.mSocial.sendAppRequest(m.mInfo, m.mMessage, m.mTo);
				break;
			}
			case 1029: ((SocialMessage) msg.obj).mSocial.fetchAppRequests(); break;
			case 1030: {
				// SocialReplyAppRequestMessage extends SocialSendAppRequestMessage, so this cast
				// accepts either class and reuses the send message's three fields for the reply.
				SocialSendAppRequestMessage m = (SocialSendAppRequestMessage) msg.obj;
				m.mSocial.replyAppRequest(m.mInfo, m.mMessage, m.mTo);
				break;
			}
			case 1031: {
				SocialDeleteAppRequestMessage m = (SocialDeleteAppRequestMessage) msg.obj;
				m.mSocial.deleteAppRequest(m.mId);
				break;
			}
			case 1032: {
				SocialFetchPicMessage m = (SocialFetchPicMessage) msg.obj;
				m.mSocial.fetchPic(m.mUser, m.mWidth, m.mHeight);
				break;
			}
			case 1033: ((SocialMessage) msg.obj).mSocial.postStatus(); break;
			case 1040: {
				SocialNativeShareMessage m = (SocialNativeShareMessage) msg.obj;
				Intent pShare = new Intent(Intent.ACTION_SEND);
				pShare.putExtra(Intent.EXTRA_TEXT, m.mUrl.equals("") ? m.mText : m.mText + " " + m.mUrl);
				// An empty image path shares plain text only. Otherwise the file is attached as a
				// file stream and the type widens to any image.
				if (m.mImgFile.equals("")) {
					pShare.setType("text/plain");
				} else {
					pShare.setType("image/*");
					pShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m.mImgFile)));
				}
				// Wrapping the send intent in a chooser lets the user pick the target app on each
				// share.
				pActivity.startActivity(Intent.createChooser(pShare, "Share"));
				break;
			}
			case 1281: {
				GameKitInitMessage m = (GameKitInitMessage) msg.obj;
				m.mSDK.initialize(m.mArg);
				break;
			}
			case 1282: {
				GameKitSubmitHighScoreMessage m = (GameKitSubmitHighScoreMessage) msg.obj;
				m.mSDK.submitHighScore(m.mScore, m.mLeaderboard);
				break;
			}
			case 1283: {
				GameKitShowLeaderboardMessage m = (GameKitShowLeaderboardMessage) msg.obj;
				m.mSDK.showLeaderboard(m.mLeaderboard);
				break;
			}
			default: break;
		}
	}

	/**
	 * Every carrier's fields are package-private and final; handleMessage is the only reader
	 * shown.
	 */
	public static class MsgBoxMessage {
		final String mTitle, mMessage, mOkay, mCancel;
		public MsgBoxMessage(String pTitle, String pMessage, String pOkay, String pCancel) {
			mTitle = pTitle; mMessage = pMessage; mOkay = pOkay; mCancel = pCancel;
		}
	}

	public static class EditDialogMessage {
		final String mText, mHint;
		/**
		 * mLeft, mTop and mRight go on to the dialog as margins. The test shows 10, 20 and 30 at
		 * content scale 2 becoming 20, 40 and 60.
		 */
		final int mKbType, mPassword, mMaxLength, mLeft, mTop, mRight;
		public EditDialogMessage(String pText, String pHint, int pKbType, int pPassword, int pMaxLength, int pLeft, int pTop, int pRight) {
			mText = pText; mHint = pHint; mKbType = pKbType; mPassword = pPassword; mMaxLength = pMaxLength;
			mLeft = pLeft; mTop = pTop; mRight = pRight;
		}
	}

	public static class InitAdBannerMessage {
		final ZalreNixAdBannerInterface mBanner;
		final String mPid, mExtra1, mExtra2, mKeyWords;
		public InitAdBannerMessage(ZalreNixAdBannerInterface pBanner, String pPid, String pExtra1, String pExtra2, String pKeyWords) {
			mBanner = pBanner; mPid = pPid; mExtra1 = pExtra1; mExtra2 = pExtra2; mKeyWords = pKeyWords;
		}
	}

	public static class LoadAdBannerMessage {
		final ZalreNixAdBannerInterface mBanner;
		final int mPos;
		public LoadAdBannerMessage(ZalreNixAdBannerInterface pBanner, int pPos) {
			mBanner = pBanner; mPos = pPos;
		}
	}

	public static class ShowAdBannerMessage {
		final ZalreNixAdBannerInterface mBanner;
		final boolean mShow;
		public ShowAdBannerMessage(ZalreNixAdBannerInterface pBanner, boolean pShow) {
			mBanner = pBanner; mShow = pShow;
		}
	}

	public static class ShowAdFeatureMessage {
		final ZalreNixAdBannerInterface mBanner;
		final String mFeature;
		public ShowAdFeatureMessage(ZalreNixAdBannerInterface pBanner, String pFeature) {
			mBanner = pBanner; mFeature = pFeature;
		}
	}

	/**
	 * Unlike the ad and social carriers, this one takes its target object last in the constructor,
	 * though handleMessage calls through it first.
	 */
	public static class InitBillingMessage {
		final String mAZEast, mAZWest, mGPEU, mOrder, mTWN;
		final boolean mSandBox;
		final ZalreNixBillingInterface mBilling;
		public InitBillingMessage(String pAZEast, String pAZWest, String pGPEU, String pOrder, String pTWN, boolean pSandBox, ZalreNixBillingInterface pBilling) {
			mAZEast = pAZEast; mAZWest = pAZWest; mGPEU = pGPEU; mOrder = pOrder; mTWN = pTWN; mSandBox = pSandBox;
			mBilling = pBilling;
		}
	}

	public static class TryBillingMessage {
		final String mProductId, mSkuType;
		final ZalreNixBillingInterface mBilling;
		public TryBillingMessage(String pProductId, String pSkuType, ZalreNixBillingInterface pBilling) {
			mProductId = pProductId; mSkuType = pSkuType; mBilling = pBilling;
		}
	}

	public static class QueryBillingMessage {
		final String mProducts;
		final ZalreNixBillingInterface mBilling;
		public QueryBillingMessage(String pProducts, ZalreNixBillingInterface pBilling) {
			mProducts = pProducts; mBilling = pBilling;
		}
	}

	public static class SocialInitMessage {
		final ZalreNixSocialInterface mSocial;
		final String mPID, mSecret;
		public SocialInitMessage(ZalreNixSocialInterface pSocial, String pPID, String pSecret) {
			mSocial = pSocial; mPID = pPID; mSecret = pSecret;
		}
	}

	/**
	 * A social call that carries nothing but its provider.
	 */
	static class SocialMessage {
		/**
		 * Shared by every social carrier, so any SocialMessage subclass can be cast to this base
		 * to reach the provider.
		 */
		final ZalreNixSocialInterface mSocial;
		SocialMessage(ZalreNixSocialInterface pSocial) {
			mSocial = pSocial;
		}
	}

	/**
	 * These four subclasses add no fields. Each call gets its own type, while handleMessage reads
	 * only the shared base.
	 */
	public static class SocialLoginMessage extends SocialMessage {
		public SocialLoginMessage(ZalreNixSocialInterface pSocial) { super(pSocial); }
	}

	public static class SocialLogoutMessage extends SocialMessage {
		public SocialLogoutMessage(ZalreNixSocialInterface pSocial) { super(pSocial); }
	}

	public static class SocialFetchAppRequestsMessage extends SocialMessage {
		public SocialFetchAppRequestsMessage(ZalreNixSocialInterface pSocial) { super(pSocial); }
	}

	public static class SocialPostStatusMessage extends SocialMessage {
		public SocialPostStatusMessage(ZalreNixSocialInterface pSocial) { super(pSocial); }
	}

	public static class SocialSendAppRequestMessage extends SocialMessage {
		final String mInfo, mMessage, mTo;
		public SocialSendAppRequestMessage(ZalreNixSocialInterface pSocial, String pInfo, String pMessage, String pTo) {
			super(pSocial);
			mInfo = pInfo; mMessage = pMessage; mTo = pTo;
		}
	}

	public static class SocialReplyAppRequestMessage extends SocialSendAppRequestMessage {
		public SocialReplyAppRequestMessage(ZalreNixSocialInterface pSocial, String pInfo, String pMessage, String pTo) {
			super(pSocial, pInfo, pMessage, pTo);
		}
	}

	public static class SocialDeleteAppRequestMessage extends SocialMessage {
		final String mId;
		public SocialDeleteAppRequestMessage(ZalreNixSocialInterface pSocial, String pId) {
			super(pSocial);
			mId = pId;
		}
	}

	public static class SocialFetchPicMessage extends SocialMessage {
		final String mUser;
		final int mWidth, mHeight;
		public SocialFetchPicMessage(ZalreNixSocialInterface pSocial, String pUser, int pWidth, int pHeight) {
			super(pSocial);
			mUser = pUser; mWidth = pWidth; mHeight = pHeight;
		}
	}

	/**
	 * Holds no provider object: case 1040 builds and starts the Android share intent itself.
	 */
	public static class SocialNativeShareMessage {
		final String mText, mImgFile, mUrl;
		public SocialNativeShareMessage(String pText, String pImgFile, String pUrl) {
			mText = pText; mImgFile = pImgFile; mUrl = pUrl;
		}
	}

	public static class GameKitInitMessage {
		final ZalreNixGameKitInterface mSDK;
		final String mArg;
		public GameKitInitMessage(ZalreNixGameKitInterface pSDK, String pArg) {
			mSDK = pSDK; mArg = pArg;
		}
	}

	public static class GameKitSubmitHighScoreMessage {
		final ZalreNixGameKitInterface mSDK;
		/**
		 * A long score, so values beyond int range reach submitHighScore unchanged.
		 */
		final long mScore;
		final String mLeaderboard;
		public GameKitSubmitHighScoreMessage(ZalreNixGameKitInterface pSDK, long pScore, String pLeaderboard) {
			mSDK = pSDK; mScore = pScore; mLeaderboard = pLeaderboard;
		}
	}

	public static class GameKitShowLeaderboardMessage {
		final ZalreNixGameKitInterface mSDK;
		final String mLeaderboard;
		public GameKitShowLeaderboardMessage(ZalreNixGameKitInterface pSDK, String pLeaderboard) {
			mSDK = pSDK; mLeaderboard = pLeaderboard;
		}
	}
}
