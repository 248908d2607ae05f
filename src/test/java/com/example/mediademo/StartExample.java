package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.qc.qcsmallsdk.sdk.EngineAdapter;
import com.qc.standin.SdkServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: the example game under Robolectric against the stand-in server. It
 * agrees to the first-run guide, passes the real-name check as an adult, logs in with a phone
 * number and its SMS code, and prints what the SDK answered; then the game-engine example starts
 * on the bridge. It writes target/example-guide.png, the first screen the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkTestSupport.fresh();
        System.out.println("stand-in server at " + server.getBase());
        GameActivity game = SdkTestSupport.startGame().get();
        // The agree button in the newest dialog is the sign that the guide is up; the picture is
        // taken before the button is clicked, while the guide is still that dialog.
        if (!waitFor(() -> inLatestDialog("btn_agree") != null)) {
            throw new AssertionError("no guide shown");
        }
        File png = new File("target/example-guide.png");
        writePng(ShadowDialog.getLatestDialog(), png);
        System.out.println("screen written to " + png.getPath());
        inLatestDialog("btn_agree").performClick();
        if (!waitFor(() -> inLatestDialog("edt_name") != null)) {
            throw new AssertionError("no real-name check shown:\n" + game.getStatus());
        }
        ((EditText) inLatestDialog("edt_name")).setText("\u5f20\u4e09");
        ((EditText) inLatestDialog("edt_code")).setText("11010519491231002X");
        inLatestDialog("btn_sure").performClick();
        // This result is not checked; if the dialog stays open, the init check below fails and
        // reports the status instead.
        waitFor(() -> inLatestDialog("edt_name") == null);
        System.out.println("real-name: " + ShadowToast.getTextOfLatestToast());
        if (!waitFor(() -> game.getStatus().contains("init: success"))) {
            throw new AssertionError("init failed:\n" + game.getStatus());
        }
        // The player logs in with a phone number and the SMS code the stand-in server sent.
        SdkTestSupport.phoneLogin(server, game, "13800000000");
        System.out.println("SDK answers:\n" + game.getStatus());

        // The game-engine example on the same SDK: its init and the server's time.
        EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
        EngineAdapter.getInstance().sdkInit("{\"gameVersion\":\"1.0\"}");
        waitFor(() -> engine.getStatus().contains("sdkInit"));
        EngineAdapter.getInstance().sdkGetServiceTime();
        waitFor(() -> engine.getStatus().contains("sdkGetServiceTime"));
        System.out.println("engine answers:\n" + engine.getStatus());
    }

    /**
     * Needs a shown dialog that has a window. The decor view is measured with AT_MOST 720 by 1280,
     * so it takes its own size up to that bound, and is then laid out at that size. The bitmap
     * matches that size, and a dark grey fill shows wherever the dialog is transparent. Drawing
     * gives real pixels because the class runs in native graphics mode. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    private static void writePng(Dialog dialog, File file) throws Exception {
        View view = dialog.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
