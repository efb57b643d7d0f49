/*
 * Drives the demo app under Robolectric through a local platform server, acting as a user would.
 * The run first answers the app's last permission request with every permission granted, then taps
 * the views named in the taps property one at a time. Between steps, settle advances the main
 * looper and sleeps so that pending work completes, then prints any new toast or changed dialog.
 * The mToasts and mLastDialog fields carry what was already printed from one settle to the next.
 * After the last tap, every window is drawn into a PNG file.
 */
package com.sq.seasdk.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import platformserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the demo app under Robolectric (its host) with the platform server replacement running,
 * taps the views named in -Dtaps (comma separated; a view's text or id name, on the topmost
 * window that has it) as a user would, granting the permission the app asks for, prints the
 * toasts and dialogs that show and saves a screenshot of the app to target/demo.png.
 * <p>
 * mvn test -Dtest=DemoRun -Dsurefire.failIfNoSpecifiedTests=false "-Dtaps=Login,Quick start"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoRun {
    /**
     * Number of toasts already reported; settle prints only the latest toast when the count has
     * grown, so several toasts in one settle print as one line.
     */
    private int mToasts;
    /**
     * Description of the dialog showing at the last settle, or "" when none was showing.
     */
    private String mLastDialog = "";

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer();
        int port = server.start(0);
        // The proxy is set before the activity is built, so any request made while the activity is
        // set up already goes through the server.
        PlatformServer.useAsProxy(port);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the last request is answered; an earlier request in the same startup gets no
        // result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[demo] permission asked: granted " + String.join(", ", request.requestedPermissions));
            // Granting on the application first means a later permission check agrees with the
            // result handed to the callback below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // One entry per requested permission, all PERMISSION_GRANTED, so the arrays passed to
            // the callback have matching lengths.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Lets startup work finish before the first tap looks for views.
        settle();
        // With no property, split gives one empty entry that is skipped; "Login,,Quick start"
        // skips its middle entry. Lookup uses the trimmed name, but the printed name keeps its
        // spaces.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            View view = find(name.trim());
            System.out.println("[demo] tap " + name + (view == null ? ": not on screen" : ""));
            if (view != null) {
                view.performClick();
                settle();
            }
        }
        screenshot(activity, new File("target/demo.png"));
        server.stop();
    }

    /** Runs the main looper while requests answer and timers fall due, then prints what showed. */
    private void settle() throws InterruptedException {
        // 40 rounds each move the looper clock by 200 ms, 8 s in all, and sleep 100 ms of real
        // time, 4 s in all, so results that background threads post get run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Comparing counts, not texts, still reports a toast whose text repeats the previous one.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("[demo] toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Example: "android.app.AlertDialog [Title][OK]". A dismissed dialog counts as none.
        String shown = dialog == null || !dialog.isShowing() ? ""
                : dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView());
        if (!shown.isEmpty() && !shown.equals(mLastDialog)) {
            System.out.println("[demo] dialog: " + shown);
        }
        // Stored even when empty, so a dialog that closes and reopens with the same contents
        // prints again.
        mLastDialog = shown;
    }

    private View find(String name) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The window list runs bottom to top, so searching from the end finds a match on the
        // topmost window first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth first, with a parent tried before its children. A view matches only if it is shown and
     * clickable, by id entry name or TextView text, ignoring case: "quick start" matches a button
     * reading "Quick Start ". A clickable layout whose label is a separate non-clickable TextView
     * cannot be found by that label.
     */
    private View find(View view, String name) {
        if (view.isShown() && view.isClickable()) {
            // Views without a positive id are matched by text only, which skips the resource
            // lookup for views that have no id.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (name.equalsIgnoreCase(id) || view instanceof TextView
                    && name.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins, depth first, the text of every shown, non-empty TextView, each in brackets; hidden or
     * empty ones add nothing.
     */
    private String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.isShown() && text.length() > 0 ? "[" + text + "]" : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** Draws every window of the app, bottom first, into one picture of the activity's size. */
    private void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Windows come bottom first, so each later window paints over the earlier ones.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            canvas.save();
            if (window != root) {
                // A dialog dims what is below it and stands in the middle of the screen.
                canvas.drawColor(0x80000000);
                // Example: a 900×600 window over a 1080×1920 root is shifted by (90, 660).
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            // Restoring undoes the translation, so the next window starts again at the origin.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[demo] screenshot: " + file.getPath());
    }
}
