package com.tc.views;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;
import com.tc.storage.SharedData;
import com.tc.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app's tests: the stand-in server with fresh data, fresh preferences, and
 * helpers that move through the app the way a device would. Every test class runs under the same
 * Robolectric configuration (robolectric.properties), so they share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The user seeded in stubs/server-data.json. */
    protected static final String USER_EMAIL = "asha.verma@example.com";
    protected static final String USER_PHONE = "+919812345678";
    protected static final String USER_PASSWORD = "Asha@1234";

    protected StubServer server;

    @Before
    public void freshState() throws Exception {
        server = StubServer.start();
        server.reset();
        // Statics the app and its libraries keep across tests in the one sandbox:
        // SharedData keeps the preferences of the first Application it saw;
        clearStatic(SharedData.class, "sharedPrefrences");
        SharedData.start(RuntimeEnvironment.getApplication());
        // FileProvider keeps the paths of the first test's files folder;
        clearStatic(FileProvider.class, "sCache");
        // a snackbar of an earlier test would stay current (its timeout went with the old looper
        // queue) and keep new ones waiting;
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // the default EventBus keeps earlier screens subscribed and their sticky events.
        clearStatic(EventBus.class, "defaultInstance");
        // Declared in the manifest; Robolectric starts no provider by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    /** Starts the manifest's launcher activity, as the device's launcher does. */
    protected Activity launchApp() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /**
     * From the launcher to Home as a first run goes: language skipped, splash (auth, update
     * check), intro skipped, then signed in with the seeded user's email and password, or login
     * skipped.
     */
    protected Home reachHome(boolean signedIn) {
        Activity screen = launchApp();
        ((LanguageActivity) screen).skip(null);
        screen = follow(screen, InitScreenActivity.class);
        WelcomeActivity welcome = follow(screen, WelcomeActivity.class);
        welcome.skipIntro(null);
        LoginActivity login = follow(welcome, LoginActivity.class);
        if (!signedIn) {
            login.skipLogin(null);
            return follow(login, Home.class);
        }
        signIn(login);
        Home home = follow(login, Home.class);
        // The "logged in" snackbar Home shows runs its course while the user looks at Home; a
        // later screen's snackbar would otherwise wait behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return home;
    }

    /** Signs the seeded user in on the login screen, by email and password. */
    protected void signIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.emailId)).setText(USER_EMAIL);
        login.checkUser(null);
        waitUntil(() -> login.findViewById(R.id.userPwd) != null);
        ((EditText) login.findViewById(R.id.userPwd)).setText(USER_PASSWORD);
        login.openSignIn(null);
    }

    /**
     * On a screen that started the login screen for a result: signs in there and hands its result
     * back, as the device would.
     */
    protected void signInForResult(Activity screen) {
        Intent toLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
        LoginActivity login = (LoginActivity) start(toLogin);
        shadowOf(login).setCallingActivity(screen.getComponentName());
        signIn(login);
        waitUntil(login::isFinishing);
        shadowOf(screen).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that {@code from} (or the application) started, or null. */
    protected Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until {@code from} starts an activity of {@code cls}, then starts it. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = nextStarted(from);
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return cls.cast(start(found[0]));
    }

    /**
     * Runs the main looper until the condition holds: the app's AsyncTasks work on real threads
     * and post their results to the main looper. The looper's clock moves on too, as a device's
     * would while the user waits (a snackbar times out, letting the next one show).
     */
    protected void waitUntil(BooleanSupplier condition) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60000;
        main.idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            main.poll(50);
            main.idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets the requests a test started finish within it, so that none answers into the next test
     * (its SharedData, its screens).
     */
    @After
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** A small JPEG, as a camera writes it. */
    protected static File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    protected static File photo(String name) throws Exception {
        return photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    /** The device's camera app, with the camera and storage permissions granted. */
    protected static void installCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
