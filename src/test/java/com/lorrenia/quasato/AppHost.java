package com.lorrenia.quasato;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * The host of the program here: starts the server stand-in, points the app at it through the test base-URL
 * setting that NetworkManager.getBaseUrl reads, launches the launcher activity as a tap on the icon would, and
 * follows the activities that the app starts. Robolectric has already created QuasaToApplication from the
 * manifest when a test runs.
 */
public final class AppHost {
    private static StubServer server;
    private static final List<Activity> stack = new ArrayList<>();
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

    private AppHost() {
    }

    /** The server stand-in, started once per sandbox, and the app pointed at it. */
    public static synchronized StubServer server() {
        AppPreferences.INSTANCE.setTestUrl(serverUrl());
        // The Facebook SDK refuses to start without an app id, and the tree holds none (config.xml's
        // facebook_app_id is empty): the host gives it one that names no real app.
        com.facebook.FacebookSdk.setApplicationId("0");
        // Facebook's servers are not here: the SDK's requests go to a domain that doesn't exist and fail, as offline.
        com.facebook.FacebookSdk.setFacebookDomain("invalid");
        // Play services' advertising-id service is not here either: binding it fails, as Android's bindService does
        // for a service that isn't installed (Robolectric answered true and never connected, and the Facebook SDK's
        // attribution lookup, before its deferred app link fetch, waited for it forever).
        Shadows.shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The Play Store's billing service, bound for the intent the billing library binds, as Android binds it.
        Shadows.shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", com.android.vending.billing.PlayStoreBillingService.class.getName()),
                new com.android.vending.billing.PlayStoreBillingService(app()));
        Shadows.shadowOf(app()).setBindServiceCallsOnServiceConnectedDirectly(true);
        return server;
    }

    /** The server stand-in's base URL, started once per sandbox (HostApplication sets it before the app starts). */
    static synchronized String serverUrl() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server.baseUrl();
    }

    /**
     * The system's part: FileDownloader's download service and the publishing service bind as Android would bind
     * them, and the media player
     * reports a video's size as a device's would (its duration from the server's answer or 15 s).
     */
    private static void system() {
        bind(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        bind(com.lorrenia.quasato.general.publish.SendService.class);
        // the download service runs in this JVM, not in a process of its own: its handler takes over the JVM's one
        // snapshot flow as it starts, and the app's side takes it back, as the app's own process holds its flow
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15_000, 0);
            info.scheduleEventAtOffset(0, (player, shadow) -> {
                org.robolectric.util.ReflectionHelpers.setField(shadow, "videoWidth", 720);
                org.robolectric.util.ReflectionHelpers.setField(shadow, "videoHeight", 1280);
            });
            return info;
        });
        ffmpegTool();
    }

    /**
     * The device's ffmpeg tool, which the app ships among its native libraries (libffmpeg_tools.so, run by
     * FFmpegUtils): its stand-in (resource standin/ffmpeg-tools.sh) is put, executable, in the app's native library
     * folder, as the package installer puts the app's libraries there.
     */
    private static void ffmpegTool() {
        android.content.pm.ApplicationInfo info = app().getApplicationInfo();
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = new File(app().getDataDir(), "lib").getPath();
        File tool = new File(info.nativeLibraryDir, "libffmpeg_tools.so");
        tool.getParentFile().mkdirs();
        try (java.io.InputStream in = AppHost.class.getResourceAsStream("standin/ffmpeg-tools.sh")) {
            java.nio.file.Files.copy(in, tool.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tool.setExecutable(true);
    }

    private static void bind(Class<? extends android.app.Service> service) {
        Intent intent = new Intent(app(), service);
        Shadows.shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(service).onBind(intent));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the launcher icon and follows the app until the activity on top matches, or the time is up. */
    public static Activity launch(Predicate<Activity> until) {
        server();
        system();
        stack.clear();
        controllers.clear();
        resultFor.clear();
        asked.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app(), SplashActivity.class));
        push(intent);
        return follow(until, 20_000);
    }

    /** Launches the app, then opens the link through the app's own router (UrlRouter). */
    public static Activity open(String link, Predicate<Activity> until) {
        Activity top = launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        UrlRouter.INSTANCE.openUrl(top, link, null);
        return follow(until, 20_000);
    }

    /** Starts the activity that an intent names, as the app would. */
    public static Activity start(Intent intent, Predicate<Activity> until) {
        server();
        push(intent);
        return follow(until, 20_000);
    }

    /** The last activity of that type started since the launch, finished or not. */
    public static Activity started(Class<? extends Activity> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i))) return stack.get(i);
        }
        return null;
    }

    /** The activity on top: the last one started that is not finishing. */
    public static Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Runs the main looper (its clock moves 100 ms a step) while the app's background threads and the server
     * work, starts each activity the app asks for and destroys each that finished. Returns when the top activity
     * matches, or when the time is up; with until == null, when nothing new has happened for 3 s.
     */
    public static Activity follow(Predicate<Activity> until, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = nextStarted();
            if (next != null) {
                push(next);
                quietSince = System.currentTimeMillis();
            }
            returnResults();
            destroyFinished();
            markTaskRoot();
            Activity top = top();
            if (until != null ? top != null && until.test(top) : System.currentTimeMillis() - quietSince > 3000) {
                break;
            }
        }
        return top();
    }

    /** Moves the main looper's clock on by ms, then gives the background threads a moment. */
    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Destroys the activities that have finished (pause, stop, destroy as the state asks), as Android does. */
    /** As in Android's one task, the lowest activity not finishing is its root (Robolectric calls each one the root). */
    private static void markTaskRoot() {
        boolean below = false;
        for (Activity a : stack) {
            Shadows.shadowOf(a).setIsTaskRoot(!below);
            below |= !a.isFinishing();
        }
    }

    private static void destroyFinished() {
        for (Activity a : new ArrayList<>(stack)) {
            if (a.isFinishing() && !a.isDestroyed() && controllers.containsKey(a)) {
                controllers.remove(a).close();
            }
        }
    }

    private static Intent nextStarted() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Intent next = Shadows.shadowOf(stack.get(i)).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static void push(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("Outside the app: " + intent);
                // Google's sign-in screen (Play services' own app) is not here: the user backs out of it, and Android
                // answers the screen that asked for it (the app's SignInHubActivity, on top) with RESULT_CANCELED.
                if ("com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(intent.getAction())) {
                    Shadows.shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Object[] asker = askerOf(intent);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controllers.put(controller.get(), controller);
            stack.add(controller.get());
            markTaskRoot();
            controller.setup();
            if (asker != null) resultFor.put(stack.get(stack.size() - 1), asker);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
    }

    /** Activities started through an intent sender for a result (startIntentSenderForResult), and who asked. */
    private static final java.util.Map<Activity, Object[]> resultFor = new java.util.HashMap<>();
    private static final java.util.Set<Object> asked = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The activity whose last intent sender request, not yet answered, starts this intent, and its request code. */
    private static Object[] askerOf(Intent intent) {
        for (Activity a : stack) {
            org.robolectric.shadows.ShadowActivity.IntentSenderRequest r = Shadows.shadowOf(a).getLastIntentSenderRequest();
            if (r != null && !asked.contains(r) && r.intentSender instanceof org.robolectric.fakes.RoboIntentSender
                    && Shadows.shadowOf(((org.robolectric.fakes.RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent().filterEquals(intent)) {
                asked.add(r);
                return new Object[]{a, r.requestCode};
            }
        }
        return null;
    }

    /** Hands the result of each such activity that has finished to the one that asked, as Android does. */
    private static void returnResults() {
        for (Activity started : new ArrayList<>(resultFor.keySet())) {
            if (started.isFinishing()) {
                Object[] asker = resultFor.remove(started);
                Shadows.shadowOf((Activity) asker[0]).callOnActivityResult((Integer) asker[1], Shadows.shadowOf(started).getResultCode(),
                        Shadows.shadowOf(started).getResultIntent());
            }
        }
    }

    /** The first text view under v whose text is exactly text, or null. */
    public static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of the shown text views under v, each after a '|'. */
    public static String texts(View v) {
        String out = v instanceof TextView && v.isShown() ? "|" + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out += texts(((ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    /** Saves a PNG of what the activity shows. */
    public static File screenshot(Activity activity, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /**
     * Registers an e-mail account at the server stand-in (its e-mail check, then sign-up), as the sign-in
     * service would, and returns the new user id.
     */
    public static String registerEmail(String email, String password) {
        com.google.gson.JsonObject check = call("GET", "checkEmail?email=" + email, null);
        String body = "{\"mode\":\"email\",\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"token\":\""
                + check.get("email_token").getAsString() + "\"}";
        return call("POST", "sm/register", body).getAsJsonObject("user_auth").get("user_id").getAsString();
    }

    /** Signs a fresh e-mail account in through the app's own login call (as the e-mail sign-in screen does). */
    public static String signIn() {
        // Started signed out, the app opens a guest session of its own (POST /sm/anonymous, then the guest's
        // profile); let it land first, or it replaces the account signed in here when it does.
        com.lorrenia.quasato.user.UserManager users = com.lorrenia.quasato.user.UserManager.INSTANCE;
        for (int i = 0; i < 50 && !(users.isLoggedIn() && users.currentUserOf() != null
                && users.getCurrentUserId().equals(users.currentUserOf().userID)); i++) {
            idle(100);
        }
        String email = "user" + System.nanoTime() + "@example.com";
        String id = registerEmail(email, "secret1");
        logIn(email, "secret1");
        return id;
    }

    /** Logs an account registered before (registerEmail) in through the app's own login call. */
    public static void logIn(String email, String password) {
        List<com.lorrenia.quasato.user.model.LoginResultModel> result = new ArrayList<>();
        com.lorrenia.quasato.user.UserManager.INSTANCE
                .login(new com.lorrenia.quasato.user.model.LoginModel("email", email, password, null, null, null, null, null))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(result::add, e -> { });
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            idle(100);
        }
        com.lorrenia.quasato.user.UserManager.INSTANCE.saveLoginResult(result.get(0), 4);
        idle(500);
    }

    private static com.google.gson.JsonObject call(String method, String path, String body) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            try (java.io.InputStream in = c.getInputStream()) {
                return new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands what a finished activity set (setResult) to the activity that started it for a result, as Android does. */
    public static void result(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /**
     * Hands the answer of the finished sign-in screen that the page's AuthShadowActivity opened to it, and the
     * answer of AuthShadowActivity to the page, as Android does; both leave the stack.
     */
    public static void returnConnect(Activity page) {
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i) instanceof com.lorrenia.quasato.user.login.AuthShadowActivity) at = i;
        }
        Activity auth = stack.get(at);
        for (int i = at + 1; i < stack.size(); i++) {
            if (stack.get(i).isFinishing()) {
                result(stack.remove(i), auth);
                break;
            }
        }
        result(stack.remove(at), page);
    }

    /** On the sign-in page: E-mail, then "Sign up", the address confirmed on the sign-in service's screen; returns the password step. */
    public static Activity signUpByEmail(Activity page, String email) {
        page.findViewById(R.id.img_login_left).performClick();
        idle(300);
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.Sign_Up)).performClick();
        accountKit(page, email);
        return follow(a -> a instanceof com.lorrenia.quasato.user.login.EmailRegisterActivity, 10_000);
    }

    /**
     * On the sign-in service's screen (the AccountKit stand-in) that the sign-in page opened through its
     * AuthShadowActivity: types the e-mail address or phone number (or, given null, presses back), then hands the
     * answer back through AuthShadowActivity to the page.
     */
    public static void accountKit(Activity page, String address) {
        Activity kit = follow(a -> a instanceof com.facebook.accountkit.ui.AccountKitActivity, 10_000);
        if (address == null) {
            kit.onBackPressed();
        } else {
            ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
            ((TextView) form.getChildAt(1)).setText(address);
            form.getChildAt(3).performClick();
        }
        follow(a -> kit.isFinishing(), 6_000);
        returnConnect(page);
    }
}
