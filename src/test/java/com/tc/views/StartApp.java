package com.tc.views;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the stand-in server and the app as a device would, the Application class and then the
 * manifest's launcher activity, and prints the texts each screen shows as the app moves on.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        Activity screen = launchApp();
        print(screen);
        ((LanguageActivity) screen).skip(null);
        screen = follow(screen, InitScreenActivity.class);
        print(screen);
        WelcomeActivity welcome = follow(screen, WelcomeActivity.class);
        print(welcome);
        welcome.skipIntro(null);
        print(follow(welcome, LoginActivity.class));
    }

    private void print(Activity screen) {
        System.out.println("[app] " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts(screen)));
    }
}
