package com.evvetra.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The app's start command (not a test: plain `mvn test` does not pick it up by name). Run as
 * <pre>mvn -q test -Dtest=StartApp [-Dmember=memberId:account] [-Ddoppler=name] [-Dprobe=fts6 [-Dprobe.fhr=bpm] | -Dprobe=etx] [-Dactivity=ClassName [-Dextras="key=value;..."]] [-Dsteps="type:id=text;click:id;text:label;submit:id[=text];draw:id;scan:text;menu:title;overlay:n;js:name.method[=arg];post:path=form;swipe:pagerId;taps:id=n;wait:seconds;allow;back"] [-Dout=dir]</pre>
 * It starts the backend replacement, launches the manifest's launcher activity (or -Dactivity),
 * performs the steps in order, following the screens they open, and after the start and after
 * each step prints the shown screen's view tree and the files the app saved meanwhile, and saves the
 * screen as out/NN-Screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The monitoring screens, which the app opens only after its purchase check (MonitorAct_V2's
     * order check, or the activation screen's) has passed: the launcher does not open them directly.
     */
    private static final List<String> BEHIND_THE_GATE = java.util.Arrays.asList("taltavel.TaltaVelAct_V3",
            "taltavel.doppler.TaltaVelActivity", "com.evvetra.system.app.activity.EdanMainActivity");

    @Test
    public void start() throws Exception {
        UiDriver ui = new UiDriver();
        ui.coverScreens = true;
        String activity = System.getProperty("activity", "");
        if (!activity.isEmpty()) {
            activity = findActivity(activity);
        }
        String doppler = System.getProperty("doppler", "");
        if (!doppler.isEmpty()) {
            installDoppler(doppler);
        }
        List<com.edan.probe.Fts6Probe> probes = new java.util.ArrayList<>();
        if ("fts6".equals(System.getProperty("probe"))) {
            probes = installProbes();
        } else if ("etx".equals(System.getProperty("probe"))) {
            com.etx.probe.EtxProbe.start("127.0.0.1");
        }
        // recorded MP3s play for their real length
        com.evvetra.system.moni_record.Records.playMp3s();
        String member = System.getProperty("member", "");
        if (!member.isEmpty()) {
            UiDriver.loginAs(member.substring(0, member.indexOf(':')), member.substring(member.indexOf(':') + 1));
        }
        if (activity.isEmpty()) {
            ui.start(launcherIntent());
        } else {
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), activity);
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (extra.contains("=")) {
                    putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            ui.start(intent);
        }
        try {
            steps(ui);
        } finally {
            // the run is over: the probes switch off
            for (com.edan.probe.Fts6Probe probe : probes) {
                probe.stop();
            }
        }
    }

    private static void steps(UiDriver ui) throws Exception {
        File out = new File(System.getProperty("out", "target/screens"));
        int n = 0;
        show(ui, out, n++);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">> " + step);
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("type:")) {
                ui.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("click:")) {
                ui.click(arg);
            } else if (step.startsWith("taps:")) {
                ui.taps(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("swipe:")) {
                ui.swipe(arg);
            } else if (step.startsWith("text:")) {
                ui.clickText(arg);
            } else if (step.startsWith("login:")) {
                UiDriver.loginAs(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("push:")) {
                push(ui, arg);
            } else if (step.equals("notification")) {
                openNotification(ui);
            } else if (step.startsWith("submit:")) {
                ui.submit(arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg,
                        arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null);
            } else if (step.startsWith("scan:")) {
                ui.scan(arg);
            } else if (step.startsWith("menu:")) {
                ui.menu(arg);
            } else if (step.startsWith("draw:")) {
                ui.draw(arg);
            } else if (step.startsWith("overlay:")) {
                ui.clickOverlay(Integer.parseInt(arg));
            } else if (step.startsWith("js:")) {
                String call = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                ui.js(call.substring(0, call.indexOf('.')), call.substring(call.indexOf('.') + 1),
                        arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null);
            } else if (step.startsWith("post:")) {
                String path = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                if (path.startsWith("pay/")) {
                    throw new IllegalArgumentException("post: does not reach " + path + ": payments are made in the app, and only Alipay notifies them");
                }
                System.out.println("<< " + Backend.post(com.evvetra.system.interfaces.HttpUrlCode.api_home + path,
                        arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : ""));
                ui.settle();
            } else if (step.equals("allow")) {
                ui.allow();
            } else if (step.startsWith("wait:")) {
                ui.waitSeconds(Integer.parseInt(arg));
            } else if (step.equals("back")) {
                ui.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(ui, out, n++);
        }
    }

    /**
     * push:title=content[@Activity] has the push stand-in deliver a notification message; with
     * @Activity (a simple or full name), tapping it opens that screen with pushFlag=1 and
     * startFlag=1, as a push naming a screen does, else the launcher screen.
     */
    private static void push(UiDriver ui, String arg) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String uri = null;
        int at = arg.lastIndexOf('@');
        if (at > 0) {
            uri = new Intent().setClassName(app, findActivity(arg.substring(at + 1))).putExtra("pushFlag", 1).putExtra("startFlag", 1)
                    .toUri(Intent.URI_INTENT_SCHEME);
            arg = arg.substring(0, at);
        }
        com.mob.pushsdk.MobPush.deliverNotify(app, arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1), uri);
        ui.settle();
    }

    /** notification taps the newest notification in the status bar. */
    private static void openNotification(UiDriver ui) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification shown : nm.getActiveNotifications()) {
            if (newest == null || shown.getId() > newest.getId()) {
                newest = shown;
            }
        }
        if (newest == null) {
            throw new IllegalStateException("no notification is shown");
        }
        newest.getNotification().contentIntent.send();
        ui.settle();
    }

    /** A string extra, or int:N, or json:fully.qualified.Class:{...} for a serializable bean. */
    private static void putExtra(Intent intent, String key, String value) throws Exception {
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("json:")) {
            String rest = value.substring(5);
            Class<?> type = Class.forName(rest.substring(0, rest.indexOf(':')));
            intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(rest.substring(rest.indexOf(':') + 1), type));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * -Ddoppler=name: Bluetooth and location on, their permissions granted, the simulated doppler
     * advertising under that name, and the bound Bluetooth services handing out their binders.
     */
    private static void installDoppler(String name) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter()).setEnabled(true);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        com.clj.fastble.BleManager.setSimulatedDevice(new com.clj.fastble.sim.SimulatedDoppler(name, "C4:7F:51:3A:00:17"));
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
                taltavel.service.BLEBluetoothService.class, taltavel.service.SPPBluetoothService.class)) {
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service),
                    org.robolectric.Robolectric.buildService(service).create().get().onBind(null));
        }
    }

    /**
     * -Dprobe=fts6: two stand-in FTS-6 probes (US and TOCO) switched on on this machine;
     * -Dprobe.fhr sets the US probe's heart rate. Only the purchase gate binds them to the member.
     */
    private static List<com.edan.probe.Fts6Probe> installProbes() throws InterruptedException {
        waitForProbePorts();
        System.setProperty("hd320.probe_host", "127.0.0.1");
        com.edan.probe.Fts6Probe us = com.edan.probe.Fts6Probe.start(false, "00a0c9140a01", "127.0.0.1");
        us.setHeartRate(Integer.getInteger("probe.fhr", 140));
        return java.util.Arrays.asList(us, com.edan.probe.Fts6Probe.start(true, "00a0c9140a02", "127.0.0.1"));
    }

    /**
     * The monitor takes the probes on fixed ports of this machine (handshake, data and sound). While
     * another run beside this one (a launcher or a test run) holds them, this run's monitor could not
     * open them and its probes would join that run's monitor: this waits until they are free.
     */
    private static void waitForProbePorts() throws InterruptedException {
        edan.fts6_preg.net.protocol.Fts6CommunicationStatus ports = edan.fts6_preg.net.protocol.Fts6CommunicationStatus.getInstance();
        for (int waited = 0; ; waited++) {
            try (java.net.DatagramSocket handshake = new java.net.DatagramSocket(ports.getUdpBroadcastPort());
                 java.net.ServerSocket data = new java.net.ServerSocket(ports.getTcpServerPort());
                 java.net.DatagramSocket sound = new java.net.DatagramSocket(ports.getUdpServerPort())) {
                if (waited > 0) {
                    System.out.println("probe ports free after " + waited + " s");
                }
                return;
            } catch (java.io.IOException busy) {
                if (waited == 0) {
                    System.out.println("waiting: another run on this machine holds the Wi-Fi probe ports " + ports.getUdpBroadcastPort()
                            + ", " + ports.getTcpServerPort() + " and " + ports.getUdpServerPort());
                } else if (waited == 600) {
                    throw new IllegalStateException("the Wi-Fi probe ports stayed taken for 10 minutes", busy);
                }
                Thread.sleep(1000);
            }
        }
    }

    private static int toasts;
    private static final java.util.Map<String, Long> savedFiles = new java.util.HashMap<>();

    private static void show(UiDriver ui, File out, int n) throws Exception {
        System.out.println(ui.dump());
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        List<Intent> sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                System.out.println("icon badge: " + sent.get(i).getIntExtra("badge_count", 0));
                break;
            }
        }
        printSavedFiles(android.os.Environment.getExternalStorageDirectory());
        printSavedFiles(RuntimeEnvironment.getApplication().getExternalFilesDir(null));
        File png = ui.screenshot(new File(out, String.format("%02d-%s.png", n, ui.current().getClass().getSimpleName())));
        System.out.println("screenshot: " + png.getPath());
    }

    /** The files the app saved or changed on the phone's storage (records, recordings, pictures) since the last screen. */
    private static void printSavedFiles(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory() && !file.equals(RuntimeEnvironment.getApplication().getExternalCacheDir())) {
                printSavedFiles(file);
            } else if (file.isFile() && !Long.valueOf(file.length()).equals(savedFiles.put(file.getPath(), file.length()))) {
                System.out.println("saved: " + file.getPath().substring(android.os.Environment.getExternalStorageDirectory().getParent().length())
                        + " (" + file.length() + " bytes)");
            }
        }
    }

    private static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        ActivityInfo info = found.get(0).activityInfo;
        return new Intent(Intent.ACTION_MAIN).setClassName(info.packageName, info.name);
    }

    /**
     * A simple (e.g. LoginActivity) or full class name, looked up among the manifest's activities;
     * the monitoring screens behind the purchase check are refused.
     */
    private static String findActivity(String name) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                if (BEHIND_THE_GATE.contains(info.name)) {
                    throw new IllegalArgumentException(name + " opens through the monitoring screen (MonitorAct_V2), once its purchase check has passed");
                }
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }
}
