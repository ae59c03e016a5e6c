/*
 * Checks favourites against two stored reports, id 1 "Corte de agua" and id 2 "Fiestas", the
 * newer. Favourites are set in the MENSAJES table with updatefavorito before opening, or by
 * tapping the toggle on a history row, a latest-tab card or a detail card. Each test then checks
 * the table, the in-memory favourites list and what the lists and cards show. Tab 0 is the latest
 * tab, tab 1 history and tab 2 favourites.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

// The favourites tab and the favourite toggles
public class FavouritesTest extends AppTestBase {

    /**
     * Opened inside each test, because some tests first change the table.
     */
    private MainActivity app;

    @Before
    public void guardarAvisos() {
        // Saved in this order, so the table gives them ids 1 and 2, the ids the tests pass to
        // updatefavorito and expect at the start of stored rows.
        guardarAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "-");
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
    }

    private static SQLMensajes baseDeDatos() {
        // A new helper on each call, over the same "MENSAJES" database at version 1.
        return new SQLMensajes(RuntimeEnvironment.getApplication(), "MENSAJES", null, 1);
    }

    @Test
    public void favouritesTabOpensTheTappedFavouriteAndBackReturns() {
        // Marked before abrirApp, so the app finds the favourite already in the table when it
        // starts.
        baseDeDatos().updatefavorito("1", "true");
        app = abrirApp();
        pestana(2);

        ListView favoritos = lista(app, "favoritos");
        assertEquals(1, favoritos.getAdapter().getCount());
        assertEquals("Corte de agua", texto(fila(favoritos, 0), R.id.titulo));
        favoritos.performItemClick(fila(favoritos, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.reportfav), texto(app.getSupportFragmentManager().findFragmentByTag("MensajeFragmentfav").getView(), R.id.titulocabecera));
        // A favourite's detail uses the favourites-only adapter, not MiAdaptadorMensajeSolo as in
        // the history detail.
        assertTrue(MensajeFragment.list.getAdapter() instanceof MiAdaptadorMensajeSoloFav);
        assertEquals("Corte de agua", texto(fila(MensajeFragment.list, 0), R.id.fichatitulo));

        app.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the detail, so its tag no longer finds a fragment.
        assertNull(app.getSupportFragmentManager().findFragmentByTag("MensajeFragmentfav"));
    }

    @Test
    public void playOnTheDetailOfALaterFavouriteMarksThatFavouriteAsSpeaking() {
        baseDeDatos().updatefavorito("1", "true");
        baseDeDatos().updatefavorito("2", "true");
        app = abrirApp();
        pestana(2);
        ListView favoritos = lista(app, "favoritos");
        // Opens the favourite at list position 1.
        favoritos.performItemClick(fila(favoritos, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        fila(MensajeFragment.list, 0).findViewById(R.id.fichaplay).performClick();
        // The detail shows a single card at position 0, yet the expected marker is 1, the
        // favourite's position in the favourites list.
        assertEquals(1, CommonVariables.getId_mensaje_speakerfav());
    }

    @Test
    public void rowToggleSavesTheFavouriteAndTheFavouritesTabFollows() {
        app = abrirApp();
        pestana(1);
        // Row 1 of history is "Corte de agua", because history lists newest first and "Fiestas",
        // dated 4 May, is row 0.
        fila(lista(app, "historico"), 1).findViewById(R.id.btnfavorito).performClick();

        Vector<String> guardados = baseDeDatos().recuperarmensajesfavoritos();
        assertEquals(1, guardados.size());
        // Stored favourites are pipe-joined rows that begin with the id and the title.
        assertTrue(guardados.get(0).startsWith("1|Corte de agua|"));
        pestana(2);
        assertEquals("Corte de agua", texto(fila(lista(app, "favoritos"), 0), R.id.titulo));

        pestana(1);
        fila(lista(app, "historico"), 1).findViewById(R.id.btnfavorito).performClick();
        // With no favourite left, recuperarmensajesfavoritos gives null, not an empty vector.
        assertNull(baseDeDatos().recuperarmensajesfavoritos());
        pestana(2);
        assertEquals(0, lista(app, "favoritos").getAdapter().getCount());
    }

    @Test
    public void cardAndDetailTogglesSaveTheFavourite() {
        app = abrirApp();
        // No unread count is set, so the latest tab shows only the newest report, "Fiestas", id 2.
        fila(MensajeFragment.list, 0).findViewById(R.id.fichabtnfavorito2).performClick();
        assertTrue(baseDeDatos().recuperarmensajesfavoritos().get(0).startsWith("2|Fiestas|"));
        assertEquals("Fiestas", CommonVariables.getAlmacen().listavectorMensajefavorito(0).get(0).getTitulo());

        pestana(1);
        ListView historial = lista(app, "historico");
        historial.performItemClick(fila(historial, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        fila(MensajeFragment.list, 0).findViewById(R.id.fichabtnfavorito2).performClick();
        // Starring "Corte de agua" from its history detail adds a second entry to both the table
        // and the in-memory list.
        assertEquals(2, baseDeDatos().recuperarmensajesfavoritos().size());
        assertEquals(2, CommonVariables.getAlmacen().listavectorMensajefavorito(0).size());
    }

    @Test
    public void starSetOnADetailFollowsOnTheLatestTabsCard() {
        app = abrirApp();
        // Taken from the latest tab first, so the checks after returning read the same card list.
        ListView tarjetas = lista(app, "mensaje");
        pestana(1);
        ListView historial = lista(app, "historico");
        // History row 0 is "Fiestas", the report on the latest tab's only card.
        historial.performItemClick(fila(historial, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        fila(MensajeFragment.list, 0).findViewById(R.id.fichabtnfavorito2).performClick();
        app.onBackPressed();
        pestana(0);
        // The star set on the detail now shows as checked on the latest-tab card.
        assertTrue(((ToggleButton) fila(tarjetas, 0).findViewById(R.id.fichabtnfavorito2)).isChecked());

        pestana(2);
        ListView favoritos = lista(app, "favoritos");
        favoritos.performItemClick(fila(favoritos, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the star from the favourites detail must also uncheck it on the latest-tab
        // card.
        fila(MensajeFragment.list, 0).findViewById(R.id.fichabtnfavorito2).performClick();
        app.onBackPressed();
        pestana(0);
        assertFalse(((ToggleButton) fila(tarjetas, 0).findViewById(R.id.fichabtnfavorito2)).isChecked());
    }
}
