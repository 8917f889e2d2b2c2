/*
 * Writes small image, GIF, MIDI and text files onto the test class path, serves them over a local
 * HTTP server, and tests media loading and presenters against them. A MediaImage or MediaSound has
 * to be made usable with use before its size or image is read or it is presented; unuse and
 * dispose take that back. The launched app shows a red image and an animated presenter, so the
 * tests can watch screen pixels and the listener log. The audio tests work on AudioPresenter
 * directly.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvano.io.ConnectionException;
import com.ixvano.opt.ui.AudioPresenter2;
import com.sun.net.httpserver.HttpServer;

public class MediaTest {
    /**
     * Base URL of the local server, ending in a slash; set by writeData.
     */
    static String http;

    /**
     * A w by h image filled with one RGB colour.
     */
    static BufferedImage image(int rgb, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        return img;
    }

    /** Writes the media files on the class path (resource:///m-...) and serves them at http. */
    static void writeData() throws Exception {
        File dir = new File(MediaTest.class.getResource("/").toURI());
        ImageIO.write(image(0xFF0000, 40, 30), "png", new File(dir, "m-red.png"));
        ImageIO.write(image(0x00FF00, 50, 20), "jpg", new File(dir, "m-green.jpg"));
        // Three 30 by 30 frames, blue, yellow and magenta, each at 0,0.
        gif(new File(dir, "m-anim.gif"), new int[] { 0x0000FF, 30, 0 }, new int[] { 0xFFFF00, 30, 0 },
                new int[] { 0xFF00FF, 30, 0 });
        // as optimized: later frames cover only the part that changes
        gif(new File(dir, "m-layers.gif"), new int[] { 0x0000FF, 30, 0 }, new int[] { 0xFFFF00, 10, 20 },
                new int[] { 0xFF00FF, 10, 0 });
        // 480 ticks per quarter note, and the note ends at tick 960, two quarters. That is one
        // second at the MIDI default tempo of 120 beats a minute.
        Sequence s = new Sequence(Sequence.PPQ, 480);
        Track t = s.createTrack();
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 960));
        MidiSystem.write(s, 0, new File(dir, "m-tune.mid"));
        // Readable as data but not as an image, which gives the UNSUPPORTED_FORMAT case.
        try (FileOutputStream o = new FileOutputStream(new File(dir, "m-text.txt"))) {
            o.write("not an image".getBytes());
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = Files.readAllBytes(new File(dir, ex.getRequestURI().getPath()).toPath());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        http = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** An animated GIF of square frames: colour, size and offset (left and top) of each. */
    static void gif(File file, int[]... frames) throws Exception {
        // prepareWriteSequence, then writeToSequence for each frame, then endWriteSequence is the
        // order ImageWriter needs for a multi-frame file.
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            w.setOutput(out);
            w.prepareWriteSequence(null);
            for (int[] f : frames) {
                BufferedImage img = image(f[0], f[1], f[1]);
                IIOMetadata meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                // The third value sets both left and top, so an offset of 20 places the frame at
                // 20,20.
                IIOMetadataNode d = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                d.setAttribute("imageLeftPosition", String.valueOf(f[2]));
                d.setAttribute("imageTopPosition", String.valueOf(f[2]));
                meta.setFromTree(format, root);
                w.writeToSequence(new IIOImage(img, null, meta), null);
            }
            w.endWriteSequence();
        }
    }

    public static class App extends IApplication {
        static App app;
        final List<String> log = new CopyOnWriteArrayList<>();
        Panel panel = new Panel();
        MediaImage red, anim;
        VisualPresenter visual = new VisualPresenter(), other = new VisualPresenter();
        ImageLabel label;

        public void start() {
            try {
                red = MediaManager.getImage("resource:///m-red.png");
                red.use();
                anim = MediaManager.getImage("resource:///m-anim.gif");
                anim.use();
            } catch (ConnectionException e) {
                // start cannot throw the checked ConnectionException, so it is wrapped.
                throw new RuntimeException(e);
            }
            label = new ImageLabel(red.getImage());
            visual.setData((MediaData) anim);
            visual.setMediaListener(listener("visual"));
            // other has a listener but no data; none of its events may appear, which shows
            // listeners stay with their own presenter.
            other.setMediaListener(listener("other"));
            panel.add(label);
            panel.add(visual);
            panel.add(other);
            Display.setCurrent(panel);
            app = this;
        }

        MediaListener listener(String name) {
            // Entries read name, type and param, for example visual 1 followed by the media id.
            return (source, type, param) -> log.add(name + " " + type + " " + param);
        }
    }

    static App app;

    @BeforeClass
    public static void launch() throws Throwable {
        writeData();
        Apps.launch(App.class.getName());
        app = App.app;
        // Red at the label's corner means the panel is on screen.
        Apps.awaitPixel(app.label.getX() + 1, app.label.getY() + 1, 0xFF0000);
    }

    /**
     * Passes only if r throws UIException with this status; returning normally fails the test.
     */
    static void expect(int status, Runnable r) {
        try {
            r.run();
            fail();
        } catch (UIException e) {
            assertEquals(status, e.getStatus());
        }
    }

    @Test
    public void mediaImagesLoadFromResourcesAndHttp() throws Exception {
        assertEquals(40, app.red.getWidth());
        assertEquals(30, app.red.getImage().getHeight());
        MediaImage green = MediaManager.getImage(http + "m-green.jpg");
        green.use();
        assertEquals(50, green.getWidth());
        assertEquals(20, green.getHeight());
        // After unuse the size can no longer be read, and after dispose even use is refused.
        green.unuse();
        expect(UIException.ILLEGAL_STATE, green::getWidth);
        green.use();
        green.dispose();
        expect(UIException.ILLEGAL_STATE, green::getImage);
        try {
            green.use();
            fail();
        } catch (UIException e) {
        }
    }

    @Test
    public void badUrlsAndDataAreRefused() throws Exception {
        // The cases are no scheme, a resource URL without three slashes, a path climbing with ..,
        // and a malformed http URL. Each is refused at getImage, before anything loads.
        for (String url : new String[] { "no scheme", "resource:/m-red.png", "resource:///../m-red.png", "http:/x" }) {
            try {
                MediaManager.getImage(url);
                fail(url);
            } catch (IllegalArgumentException | SecurityException e) {
            }
        }
        // getImage accepts the URL, and the bad content only shows up at use.
        MediaImage text = MediaManager.getImage("resource:///m-text.txt");
        try {
            text.use();
            fail();
        } catch (UIException e) {
            assertEquals(UIException.UNSUPPORTED_FORMAT, e.getStatus());
        }
        // The same file loads without error as plain data.
        MediaManager.getData("resource:///m-text.txt").use();
        try {
            // A missing resource fails at use with ConnectionException.
            MediaManager.getData("resource:///none").use();
            fail();
        } catch (ConnectionException e) {
        }
    }

    @Test
    public void visualPresenterPlaysForItsOwnListener() throws Exception {
        // Listener events carry this id as their param.
        int id = ((MediaImageImpl) app.anim).mediaID;
        app.log.clear();
        app.visual.play();
        Apps.await(() -> app.log.contains("visual 3 " + id));
        // Event type 1 comes first and 3 follows; by then the last, magenta frame is on screen.
        assertEquals("visual 1 " + id, app.log.get(0));
        int x = app.visual.getX(), y = app.visual.getY();
        assertEquals(0xFF00FF, Apps.pixel(x + 5, y + 5));
        // play followed by stop is expected to give event 2.
        app.visual.play();
        app.visual.stop();
        Apps.await(() -> app.log.contains("visual 2 " + id));
        app.visual.setAttribute(VisualPresenter.IMAGE_XPOS, 5);
        Apps.await(() -> Apps.pixel(x + 26, y + 5) != 0xFF00FF);
        // The log holds no entry from other, so its listener never heard visual's events.
        assertTrue(app.log.stream().allMatch(s -> s.startsWith("visual")));
        try {
            // A sound is not accepted as data for a visual presenter.
            app.visual.setData(MediaManager.getSound("resource:///m-tune.mid"));
            fail();
        } catch (UIException e) {
            assertEquals(UIException.UNSUPPORTED_FORMAT, e.getStatus());
        }
    }

    @Test
    public void soundPlaysPausesRestartsAndStopsForItsOwnListener() throws Exception {
        MediaSound sound = MediaManager.getSound("resource:///m-tune.mid");
        AudioPresenter audio = AudioPresenter.getAudioPresenter();
        // play before any data is set, and setSound with a sound not yet used, are both refused.
        expect(UIException.ILLEGAL_STATE, audio::play);
        expect(UIException.ILLEGAL_STATE, () -> audio.setSound(sound));
        sound.use();
        audio.setData(sound);
        List<String> log = new CopyOnWriteArrayList<>();
        // Each entry starts with true only when the event came from audio itself.
        audio.setMediaListener((source, type, param) -> log.add((source == audio) + " " + type));
        MediaSound other = MediaManager.getSound("resource:///m-tune.mid");
        other.use();
        // other has been used, so this call is accepted; the same call on audio during play below
        // is refused.
        AudioPresenter.getAudioPresenter().setSound(other);

        audio.play();
        Apps.await(() -> log.contains("true " + AudioPresenter.AUDIO_PLAYING));
        expect(UIException.ILLEGAL_STATE, () -> audio.setSound(other));
        Thread.sleep(100);
        audio.pause();
        Apps.await(() -> log.contains("true " + AudioPresenter.AUDIO_PAUSED));
        // After about 100 ms of a one-second note, the position lies in 100..999 ms and stays
        // there while paused.
        int paused = audio.getCurrentTime();
        assertTrue(paused >= 100 && paused < 1000);
        Thread.sleep(50);
        assertEquals(paused, audio.getCurrentTime());
        audio.restart();
        Apps.await(() -> log.contains("true " + AudioPresenter.AUDIO_RESTARTED));
        audio.stop();
        Apps.await(() -> log.contains("true " + AudioPresenter.AUDIO_STOPPED));
        // stop rewinds the position to 0.
        assertEquals(0, audio.getCurrentTime());
        // Starting 900 ms into the one-second tune lets it complete soon.
        audio.play(900);
        Apps.await(() -> log.contains("true " + AudioPresenter.AUDIO_COMPLETE));
        // Exactly six events are logged, all from audio.
        assertEquals(log.toString(), 6, log.size());
    }

    @Test
    public void audioAttributesAreRangeChecked() {
        AudioPresenter audio = AudioPresenter.getAudioPresenter();
        // Each pair is an attribute and a value, and every one here must be refused with
        // IllegalArgumentException.
        int[][] bad = { { AudioPresenter.PRIORITY, 0 }, { AudioPresenter.PRIORITY, 11 }, { AudioPresenter.SYNC_MODE, 2 },
                { AudioPresenter2.VOLUME, 128 }, { AudioPresenter2.PANPOT, -1 }, { AudioPresenter2.TEMPO, 33 },
                { AudioPresenter2.TRACK_ASSIGNMENT, 4 } };
        for (int[] attr : bad) {
            try {
                audio.setAttribute(attr[0], attr[1]);
                fail(attr[0] + "=" + attr[1]);
            } catch (IllegalArgumentException e) {
            }
        }
        // The tested edge values are accepted, as are LOOP and KEY_SHIFT; priority and keyShift
        // are then read back from the presenter's fields.
        int[][] good = { { AudioPresenter.PRIORITY, 10 }, { AudioPresenter.SYNC_MODE, 1 }, { AudioPresenter2.VOLUME, 0 },
                { AudioPresenter2.PANPOT, 127 }, { AudioPresenter2.TEMPO, -32 }, { AudioPresenter2.TRACK_ASSIGNMENT, -1 },
                { AudioPresenter2.LOOP, 3 }, { AudioPresenter2.KEY_SHIFT, -12 } };
        for (int[] attr : good) {
            audio.setAttribute(attr[0], attr[1]);
        }
        assertEquals(10, audio.priority);
        assertEquals(-12, audio.keyShift);
    }
}
