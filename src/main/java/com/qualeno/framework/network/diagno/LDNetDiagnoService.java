/*
 * Runs a one-shot network check on a worker thread. startNetDiagnosis starts diagnose(), which in
 * turn records the device and app header, the connectivity state, the DNS lookup of the domain,
 * and timed TCP connects to each resolved address. Every step goes through step(), which appends
 * it to the shared log and posts it to the listener. Finally the whole log is posted. All posts go
 * through one main-thread handler, so the finish callback always arrives after every update.
 */
package com.qualeno.framework.network.diagno;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Diagnoses the way to a domain for support: the app and device, the network, the domain's DNS
 * answer and TCP connections to each address, reported step by step to the listener (on the main
 * thread) and then as one log.
 */
public class LDNetDiagnoService {
    /**
     * Every connection attempt targets port 80 of each resolved address.
     */
    private static final int PORT = 80;
    /**
     * Each address gets 3 attempts of up to 6000 ms each. For example, two addresses that both
     * time out every time take about 2 × 3 × 6 = 36 seconds.
     */
    private static final int CONNECT_TIMES = 3;
    private static final int TIMEOUT_MS = 6000;

    private final Context context;
    private final String domain;
    private final LDNetDiagnoListener listener;
    /**
     * The log is never cleared, so a second run appends to the first run's text.
     */
    private final StringBuilder log = new StringBuilder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String header;
    private boolean useJniTrace;
    /**
     * Volatile because the worker reads the flag while stop and start write it from the caller's
     * thread.
     */
    private volatile boolean running;
    private Thread worker;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
                              String deviceId, String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetCode, LDNetDiagnoListener listener) {
        this.context = context;
        this.domain = domain;
        this.listener = listener;
        // The header holds one "label:\tvalue" line per argument and is written at the top of the
        // log of every run.
        this.header = "应用code:\t" + appCode + "\n应用名称:\t" + appName + "\n应用版本:\t" + appVersion
                + "\n用户id:\t" + uid + "\n机器ID:\t" + deviceId + "\n运营商:\t" + carrierName
                + "\nISOCountryCode:\t" + isoCountryCode + "\nMobileCountryCode:\t" + mobileCountryCode
                + "\nMobileNetworkCode:\t" + mobileNetCode + "\n诊断域名:\t" + domain + "\n";
    }

    /** Whether a traceroute by the native library would be run; this build has none to run. */
    public void setIfUseJNICTrace(boolean use) {
        useJniTrace = use;
    }

    public void startNetDiagnosis() {
        // Starting again while a run is going does nothing.
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this::diagnose, "net-diagnose");
        worker.start();
    }

    /**
     * Clearing the flag only stops the TCP attempts before their next round. The DNS step, the
     * closing lines and the finish callback still follow.
     */
    public void stopNetDialogsis() {
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void diagnose() {
        step("开始诊断...\n" + header);
        // With no active network the result is null, which counts as not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        step("当前是否联网:\t" + (connected ? "已联网" : "未联网") + "\n");
        if (connected) {
            step("当前联网类型:\t" + network.getTypeName() + "\n");
        }
        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            // If the lookup fails, addresses stays null and the whole TCP test is skipped.
            addresses = InetAddress.getAllByName(domain);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                // Every address is followed by a comma, the last one included.
                ips.append(address.getHostAddress()).append(',');
            }
            step("DNS解析结果:\t" + ips + " (" + (System.currentTimeMillis() - start) + "ms)\n");
        } catch (Exception e) {
            step("DNS解析失败:\t" + e.getMessage() + "\n");
        }
        if (addresses != null) {
            step("\n开始TCP连接测试...\n");
            for (InetAddress address : addresses) {
                // The running flag is checked before each attempt, so stopping ends the loop for
                // all remaining addresses.
                for (int i = 0; i < CONNECT_TIMES && running; i++) {
                    long begin = System.currentTimeMillis();
                    // A fresh socket is opened and closed for every attempt, so each timing
                    // measures a full connect.
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MS);
                        step("connect to " + address.getHostAddress() + ":" + PORT + " " + (System.currentTimeMillis() - begin) + "ms\n");
                    } catch (Exception e) {
                        step("connect to " + address.getHostAddress() + ":" + PORT + " failed: " + e.getMessage() + "\n");
                    }
                }
            }
        }
        // With the option on, the log only records that no traceroute ran.
        if (useJniTrace) {
            step("\n未能执行traceroute\n");
        }
        step("\n网络诊断结束\n");
        // The flag is cleared before the final post, so the finish callback may start a new run.
        running = false;
        // The log is copied here, and the listener receives that copy of this moment's text.
        final String all = log.toString();
        main.post(() -> listener.OnNetDiagnoFinished(all));
    }

    private void step(final String text) {
        log.append(text);
        // Each update is posted with its own text, in the same order as the log.
        main.post(() -> listener.OnNetDiagnoUpdated(text));
    }
}
