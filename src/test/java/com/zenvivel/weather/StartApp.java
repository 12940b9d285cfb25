/*
 * Walks the app from its launcher intent and records it rather than asserting. With the stub
 * servers up, it resolves the manifest's launcher activity, builds it, lets it run about six
 * seconds, then prints its texts and saves a screenshot. The activity that screen started becomes
 * the next screen, up to five, and the walk stops early when no start was recorded. Native
 * graphics mode makes draw produce real pixels for the PNG.
 */
package com.zenvivel.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): fires the manifest's launcher intent with the stand-in servers up,
 * follows each activity that comes up, prints its visible texts and saves a PNG of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Fixed size used for measure, layout and the bitmap alike.
     */
    private static final int WIDTH = 480, HEIGHT = 800;

    @Test
    public void start() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== App started: " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first launcher that resolves; get(0) throws if the manifest declares none.
        String launcher = launchers.get(0).activityInfo.name;
        Class<?> cls;
        try {
            cls = Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            System.out.println("== launcher activity " + launcher + " is not in the build yet");
            return;
        }
        for (int screen = 1; screen <= 5 && cls != null; screen++) {
            // Built with the started intent, so each screen receives the extras its caller set.
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            // 60 runs of 100 ms each give every screen about six seconds.
            for (int step = 0; step < 60; step++) { // real and looper time together, so answers land
                TestUtil.run(100);
            }
            show(screen, activity);
            intent = shadowOf(app).getNextStartedActivity();
            // Stops when no start was recorded or the intent names no component.
            cls = intent == null || intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName());
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        View root = activity.getWindow().getDecorView();
        // The decor view has no real window, so it is measured at exactly 480 by 800 and laid out
        // at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by screen number and class, such as 1-MainActivity.png.
        File png = new File(dir, screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
        // entirely.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed, each indented.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
