/*
 * Tests the Frontier MIDlet by starting it in MicroEmulator's headless host, finding its sleeping
 * game-loop thread by its stack, and then calling the canvas's update, keyPressed and paint
 * directly. The canvas keeps its game state in static fields, so every non-final static field is
 * deep-copied before each test and written back after it, and tests can edit arrays in place.
 * Paint output is captured by Recorder, a Graphics that turns each drawing call into a string
 * built by call, so tests compare exact strings. The start, current and command helpers are
 * package-visible so that QuitTest can reuse them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the real MIDlet once in MicroEmulator's headless host and drives its game canvas. The
 * game loop is held asleep while the tests run, so only the tests move the game.
 */
public class FrontierTest {
    /**
     * Set once in startAndHoldTheGameLoop and shared by every test.
     */
    private static Frontier midlet;
    private static FrontierCanvas canvas;
    private static Thread gameLoop;
    /**
     * Canvas size in pixels; the overview map and view tests scale world positions by these over
     * 1000.
     */
    private static int w, h;
    /**
     * Per-test snapshot from each static field to a copy of its value, filled in saveTheGame and
     * read back in restoreTheGame.
     */
    private final Map<Field, Object> saved = new HashMap<Field, Object>();

    static Frontier start() throws Exception {
        // The system class loader loads Frontier in the same loader as this test, so the cast
        // below and the reflective field access reach the classes the test sees.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Frontier"});
        Frontier started = (Frontier) org.microemu.MIDletBridge.getCurrentMIDlet();
        // Waiting for a change from null blocks until the host has set a first screen, or about
        // ten seconds have passed.
        currentAfter(started, null);
        return started;
    }

    static Displayable current(Frontier of) {
        return Display.getDisplay(of).getCurrent();
    }

    /** The host sets the current screen on its own thread, a moment after it is asked. */
    static Displayable currentAfter(Frontier of, Displayable before) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, about ten seconds; on timeout it returns the
        // unchanged screen, so callers must assert on the result.
        for (int i = 0; i < 200 && current(of) == before; i++) {
            Thread.sleep(50);
        }
        return current(of);
    }

    static Command command(String name) throws Exception {
        // The null receiver only works for a static field; an instance field would throw
        // NullPointerException.
        return (Command) field(Frontier.class, name).get(null);
    }

    private static Field field(Class<?> of, String name) throws Exception {
        // getDeclaredField finds only fields declared in that class itself, private ones included,
        // not inherited ones.
        Field field = of.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @BeforeClass
    public static void startAndHoldTheGameLoop() throws Exception {
        midlet = start();
        // The cast assumes the game canvas is the first screen the MIDlet shows.
        canvas = (FrontierCanvas) current(midlet);
        w = canvas.getWidth();
        h = canvas.getHeight();
        // The loop sleeps frameDelay less the frame's time: a frame begun after this sleeps on.
        set("frameDelay", Integer.MAX_VALUE);
        // Gives the loop time to finish the frame under way, so that its next sleep uses the huge
        // delay.
        Thread.sleep(500);
        // A thread matches when its top frame is sleep and the caller is in FrontierCanvas; the
        // outer loop retries up to 100 times, 50 ms apart, until one is found.
        for (int i = 0; i < 100 && gameLoop == null; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = thread.getValue();
                if (stack.length > 1 && stack[0].getMethodName().equals("sleep")
                        && stack[1].getClassName().equals("FrontierCanvas")) {
                    gameLoop = thread.getKey();
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the game loop sleeps", gameLoop);
    }

    @AfterClass
    public static void releaseTheGameLoop() throws Exception {
        set("frameDelay", 100);
        gameLoop.interrupt();
    }

    /** The canvas's fields are static and shared: each test gets them back as they were. */
    @Before
    public void saveTheGame() throws Exception {
        for (Field field : FrontierCanvas.class.getDeclaredFields()) {
            // Final fields are skipped because reflection cannot write a static final field back.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                // A deep copy, so in-place edits during the test leave the snapshot untouched.
                saved.put(field, copy(field.get(null)));
            }
        }
    }

    @After
    public void restoreTheGame() throws Exception {
        for (Map.Entry<Field, Object> field : saved.entrySet()) {
            // The copies become the live values; the next saveTheGame copies them again, so no
            // test shares arrays with the snapshot.
            field.getKey().set(null, field.getValue());
        }
    }

    /**
     * Clones int arrays and, recursively, Object arrays, which include int[][] and String[][]; the
     * clone keeps the array's runtime type, so a copied int[][] can be cast back. Strings and
     * boxed values are returned as they are, since they cannot change.
     */
    private static Object copy(Object value) {
        if (value instanceof int[]) {
            return ((int[]) value).clone();
        }
        if (!(value instanceof Object[])) {
            return value;
        }
        Object[] rows = ((Object[]) value).clone();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = copy(rows[i]);
        }
        return rows;
    }

    private static Object get(String name) throws Exception {
        return field(FrontierCanvas.class, name).get(null);
    }

    private static void set(String name, Object value) throws Exception {
        field(FrontierCanvas.class, name).set(null, value);
    }

    private static int number(String name) throws Exception {
        return (Integer) get(name);
    }

    private static int[][] table(String name) throws Exception {
        return (int[][]) get(name);
    }

    /** Moves every pulsar off the map, so that no frame jumps the view. */
    private static void parkPulsars() throws Exception {
        for (int[] pulsar : table("pulsars")) {
            // Only x moves; 2000 lies outside the 0 to 1000 map range used by the other tests.
            pulsar[0] = 2000;
        }
    }

    /** Puts pulsar 0 on the view's centre and runs the frame that jumps. */
    private static void jumpThroughAPulsar() throws Exception {
        // Index 2 is the pulsar's size: with viewX 300, w 240 and size 40, x becomes 300 + 120 -
        // 20 = 400, so the pulsar's middle is the view's centre at 420.
        int[] pulsar = table("pulsars")[0];
        pulsar[0] = number("viewX") + w / 2 - pulsar[2] / 2;
        pulsar[1] = number("viewY") + h / 2 - pulsar[2] / 2;
        canvas.update();
    }

    static String call(String what, int colour, int... args) {
        // For example call("fillRect", 0xff0000, 1, 2, 3, 4) gives "fillRect [1, 2, 3, 4]
        // #ff0000", and colour 0 prints as "#0".
        return what + " " + Arrays.toString(args) + " #" + Integer.toHexString(colour);
    }

    /** Records what paint draws, a line a call with the colour in force, and the strings alone. */
    static class Recorder extends Graphics {
        final List<String> calls = new ArrayList<String>();
        final List<String> strings = new ArrayList<String>();
        /**
         * The last image drawn, so a test can check its size.
         */
        Image image;
        /**
         * Starts at 0 and holds the last setColor value, which each recorded call carries.
         */
        int colour;

        public void setColor(int rgb) { colour = rgb; }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int w, int h) { calls.add(call("fillRect", colour, x, y, w, h)); }
        public void drawRect(int x, int y, int w, int h) { calls.add(call("drawRect", colour, x, y, w, h)); }
        public void drawLine(int x1, int y1, int x2, int y2) { calls.add(call("drawLine", colour, x1, y1, x2, y2)); }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
            calls.add(call("drawRoundRect", colour, x, y, w, h, aw, ah));
        }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
            calls.add(call("fillRoundRect", colour, x, y, w, h, aw, ah));
        }
        public void drawString(String text, int x, int y, int anchor) { strings.add(text); }
        public void drawImage(Image img, int x, int y, int anchor) {
            image = img;
            calls.add(call("drawImage", colour, x, y, anchor));
        }
    }

    private static Recorder paint(FrontierCanvas on) {
        Recorder screen = new Recorder();
        on.paint(screen);
        return screen;
    }

    @Test
    public void startShowsTheGameWithItsSplashOnlyWhileTheTimerRunsAndAResumeKeepsIt() throws Exception {
        assertSame(canvas, current(midlet));
        // Each frame of the splash must show both strings, and updates stop once the timer reaches
        // 0.
        while (number("splashTimer") > 0) {
            assertTrue(paint(canvas).strings.containsAll(Arrays.asList("FRONTIER", "studio.example")));
            canvas.update();
        }
        assertFalse(paint(canvas).strings.contains("FRONTIER"));
        // The phone pauses the MIDlet and starts it again: the same game goes on.
        org.microemu.MIDletAccess phone = org.microemu.MIDletBridge.getMIDletAccess(midlet);
        phone.pauseApp();
        phone.startApp();
        assertSame(canvas, field(Frontier.class, "gameCanvas").get(null));
    }

    @Test
    public void theUniverseHasFiftyPlanetsWithUniqueFittingNamesAndNoAsteroidStandsStill() throws Exception {
        String[][] planets = (String[][]) get("planetData");
        assertEquals(50, planets.length);
        Set<String> names = new HashSet<String>();
        for (String[] planet : planets) {
            // HashSet.add returns false on a duplicate, so any repeated name fails with that name
            // as the message.
            assertTrue(planet[0], names.add(planet[0]));
            // A Volcanic or Desert planet's species is rolled again after it is named.
            if (planet[1].equals("Volcanic") || planet[1].equals("Desert")) {
                assertFalse(planet[0], planet[2].equals("Aquatic") || planet[2].equals("Amphibious"));
            } else if (planet[2].equals("Uninhabited")) {
                assertTrue(planet[0], planet[0].matches("(Alpha|Beta|Gamma|Delta) [0-9]+"));
            }
        }
        for (int[] asteroid : table("asteroids")) {
            // Indexes 3 and 4 are the asteroid's velocity; both zero would leave it still.
            assertFalse(asteroid[3] == 0 && asteroid[4] == 0);
        }
    }

    @Test
    public void keysSteerTheViewThreeUnitsAFrameItWrapsAndFiveHalts() throws Exception {
        // Parked first so that no frame jumps the view and spoils the expected positions.
        parkPulsars();
        // Each row is key code, x step, y step; the negative codes steer like 2, 8, 4 and 6. For
        // example KEY_NUM2 from 500 gives viewY 497.
        int[][] keys = {
            {Canvas.KEY_NUM2, 0, -1}, {-1, 0, -1}, {Canvas.KEY_NUM8, 0, 1}, {-2, 0, 1},
            {Canvas.KEY_NUM4, -1, 0}, {-3, -1, 0}, {Canvas.KEY_NUM6, 1, 0}, {-4, 1, 0},
            {Canvas.KEY_NUM1, -1, -1}, {Canvas.KEY_NUM3, 1, -1}, {Canvas.KEY_NUM7, -1, 1},
            {Canvas.KEY_NUM9, 1, 1}};
        for (int[] key : keys) {
            set("viewX", 500);
            set("viewY", 500);
            canvas.keyPressed(key[0]);
            canvas.update();
            assertEquals("key " + key[0], 500 + 3 * key[1], number("viewX"));
            assertEquals("key " + key[0], 500 + 3 * key[2], number("viewY"));
        }
        set("viewX", 1000);
        set("viewY", 1000);
        // No key is pressed here: the view keeps the last heading, from key 9, so 1003 wraps to -w
        // and -h.
        canvas.update();
        assertEquals(-w, number("viewX"));
        assertEquals(-h, number("viewY"));
        canvas.keyPressed(Canvas.KEY_NUM1);
        // Key 1 steps from -w to below it, which wraps to 1000.
        canvas.update();
        assertEquals(1000, number("viewX"));
        assertEquals(1000, number("viewY"));
        canvas.keyPressed(Canvas.KEY_NUM5);
        // After 5 the frame leaves the view where it is.
        canvas.update();
        assertEquals(1000, number("viewX"));
        assertEquals(1000, number("viewY"));
    }

    @Test
    public void aCentredPlanetShowsItsDetailsAndAttitudeAndTechOnlyWhenInhabited() throws Exception {
        int[][] planets = table("planets");
        String[] planet = ((String[][]) get("planetData"))[0];
        // Every other planet is moved off the map so only planet 0 can be near the centre.
        for (int i = 1; i < planets.length; i++) {
            planets[i][1] = -1000;
        }
        set("viewX", planets[0][1] - w / 2 - 14);
        set("viewY", planets[0][2] - h / 2 + 14);
        set("splashTimer", 0);
        planet[2] = "Humanoid";
        assertEquals(Arrays.asList("NAME: " + planet[0], "TYPE: " + planet[1], "SPECIES: Humanoid",
                "ATTITUDE: " + planet[3], planet[4]), paint(canvas).strings);
        planet[2] = "Uninhabited";
        assertEquals(Arrays.asList("NAME: " + planet[0], "TYPE: " + planet[1], "SPECIES: Uninhabited"),
                paint(canvas).strings);
        set("viewY", planets[0][2] - h / 2 + 15);
        // At 15 units the planet no longer counts as centred and nothing is written.
        assertEquals(new ArrayList<String>(), paint(canvas).strings);
        set("viewY", planets[0][2] - h / 2);
        set("splashTimer", 1);
        // While the splash runs only its two strings are written, although the planet is within
        // range.
        assertEquals(Arrays.asList("FRONTIER", "studio.example"), paint(canvas).strings);
    }

    @Test
    public void fiveWhenStationaryOpensTheOverviewMapAndAnyKeyLeavesIt() throws Exception {
        canvas.keyPressed(Canvas.KEY_NUM6);
        // The first 5 comes while the view moves after 6: it stops the view, with scrollDx 0, but
        // opens no map.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals(0, number("scrollDx"));
        assertFalse(paint(canvas).calls.toString().contains("drawLine"));
        // The second 5 comes with the view still and opens the map, whose planets are drawn as
        // lines.
        canvas.keyPressed(Canvas.KEY_NUM5);
        List<String> map = paint(canvas).calls;
        for (int[] planet : table("planets")) {
            int x = planet[1] * w / 1000, y = planet[2] * h / 1000;
            // Each planet is one pixel, a line from a point to itself, in its colour packed from
            // indexes 3 to 5; red 255, green 128, blue 0 give 0xff8000.
            assertTrue(map.contains(call("drawLine", planet[3] << 16 | planet[4] << 8 | planet[5], x, y, x, y)));
        }
        assertTrue(map.contains(call("fillRoundRect", 0xffff00,
                number("cursorX") * w / 1000, number("cursorY") * h / 1000, 10, 10, 10, 10)));
        String viewBox = call("drawRect", 0xffffff,
                number("viewX") * w / 1000, number("viewY") * h / 1000, w * w / 1000, h * h / 1000);
        int framesShown = 0;
        for (int frame = 0; frame < 11; frame++) {
            canvas.update();
            framesShown += paint(canvas).calls.contains(viewBox) ? 1 : 0;
        }
        // Over 11 frames the box shows in 5, so it blinks rather than staying on.
        assertEquals(5, framesShown);
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertFalse(paint(canvas).calls.toString().contains("drawLine"));
    }

    @Test
    public void aPulsarFlingsTheViewElsewhereAndScattersTheStars() throws Exception {
        int viewX = number("viewX"), viewY = number("viewY");
        // Copied first because update may change the star arrays in place.
        int[][] distantStars = (int[][]) copy(get("distantStars"));
        int[][] nearStars = (int[][]) copy(get("nearStars"));
        jumpThroughAPulsar();
        assertFalse(viewX == number("viewX") && viewY == number("viewY"));
        assertFalse(Arrays.deepEquals(distantStars, table("distantStars")));
        assertFalse(Arrays.deepEquals(nearStars, table("nearStars")));
    }

    @Test
    public void aCanvasThatIsNotDoubleBufferedPaintsThroughItsOffscreenImage() throws Exception {
        FrontierCanvas flat = new FrontierCanvas(Display.getDisplay(midlet)) {
            public boolean isDoubleBuffered() {
                return false;
            }

            // Its own game loop stays off: the held one serves every canvas.
            public void run() {
            }
        };
        // Without double buffering, paint draws into an image and copies it at 0, 0 in a single
        // drawImage, with the Recorder's starting colour 0; text goes into the image, so no
        // strings reach the Recorder.
        Recorder screen = paint(flat);
        assertEquals(Arrays.asList(call("drawImage", 0, 0, 0, Graphics.TOP | Graphics.LEFT)), screen.calls);
        assertEquals(new ArrayList<String>(), screen.strings);
        assertEquals(flat.getWidth(), screen.image.getWidth());
        assertEquals(flat.getHeight(), screen.image.getHeight());
    }

    @Test
    public void afterAPulsarJumpTheDistantStarsAreSpreadOverTheScreen() throws Exception {
        jumpThroughAPulsar();
        int[][] stars = (int[][]) copy(get("distantStars"));
        for (int[] star : stars) {
            // Each star's x and y must lie below w and h.
            assertTrue(Arrays.toString(star), star[0] < w && star[1] < h);
        }
        parkPulsars();
        // A frame with no jump leaves the distant stars where the jump put them.
        canvas.update();
        assertTrue(Arrays.deepEquals(stars, table("distantStars")));
    }

    @Test
    public void asteroidsDriftAndWrapWithTheirSizeAsMarginAndPulsarsTurnAtTheirEnds() throws Exception {
        int[][] asteroids = table("asteroids");
        // Each row is size, x, y, x step, y step.
        asteroids[0] = new int[] {6, 100, 100, 2, -1};
        asteroids[1] = new int[] {6, 999, 999, 2, 2};
        asteroids[2] = new int[] {6, -5, -6, -1, -1};
        int[][] pulsars = table("pulsars");
        pulsars[0] = new int[] {2000, 2000, 40, 10, 1};
        pulsars[1] = new int[] {2000, 2000, 40, 9, 1};
        pulsars[2] = new int[] {2000, 2000, 40, 0, -1};
        // 999 + 2 = 1001 lands at -6, the negative size; -6 - 1 = -7 lands at 1000, while x -5 - 1
        // = -6 stays. Pulsar index 3 steps by index 4: from 10 it reaches 11 and turns, from 9 it
        // reaches 10 and keeps on, from 0 going down it reaches -1 and turns.
        canvas.update();
        assertEquals("[6, 102, 99, 2, -1]", Arrays.toString(asteroids[0]));
        assertEquals("[6, -6, -6, 2, 2]", Arrays.toString(asteroids[1]));
        assertEquals("[6, -6, 1000, -1, -1]", Arrays.toString(asteroids[2]));
        assertEquals("[2000, 2000, 40, 11, -1]", Arrays.toString(pulsars[0]));
        assertEquals("[2000, 2000, 40, 10, 1]", Arrays.toString(pulsars[1]));
        assertEquals("[2000, 2000, 40, -1, 1]", Arrays.toString(pulsars[2]));
    }

    @Test
    public void helpShowsTheHelpTextAndBackReturnsToTheGame() throws Exception {
        midlet.commandAction(command("helpCommand"), canvas);
        Form help = (Form) currentAfter(midlet, canvas);
        StringBuilder text = new StringBuilder();
        // The help form's items are read as StringItems and joined before the search.
        for (int i = 0; i < help.size(); i++) {
            text.append(((StringItem) help.get(i)).getText());
        }
        // Above 0, not merely found, so the phrase must follow other text.
        assertTrue(text.toString(), text.indexOf("Pressing 5 when stationary opens the map") > 0);
        midlet.commandAction(command("backCommand"), help);
        assertSame(canvas, currentAfter(midlet, help));
    }

    @Test
    public void nameTakenComparesTheNameInTheCandidatesSlotWithEarlierPlanetsOnly() throws Exception {
        String[][] planets = (String[][]) get("planetData");
        // Slot 2 gets slot 1's name; the first call then reports taken although its name argument
        // is new.
        planets[2][0] = planets[1][0];
        assertTrue(canvas.nameTaken("Nowhere", 2));
        // Slot 1 is compared only with slot 0, so its own name does not count.
        assertFalse(canvas.nameTaken(planets[1][0], 1));
        planets[2][0] = "Nowhere";
        // The argument equals slot 0's name, yet slot 2's stored name is new, so the result is
        // false.
        assertFalse(canvas.nameTaken(planets[0][0], 2));
    }

    @Test
    public void overlapsPlanetKeepsSizePlusPositionTwentyUnitsFromEarlierPlanets() throws Exception {
        int[][] planets = table("planets");
        // Same size, 19 units right and 19 up of planet 0: it overlaps, while planet 0 has no
        // earlier planet to hit.
        planets[1] = new int[] {planets[0][0], planets[0][1] + 19, planets[0][2] - 19, 0, 0, 0};
        assertTrue(canvas.overlapsPlanet(1));
        assertFalse(canvas.overlapsPlanet(0));
        // 20 units to the right clears it, with the vertical gap still 19.
        planets[1][1] = planets[0][1] + 20;
        assertFalse(canvas.overlapsPlanet(1));
    }
}
