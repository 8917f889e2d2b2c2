package com.ixvano.ui;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import phone.Screen;

/** Starts i-applis through Launcher, in this JVM or in one of their own, and drives the stand-in phone. */
public class Apps {
    /**
     * Runs Launcher in this JVM, so a test can read the application's static fields once this
     * returns.
     */
    public static void launch(String... args) throws Throwable {
        Launcher.main(args);
    }

    /**
     * Runs Launcher in a JVM of its own, like the start command, with this one's phone settings;
     * returns its exit status and output.
     */
    public static Object[] exec(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // These are the options this JVM was started with; phone.* properties set later through
        // System.setProperty are not among them, so the loop below passes them on.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("phone.")) {
                cmd.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.ixvano.ui.Launcher");
        for (String a : args) {
            cmd.add(a);
        }
        File out = File.createTempFile("app", ".out");
        out.deleteOnExit();
        // Writing to a file rather than a pipe keeps the child from blocking on a full pipe while
        // nobody reads it; stderr is merged in so launch errors show in the text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            // Waiting after the kill keeps exitValue below from throwing
            // IllegalThreadStateException.
            p.destroyForcibly().waitFor();
        }
        // [0] is the Integer exit status, [1] the whole output, decoded with the platform charset.
        return new Object[] { p.exitValue(), new String(java.nio.file.Files.readAllBytes(out.toPath())) };
    }

    /**
     * Polls every 10 ms for up to 10 s. A condition that is already true returns at once; a
     * timeout throws AssertionError, so it fails the test.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The colour (0xRRGGBB) the screen shows at x, y. */
    public static int pixel(int x, int y) {
        // Drops the alpha byte so results compare with 0xRRGGBB constants.
        return Screen.snapshot().getRGB(x, y) & 0xFFFFFF;
    }

    public static void awaitPixel(int x, int y, int rgb) throws InterruptedException {
        await(() -> pixel(x, y) == rgb);
    }

    /** How many pixels in the rectangle show the colour. */
    public static int count(int x, int y, int w, int h, int rgb) {
        // One snapshot, so every pixel counted comes from the same frame. The rectangle must lie
        // inside the screen, or getRGB throws.
        java.awt.image.BufferedImage img = Screen.snapshot();
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if ((img.getRGB(i, j) & 0xFFFFFF) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    public static void press(int key) {
        // Down then up with no pause, so the key is held only between the two calls.
        Screen.key(key, true);
        Screen.key(key, false);
    }
}
