package com.mireza.dragonphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not part of the test suite): runs MainActivity as the launcher would and writes
 * what its window shows to target/app.png. Run with: mvn -B test -Dtest=ShowApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp extends AppTest {
    @Test
    public void show() throws Exception {
        launch();
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/app.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's window: " + png);
    }
}
