/*
 * Checks what MainActivity does with push tokens and with pushed reports. A token refresh through
 * RegistroTokenService either succeeds, and then sets the status text, stores id_token in
 * CommonVariables' preferences and sets sentTokenToServer in the default preferences, or fails and
 * stores neither. Pushed reports are checked in each place they land: the MENSAJES database, the
 * latest-reports list, the history list, the unread badge and the posted notifications. The badge,
 * read from the static MainFrament.badge, must clear on a tab change or when back leaves the app.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Push registration, incoming reports and the unread badge
public class PushTest extends AppTestBase {

    /**
     * Counts the notifications posted so far, read through Robolectric's shadow of the system
     * NotificationManager.
     */
    private static int notificaciones() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void newTokenIsRegisteredKeptAndShown() throws Exception {
        MainActivity app = abrirApp();
        // The service is built through its lifecycle, and onTokenRefresh is then called directly,
        // as the push library calls it when a new token is made.
        Robolectric.setupService(RegistroTokenService.class).onTokenRefresh();

        TextView estado = app.findViewById(R.id.informationTextView);
        // The status line is read only once it has text, so the assertion does not race the
        // registration request.
        esperar(() -> estado.length() > 0);
        assertEquals(app.getString(R.string.gcm_send_message), estado.getText().toString());
        // The kept token must be exactly the one FirebaseInstanceId hands out, not some other id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), CommonVariables.getSP().getString("id_token", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    @Test
    public void aServerErrorLeavesTheTokenUnsent() throws Exception {
        // The registration address is replaced before the app opens with an id_user the server
        // refuses, so the refresh below fails.
        CommonVariables.setServer_registrar(server.url() + "registrar.php?id_user=0");
        MainActivity app = abrirApp();
        Robolectric.setupService(RegistroTokenService.class).onTokenRefresh();

        TextView estado = app.findViewById(R.id.informationTextView);
        esperar(() -> estado.length() > 0);
        assertEquals(app.getString(R.string.token_error_message), estado.getText().toString());
        // The default of true makes this pass only if the flag was actually written as false, not
        // merely left unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
        assertFalse(CommonVariables.getSP().contains("id_token"));
    }

    @Test
    public void pushedReportsAreStoredListedCountedAndNotified() {
        MainActivity app = abrirApp();
        // Visiting tab 1 and coming back makes the history tab's list, so it can be looked up and
        // counted below.
        pestana(1);
        pestana(0);
        recibirAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        recibirAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "-");

        assertEquals(2, new SQLMensajes(app, "MENSAJES", null, 1).recuperarmensajes().size());
        // Fiestas was pushed first and is still expected in row 0.
        assertEquals(2, MensajeFragment.list.getAdapter().getCount());
        assertEquals("Fiestas", texto(fila(MensajeFragment.list, 0), R.id.fichatitulo));
        assertEquals(2, lista(app, "historico").getAdapter().getCount());
        // Two unread reports give the badge text "2".
        assertEquals("2", MainFrament.badge.getText().toString());
        assertTrue(MainFrament.badge.isShown());
        assertEquals(2, notificaciones());

        // commit writes the setting at once, so the next report already sees notifications turned
        // off: it is stored (three in the list) while the notification count stays at 2.
        CommonVariables.getSPeditor().putBoolean("Config_Opcion1", false).commit();
        recibirAviso("Mercado", "El mercado cambia de sitio", "5|5|2026|8|0|0", "castella", "-");
        assertEquals(3, CommonVariables.getAlmacen().listavectorMensaje(0).size());
        assertEquals(2, notificaciones());
    }

    @Test
    public void aRecreatedMainScreenLeavesOnlyItsOwnReceivers() {
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // Exactly two receivers after recreate means the destroyed instance unregistered its own;
        // any left behind would raise the count.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void changingTabClearsTheBadge() {
        abrirApp();
        recibirAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        assertTrue(MainFrament.badge.isShown());

        pestana(2);
        assertFalse(MainFrament.badge.isShown());
        // The default of -1 proves the counter was written as 0 rather than left unset.
        assertEquals(0, CommonVariables.getSP().getInt("contadormensajes", -1));
    }

    @Test
    public void leavingClearsTheBadge() {
        MainActivity app = abrirApp();
        recibirAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");

        // Back on the latest tab finishes the app, unlike back on the other tabs, and leaving also
        // resets the counter.
        app.onBackPressed();
        assertTrue(app.isFinishing());
        assertFalse(MainFrament.badge.isShown());
        assertEquals(0, CommonVariables.getSP().getInt("contadormensajes", -1));
    }
}
