/*
 * Shows a splash screen with the app name, a report label and an emblem. After
 * CommonVariables.getSplashtimeInfo() milliseconds it opens MainActivity and finishes itself, so
 * Back does not return here. The loading text, progress bar, reload area and connection-error text
 * are looked up but left hidden. onDestroy cancels a pending launch and clears the views held in
 * static fields.
 */
package org.syvilor.appgcm.potriesreport;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Splash extends FragmentActivity {

	/**
	 * Static references to this activity's views; onDestroy sets them to null so the destroyed
	 * activity's views do not stay reachable through them.
	 */
	public static TextView loading;
	public static TextView nombreapp;
	public static TextView nombrereport;
	public static TextView errorconexion;
	public static ImageView imageapp;

	private ProgressBar progressbar;

	protected boolean touchActive = false;

	private ImageView imagereload;
	private RelativeLayout relativereload;

	private Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		loading = (TextView) this.findViewById(R.id.loading);
		progressbar = (ProgressBar) this.findViewById(R.id.progressBar1);
		progressbar.setVisibility(ProgressBar.INVISIBLE);
		loading.setVisibility(TextView.INVISIBLE);

		errorconexion = (TextView) this.findViewById(R.id.errorconexion);

		nombreapp = (TextView) this.findViewById(R.id.nombreapp);
		nombrereport = (TextView) this.findViewById(R.id.nombrereport);

		imageapp = (ImageView) this.findViewById(R.id.imageapp);
		imagereload = (ImageView) this.findViewById(R.id.imagereload);

		nombrereport.setVisibility(TextView.INVISIBLE);
		nombreapp.setVisibility(TextView.INVISIBLE);
		imageapp.setVisibility(ImageView.INVISIBLE);

		Typeface customTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface customTypeface2 = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");

		nombreapp.setTypeface(customTypeface);
		nombrereport.setTypeface(customTypeface2);

		relativereload = (RelativeLayout) this.findViewById(R.id.Relativereload);
		relativereload.setVisibility(RelativeLayout.INVISIBLE);
		errorconexion.setVisibility(TextView.INVISIBLE);

		// Both speaker message indexes are reset to 0 each time the splash starts.
		CommonVariables.setId_mensaje_speaker(0);
		CommonVariables.setId_mensaje_speakerfav(0);
		
		
		
		imageapp.setVisibility(ImageView.VISIBLE);
		nombrereport.setVisibility(TextView.VISIBLE);
		nombreapp.setVisibility(TextView.VISIBLE);

		nombreapp.setText(R.string.app_name);
		nombrereport.setText(this.getResources().getString(R.string.report));
		imageapp.setImageResource(R.drawable.escudo);

		h = new Handler();
		// The delayed launch runs on the main thread; finish removes the splash from the back
		// stack once MainActivity has been started.
		h.postDelayed(new Runnable() {
			public void run() {

				Intent intent1 = new Intent(Splash.this, MainActivity.class);
				Splash.this.startActivity(intent1);

				Splash.this.finish();

			}
		}, CommonVariables.getSplashtimeInfo());

	}

	@Override
	protected void onDestroy() {
		// Cancels the delayed launch if the activity is destroyed before it fires, so MainActivity
		// is not started from a finished splash.
		h.removeCallbacksAndMessages(null);
		loading = nombreapp = nombrereport = errorconexion = null;
		imageapp = null;
		super.onDestroy();
	}
	}
