/*
 * Runs four tests in name order on one game brought to the main menu in @BeforeClass. Each test
 * starts where the one before it left off, and the quit test must come last. A page counts as
 * fully drawn when the pixel at (6, 312) matches the value sampled on the main menu. Scrolling in
 * help and about is tested by swapping in a longer text entry or credits array, which is restored
 * in finally.
 */
package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Phone;

/** The main menu and its pages help and about, then the quit prompt (last: it ends the program). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    private static Game game;
    private static int backIconPixel;

    @BeforeClass
    public static void start() {
        game = Game.toMainMenu("Worms2007.jad");
        // Gives the main-menu frame time to be painted before the reference pixel is sampled.
        Phone.sleep(300);
        backIconPixel = game.phone.frame().getRGB(6, 312);
    }

    /** From the main menu: RIGHT the given times, then FIRE. */
    static void open(Game game, int entry) {
        // Counts RIGHT presses from entry 0, so it relies on the selection being at 0 when it is
        // called.
        game.phone.press(Phone.RIGHT, entry);
        game.phone.press(Phone.FIRE);
    }

    static int menu(String field) {
        // Going through Number lets byte, short and int fields be read alike.
        return ((Number) Game.read(MenuCanvas.class, field)).intValue();
    }

    /** The page was drawn to its end: its last step paints the back icon at the bottom left. */
    private static void assertPageDrawn() {
        // Lets the frame loop paint the page before its last pixel is compared.
        Phone.sleep(200);
        assertEquals("the page is drawn to the back icon", backIconPixel, game.phone.frame().getRGB(6, 312));
    }

    @Test
    public void a_eachEntryOpensItsPageAndBackReturns() {
        // pages[i] is the menu state that entry i opens: entry 3 opens help (18) and entry 4 opens
        // about (17), as the later tests check.
        int[] pages = {2, 3, 5, 18, 17};
        for (int entry = 0; entry < pages.length; entry++) {
            open(game, entry);
            assertEquals("entry " + entry, pages[entry], Game.menuState());
            game.phone.press(Phone.SOFT_LEFT);
            assertEquals("back from entry " + entry, 1, Game.menuState());
            // Canvas state 10 holds the whole time; only the menus' own state changes.
            assertEquals(10, game.canvas.state);
        }
        // open counted from entry 0 on every pass, so back leaves the selection at 0, and LEFT
        // from there wraps to 4.
        game.phone.press(Phone.LEFT);
        assertEquals("left from the first entry wraps to the last", 4, menu("selectedMenu"));
        // UP and DOWN step like LEFT and RIGHT: 4 goes to 3 and back to 4, and DOWN from 4 wraps
        // to 0.
        game.phone.press(Phone.UP);
        assertEquals(3, menu("selectedMenu"));
        game.phone.press(Phone.DOWN);
        assertEquals(4, menu("selectedMenu"));
        game.phone.press(Phone.DOWN);
        assertEquals(0, menu("selectedMenu"));
    }

    @Test
    public void b_helpShowsFourTopicsThatScroll() {
        open(game, 3);
        assertEquals(18, Game.menuState());
        assertPageDrawn();
        game.phone.press(Phone.DOWN, 3);
        assertEquals("a topic shorter than the panel does not scroll", 0, menu("scrollOffset"));

        // Every topic has more than 17 lines once this entry is lengthened, so entry 118 is part
        // of each topic's wrapped text.
        String tail = MainMenuScreen.texts[118];
        StringBuilder longTopic = new StringBuilder(tail);
        for (int i = 0; i < 24; i++) {
            longTopic.append(" LINE ").append(i).append(" OF A LONG TOPIC");
        }
        // Restored in finally so that a failed assertion still leaves the following tests the real
        // text.
        MainMenuScreen.texts[118] = longTopic.toString();
        try {
            for (int topic = 1; topic <= 4; topic++) {
                game.phone.press(Phone.RIGHT);
                // Presses 1 to 4 show topics 1, 2, 3 and then 0, because the fourth press wraps.
                int shown = topic % 4;
                assertEquals(shown, menu("selectedItem"));
                assertEquals("a new topic starts at its top", 0, menu("scrollOffset"));
                assertPageDrawn();
                String[] lines = game.canvas.titleScreen.wrappedText;
                // The first wrapped line starts with the first four letters of the topic's title,
                // entry 113 + shown, in upper case.
                assertTrue(lines[0], lines[0].startsWith(MainMenuScreen.texts[113 + shown].toUpperCase().substring(0, 4)));
                assertTrue("the long topic has more lines than the panel", lines.length > 17);
                game.phone.press(Phone.DOWN, 2);
                assertEquals(2, menu("scrollOffset"));
                game.phone.press(Phone.UP);
                assertEquals(1, menu("scrollOffset"));
            }
            // The panel shows 15 lines, so the largest offset is last - 14, which is length - 15.
            // For example, 40 lines give last 39 and a largest offset of 25. One extra DOWN press
            // checks the clamp.
            int last = game.canvas.titleScreen.wrappedText.length - 1;
            game.phone.press(Phone.DOWN, last - 14 + 1);
            Phone.sleep(100);
            assertEquals("scrolling stops at the last page", last - 14, menu("scrollOffset"));
            game.phone.press(Phone.LEFT);
            // After the loop topic 0 is shown, and LEFT from it wraps to 3.
            assertEquals("left from the first topic wraps to the fourth", 3, menu("selectedItem"));
        } finally {
            MainMenuScreen.texts[118] = tail;
        }
        game.phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Game.menuState());
    }

    @Test
    public void c_aboutShowsTheVersionAndScrollingCredits() {
        assertEquals("Worms2007", Coral.KeyState.versionMajor);
        assertEquals("1.0.0", Coral.KeyState.versionMinor);
        open(game, 4);
        assertEquals(17, Game.menuState());
        assertPageDrawn();
        game.phone.press(Phone.DOWN, 3);
        Phone.sleep(100);
        assertEquals("the short placeholder credits do not scroll", 0, menu("creditsScroll"));

        String[] credits = MainMenuScreen.wrappedLines;
        // The clamp uses the array length: 21 - 15 = 6, which is the 20 - 14 checked below.
        String[] longCredits = new String[21];
        for (int i = 0; i < 20; i++) {
            longCredits[i] = "CREDIT " + i;
        }
        MainMenuScreen.wrappedLines = longCredits;
        try {
            // From 0, three DOWN presses give 3 and UP gives 2. Six more would reach 8 but stop at
            // 6.
            game.phone.press(Phone.DOWN, 3);
            assertEquals(3, menu("creditsScroll"));
            game.phone.press(Phone.UP);
            assertEquals(2, menu("creditsScroll"));
            game.phone.press(Phone.DOWN, 6);
            Phone.sleep(100);
            assertEquals("the credits stop at their last page", 20 - 14, menu("creditsScroll"));
            assertPageDrawn();
            game.phone.press(Phone.SOFT_LEFT);
            assertEquals(1, Game.menuState());
            assertEquals("back rewinds the credits", 0, menu("creditsScroll"));
        } finally {
            MainMenuScreen.wrappedLines = credits;
        }
    }

    @Test
    public void d_backTogglesTheQuitPromptAndConfirmingEndsTheProgram() throws Exception {
        // On the main menu SOFT_LEFT raises the quit prompt instead of leaving.
        game.phone.press(Phone.SOFT_LEFT);
        assertTrue("back asks whether to quit", (Boolean) Game.read(MenuCanvas.class, "confirming"));
        // While the prompt is up, RIGHT does not move the selection.
        game.phone.press(Phone.RIGHT);
        assertEquals("the prompt holds the selection", 0, menu("selectedMenu"));
        game.phone.press(Phone.SOFT_LEFT);
        assertFalse("back again drops the prompt", (Boolean) Game.read(MenuCanvas.class, "confirming"));
        game.phone.press(Phone.FIRE);
        // With the prompt gone, FIRE opens entry 0 (state 2), and the next SOFT_LEFT returns from
        // it.
        assertEquals("without the prompt fire opens the entry", 2, Game.menuState());
        game.phone.press(Phone.SOFT_LEFT);

        game.phone.press(Phone.SOFT_LEFT);
        assertTrue((Boolean) Game.read(MenuCanvas.class, "confirming"));
        // The MIDlet's private canvas field is non-null while the program runs. Its turning null
        // is what the wait below treats as destroyApp having run.
        java.lang.reflect.Field canvas = MainMidlet.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        assertNotNull(canvas.get(game.canvas.midlet));
        game.phone.press(Phone.FIRE);
        assertTrue("confirming asks to exit", game.canvas.exitRequested);
        assertTrue("the MIDlet's destroyApp ran", Phone.waitFor(() -> {
            try {
                return canvas.get(game.canvas.midlet) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 3000));
        Phone.sleep(500);
        // Passes once the phone's current displayable is no longer a GameCanvas.
        assertNull("the phone shows the program no more", Phone.current() instanceof GameCanvas ? Phone.current() : null);
    }
}
