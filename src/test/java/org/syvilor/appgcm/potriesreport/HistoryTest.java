/*
 * Tests the history tab with three stored reports: id 1 "Corte de agua" (3 May), id 2 "Fiestas" (4
 * May) and id 3 "Mercado" (1 May). The list therefore reads Fiestas, Corte de agua, Mercado. Tests
 * open a row by item click and by a raw touch, play a detail, read lastid, and delete in edit mode
 * through the confirm dialog. They compare the adapter, the in-memory list and the MENSAJES table,
 * each starting on tab 1.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// The history tab, its detail, and deleting in edit mode
public class HistoryTest extends AppTestBase {

    /**
     * Opened in setup only after the three reports are stored.
     */
    private MainActivity app;

    @Before
    public void abrirHistorial() {
        guardarAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "-");
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        // Saved last but dated earliest, so it gets id 3 yet shows last in the list.
        guardarAviso("Mercado", "El mercado cambia de sitio", "1|5|2026|8|0|0", "castella", "-");
        app = abrirApp();
        pestana(1);
    }

    /**
     * Counts the table's rows; only used while rows remain, since an empty table gives null here.
     */
    private static int guardados() {
        return new SQLMensajes(RuntimeEnvironment.getApplication(), "MENSAJES", null, 1).recuperarmensajes().size();
    }

    @Test
    public void historyListsAllReportsNewestFirstAndOpensTheTappedOne() {
        ListView lista = lista(app, "historico");
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Fiestas", texto(fila(lista, 0), R.id.titulo));
        assertEquals("Corte de agua", texto(fila(lista, 1), R.id.titulo));

        lista.performItemClick(fila(lista, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detalle = app.getSupportFragmentManager().findFragmentByTag("MensajeFragment");
        // The detail opened from history has the header text "report".
        assertEquals("report", texto(detalle.getView(), R.id.titulocabecera));
        assertTrue(MensajeFragment.list.getAdapter() instanceof MiAdaptadorMensajeSolo);
        assertEquals("Corte de agua", texto(fila(MensajeFragment.list, 0), R.id.fichatitulo));

        app.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getSupportFragmentManager().findFragmentByTag("MensajeFragment"));
    }

    @Test
    public void aTouchAtTheStartOfARowOpensItAndSpeaksNothing() {
        View titulo = fila(lista(app, "historico"), 0).findViewById(R.id.titulo);
        int[] xy = new int[2];
        titulo.getLocationInWindow(xy);
        // Aims 10% into the title's width at half its height, in window coordinates, so the tap
        // lands near the start of the row.
        float x = xy[0] + titulo.getWidth() * 0.1f;
        float y = xy[1] + titulo.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and then up 50 ms later at the same point, with the same down time, make a single
        // tap.
        app.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        app.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets any delayed click handling run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(app.getSupportFragmentManager().findFragmentByTag("MensajeFragment"));
        assertEquals("Fiestas", texto(fila(MensajeFragment.list, 0), R.id.fichatitulo));
        // The tap opened the row without sending anything to text-to-speech.
        assertTrue(shadowOf(CommonVariables.getTts_Mensaje_lista()).getSpokenTextList().isEmpty());
    }

    @Test
    public void playOnTheDetailOfALaterReportMarksThatReportAsSpeaking() {
        ListView lista = lista(app, "historico");
        lista.performItemClick(fila(lista, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        fila(MensajeFragment.list, 0).findViewById(R.id.fichaplay).performClick();
        // Reading begins with the report's title.
        assertEquals("Corte de agua", shadowOf(CommonVariables.getTts_Mensaje_lista()).getSpokenTextList().get(0));
        // The marker is 1, the report's position in history, although its detail card is at
        // position 0.
        assertEquals(1, CommonVariables.getId_mensaje_speaker());
    }

    @Test
    public void lastIdIsTheNewestReportsAndNoneOnceTheTableIsEmptied() {
        SQLMensajes base = new SQLMensajes(RuntimeEnvironment.getApplication(), "MENSAJES", null, 1);
        // lastid gives the id of the last inserted row, "3" for "Mercado", even though it has the
        // earliest date.
        assertEquals("3", base.lastid());
        base.deleteDataBase();
        // With the table emptied, lastid gives null.
        assertNull(base.lastid());
    }

    @Test
    public void editModeDeletesTheSelectedRowsAfterConfirming() throws Exception {
        // The static ok button switches history to edit mode, with the MiAdaptadorEdit rows.
        ListadoMensajesFragment.ok.performClick();
        ListView lista = lista(app, "historico");
        assertTrue(lista.getAdapter() instanceof MiAdaptadorEdit);
        // Marks row 1, "Corte de agua", for deletion.
        fila(lista, 1).findViewById(R.id.btnborraredit).performClick();

        app.findViewById(R.id.btnBorraredit).performClick();
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Borrarproductotexto), ((TextView) confirmar.findViewById(R.id.ontapdescripcion)).getText().toString());
        confirmar.findViewById(R.id.ontapllamar).performClick();

        // Deletion completes off the tap, so the test waits until the confirm dialog is no longer
        // showing.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, guardados());
        // The two reports left keep their newest-first order.
        assertEquals("Fiestas", texto(fila(lista, 0), R.id.titulo));
        assertEquals("Mercado", texto(fila(lista, 1), R.id.titulo));
    }

    @Test
    public void deleteWithNothingSelectedOnlyWarns() {
        ListadoMensajesFragment.ok.performClick();
        app.findViewById(R.id.btnBorraredit).performClick();

        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Borrarproductodebeseleccioner), ((TextView) aviso.findViewById(R.id.ontapdescripcion)).getText().toString());
        // The warning dialog has no confirm button, so nothing can be deleted from it.
        assertNull(aviso.findViewById(R.id.ontapllamar));
        assertEquals(3, guardados());
    }

    @Test
    public void selectAllDeletesEveryReportAndLeavesEditMode() throws Exception {
        ListadoMensajesFragment.ok.performClick();
        ListadoMensajesFragment.btnselectmultipleedit.performClick();
        // Select-all marks rows off the tap; waits until the last of the three, index 2, is
        // marked.
        esperar(() -> CommonVariables.getAlmacen().listavectorMensaje(0).get(2).isSelectborrar());

        app.findViewById(R.id.btnBorraredit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ontapllamar).performClick();

        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CommonVariables.getAlmacen().listavectorMensaje(0).isEmpty());
        // With every row deleted, recuperarmensajes gives null.
        assertNull(new SQLMensajes(RuntimeEnvironment.getApplication(), "MENSAJES", null, 1).recuperarmensajes());
        // Deleting everything leaves edit mode: the ok button is hidden and the plain MiAdaptador
        // is back.
        assertEquals(View.INVISIBLE, ListadoMensajesFragment.ok.getVisibility());
        assertTrue(lista(app, "historico").getAdapter() instanceof MiAdaptador);
    }
}
