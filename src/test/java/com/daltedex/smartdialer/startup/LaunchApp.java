/*
 * Starts the manifest's launcher activity the way Android would, by reading the launch intent and
 * building the activity class it names. It prints the texts of the latest dialog, then renders the
 * screen to a PNG. The dialog has its own window, so the activity's window is drawn first, a
 * colour is filled over it, and the dialog is drawn centred on top.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.game.matrix_pixelpaint.R;

/**
 * Starts the app as Android would, under Robolectric (its host here): the launcher activity of
 * the manifest. Prints what the user sees and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // the next line then fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog.getWindow().getDecorView();
        for (int id : new int[] {R.id.tv_content, R.id.tv_refuse_01, R.id.tv_agree_01}) {
            System.out.println(((TextView) dialogView.findViewById(id)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the sizes laid out by setup(); Bitmap.createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawColor(0x99000000);
        // Centres the dialog: a 320×470 screen and a 256×190 dialog give an offset of (32, 140).
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        // FileOutputStream throws if the target directory does not exist. The try block closes the
        // stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
