package com.mobile.app.wifiApp;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, started once in-process, and waiting for HttpProcessor's AsyncTasks. */
public final class TestApp {
    public static final String BACKEND_PROPERTY = "wifiApp.backend";
    private static BackendServer server;

    private TestApp() {
    }

    /** The backend stand-in that Utils.API points at; started once for the whole run. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty(BACKEND_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Lets background tasks finish and the main looper run their results, until done() or a timeout. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
