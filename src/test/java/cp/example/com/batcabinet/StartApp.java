/*
 * Runs the app once so a person can look at it. It serves the sample data file through StandIn,
 * starts MainActivity in Robolectric with native graphics, and starts the message service that the
 * activity asked for. It then prints the visible texts of the first screen and writes a PNG of
 * that screen. The printed port is what the login screen needs in order to reach the local server.
 */
package cp.example.com.batcabinet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cp.example.com.batcabinet.Server.MessagePush;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start command: the stand-in backend with its sample data, then the program from
 * MainActivity under Robolectric. Prints what the first screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The relative path resolves against the working directory, so the sample file is found
        // only when the run starts from the project root. The returned port is the one the app has
        // to be given.
        int port = StandIn.serve(new String(Files.readAllBytes(Paths.get("stubs/standin/sample-data.json")),
                StandardCharsets.UTF_8));
        System.out.println("stand-in backend: https://127.0.0.1:" + port + " (log in with IP 127.0.0.1, port " + port + ")");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric starts no service: as the host, start the one MainActivity asked for, with
        // media for the MediaPlayer it plays.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // An empty MediaInfo is handed back for every data source, so the service's
                // MediaPlayer does not reject its source as unknown media.
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, running onStartCommand after onCreate
        // in the order the platform uses.
        Robolectric.buildService(MessagePush.class, service).create().startCommand(0, 1);
        View root = activity.getWindow().getDecorView();
        print(root);
        // createBitmap throws if the decor view has no nonzero width and height, so this depends
        // on setup() having sized the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist for
        // FileOutputStream to open the file.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with its
     * whole subtree. Buttons and EditTexts are TextViews, so their labels print too, and an empty
     * text falls back to the hint.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
