/*
 * Wraps the Unity Ads SDK. It starts the SDK with the activity and the app id and registers itself
 * as listener. show asks in a dialog before playing the rewarded zone. The completion and close
 * events work as a pair: callback.onOpenChoose runs only when a video finished unskipped before
 * the ad closed.
 */
package com.mireza.dragonphoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAd implements IUnityAdsListener {
	private Context context;
	/**
	 * Starts true, and goes back to true at each close, so closing an ad before any completion
	 * event grants nothing.
	 */
	private boolean skipVideo = true;
	private UnityAdCallback callback = null;

	public UnityAd(Context ctx) {
		this.context = ctx;
		// The Context must be an Activity, or this cast fails.
		UnityAds.init(((Activity) context), context.getResources().getString(R.string.unity_id), this);
		UnityAds.setListener(this);
	}

	public interface UnityAdCallback {
		void onOpenChoose();
	}

	public void setCallback(UnityAdCallback callback) {
		this.callback = callback;
	}

	public void setDebug(boolean debugMode) {
		UnityAds.setTestMode(debugMode);
	}

	/**
	 * Rebinds the SDK to the resumed activity and this listener.
	 */
	public void onResume() {
		UnityAds.changeActivity((Activity) context);
		UnityAds.setListener(this);
	}

	public void show() {
		String message = context.getString(R.string.video);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (UnityAds.canShow()) {
					UnityAds.setZone("rewardedVideoZone");
					UnityAds.show();
				} else {
					Toast.makeText(context, context.getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		// The dialog's buttons exist only after show, so they are styled here and checked for
		// null.
		Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		if(nbutton != null) {
			nbutton.setBackgroundColor(Color.parseColor("#ff796a"));
			nbutton.setTextColor(Color.WHITE);
			nbutton.setTypeface(null, Typeface.BOLD);
			nbutton.setTextSize(15);
		}
		if(pbutton != null) {
			pbutton.setBackgroundColor(Color.parseColor("#95dc72"));
			pbutton.setTextColor(Color.WHITE);
			pbutton.setTypeface(null, Typeface.BOLD);
			pbutton.setTextSize(15);
		}
	}

	@Override
	public void onHide() {
		if (!skipVideo)
			callback.onOpenChoose();
		skipVideo = true;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		if (skipped) {
			Log.d("skipped", "Video was skipped!");
			skipVideo = true;
		} else {
			Log.d("skipped", "Video not skipped!");
			skipVideo = false;
		}
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}
}
