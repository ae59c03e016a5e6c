package org.syvilor.appgcm.potriesreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Comprueba la conexión a datos (móvil o WIFI) del dispositivo
public class CheckMobileConnection {

	private Context context;

	public CheckMobileConnection(Context context) {
		this.context = context;
	}

	// true mientras el dispositivo tenga una red conectada
	public boolean comprobarConectividadInternet() {
		ConnectivityManager conexionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conexionManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
