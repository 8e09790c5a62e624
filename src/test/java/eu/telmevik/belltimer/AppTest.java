package eu.telmevik.belltimer;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the system would: lic.ini in the files folder, the app statics cleared, and
 * media info for every sound so that MediaPlayer works under Robolectric.
 */
final class AppTest {

    private AppTest() {
    }

    static ActivityController<MainActivity> startMain(String ini) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "lic.ini"))) {
            writer.write(ini);
        }
        Field iniMap = Base.class.getDeclaredField("iniMap");
        iniMap.setAccessible(true);
        iniMap.set(null, null);
        MainActivity.isService = false;
        MainActivity.mediaPlayer = null;
        BellActivity.mediaPlayer = null;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a set button on the main screen and opens the screen that the click asked for. */
    static ActivityController<BellActivity> openBell(MainActivity main, int setButton) {
        main.findViewById(setButton).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BellActivity.class, intent).setup();
    }

    /** Draws a view as the screen would and returns what was drawn. */
    static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadows.shadowOf(canvas);
    }

    /** The texts that a view draws. */
    static List<String> drawnTexts(View view) {
        ShadowCanvas shadow = draw(view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static String ini() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lic.ini");
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
