/*
 * When the push library reports a new token, sends it to the registration URL on a new thread. The
 * token is kept as "id_token" only after an HTTP 200 reply. Success or failure goes to
 * "sentTokenToServer" in the default preferences, and "registrationComplete" is broadcast locally
 * either way.
 */
package org.syvilor.appgcm.potriesreport;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.net.HttpURLConnection;
import java.net.URL;

// Registra en el servidor el token de avisos del dispositivo cada vez que cambia
public class RegistroTokenService extends FirebaseInstanceIdService {

	private static final String TAG = "RegistroTokenService";

	@Override
	public void onTokenRefresh() {
		final String token = FirebaseInstanceId.getInstance().getToken();
		// The request runs on its own thread, so this callback returns at once.
		new Thread(new Runnable() {
			public void run() {
				enviarTokenAlServidor(token);
			}
		}).start();
	}

	private void enviarTokenAlServidor(String token) {
		boolean enviado = false;
		try {
			// The base URL already holds a query string, so the token is appended as "&regId="
			// plus the token.
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonVariables.getServer_registrar() + "&regId=" + token).openConnection();
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			// getResponseCode sends the request; any status other than 200 counts as not sent.
			enviado = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "Registro del token fallido", e);
		}
		if (enviado) {
			CommonVariables.getSPeditor().putString("id_token", token).commit();
		}
		// Written on every attempt, so a failure overwrites an earlier true.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", enviado).commit();
		// MainActivity muestra el resultado en informationTextView
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
