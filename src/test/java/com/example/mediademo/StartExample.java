package com.example.mediademo;

import static com.example.mediademo.SdkTestSupport.inLatestDialog;
import static com.example.mediademo.SdkTestSupport.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.qc.standin.SdkServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: the example game under Robolectric against the stand-in server. It
 * agrees to the first-run guide, passes the real-name check as an adult, prints what the SDK
 * answered and writes target/example-guide.png, the first screen the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkTestSupport.fresh();
        System.out.println("stand-in server at " + server.getBase());
        GameActivity game = SdkTestSupport.startGame().get();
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
        waitFor(() -> inLatestDialog("edt_name") == null);
        System.out.println("SDK answers:\n" + game.getStatus() + "\nreal-name: " + ShadowToast.getTextOfLatestToast());
    }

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
