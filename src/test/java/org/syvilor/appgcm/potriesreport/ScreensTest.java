/*
 * Drives the app's screens through Robolectric: the splash that hands over to MainActivity and its
 * three tabs, the back key on each tab and from a report's detail, the options menu's settings and
 * about fragments, the notice dialog, and the start-up device checks. Many checks read views the
 * app keeps in static fields, such as Splash.nombreapp or MainFrament.mTabHost. Work posted to the
 * main looper only runs when a test idles it, so fragment changes are checked only after idle.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// The start, the back key, settings, about, and the device checks
public class ScreensTest extends AppTestBase {

    /**
     * Runs every task queued on the main looper, so posted work and committed fragment
     * transactions are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The options menu as the system builds it, and one of its items chosen
    private static void elegirDelMenu(MainActivity app, int item) {
        // RoboMenu stands for the menu the system would build; the app must fill it with exactly
        // two items, settings and about.
        RoboMenu menu = new RoboMenu(app);
        assertTrue(app.onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());
        app.onOptionsItemSelected(menu.findItem(item));
        // Choosing an item commits a fragment transaction, which only takes effect once the looper
        // is idled.
        idle();
    }

    @Test
    public void splashShowsTheAppAndOpensTheThreeTabs() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(splash.getString(R.string.app_name), Splash.nombreapp.getText().toString());
        assertEquals("report", Splash.nombrereport.getText().toString());
        assertEquals(View.VISIBLE, Splash.imageapp.getVisibility());
        assertNotNull(Splash.imageapp.getDrawable());

        // Moving the main looper on by the splash time lets its delayed handover fire, which
        // starts MainActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonVariables.getSplashtimeInfo()));
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the very intent the splash sent, so any extras it carries
        // reach the main screen.
        Robolectric.buildActivity(MainActivity.class, siguiente).setup();
        TabWidget tabs = MainFrament.mTabHost.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        // The second tab's label sits in the titlesin view of its tab view.
        assertEquals("Historial", texto(tabs.getChildTabViewAt(1), R.id.titlesin));
        assertNotNull(MensajeFragment.list);
    }

    @Test
    public void backOnTheOtherTabsReturnsToTheLatest() {
        MainActivity app = abrirApp();
        // Back on tab 1 or 2 returns to tab 0 and keeps the app open; only back on tab 0 leaves,
        // as PushTest checks.
        for (int pestana = 1; pestana <= 2; pestana++) {
            pestana(pestana);
            app.onBackPressed();
            assertEquals(0, MainFrament.mTabHost.getCurrentTab());
            assertFalse(app.isFinishing());
        }
    }

    @Test
    public void backFromADetailStopsItsSpeakingFlags() {
        // The report is stored before the app opens, so the history list already has it in row 0.
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        MainActivity app = abrirApp();
        pestana(1);
        ListView lista = lista(app, "historico");
        // Tapping the row's imageelements view sets the speak flag on the first report in the list
        // of index 0.
        fila(lista, 0).findViewById(R.id.imageelements).performClick();
        assertTrue(CommonVariables.getAlmacen().listavectorMensaje(0).get(0).isSpeak());
        // A row click opens the report's detail, which takes effect on idle.
        lista.performItemClick(fila(lista, 0), 0, 0);
        idle();

        // Back from the detail clears both the speak and the selected flag of that report.
        app.onBackPressed();
        assertFalse(CommonVariables.getAlmacen().listavectorMensaje(0).get(0).isSpeak());
        assertFalse(CommonVariables.getAlmacen().listavectorMensaje(0).get(0).isSelected());
    }

    @Test
    public void settingsMenuSavesTheNotificationsOption() {
        MainActivity app = abrirApp();
        elegirDelMenu(app, R.id.menu_opciones);
        Fragment opciones = app.getSupportFragmentManager().findFragmentByTag("MenuOptions");
        ListView lista = opciones.getView().findViewById(android.R.id.list);
        // The settings list's first row is the notifications option, ticked by default.
        CheckBox opcion = fila(lista, 0).findViewById(R.id.Categoriacheck);
        assertEquals(app.getString(R.string.opcion_config1), opcion.getText().toString());
        assertTrue(opcion.isChecked());

        opcion.performClick();
        // The default of true means this passes only once the untick was saved as false.
        assertFalse(CommonVariables.getSP().getBoolean("Config_Opcion1", true));
        app.onBackPressed();
        idle();
        // Back removes the settings fragment once the looper is idled.
        assertNull(app.getSupportFragmentManager().findFragmentByTag("MenuOptions"));
    }

    @Test
    public void aboutMenuShowsTheVersionAndOpensTheSite() {
        MainActivity app = abrirApp();
        elegirDelMenu(app, R.id.menu_acercade);
        View acercaDe = app.getSupportFragmentManager().findFragmentByTag("AcercaDe").getView();
        // The version line joins the acercade1 label and the version name, here "1.0", with ": ".
        assertEquals(app.getString(R.string.acercade1) + ": 1.0", texto(acercaDe, R.id.versionapp));

        acercaDe.findViewById(R.id.ayudatext).performClick();
        // Tapping the help text starts an ACTION_VIEW intent, the usual way to open a site in a
        // browser.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        app.onBackPressed();
        idle();
        assertNull(app.getSupportFragmentManager().findFragmentByTag("AcercaDe"));
    }

    @Test
    public void noticeDialogShowsTheTitleAndTextItIsGiven() {
        MainActivity app = abrirApp();
        // The dialog takes its title from the "title" argument and its text from "text", and shows
        // them in ontaptitulo and ontapdescripcion.
        DialogFragmentAvisoSin aviso = new DialogFragmentAvisoSin();
        Bundle datos = new Bundle();
        datos.putString("title", "Aviso");
        datos.putString("text", "Sin conexión");
        aviso.setArguments(datos);
        aviso.show(app.getSupportFragmentManager(), "aviso");
        idle();
        assertEquals("Aviso", texto(aviso.getView(), R.id.ontaptitulo));
        assertEquals("Sin conexión", texto(aviso.getView(), R.id.ontapdescripcion));
    }

    @Test
    public void huaweiDevicesGetTheProtectedAppsPromptUntilNotWanted() {
        // Registering the Huawei protect screen in the package manager makes the app find it at
        // start and show the prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        abrirApp();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(aviso.isShowing());
        // The dialog's custom view is the "Do not show again" checkbox itself, so ticking it there
        // is what is saved.
        CheckBox noMostrar = (CheckBox) shadowOf(aviso).getView();
        assertEquals("Do not show again", noMostrar.getText().toString());
        noMostrar.performClick();
        aviso.dismiss();

        abrirApp();
        // The latest dialog is still the dismissed one, so it is not showing; a new prompt would
        // have become the latest and would be showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void missingPlayServicesShowTheResolutionDialogOrFinish() {
        // isGooglePlayServicesAvailable returns this static resultado, and isUserResolvableError
        // counts SERVICE_MISSING as fixable, so the app shows the error dialog and stays open.
        GoogleApiAvailability.resultado = ConnectionResult.SERVICE_MISSING;
        MainActivity app = abrirApp();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.isFinishing());

        // SERVICE_INVALID is not counted as fixable, so the app finishes instead.
        GoogleApiAvailability.resultado = ConnectionResult.SERVICE_INVALID;
        assertTrue(abrirApp().isFinishing());
    }

    @Test
    public void failingSpeechEngineToastsAndAsksForVoiceData() {
        // The Application object is CommonVariables, which also takes the speech engine's onInit
        // result.
        CommonVariables app = (CommonVariables) RuntimeEnvironment.getApplication();
        ComponentName instalador = new ComponentName("com.example.tts", "com.example.tts.Install");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instalador);
        IntentFilter datosDeVoz = new IntentFilter(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        datosDeVoz.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity that answers ACTION_INSTALL_TTS_DATA in the default category is registered,
        // so the app's install request resolves to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instalador, datosDeVoz);

        app.onInit(TextToSpeech.ERROR);
        assertEquals(app.getString(R.string.Avisos_tts_no_instalado), ShadowToast.getTextOfLatestToast());
        Intent instalar = shadowOf(app).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, instalar.getAction());
        // The install screen is started from the Application, not an Activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK on that intent.
        assertTrue((instalar.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
