/*
 * Runs the category chooser and the connectivity handling against a local ReportServer, and checks
 * the JSON parser's rules on its own. red fakes the network state and broadcasts the change; going
 * online makes the app fetch the town's data, which the parser puts in CommonVariables' category
 * list of index 0. Once the token is registered, MensajeFragment.ok opens the chooser, and changed
 * choices are sent to update.php when the chooser is confirmed or left with back. datosDelServidor
 * reads back what the server stored for this install, which is how each test proves what was sent.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;

import reportserver.ReportServer;

// The category chooser and connectivity against the report-server replacement, and the parser's rules
public class ServerJobsTest extends AppTestBase {

    /**
     * Set by each test before the helpers below use it.
     */
    private MainActivity app;

    /**
     * Both mobile and wifi get the same state, and the active network is wifi or none, so any
     * check the app makes on connectivity sees one story.
     */
    private void red(boolean conectada) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.State estado = conectada ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detalle = conectada ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detalle, ConnectivityManager.TYPE_WIFI, 0, true, estado);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detalle, ConnectivityManager.TYPE_MOBILE, 0, true, estado));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(conectada ? wifi : null);
        // The broadcast tells the app's connectivity receiver, and idling lets it run before the
        // caller goes on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The app started, its token on the server and the server's data fetched
    private void abrirRegistrada() throws Exception {
        app = abrirApp();
        Robolectric.setupService(RegistroTokenService.class).onTokenRefresh();
        // Registration must finish first, since update.php answers 400 for a token it has never
        // registered.
        esperar(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        red(true);
        // Going online starts the data fetch; the categories' arrival shows the parse has run.
        esperar(() -> !CommonVariables.getAlmacen().listavectorCategorias_temp(0).isEmpty());
    }

    private ListView abrirSelector() {
        MensajeFragment.ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ok button only queues the chooser's transaction, so the looper is idled before the
        // fragment is looked up.
        return app.getSupportFragmentManager().findFragmentByTag("ChooseCategory").getView().findViewById(android.R.id.list);
    }

    private JSONObject datosDelServidor() throws Exception {
        // Asks getDataServer.php with this install's token as regId; the server returns that
        // device's stored choices, or all "1" for a token it does not know.
        try (InputStream in = new URL(CommonVariables.getServer_infoapp() + "&regId=" + CommonVariables.getSP().getString("id_token", "")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void goingOnlineFetchesTheAppDataAndGoingOfflineShowsTheBanners() throws Exception {
        app = abrirApp();
        pestana(1);
        pestana(0);
        red(true);
        // Five rows are four town categories plus the footer row that shows the version, as the
        // chooser test below checks at row 4.
        esperar(() -> CommonVariables.getAlmacen().listavectorCategorias_temp(0).size() == 5);
        assertEquals("Mi Pueblo", CommonVariables.getSP().getString("nombre_app", null));
        // Row 2, Deportes, is the server's categoria3, since rows count from 0 and the server's
        // categories from 1.
        assertEquals("Deportes", CommonVariables.getAlmacen().listavectorCategorias_temp(0).get(2).getCategoria());
        assertTrue(MensajeFragment.ok.isEnabled());

        // Without the token registration that abrirRegistrada does, the enabled button only toasts
        // and opens no chooser.
        MensajeFragment.ok.performClick();
        assertEquals(app.getString(R.string.okdeshabilidato), ShadowToast.getTextOfLatestToast());
        assertNull(app.getSupportFragmentManager().findFragmentByTag("ChooseCategory"));

        red(false);
        assertEquals(app.getString(R.string.errorconexioninternet), ShadowToast.getTextOfLatestToast());
        // Offline shows both no-network banners: the latest tab's is animated in, the history
        // tab's is made visible.
        assertNotNull(MensajeFragment.layout_sinred.getAnimation());
        assertEquals(View.VISIBLE, ListadoMensajesFragment.layout_sinred_hist.getVisibility());
        assertFalse(MensajeFragment.ok.isEnabled());
    }

    @Test
    public void chooserShowsTheServersChoicesAndSendsTheChangedOnes() throws Exception {
        abrirRegistrada();
        ListView categorias = abrirSelector();
        assertEquals(5, categorias.getAdapter().getCount());
        CheckBox deportes = fila(categorias, 2).findViewById(R.id.Categoriacheck);
        assertEquals("Deportes", deportes.getText().toString());
        assertTrue(deportes.isChecked());
        assertEquals(app.getString(R.string.acercade1) + ": 1.0", texto(fila(categorias, 4), R.id.versionapp2));

        deportes.performClick();
        // The chooser's own ok button confirms and sends the changes.
        app.getSupportFragmentManager().findFragmentByTag("ChooseCategory").getView().findViewById(R.id.ok).performClick();
        esperar(() -> app.getString(R.string.update).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app.getSupportFragmentManager().findFragmentByTag("ChooseCategory"));
        JSONObject servidor = datosDelServidor();
        // Unticking row 2 sends categoria3 as "0", while categoria2 stays "1".
        assertEquals("0", servidor.getString("categoria3_user"));
        assertEquals("1", servidor.getString("categoria2_user"));
        assertFalse(CommonVariables.getAlmacen().listavectorCategorias_temp(0).get(2).isSelect());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void afterScrollingTheChooserSavesTheUntickedRowsOwnCategory() throws Exception {
        // Categories 5 to 8 are added to the server's private town data before registration, so
        // the chooser lists eight.
        Properties pueblo = ReflectionHelpers.getField(server, "pueblo");
        for (int n = 5; n <= 8; n++) {
            pueblo.setProperty("categoria" + n, "Categoría " + n);
        }
        abrirRegistrada();
        ListView categorias = abrirSelector();
        assertTrue(categorias.getLastVisiblePosition() < 7);
        // Scrolls half a screen at a time until row 7, the eighth category, is on screen.
        while (categorias.getLastVisiblePosition() < 7) {
            categorias.scrollListBy(categorias.getHeight() / 2);
        }
        CheckBox octava = fila(categorias, 7).findViewById(R.id.Categoriacheck);
        assertEquals("Categoría 8", octava.getText().toString());

        octava.performClick();
        app.onBackPressed();
        esperar(() -> app.getString(R.string.update).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject servidor = datosDelServidor();
        // Only categoria8 may change; 1 to 7 staying "1" shows that the untick was saved against
        // the row's own category and not a recycled row's.
        for (int n = 1; n <= 7; n++) {
            assertEquals("1", servidor.getString("categoria" + n + "_user"));
        }
        assertEquals("0", servidor.getString("categoria8_user"));
    }

    @Test
    public void aFailedUpdateIsToastedAndSentOnTheNextLeave() throws Exception {
        abrirRegistrada();
        String update = CommonVariables.getServer_categoriesUpdate();
        // A server is started only to learn a free address and then stopped, so requests to it
        // fail to connect at all.
        ReportServer parado = new ReportServer();
        String caido = parado.url() + "update.php?id_user=" + CommonVariables.id_user;
        parado.stop();
        fila(abrirSelector(), 2).findViewById(R.id.Categoriacheck).performClick();
        // Two kinds of failure in turn: no connection, then a 400 answer for an id_user the
        // running server refuses.
        for (String fallida : new String[] {caido, server.url() + "update.php?id_user=0"}) {
            CommonVariables.setServer_categoriesUpdate(fallida);
            // The toast count is taken first because both rounds toast the same noupdate text, so
            // only a rise in the count shows a new toast.
            int avisos = ShadowToast.shownToastCount();
            app.onBackPressed();
            esperar(() -> ShadowToast.shownToastCount() > avisos);
            assertEquals(app.getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());
            // After a failed send the saved choice for categoria3 stays "1".
            assertEquals("1", CommonVariables.getSP().getString("categoria3", null));
            // Back closed the chooser, so it is reopened for the next round; the unsent change is
            // still pending.
            abrirSelector();
        }

        CommonVariables.setServer_categoriesUpdate(update);
        app.onBackPressed();
        esperar(() -> app.getString(R.string.update).equals(ShadowToast.getTextOfLatestToast()));
        // With the real address back, the next back sends the kept change.
        assertEquals("0", datosDelServidor().getString("categoria3_user"));
    }

    @Test
    public void leavingWithNoChangeSendsNothing() throws Exception {
        abrirRegistrada();
        abrirSelector();
        app.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is expected to arrive, so a short sleep between two idles gives any stray
        // request time to post a toast before the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(app.getSupportFragmentManager().findFragmentByTag("ChooseCategory"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingOfflineWithAChangeOnlyToasts() throws Exception {
        abrirRegistrada();
        CheckBox deportes = fila(abrirSelector(), 2).findViewById(R.id.Categoriacheck);
        deportes.performClick();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is dropped without a broadcast, so back itself must notice the app is
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.onBackPressed();

        assertEquals(app.getString(R.string.errorconexioninternet), ShadowToast.getTextOfLatestToast());
        // The server still has "1", so nothing was sent.
        assertEquals("1", datosDelServidor().getString("categoria3_user"));
    }

    @Test
    public void goingOfflineClosesAnOpenChooser() throws Exception {
        abrirRegistrada();
        abrirSelector();
        Fragment selector = app.getSupportFragmentManager().findFragmentByTag("ChooseCategory");
        red(false);
        assertFalse(selector.isAdded());
    }

    @Test
    public void parserFillsTheCategoriesWithTheirChoicesAndAFooter() {
        // An empty categoria3 ends the list, so two categories plus the footer make three rows; a
        // numeric dateserver is read as a number.
        CommonVariables.getParserJson().parseJSON("{\"nombre_app\":\"Pueblo\",\"img_app\":\"e.png\",\"sender_id\":\"1\",\"server_url\":\"u\","
                + "\"categoria1\":\"A\",\"categoria1_user\":\"1\",\"categoria2\":\"B\",\"categoria2_user\":\"0\",\"categoria3\":\"\",\"dateserver\":5}");
        Vector<Categorias> categorias = CommonVariables.getAlmacen().listavectorCategorias_temp(0);
        assertEquals(3, categorias.size());
        assertTrue(categorias.get(0).isSelect());
        assertEquals("B", categorias.get(1).getCategoria());
        assertFalse(categorias.get(1).isSelect());
        assertEquals("0", CommonVariables.getSP().getString("categoria2", null));
        // The choice is saved both as categoria2 and as categoria2despues.
        assertEquals("0", CommonVariables.getSP().getString("categoria2despues", null));
        assertEquals("Pueblo", CommonVariables.getDatajson().getNombre_app());
        assertEquals(5, CommonVariables.getDatajson().getDateserver());

        // A second answer rebuilds the same Vector rather than adding to it: one category plus the
        // footer leaves two rows.
        CommonVariables.getParserJson().parseJSON("{\"categoria1\":\"C\",\"categoria1_user\":\"0\"}");
        assertEquals(2, categorias.size());
        assertEquals("C", categorias.get(0).getCategoria());
    }

    @Test
    public void parserIgnoresAnEmptyOrBrokenAnswer() {
        CommonVariables.getParserJson().parseJSON("{\"categoria1\":\"A\",\"categoria1_user\":\"1\"}");
        // An empty answer and a cut-off one are both ignored, so the list of A plus the footer
        // stays.
        CommonVariables.getParserJson().parseJSON("");
        CommonVariables.getParserJson().parseJSON("{\"categoria1\":");
        assertEquals(2, CommonVariables.getAlmacen().listavectorCategorias_temp(0).size());
        assertEquals("A", CommonVariables.getAlmacen().listavectorCategorias_temp(0).get(0).getCategoria());
    }
}
