/*
 * Runs the app once to its main screen and reports what appears there: each TextView with its id
 * name, text and hint, whether a dialog is open, and a PNG of the window.
 */
package com.norteria.jh.demo;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the demo app as Android would (README: mvn -q test -Dtest=DemoStart): the platform
 * stand-in, the Application, MainActivity through its splash to the main screen. Prints the
 * screen's widgets and saves target/demo-main.png. Not named as a test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

    @Test
    public void start() throws Exception {
        // The PlatformServer starts before launch, so the app's startup calls get answers.
        AppRun.platform();
        MainActivity main = AppRun.launch().get();
        View screen = main.getWindow().getDecorView();
        List<TextView> widgets = new ArrayList<>();
        AppRun.collect(screen, TextView.class, widgets);
        System.out.println("== main screen of " + main.getTitle() + " ==");
        for (TextView widget : widgets) {
            // Views without an id print an empty name instead of going through a resource lookup
            // that would fail.
            String id = widget.getId() == View.NO_ID ? "" : main.getResources().getResourceEntryName(widget.getId());
            System.out.println(widget.getClass().getSimpleName() + " " + id + " \"" + widget.getText() + "\" " + widget.getHint());
        }
        AlertDialog login = AppRun.dialog();
        // dialog() may return null, hence the null check before isShowing.
        System.out.println("== dialog shown: " + (login != null && login.isShowing() ? "login" : "none") + " ==");
        // Sized to the laid-out decor view; the native graphics mode set on the class makes
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes
        // FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream("target/demo-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/demo-main.png");
    }
}
