/*
 * Reaches the main menu with the language crosshair moved two flags down, then checks that the
 * menus hold exactly the 128 strings read straight from that flag's resource file, including the
 * weapon names. It then calls the private loader by reflection once for each of the five flag
 * indexes and compares each load with its file. The loop leaves languageIndex at 4 and the texts
 * from the fifth file in the static fields.
 */
package Worms2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The flag chosen at the start picks the text file the menus show. */
public class LanguageTest {
    /**
     * Indexed by languageIndex: index i loads the resource /res/cUItext_ followed by FILES[i] and
     * .bin.
     */
    static final String[] FILES = {"en", "po", "tu", "ro", "ch"};

    /**
     * Reads 128 strings in order with readUTF. A shorter file ends in an EOFException, and a
     * missing resource fails on the first read.
     */
    static String[] file(int language) throws Exception {
        DataInputStream in = new DataInputStream(LanguageTest.class.getResourceAsStream("/res/cUItext_" + FILES[language] + ".bin"));
        String[] texts = new String[128];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = in.readUTF();
        }
        in.close();
        return texts;
    }

    @Test
    public void eachFlagLoadsItsOwnTexts() throws Exception {
        Game game = Game.toMainMenu("Worms2007.jad", 2);
        assertEquals(2, MainMenuScreen.languageIndex);
        String[] texts = file(2);
        assertArrayEquals("the menus hold the third file's texts", texts, MainMenuScreen.texts);
        assertEquals("GIOCA", MainMenuScreen.texts[9]);
        assertEquals("weapon names come from it too", texts[89], MainMenuScreen.menuNames[0]);

        // each flag has a file of its own
        Method load = MainMenuScreen.class.getDeclaredMethod("loadTexts");
        load.setAccessible(true);
        Set<String> labels = new HashSet<String>();
        for (int language = 0; language < 5; language++) {
            // Setting the static index by hand and then calling the loader checks every file
            // without restarting the program.
            MainMenuScreen.languageIndex = language;
            load.invoke(null);
            assertArrayEquals(file(language), MainMenuScreen.texts);
            labels.add(MainMenuScreen.texts[9]);
        }
        // Five distinct labels mean that no two files share entry 9.
        assertEquals(5, labels.size());
        assertTrue(labels.contains("PLAY"));
    }
}
