/*
 * Turns each push message's data map into a stored report. It raises the unread counter kept in
 * preferences, saves the report through CommonVariables.insertarmensajes and, unless
 * "Config_Opcion1" is stored as false, posts a notification that opens Splash. The new counter
 * value is also the notification id.
 */
package org.syvilor.appgcm.potriesreport;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

// Recibe los avisos que envía el servidor, los guarda y los notifica
public class AvisosPushService extends FirebaseMessagingService {

	private static final String CANAL = "avisos";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Keys missing from the map come back as null and are passed on as null.
		Map<String, String> datos = remoteMessage.getData();

		// Se cuenta antes de guardar: el aviso a MainActivity lee ya el contador nuevo
		int contador = CommonVariables.getSP().getInt("contadormensajes", 0) + 1;
		// Example: a stored count of 4 becomes 5, which is saved and then used as the notification
		// id.
		CommonVariables.getSPeditor().putInt("contadormensajes", contador).commit();

		CommonVariables.insertarmensajes(this, datos.get("tipo"), datos.get("announcement"), datos.get("time"),
				datos.get("category"), datos.get("priority"), datos.get("url"));

		// The option defaults to true, so notifications show until the option is saved as false.
		if (CommonVariables.getSP().getBoolean("Config_Opcion1", true)) {
			notificar(contador, datos.get("tipo"), datos.get("announcement"));
		}
	}

	private void notificar(int id, String titulo, String texto) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a notification must name a channel; creating one whose id already
			// exists adds no second channel.
			manager.createNotificationChannel(new NotificationChannel(CANAL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CANAL);
		} else {
			builder = new Notification.Builder(this);
		}
		// Request code 0 for every notification, each one opening the splash screen.
		PendingIntent abrirApp = PendingIntent.getActivity(this, 0, new Intent(this, Splash.class), PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.escudo)
				.setContentTitle(titulo)
				.setContentText(texto)
				.setContentIntent(abrirApp)
				.setAutoCancel(true);
		// Each new counter value gives a separate notification; a repeated id would replace the
		// earlier one.
		manager.notify(id, builder.build());
	}
}
