/*
 * Starts the app under Robolectric as a device would: Splash, then the activity the splash starts,
 * then a token refresh. It waits for the status text and the server's categories, draws the main
 * window and saves it as target/app-start.png. The local report server comes from AppTestBase.
 */
package org.syvilor.appgcm.potriesreport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// The app's start under Robolectric: mvn -q test -Dtest=AppLauncher
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The system's sticky connectivity broadcast, which MainActivity receives on registering
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the main looper through the splash delay so its timed start of the next activity
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonVariables.getSplashtimeInfo()));
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so any extras it set reach MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, siguiente).setup();
        // The push library hands this install's token to the app
        Robolectric.setupService(RegistroTokenService.class).onTokenRefresh();
        TextView estado = main.get().findViewById(R.id.informationTextView);
        // Needs both the registration result shown and the category list that ParserJSON fills
        // from the server; esperar fails after about 500 tries.
        esperar(() -> estado.length() > 0 && !CommonVariables.getAlmacen().listavectorCategorias_temp(0).isEmpty());
        // Two more seconds of looper time let pending delayed work finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View pantalla = main.get().getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
