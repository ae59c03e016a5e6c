/*
 * Tests the latest tab, MensajeFragment.list. It checks how many cards the unread counter gives,
 * each card's fields, when play is shown, reading aloud and stopping, and the link and shield
 * icons that start ACTION_VIEW activities. Reports are stored before abrirApp, or delivered
 * through AvisosPushService while the app runs.
 */
package org.syvilor.appgcm.potriesreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;

import java.util.Arrays;

// The latest-report tab, reading aloud and the links
public class LatestTabTest extends AppTestBase {

    @Test
    public void latestTabShowsACardPerUnreadReportNewestFirst() {
        guardarAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "http://www.example.com/agua");
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        guardarAviso("Mercado", "El mercado cambia de sitio", "1|5|2026|8|0|0", "castella", "-");
        // Unread count 2 gives the two newest cards, Fiestas then Corte de agua; Mercado, the
        // oldest, is left out.
        CommonVariables.getSPeditor().putInt("contadormensajes", 2).commit();
        abrirApp();

        ListView lista = MensajeFragment.list;
        assertEquals(2, lista.getAdapter().getCount());
        View ficha = fila(lista, 0);
        assertEquals("Fiestas", texto(ficha, R.id.fichatitulo));
        assertEquals("Programa de fiestas", texto(ficha, R.id.fichatexto));
        assertEquals("Cultura y fiestas", texto(ficha, R.id.fichacategoriamsn));
        // The stored time "4|5|2026|18|30|0" is shown with the year followed by 18:30:00.
        assertTrue(texto(ficha, R.id.fichafecha).contains("2026, 18:30:00"));
        // A url of "-" hides the link icon; the second card's real URL shows it.
        assertEquals(View.INVISIBLE, ficha.findViewById(R.id.imageUrlLink).getVisibility());
        assertEquals(View.VISIBLE, ficha.findViewById(R.id.fichaplay).getVisibility());
        assertFalse(((ToggleButton) ficha.findViewById(R.id.fichabtnfavorito2)).isChecked());
        View segunda = fila(lista, 1);
        assertEquals("Corte de agua", texto(segunda, R.id.fichatitulo));
        assertEquals(View.VISIBLE, segunda.findViewById(R.id.imageUrlLink).getVisibility());
    }

    @Test
    public void withNoUnreadReportsTheNewestStillShows() {
        guardarAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "-");
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        abrirApp();

        // With the counter at its default of 0 the newest report still gets one card.
        assertEquals(1, MensajeFragment.list.getAdapter().getCount());
        assertEquals("Fiestas", texto(fila(MensajeFragment.list, 0), R.id.fichatitulo));
    }

    @Test
    public void playReadsTitleLanguageWordAndTextThenStops() {
        guardarAviso("Fiestas", "Programa de fiestas", "4|5|2026|18|30|0", "castella", "-");
        abrirApp();

        ToggleButton play = fila(MensajeFragment.list, 0).findViewById(R.id.fichaplay);
        play.performClick();
        TextToSpeech tts = CommonVariables.getTts_Mensaje_lista();
        // Three separate utterances: the title, the word "informa", then the text.
        assertEquals(Arrays.asList("Fiestas", "informa", "Programa de fiestas"), shadowOf(tts).getSpokenTextList());
        // The in-memory report carries the speaking flag while it is being read.
        assertTrue(CommonVariables.getAlmacen().listavectorMensaje(0).get(0).isSpeak());

        // A second tap stops speech and clears the flag.
        play.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertFalse(CommonVariables.getAlmacen().listavectorMensaje(0).get(0).isSpeak());
    }

    @Test
    public void reportsInValencianHaveNoPlay() {
        guardarAviso("Festes", "Programa de festes", "4|5|2026|18|30|0", "valencia", "-");
        abrirApp();

        View play = fila(MensajeFragment.list, 0).findViewById(R.id.fichaplay);
        // A "valencia" report gets a play button that is both hidden and disabled.
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertFalse(play.isEnabled());

        // The same card, shown again for a newer report in Catalan, plays it
        recibirAviso("Mercat", "El mercat canvia de lloc", "5|5|2026|8|0|0", "catala", "-");
        // "Mercat", dated 5 May, is now the newest report and fills the top card.
        View ficha = fila(MensajeFragment.list, 0);
        assertEquals("Mercat", texto(ficha, R.id.fichatitulo));
        assertEquals(View.VISIBLE, ficha.findViewById(R.id.fichaplay).getVisibility());
        // Visibility and enabled state both come back, so neither is left over from the previous
        // report.
        assertTrue(ficha.findViewById(R.id.fichaplay).isEnabled());
    }

    @Test
    public void linkIconOpensTheReportUrlAndShieldTheTownSite() {
        guardarAviso("Corte de agua", "Mañana de 9 a 12", "3|5|2026|10|0|0", "castella", "http://www.example.com/agua");
        MainActivity app = abrirApp();

        fila(MensajeFragment.list, 0).findViewById(R.id.imageUrlLink).performClick();
        // The link icon starts a view intent for the report's own URL.
        Intent enlace = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals(Uri.parse("http://www.example.com/agua"), enlace.getData());

        // The shield icon opens the address from CommonVariables.getWeburl.
        MensajeFragment.iconolateral_msn.performClick();
        assertEquals(Uri.parse(CommonVariables.getWeburl()), shadowOf(app).getNextStartedActivity().getData());
    }
}
