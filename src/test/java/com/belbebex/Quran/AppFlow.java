package com.belbebex.Quran;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app the way the launcher does and follows the screens it opens, so
 * each test runs through the app's own joins.
 */
final class AppFlow {

    private AppFlow() {
    }

    /**
     * A fresh process: drops the settings singleton the previous test left, then launches the
     * MAIN/LAUNCHER activity and returns it (it has opened the next screen and finished).
     */
    static Activity launch() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Launches with location granted, so the start leads straight to the home screen, with the
     * server settings pointed at the in-process content server.
     */
    static dashboardActivity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = launch();
        pointAtContentServer();
        return next(start, dashboardActivity.class);
    }

    private static HttpServer server;

    /**
     * Serves stubs/content-server/www (the stand-in the README starts) on a free local port and
     * points the app's server settings at it; posts.json's image urls follow the port.
     */
    static void pointAtContentServer() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                File file = new File("stubs/content-server/www" + exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                if (file.getName().equals("posts.json"))
                    body = new String(body, StandardCharsets.UTF_8).replace(":8765/", ":" + server.getAddress().getPort() + "/").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        StartupActivity.main_download_url = base + "audio/";
        StartupActivity.posts_url = base + "posts.json";
    }

    /** Builds the screen that from started last, checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    /** As next, but returns the controller, which can take the screen through its lifecycle. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Taps the view with this id and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    /** Runs what is due on the main thread, waiting up to a few seconds for background work. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
