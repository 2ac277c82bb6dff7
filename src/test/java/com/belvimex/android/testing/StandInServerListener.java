package com.belvimex.android.testing;

import com.google.gson.Gson;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the stand-in servers of stubs/server in their own JVM before the tests and stops them after
 * (registered with surefire). The server exits by itself when this JVM, which holds its standard
 * input, goes away.
 */
public class StandInServerListener extends RunListener {

    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // The server runs on the same Java as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The server's only library is Gson, taken from the jar or directory this JVM loaded it
        // from.
        String gson = new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        server = new ProcessBuilder(java, "-cp", gson, "stubs/server/StandInServer.java")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Everything before "ready" is echoed; the tests start only after that line.
        while ((line = out.readLine()) != null && !line.equals("ready")) {
            System.out.println("[stand-in] " + line);
        }
        // The stream ending before "ready" means the server exited.
        if (line == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
        // The rest of the output is read and dropped so a full pipe never blocks the server. As a
        // daemon, this thread does not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.destroy();
    }
}
