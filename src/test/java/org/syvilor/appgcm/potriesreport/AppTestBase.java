package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import reportserver.ReportServer;

// The app as its start joins it, pointed at the report-server replacement on this machine
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ReportServer server;

    @Before
    public void arrancarServidor() throws Exception {
        server = new ReportServer();
        CommonVariables.setServer_registrar(server.url() + "registrar.php?id_user=" + CommonVariables.id_user);
        CommonVariables.setServer_infoapp(server.url() + "getDataServer.php?id_user=" + CommonVariables.id_user);
        CommonVariables.setServer_categoriesUpdate(server.url() + "update.php?id_user=" + CommonVariables.id_user);
        // The in-memory stores are static and outlive each test's application
        CommonVariables.getAlmacen().borrarvectorMensaje();
        CommonVariables.getAlmacen().borrarvectorMensajefavorito();
        CommonVariables.getAlmacen().borrarvectorCategorias();
        GoogleApiAvailability.resultado = ConnectionResult.SUCCESS;
        // So is the support library's local broadcast manager, with the first test's context
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void pararServidor() {
        server.stop();
    }

    protected static MainActivity abrirApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Runs the main looper until the condition holds (background work and its replies)
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condicion.getAsBoolean());
    }

    // A report stored as the push service stores it; its category is "Cultura y fiestas"
    protected static void guardarAviso(String titulo, String texto, String time, String idioma, String url) {
        CommonVariables.insertarmensajes(RuntimeEnvironment.getApplication(), titulo, texto, time, "Cultura y fiestas", idioma, url);
    }

    // A tap on one of the three tabs
    protected static void pestana(int indice) {
        MainFrament.mTabHost.getTabWidget().getChildTabViewAt(indice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The list of the tab fragment with that tag ("historico", "favoritos")
    protected static ListView lista(MainActivity app, String pestana) {
        return app.getSupportFragmentManager().findFragmentByTag(pestana).getView().findViewById(android.R.id.list);
    }

    // The row or card at a position of a list, once the screen is laid out
    protected static View fila(ListView lista, int posicion) {
        shadowOf(Looper.getMainLooper()).idle();
        return lista.getChildAt(posicion - lista.getFirstVisiblePosition());
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    // A report pushed as the push library delivers it
    protected static void recibirAviso(String titulo, String texto, String time, String idioma, String url) {
        Map<String, String> datos = new HashMap<>();
        datos.put("tipo", titulo);
        datos.put("announcement", texto);
        datos.put("time", time);
        datos.put("category", "Cultura y fiestas");
        datos.put("priority", idioma);
        datos.put("url", url);
        Robolectric.setupService(AvisosPushService.class).onMessageReceived(new RemoteMessage(datos));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
