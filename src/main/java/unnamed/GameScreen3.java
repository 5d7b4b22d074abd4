/*
 * Runs the game's front-end menus. One static `screen` number picks the page that paint draws and
 * the branch of handleKeys that reacts to the latest key. Both methods read and write the owner
 * GameScreen's arrays, flags, fonts and texts. paint redraws the whole page on each call and lets
 * updateBlink decide whether blinking cursors show. handleKeys takes one pending event from Flags,
 * then moves cursors, edits owner's slot data, changes `screen`, or sets host.gameState to 11 to
 * hand over control. Cursor state is static and shared by every instance, so pages are entered
 * through resetState, and edited names and layout values are saved with saveRecord.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen3
{
    /**
     * Gives screen size, elapsed time, midlet and exit calls, and receives gameState and
     * exitRequested changes.
     */
    private GameScreen2 host;
    private GameScreen owner;

    /**
     * While true on pages 0 and 1, direction keys are ignored, the footer shows texts[125], and a
     * confirm press sets host.exitRequested instead of opening a page; bit 256 toggles it.
     */
    private static boolean exitPrompt;
    /**
     * Main menu entry, 0–4 without a banner and 0–5 with one; it indexes banCellX/Y or banBonusX/Y
     * and texts[9 + mainCursor], and value 5 is the link entry.
     */
    private static byte mainCursor;
    /**
     * Page 2 choice 0–3, laid out as a 2×2 grid over the first four banCell positions.
     */
    private static byte diffCursor;
    /**
     * Page 3 choice, 0 or 1, wrapped by handleKeys.
     */
    private static byte modeCursor;
    /**
     * Five tile positions for the menu without a banner: two columns at x 20 and 96 on rows 64 and
     * 104, then a fifth tile centred at (58, 144); pages 2 and 3 reuse them with a y shift.
     */
    private static final int[] banCellX = new int[]{ 20, 96, 20, 96, 58 };
    private static final int[] banCellY = new int[]{ 64, 64, 104, 104, 144 };
    /**
     * Six positions for the menu with a banner, a 2×3 grid; index 5 is where the banner image
     * itself is drawn.
     */
    private static final int[] banBonusX = new int[]{ 20, 96, 20, 96, 20, 96 };
    private static final int[] banBonusY = new int[]{ 64, 64, 104, 104, 144, 144 };
    /**
     * Page 5 row 0–2; the frame is drawn at y 40 + optionCursor * 40 and the hint is texts[20 +
     * optionCursor].
     */
    private static int optionCursor;
    /**
     * Anchor points shared by the detail pages 6, 7, 9 and 127: index 0 is the label, index 1 the
     * name box, index 2 the description box.
     */
    private static final int[] fieldTextX = new int[]{ 10, 85, 9, 11, 88 };
    private static final int[] fieldTextY = new int[]{ 55, 51, 81, 167, 161 };
    /**
     * Page 10 row 0–4, which is also the index into recNames being shown or edited.
     */
    private static int editBar;
    /**
     * True while one character of recNames[editBar] is being changed; direction keys then change
     * the letter or the column instead of the row.
     */
    private static boolean editing;
    /**
     * Column 0–7 within the edited name; handleKeys clamps it rather than wrapping.
     */
    private static int cursorCol;
    /**
     * Page 4 focus: 0–3 name slots, 8–11 colour squares, 12–15 count bars, 17 the toggle box,
     * 18–21 picture boxes; it moves through navTable.
     */
    private static byte cellCursor;
    /**
     * Page 19 row: 0–4 are stage checkboxes, 5 is the group-count selector.
     */
    private static byte stageCursor;
    /**
     * Page 4 mode in which key codes 1 and 2 cycle the focused slot's slotA value instead of
     * moving focus; paint keeps flashA on while it holds.
     */
    private static boolean choosingPlayer;
    /**
     * One bit per slotA value already in use on page 4, so stepDigitUp and stepDigitDown skip
     * taken values; value 9 never gets a bit, so any number of slots can hold it.
     */
    private static int usedMask;
    // Cell reached from each cell by up, down, left and right
    private static final byte[][] navTable;
    /**
     * Current page: 0–21, 126 or 127; changed by handleKeys, setState and beginRound.
     */
    private static int screen;
    /**
     * Blink phases flipped by updateBlink at least 100 ms apart; flashA gates cursor frames,
     * flashB colours the character box on page 10.
     */
    private static boolean flashA;
    private static boolean flashB;
    /**
     * Five name buffers of exactly 8 characters, padded with spaces, filled from owner.playerNames
     * when page 10 opens and trimmed back into it on save.
     */
    public String[] recNames;
    /**
     * One row per star: {x, y, step}, where step is ±1 or ±2 pixels per move.
     */
    private int[][] stars;
    /**
     * Milliseconds gathered from host.elapsedTime; drawStars moves the stars only on calls where
     * it comes out as 0.
     */
    private int cycle;
    /**
     * Up to 18 rows of {sheet x, sheet y, value}; fillCellLayout fills rows 0–11 and marks 12–17
     * with -2, which drawPattern treats as hidden.
     */
    private static int[][] layoutTable;
    /**
     * 0 selects the page header, where keys 4 and 8 switch between pages 11, 14 and 15; 1–12
     * select layoutTable row layoutCursor - 1.
     */
    private static int layoutCursor;
    /**
     * Help page 0–3, selecting texts[113 + pageIndex].
     */
    private static int pageIndex;
    /**
     * First visible help line; paint clamps it so the 14-line window ends on the last drawable
     * line.
     */
    private static int pageScroll;
    /**
     * First visible credits line, clamped by paint in the same way as pageScroll.
     */
    private static int creditsScroll;
    /**
     * Time in ms of the last blink flip; resetState restarts it so a new page starts a fresh
     * phase.
     */
    public long flashTimer;

    /**
     * The owner must already hold slotA and the cleared masks, because resetState reads them
     * before anything else runs.
     */
    public GameScreen3( GameScreen2 screenHost, GameScreen gameOwner )
    {
        host = screenHost;
        owner = gameOwner;
        // resetState first picks the highest cleared entries, then resetCounters forces every pick
        // back to 1, so a new instance always starts on entry 1.
        resetState();
        // Page 0 is the main menu; it shares drawing and key handling with page 1, the page that
        // the back keys return to.
        screen = 0;
        resetCounters();
        flashA = true;
        recNames = new String[5];
        stars = new int[5][3];

        // Each star gets a random start inside the drift band, plus a speed of 1 or 2 in a random
        // direction, so stars drift both left and right.
        for ( int index = 0; index < stars.length; ++index )
        {
            stars[index][0] = gameOwner.randomInt( 0, host.screenWidth + 10 );
            stars[index][1] = gameOwner.randomInt( 0, host.screenHeight - 20 );

            if ( gameOwner.randomInt( 0, 1 ) == 1 )
                 stars[index][2] = gameOwner.randomInt( 1, 2 );
            else
                 stars[index][2] = -gameOwner.randomInt( 1, 2 );
        }

        cycle = 0;
        // The table is static, so building a new instance replaces the one every instance shares.
        layoutTable = new int[18][3];
        layoutCursor = 0;
        pageIndex = 0;
        pageScroll = 0;
        creditsScroll = 0;
    }

    /**
     * Makes entry 1 of each list selectable by setting bit 0 of every cleared mask, and resets
     * each pick to 1. Only stage 1 is left ticked (checked = 1). checkedGroups = 3 turns on groups
     * 0 and 1, which matches the two-element scores and counts arrays made here. Page 21 relies on
     * that, since it reads two ranked rows.
     */
    private void resetCounters()
    {
        owner.pickB = 1;
        owner.clearedB |= 1;
        owner.pickA = 1;
        owner.clearedA |= 1;
        owner.pickC = 1;
        owner.clearedC |= 1;
        owner.pickD = 1;
        owner.checked = 0;
        owner.checked |= 1;
        owner.checkedGroups = 0;
        owner.checkedGroups |= 1;
        owner.checkedGroups |= 2;
        owner.scores = new int[2];
        owner.counts = new byte[2];
        owner.selectedLevel = 0;
    }

    public static void collectGarbage()
    {
        System.gc();
    }

    public final void paint( Graphics graphics )
    {
        // The local width and height feed every centring formula, e.g. (width >> 1) - (imageWidth
        // >> 1), which for width 176 and an image 160 wide gives x 8.
        int width = host.screenWidth;
        int height = host.screenHeight;
        // Used as the footer text when a switch meets a cursor value it has no entry for.
        String fallback = new String();
        // Runs before anything is drawn, so every cursor on this frame uses the same blink phase.
        updateBlink();

        // An exception anywhere in drawing, such as a bad index, ends the frame silently; the
        // pause overlay is then skipped for that frame.
        try
        {
            int index;
            String text;
            // Clears the whole screen each call with an RGB colour, so pages that draw no full
            // background still start from a known state.
            graphics.setColor( 92, 81, 186 );
            graphics.fillRect( 0, 0, width, height );

            // Turning both phases off hides blinking cursors under the overlay that drawBackdrop
            // paints at the end of this method.
            if ( GameScreen2.paused )
            {
                flashA = false;
                flashB = false;
            }

            // Each case draws one page; the matching key logic for the same number is in
            // handleKeys.
            switch ( screen )
            {
            // Main menu. Clearing the four owner mode flags on every frame means that being on
            // this page always leaves owner with no mode selected.
            case 0:
            case 1:
                owner.optionOn = false;
                owner.modeA = false;
                owner.modeB = false;
                owner.modeC = false;
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the computed top-left corner
                // centres the backdrop.
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );
                graphics.drawImage( owner.header, 5, 3, 20 );

                // In "demo" mode an extra line, texts[4], is drawn just below the header image.
                if ( GameScreen2.mode.equals( "demo" ) )
                {
                    text = owner.texts[4];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), owner.header.getHeight() - 2 );
                }

                // Tiles 0–4 use the banner grid when owner.banner exists, which leaves position 5
                // free for the banner image drawn after the loop.
                for ( index = 0; index < 5; ++index )
                {
                    if ( owner.banner != null )
                    {
                        owner.tiles.draw( graphics, index, banBonusX[index], banBonusY[index] );
                    }
                    else
                    {
                        owner.tiles.draw( graphics, index, banCellX[index], banCellY[index] );

                        // Only tile 1 gets the demo overlay on this page.
                        if ( GameScreen2.mode.equals( "demo" ) && index == 1 )
                            owner.demoIcons.draw( graphics, index, banCellX[index], banCellY[index] );
                    }
                }

                if ( owner.banner != null )
                    graphics.drawImage( owner.banner, banBonusX[5], banBonusY[5], 0 );

                // The cursor frame is drawn 4 pixels up and left of the tile so that it surrounds
                // it.
                if ( flashA )
                {
                    if ( owner.banner != null )
                        owner.cursor.draw( graphics, 0, banBonusX[mainCursor] - 4, banBonusY[mainCursor] - 4 );
                    else
                        owner.cursor.draw( graphics, 0, banCellX[mainCursor] - 4, banCellY[mainCursor] - 4 );
                }

                // Footer priority: the exit prompt wins; otherwise entries 0–4 use texts[9 +
                // mainCursor]; entry 5, reachable only with a banner, shows the link name for
                // owner.language, with unknown language values falling back to the En constant.
                if ( exitPrompt )
                {
                    text = owner.texts[125];
                }
                else if ( mainCursor < 5 )
                {
                    text = owner.texts[9 + mainCursor];
                }
                else
                {
                    switch ( owner.language )
                    {
                    case 0:
                        text = GameScreen2.gameLinkNameEn;
                        break;
                    case 1:
                        text = GameScreen2.gameLinkNameFr;
                        break;
                    case 2:
                        text = GameScreen2.gameLinkNameIt;
                        break;
                    case 3:
                        text = GameScreen2.gameLinkNameDe;
                        break;
                    case 4:
                        text = GameScreen2.gameLinkNameEs;
                        break;
                    default:
                        text = GameScreen2.gameLinkNameEn;
                    }
                }

                // Footer text is centred horizontally on the fixed baseline y 188, like the other
                // menu pages.
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                owner.drawOverlay( graphics );
                owner.drawSoftKeys( graphics );
                break;
            // Sub-menu opened from main entry 0. Each footer text is the title that the chosen
            // page draws: cursor 1 shows texts[17] and opens page 7, cursor 2 shows texts[15] and
            // opens page 6, cursor 3 shows texts[16] and opens page 8.
            case 2:
                owner.optionOn = false;
                owner.modeA = false;
                owner.modeB = false;
                owner.modeC = false;
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );
                graphics.drawImage( owner.header, 5, 3, 20 );
                // Tile frames 6, 5, 8 and 7 go to positions 0–3, shifted 10 pixels down from the
                // main menu grid.
                owner.tiles.draw( graphics, 6, banCellX[0], banCellY[0] + 10 );
                owner.tiles.draw( graphics, 5, banCellX[1], banCellY[1] + 10 );
                owner.tiles.draw( graphics, 8, banCellX[2], banCellY[2] + 10 );
                owner.tiles.draw( graphics, 7, banCellX[3], banCellY[3] + 10 );

                // The overlay marks tiles 1–3, the same choices that handleKeys ignores in demo
                // mode.
                if ( GameScreen2.mode.equals( "demo" ) )
                {
                    owner.demoIcons.draw( graphics, 0, banCellX[1], banCellY[1] + 10 );
                    owner.demoIcons.draw( graphics, 0, banCellX[2], banCellY[2] + 10 );
                    owner.demoIcons.draw( graphics, 0, banCellX[3], banCellY[3] + 10 );
                }

                if ( flashA )
                    owner.cursor.draw( graphics, 0, banCellX[diffCursor] - 4, banCellY[diffCursor] + 10 - 4 );

                switch ( diffCursor )
                {
                case 0:
                    text = owner.texts[14];
                    break;
                case 1:
                    text = owner.texts[17];
                    break;
                case 2:
                    text = owner.texts[15];
                    break;
                case 3:
                    text = owner.texts[16];
                    break;
                default:
                    text = fallback;
                }

                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                owner.drawOverlay( graphics );
                owner.drawSoftKeys( graphics );
                break;
            // Sub-menu opened from main entry 1: two tiles shifted 30 pixels down. In demo mode
            // both are overlaid, and handleKeys ignores confirm on this page.
            case 3:
                owner.optionOn = false;
                owner.modeA = false;
                owner.modeB = false;
                owner.modeC = false;
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );
                graphics.drawImage( owner.header, 5, 3, 20 );
                owner.tiles.draw( graphics, 9, banCellX[0], banCellY[0] + 30 );
                owner.tiles.draw( graphics, 10, banCellX[1], banCellY[1] + 30 );

                if ( GameScreen2.mode.equals( "demo" ) )
                {
                    owner.demoIcons.draw( graphics, 0, banCellX[0], banCellY[0] + 30 );
                    owner.demoIcons.draw( graphics, 0, banCellX[1], banCellY[1] + 30 );
                }

                if ( flashA )
                    owner.cursor.draw( graphics, 0, banCellX[modeCursor] - 4, banCellY[modeCursor] + 30 - 4 );

                switch ( modeCursor )
                {
                case 0:
                    text = owner.texts[18];
                    break;
                case 1:
                    text = owner.texts[19];
                    break;
                default:
                    text = fallback;
                }

                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                owner.drawOverlay( graphics );
                owner.drawSoftKeys( graphics );
                break;
            // Match setup page. Four rows, one per slot, with columns for name, label, colour and
            // count, then a toggle box and four picture boxes; each control lights up when
            // cellCursor holds its focus number.
            case 4:
                // Forcing flashA on every frame keeps the focus frame lit while a slot's player is
                // being chosen, even though updateBlink keeps flipping it.
                if ( choosingPlayer )
                    flashA = true;

                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[10];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 0 );

                // Name boxes sit 20 pixels apart from y 24. A slotA of 9 marks an empty slot, so
                // no name is drawn for it; other values pick playerNames[slotA * 5].
                for ( index = 0; index < 4; ++index )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 18, 24 + index * 20, 75, 18 );
                    graphics.setColor( 5910339 );
                    graphics.fillRect( 19, 24 + index * 20 + 1, 74, 17 );

                    if ( cellCursor == index && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 18, 24 + index * 20, 75, 18 );
                    }

                    graphics.setColor( 16777215 );

                    if ( owner.slotA[index] < 9 )
                        owner.smallFont.draw( graphics, owner.playerNames[owner.slotA[index] * 5], 20, 24 + index * 20 + 6 );
                }

                // Up and down arrows frame the focused name only while choosingPlayer, showing
                // that keys 1 and 2 now cycle the value.
                for ( index = 0; index < 4; ++index )
                {
                    if ( cellCursor == index && flashA && choosingPlayer )
                    {
                        owner.arrow.draw( graphics, 0, 48, 24 + index * 20 - 8 );
                        owner.arrow.draw( graphics, 1, 48, 24 + index * 20 + 20 );
                    }
                }

                // slotA 0–3 show "H" and 4–8 show slotA - 3, so slotA 6 shows "3"; isLayoutValid
                // counts 0–3 in its humans tally.
                for ( index = 0; index < 4; ++index )
                {
                    switch ( owner.slotA[index] )
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        owner.smallFont.draw( graphics, "H", 96, 24 + index * 20 + 2 );
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        owner.smallFont.draw( graphics, new StringBuffer().append( "" ).append( owner.slotA[index] - 3 ).toString(), 96, 24 + index * 20 + 2 );
                        break;
                    default:
                        break;
                    }
                }

                // Colour squares use focus numbers 8–11 and take their colour from
                // owner.colorTable[slotC].
                for ( index = 0; index < 4; ++index )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 106, 24 + index * 20, 9, 9 );
                    graphics.setColor( owner.colorTable[owner.slotC[index]] );
                    graphics.fillRect( 107, 24 + index * 20 + 1, 8, 8 );

                    if ( cellCursor == index + 8 && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 106, 24 + index * 20, 9, 9 );
                    }
                }

                // Count bars use focus numbers 12–15 and show slotB pips 5 pixels apart, only for
                // occupied slots.
                for ( index = 0; index < 4; ++index )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 117, 24 + index * 20, 40, 18 );

                    if ( cellCursor == index + 12 && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 117, 24 + index * 20, 40, 18 );
                    }

                    if ( owner.slotA[index] < 9 )
                    {
                        for ( int dot = 0; dot < owner.slotB[index]; ++dot )
                            owner.pips.draw( graphics, 1, 117 + dot * 5, 24 + index * 20 - 5 );
                    }
                }

                // The pool under the table shows what is left of 9 points; for counts {4, 3, 0, 0}
                // it draws 2 pips. handleKeys uses the same total of 9 as its cap.
                int placed = owner.slotB[0] + owner.slotB[1] + owner.slotB[2] + owner.slotB[3];

                for ( int dot = 0; dot < 9 - placed; ++dot )
                    owner.pips.draw( graphics, 1, 18 + dot * 6, 109 );

                // The loop runs only once, for box 0, so the offsets box * 16 are always zero.
                for ( int box = 0; box < 1; ++box )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 106, 108 + box * 16, 51, 31 );
                    graphics.setColor( 4884723 );
                    graphics.fillRect( 107, 108 + box * 16 + 1, 50, 30 );

                    if ( cellCursor == 17 && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 106, 108 + box * 16, 51, 31 );
                    }

                    if ( owner.toggleOn )
                        graphics.drawImage( owner.toggleImages[1], 107, 108 + box * 16 + 1, 0 );
                    else
                        graphics.drawImage( owner.toggleImages[0], 107, 108 + box * 16 + 1, 0 );
                }

                // Picture boxes use focus numbers 18–21. Boxes 0–2 show slotImages[variant + 6 *
                // index], so each box owns a block of six frames; variantB 2, for example, shows
                // slotImages[8].
                for ( index = 0; index < 4; ++index )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 18 + index * 36, 148, 32, 32 );

                    if ( cellCursor == index + 18 && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 18 + index * 36, 148, 32, 32 );
                    }

                    switch ( index )
                    {
                    case 0:
                        graphics.drawImage( owner.slotImages[owner.variantA + 6 * index], 18 + index * 36 + 1, 149, 0 );
                        break;
                    case 1:
                        graphics.drawImage( owner.slotImages[owner.variantB + 6 * index], 18 + index * 36 + 1, 149, 0 );
                        break;
                    case 2:
                        graphics.drawImage( owner.slotImages[owner.variantC + 6 * index], 18 + index * 36 + 1, 149, 0 );
                        break;
                    case 3:
                        // Box 3 clips to a 31×31 window and slides a strip image left by whole
                        // 32-pixel frames; skinIndex 0–3 shift by 1, 4, 3 and 2 frames. skinIndex
                        // -1, set by page 2 choice 0, draws nothing.
                        graphics.setClip( 18 + index * 36 + 1, 149, 31, 31 );

                        switch ( owner.skinIndex )
                        {
                        case 0:
                            graphics.drawImage( owner.shape0, 18 + index * 36 + 1 - 32, 149, 0 );
                            break;
                        case 1:
                            graphics.drawImage( owner.shape1, 18 + index * 36 + 1 - 4 * 32, 149, 0 );
                            break;
                        case 2:
                            graphics.drawImage( owner.shape2, 18 + index * 36 + 1 - 3 * 32, 149, 0 );
                            break;
                        case 3:
                            graphics.drawImage( owner.shape3, 18 + index * 36 + 1 - 2 * 32, 149, 0 );
                            break;
                        default:
                            break;
                        }

                        // The clip must be reset to the full screen, or every later draw on this
                        // frame would be limited to the picture box.
                        graphics.setClip( 0, 0, host.screenWidth, host.screenHeight );
                        break;
                    default:
                        break;
                    }
                }

                // The footer explains the focused control group; focus 0 shares the name text
                // because it is a name slot.
                switch ( cellCursor )
                {
                case 0:
                case 1:
                case 2:
                case 3:
                    text = owner.texts[100];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    text = owner.texts[101];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    text = owner.texts[102];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                    break;
                case 17:
                    if ( owner.toggleOn )
                        text = owner.texts[103];
                    else
                        text = owner.texts[104];

                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                    // Picture boxes map to consecutive texts, e.g. focus 20 shows texts[27].
                    text = owner.texts[25 + ( cellCursor - 18 )];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                    break;
                default:
                    break;
                }

                // isLayoutValid also corrects slotB, setting occupied slots to at least 1 and
                // empty slots to 0, so painting this page changes owner data. Soft keys appear
                // only when the setup could start.
                if ( isLayoutValid() )
                    owner.drawSoftKeys( graphics );

                owner.drawOverlay( graphics );
                break;
            // Options page: rows 0 and 1 show frames 0 and 1 of owner.options, and row 2 shows
            // frame 2 or 3 depending on owner.flipped, the flag that handleKeys toggles together
            // with sound.
            case 5:
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );
                text = owner.texts[11];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                owner.options.draw( graphics, 0, ( width >> 1 ) - ( owner.options.width >> 1 ), 40 );
                owner.options.draw( graphics, 1, ( width >> 1 ) - ( owner.options.width >> 1 ), 80 );

                if ( GameScreen2.mode.equals( "demo" ) )
                {
                    owner.demoOptions.draw( graphics, 0, ( width >> 1 ) - ( owner.options.width >> 1 ), 40 );
                    owner.demoOptions.draw( graphics, 0, ( width >> 1 ) - ( owner.options.width >> 1 ), 80 );
                }

                if ( owner.flipped )
                    owner.options.draw( graphics, 2, ( width >> 1 ) - ( owner.options.width >> 1 ), 120 );
                else
                    owner.options.draw( graphics, 3, ( width >> 1 ) - ( owner.options.width >> 1 ), 120 );

                graphics.setColor( 16777215 );

                if ( flashA )
                    graphics.drawRect( ( width >> 1 ) - ( owner.options.width >> 1 ), 40 + optionCursor * 40, owner.options.width - 1, owner.options.height - 1 );

                // The hint for the selected row is wrapped to 172 pixels. Line index k is drawn at
                // y 188 - 15k, moved up another 16 pixels when owner.language is 1.
                String hint = owner.texts[20 + optionCursor];
                String[] wrapped = GameScreen.wrapText( owner.font, hint, 172, 100, 2 );

                // The loop starts at length - 2, so the last array element from wrapText is never
                // drawn; the other wrapText loops stop at length - 1 for the same reason.
                for ( int line = wrapped.length - 2; line >= 0; --line )
                {
                    if ( owner.language == 1 )
                    {
                        owner.font.draw( graphics, wrapped[line], ( width >> 1 ) - ( owner.font.width( wrapped[line] ) >> 1 ), 188 - line * 15 - 16 );
                    }
                    else
                    {
                        owner.font.draw( graphics, wrapped[line], ( width >> 1 ) - ( owner.font.width( wrapped[line] ) >> 1 ), 188 - line * 15 );
                    }
                }

                owner.drawOverlay( graphics );
                owner.drawSoftKeys( graphics );
                break;
            // Detail page for list A: a "< label n >" header for pickA, the player name box, then
            // a description box. The description and the soft keys show only when entry pickA is
            // cleared; otherwise texts[99] is shown.
            case 6:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[15];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                text = new StringBuffer().append( "< " ).append( owner.texts[32] ).append( " " ).append( owner.pickA ).append( " >" ).toString();
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 28 );
                text = owner.texts[23];
                owner.font.draw( graphics, text, fieldTextX[0], fieldTextY[0] );
                drawBox( graphics, fieldTextX[1], fieldTextY[1], 80, 21 );
                String name = owner.playerNames[0];
                owner.smallFont.draw( graphics, name, fieldTextX[1] + 8, fieldTextY[1] + 4 );
                drawBox( graphics, fieldTextX[2], fieldTextY[2], 159, 94 );
                graphics.setColor( 16777215 );

                // In 1 << owner.pickA - 1 the subtraction binds first, so pickA 3 tests mask 4,
                // and entry 3 then shows texts[47] in upper case.
                if ( ( owner.clearedA & 1 << owner.pickA - 1 ) == 1 << owner.pickA - 1 )
                    text = owner.texts[45 + ( owner.pickA - 1 )].toUpperCase();
                else
                    text = owner.texts[99];

                // Wrapped to 150 pixels at 9 pixels per line; as on page 5, the last array element
                // is not drawn.
                wrapped = GameScreen.wrapText( owner.smallFont, text, 150, 70, 2 );

                for ( index = 0; index < wrapped.length - 1; ++index )
                    owner.smallFont.draw( graphics, wrapped[index], fieldTextX[2] + 4, fieldTextY[2] + 4 + index * 9 );

                if ( ( owner.clearedA & 1 << owner.pickA - 1 ) == 1 << owner.pickA - 1 )
                    owner.drawSoftKeys( graphics );

                owner.drawOverlay( graphics );
                break;
            // Same layout as page 6 for list B, with pickB, clearedB and descriptions starting at
            // texts[33].
            case 7:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[17];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                text = new StringBuffer().append( "< " ).append( owner.texts[32] ).append( " " ).append( owner.pickB ).append( " >" ).toString();
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 28 );
                text = owner.texts[23];
                owner.font.draw( graphics, text, fieldTextX[0], fieldTextY[0] );
                drawBox( graphics, fieldTextX[1], fieldTextY[1], 80, 21 );
                name = owner.playerNames[0];
                owner.smallFont.draw( graphics, name, fieldTextX[1] + 8, fieldTextY[1] + 4 );
                drawBox( graphics, fieldTextX[2], fieldTextY[2], 159, 94 );
                graphics.setColor( 16777215 );

                if ( ( owner.clearedB & 1 << owner.pickB - 1 ) == 1 << owner.pickB - 1 )
                    text = owner.texts[33 + ( owner.pickB - 1 )].toUpperCase();
                else
                    text = owner.texts[99];

                wrapped = GameScreen.wrapText( owner.smallFont, text, 150, 70, 2 );

                for ( index = 0; index < wrapped.length - 1; ++index )
                    owner.smallFont.draw( graphics, wrapped[index], fieldTextX[2] + 4, fieldTextY[2] + 4 + index * 9 );

                if ( ( owner.clearedB & 1 << owner.pickB - 1 ) == 1 << owner.pickB - 1 )
                    owner.drawSoftKeys( graphics );

                owner.drawOverlay( graphics );
                break;
            // Detail page for list C (pickC 1–20). When the entry is cleared, the slot table that
            // setupSlots built is listed: one row per slot with slotB > 0, showing the player name
            // and slotB pips 6 pixels apart.
            case 8:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[16];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                text = new StringBuffer().append( "< " ).append( owner.texts[32] ).append( " " ).append( owner.pickC ).append( " >" ).toString();
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 28 );

                if ( ( owner.clearedC & 1 << owner.pickC - 1 ) == 1 << owner.pickC - 1 )
                {
                    for ( index = 0; index < 4; ++index )
                    {
                        drawBox( graphics, ( width >> 1 ) - 60, ( height >> 1 ) - 30 + 13 * index, 80, 11 );
                        drawBox( graphics, ( width >> 1 ) + 28, ( height >> 1 ) - 30 + 13 * index, 32, 11 );
                    }

                    for ( index = 0; index < 4; ++index )
                    {
                        if ( owner.slotB[index] > 0 )
                        {
                            String slotName = owner.playerNames[owner.slotA[index] * 5];
                            owner.smallFont.draw( graphics, slotName, ( width >> 1 ) - 56, ( height >> 1 ) - 29 + 13 * index );

                            for ( int dot = 0; dot < owner.slotB[index]; ++dot )
                                graphics.drawImage( owner.pipImage, ( width >> 1 ) + 30 + 6 * dot, ( height >> 1 ) - 32 + 13 * index, 0 );
                        }
                    }
                }
                else
                {
                    // For an entry not yet cleared only texts[99] is shown, and no soft keys are
                    // drawn, which matches handleKeys refusing to confirm.
                    text = owner.texts[99];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 56 );
                }

                if ( ( owner.clearedC & 1 << owner.pickC - 1 ) == 1 << owner.pickC - 1 )
                    owner.drawSoftKeys( graphics );

                owner.drawOverlay( graphics );
                break;
            // Round intro for page 19's flow: texts[61] plus pickD, the name from
            // playerNames[owner.scoreIndex * 5] and the description texts[62 + pickD - 1]. Soft
            // keys always show because this page always accepts confirm.
            case 9:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[19];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                text = new StringBuffer().append( owner.texts[61] ).append( " " ).append( owner.pickD ).toString();
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 28 );
                text = owner.texts[23];
                owner.font.draw( graphics, text, fieldTextX[0], fieldTextY[0] );
                drawBox( graphics, fieldTextX[1], fieldTextY[1], 80, 21 );
                name = owner.playerNames[owner.scoreIndex * 5];
                owner.smallFont.draw( graphics, name, fieldTextX[1] + 8, fieldTextY[1] + 4 );
                drawBox( graphics, fieldTextX[2], fieldTextY[2], 159, 94 );
                graphics.setColor( 16777215 );
                text = owner.texts[62 + ( owner.pickD - 1 )].toUpperCase();
                wrapped = GameScreen.wrapText( owner.smallFont, text, 150, 70, 2 );

                for ( index = 0; index < wrapped.length - 1; ++index )
                    owner.smallFont.draw( graphics, wrapped[index], fieldTextX[2] + 4, fieldTextY[2] + 4 + index * 9 );

                owner.drawSoftKeys( graphics );
                owner.drawOverlay( graphics );
                break;
            // Name editor: row 0 at y 48, rows 1–4 every 28 pixels from y 80. Each name is drawn
            // one character per 10-pixel cell, so the edit box at cursorCol lines up with a single
            // letter.
            case 10:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                text = owner.texts[20];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                graphics.setColor( 9211020 );
                graphics.drawRect( 70, 48, 81, 11 );
                graphics.setColor( 5910339 );
                graphics.fillRect( 71, 49, 80, 10 );
                graphics.setColor( 16776960 );
                text = owner.texts[23];
                owner.font.draw( graphics, text, 5, 48 );

                // recNames must hold at least 8 characters; page 5 fills them before opening this
                // page, and any shorter value throws inside the catch, ending the frame.
                for ( index = 0; index < 8; ++index )
                {
                    String letter = new StringBuffer().append( "" ).append( recNames[0].charAt( index ) ).toString();
                    owner.smallFont.draw( graphics, letter, 71 + index * 10 + 2, 49 );
                }

                if ( editBar == 0 && flashA )
                {
                    graphics.setColor( 16777215 );
                    graphics.drawRect( 70, 48, 81, 11 );
                }

                for ( index = 0; index < 4; ++index )
                {
                    graphics.setColor( 9211020 );
                    graphics.drawRect( 70, 80 + index * 28, 81, 11 );
                    graphics.setColor( 5910339 );
                    graphics.fillRect( 71, 80 + index * 28 + 1, 80, 10 );
                    graphics.setColor( 16776960 );

                    for ( int column = 0; column < 8; ++column )
                    {
                        String letter = new StringBuffer().append( "" ).append( recNames[index + 1].charAt( column ) ).toString();
                        owner.smallFont.draw( graphics, letter, 71 + column * 10 + 2, 80 + index * 28 + 1 );
                    }

                    text = new StringBuffer().append( owner.texts[24] ).append( " " ).append( index + 1 ).toString();
                    owner.font.draw( graphics, text, 5, 80 + index * 28 + 1 );

                    if ( editBar == index + 1 && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( 70, 80 + index * 28, 81, 11 );
                    }
                }

                // The editing box alternates colour with flashB and sits over column cursorCol of
                // the selected row, with arrows above and below.
                if ( editing )
                {
                    if ( flashB )
                        graphics.setColor( 16777215 );
                    else
                        graphics.setColor( 16776960 );

                    if ( editBar != 0 )
                    {
                        graphics.drawRect( 70 + cursorCol * 10, 80 + ( editBar - 1 ) * 28, 10, 11 );
                        owner.arrow.draw( graphics, 0, 70 + cursorCol * 10, 80 + ( editBar - 1 ) * 28 - 8 );
                        owner.arrow.draw( graphics, 1, 70 + cursorCol * 10, 80 + ( editBar - 1 ) * 28 + 14 );
                    }
                    else
                    {
                        graphics.drawRect( 70 + cursorCol * 10, 48, 10, 11 );
                        owner.arrow.draw( graphics, 0, 70 + cursorCol * 10, 40 );
                        owner.arrow.draw( graphics, 1, 70 + cursorCol * 10, 62 );
                    }
                }

                owner.drawSoftKeys( graphics );
                break;
            // Pages 11, 14 and 15 are the three layout editors; they draw with kinds 1, 0 and 2,
            // which choose the title texts[72 + kind] and the cell style in drawRowCell.
            case 11:
                drawPattern( graphics, (byte) 1 );
                break;
            // Pages 12 and 13 show only the backdrop and the overlay; handleKeys returns both to
            // page 5 on bit 256.
            case 12:
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                owner.drawOverlay( graphics );
                break;
            case 13:
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                owner.drawOverlay( graphics );
                break;
            case 14:
                drawPattern( graphics, (byte) 0 );
                break;
            case 15:
                drawPattern( graphics, (byte) 2 );
                break;
            // Overlay only; handleKeys saves on every key event while this page is shown.
            case 16:
                owner.drawOverlay( graphics );
                break;
            // Credits page: three header lines, then a box showing at most 14 lines of
            // owner.lines, starting at creditsScroll.
            case 17:
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );

                for ( index = 0; index < 3; ++index )
                {
                    switch ( index )
                    {
                    case 0:
                        text = owner.texts[13];
                        break;
                    case 1:
                        text = owner.texts[1];
                        break;
                    case 2:
                        text = new StringBuffer().append( "" ).append( owner.texts[2] ).append( " " ).append( owner.texts[3] ).toString();
                        break;
                    default:
                        text = fallback;
                    }

                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 + index * 15 );
                }

                drawBox( graphics, 10, 60, 156, 118 );

                // The up arrow shows whenever the window is not at the top.
                if ( creditsScroll != 0 )
                    owner.arrow.draw( graphics, 0, 155, 65 );

                int lastLine = creditsScroll + 14;

                if ( lastLine > owner.lines.length - 1 )
                {
                    lastLine = owner.lines.length - 1;
                    creditsScroll = lastLine - 14;
                }

                // The down arrow shows only while more lines are left below the window.
                if ( lastLine < owner.lines.length - 1 )
                    owner.arrow.draw( graphics, 1, 155, 168 );

                int drawn = 0;

                for ( int line = creditsScroll; line < lastLine; ++line )
                {
                    owner.smallFont.draw( graphics, owner.lines[line], 14, 64 + drawn * 8 );
                    ++drawn;
                }

                owner.drawOverlay( graphics );
                break;
            // Help pages 1–4: texts[113 + pageIndex] followed by texts[118], upper-cased and
            // wrapped to 135 pixels, shown in the same 14-line scrolling window as the credits at
            // 10 pixels per line.
            case 18:
                graphics.drawImage( owner.backdrop, ( width >> 1 ) - ( owner.backdrop.getWidth() >> 1 ), ( height >> 1 ) - ( owner.backdrop.getHeight() >> 1 ), 20 );
                drawStars( graphics );

                // The "< >" marks around the header show only on the flashA phase, so they blink
                // to show that keys 4 and 8 change page.
                if ( flashA )
                    text = new StringBuffer().append( "< " ).append( owner.texts[12] ).append( " " ).append( pageIndex + 1 ).append( " >" ).toString();
                else
                    text = new StringBuffer().append( owner.texts[12] ).append( " " ).append( pageIndex + 1 ).toString();

                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );
                drawBox( graphics, 10, 30, 156, 148 );
                hint = new StringBuffer().append( owner.texts[113 + pageIndex] ).append( owner.texts[118] ).toString();
                String upper = hint.toUpperCase();
                String[] pageLines = GameScreen.wrapText( owner.smallFont, upper, 135, 900, 2 );

                if ( pageScroll != 0 )
                    owner.arrow.draw( graphics, 0, 155, 35 );

                lastLine = pageScroll + 14;

                if ( lastLine > pageLines.length - 1 )
                {
                    lastLine = pageLines.length - 1;
                    pageScroll = lastLine - 14;
                }

                if ( lastLine < pageLines.length - 1 )
                    owner.arrow.draw( graphics, 1, 155, 168 );

                drawn = 0;

                for ( int line = pageScroll; line < lastLine; ++line )
                {
                    owner.smallFont.draw( graphics, pageLines[line], 14, 34 + drawn * 10 );
                    ++drawn;
                }

                owner.drawOverlay( graphics );
                break;
            // Stage select: five stage rows with a checkbox each, bit i of owner.checked ticking
            // stage i + 1, and below them a selector box with one pip per set bit 0–3 of
            // owner.checkedGroups.
            case 19:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[19];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 0 );

                for ( index = 0; index < 5; ++index )
                {
                    graphics.setColor( 5910339 );
                    graphics.fillRect( host.halfScreenWidth - 55, host.halfScreenHeight - 38 + index * 13, 91, 9 );
                    graphics.setColor( 9211020 );
                    graphics.drawRect( host.halfScreenWidth - 55, host.halfScreenHeight - 38 + index * 13, 91, 9 );
                    graphics.setColor( 5910339 );
                    graphics.fillRect( host.halfScreenWidth + 43, host.halfScreenHeight - 40 + index * 13, 12, 12 );
                    graphics.setColor( 9211020 );
                    graphics.drawRect( host.halfScreenWidth + 43, host.halfScreenHeight - 40 + index * 13, 12, 12 );

                    if ( stageCursor == index && flashA )
                    {
                        graphics.setColor( 16777215 );
                        graphics.drawRect( host.halfScreenWidth + 43, host.halfScreenHeight - 40 + index * 13, 12, 12 );
                    }

                    // Side arrows follow stageCursor whether or not the blink phase is on, so the
                    // row stays marked while its frame blinks.
                    if ( stageCursor == index )
                    {
                        owner.arrow.draw( graphics, 2, host.halfScreenWidth - 63, host.halfScreenHeight - 40 + index * 13 );
                        owner.arrow.draw( graphics, 3, host.halfScreenWidth + 63, host.halfScreenHeight - 40 + index * 13 );
                    }

                    if ( ( owner.checked & 1 << index ) == 1 << index )
                        graphics.drawImage( owner.checkImage, host.halfScreenWidth + 45, host.halfScreenHeight - 38 + index * 13, 0 );

                    text = new StringBuffer().append( owner.texts[61] ).append( " " ).append( index + 1 ).toString();
                    owner.smallFont.draw( graphics, text, host.halfScreenWidth - 53, host.halfScreenHeight - 37 + index * 13 );
                }

                graphics.setColor( 5910339 );
                graphics.fillRect( host.halfScreenWidth - 21, host.halfScreenHeight + 29, 39, 26 );
                graphics.setColor( 9211020 );
                graphics.drawRect( host.halfScreenWidth - 21, host.halfScreenHeight + 29, 39, 26 );

                if ( stageCursor == 5 && flashA )
                {
                    graphics.setColor( 16777215 );
                    graphics.drawRect( host.halfScreenWidth - 21, host.halfScreenHeight + 29, 39, 26 );
                }

                // On the selector row the footer switches to texts[31]; otherwise texts[29] is
                // shown.
                if ( stageCursor == 5 )
                {
                    owner.arrow.draw( graphics, 2, host.halfScreenWidth - 31, host.halfScreenHeight + 39 );
                    owner.arrow.draw( graphics, 3, host.halfScreenWidth + 26, host.halfScreenHeight + 39 );
                    text = owner.texts[31];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                }
                else
                {
                    text = owner.texts[29];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 188 );
                }

                for ( index = 0; index < 4; ++index )
                {
                    if ( ( owner.checkedGroups & 1 << index ) == 1 << index )
                        owner.pips.draw( graphics, 1, host.halfScreenWidth - 20 + index * 5, host.halfScreenHeight + 28 );
                }

                // Soft keys show only when at least one stage is ticked, the same condition
                // handleKeys checks before starting.
                if ( owner.checked > 0 )
                    owner.drawSoftKeys( graphics );

                owner.drawOverlay( graphics );
                break;
            // Per-group results: one row per scores entry, with name, time and counts pips.
            case 20:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[67];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );

                for ( index = 0; index < owner.scores.length; ++index )
                {
                    drawBox( graphics, ( width >> 1 ) - 60, ( height >> 1 ) - 30 + 13 * index, 48, 11 );
                    drawBox( graphics, ( width >> 1 ) - 10, ( height >> 1 ) - 30 + 13 * index, 35, 11 );
                    drawBox( graphics, ( width >> 1 ) + 28, ( height >> 1 ) - 30 + 13 * index, 35, 11 );
                }

                for ( index = 0; index < owner.scores.length; ++index )
                {
                    name = owner.playerNames[index * 5];
                    owner.smallFont.draw( graphics, name, ( width >> 1 ) - 56, ( height >> 1 ) - 29 + 13 * index );
                    // Times are drawn as 120 minus the score, so a score of 45 shows "75 SEC"; the
                    // markers -1 (the value page 19 starts with) and -2 replace this with "..."
                    // and "X".
                    text = new StringBuffer().append( "" ).append( 120 - owner.scores[index] ).append( " SEC" ).toString();

                    if ( owner.scores[index] == -1 )
                        text = "...";

                    if ( owner.scores[index] == -2 )
                        text = "X";

                    owner.smallFont.draw( graphics, text, ( width >> 1 ) - 7, ( height >> 1 ) - 29 + 13 * index );

                    for ( int dot = 0; dot < owner.counts[index]; ++dot )
                        graphics.drawImage( owner.pipDot, ( width >> 1 ) + 30 + 6 * dot, ( height >> 1 ) - 32 + 13 * index, 0 );
                }

                owner.drawSoftKeys( graphics );
                owner.drawOverlay( graphics );
                break;
            // Final ranking: rows of {group index, counts} sorted highest first. A strictly higher
            // top count names a winner under texts[69]; a tie for first shows texts[70].
            case 21:
                graphics.setColor( 6750208 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
                graphics.setColor( 16777215 );
                text = owner.texts[68];
                owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), 8 );

                for ( index = 0; index < owner.scores.length; ++index )
                {
                    drawBox( graphics, ( width >> 1 ) - 60, ( height >> 1 ) - 30 + 13 * index, 80, 11 );
                    drawBox( graphics, ( width >> 1 ) + 28, ( height >> 1 ) - 30 + 13 * index, 35, 11 );
                }

                // At least two rows are needed because rows[1] is read below; within this class
                // checkedGroups only takes 3, 7 or 15, which gives 2 to 4 groups.
                byte[][] rows = new byte[owner.scores.length][2];

                for ( index = 0; index < owner.scores.length; ++index )
                {
                    rows[index][0] = (byte) index;
                    rows[index][1] = owner.counts[index];
                }

                // sortRows works in place, so afterwards rows[0][0] is the index of the group with
                // the most counts.
                sortRows( rows );

                for ( index = 0; index < rows.length; ++index )
                {
                    name = owner.playerNames[rows[index][0] * 5];
                    owner.smallFont.draw( graphics, name, ( width >> 1 ) - 56, ( height >> 1 ) - 29 + 13 * index );

                    for ( int dot = 0; dot < rows[index][1]; ++dot )
                        graphics.drawImage( owner.pipDot, ( width >> 1 ) + 30 + 6 * dot, ( height >> 1 ) - 32 + 13 * index, 0 );
                }

                if ( rows[0][1] > rows[1][1] )
                {
                    text = owner.texts[69];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), ( height >> 1 ) + 30 );
                    name = owner.playerNames[rows[0][0] * 5];
                    owner.smallFont.draw( graphics, name, ( width >> 1 ) - ( owner.smallFont.width( name ) >> 1 ), ( height >> 1 ) + 50 );
                }
                else
                {
                    text = owner.texts[70];
                    owner.font.draw( graphics, text, ( width >> 1 ) - ( owner.font.width( text ) >> 1 ), ( height >> 1 ) + 30 );
                }

                owner.drawSoftKeys( graphics );
                break;
            // The logo page draws its image only when the mode is "gmgwo"; in any other mode only
            // the clear from the top of paint and the soft keys remain.
            case 126:
                if ( GameScreen2.mode.equals( "gmgwo" ) )
                {
                    graphics.setColor( 16777215 );
                    graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                    graphics.drawImage( owner.logo, ( width >> 1 ) - ( owner.logo.getWidth() >> 1 ), ( height >> 1 ) - ( owner.logo.getHeight() >> 1 ), 0 );
                }

                owner.drawSoftKeys( graphics );
                break;
            // Link page: the link name for owner.language, upper-cased and wrapped, is drawn
            // inside the description box anchor used by the detail pages; unknown languages use
            // the En constant.
            case 127:
                graphics.setColor( 0 );
                graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
                graphics.drawImage( owner.bigImage, ( width >> 1 ) - ( owner.bigImage.getWidth() >> 1 ), ( height >> 1 ) - ( owner.bigImage.getHeight() >> 1 ), 0 );
                String[] linkLines;
                String linkName;

                switch ( owner.language )
                {
                case 0:
                    linkName = GameScreen2.gameLinkNameEn.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                    break;
                case 1:
                    linkName = GameScreen2.gameLinkNameFr.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                    break;
                case 2:
                    linkName = GameScreen2.gameLinkNameIt.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                    break;
                case 3:
                    linkName = GameScreen2.gameLinkNameDe.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                    break;
                case 4:
                    linkName = GameScreen2.gameLinkNameEs.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                    break;
                default:
                    linkName = GameScreen2.gameLinkNameEn.toUpperCase();
                    linkLines = GameScreen.wrapText( owner.smallFont, linkName, 150, 70, 2 );
                }

                for ( index = 0; index < linkLines.length - 1; ++index )
                    owner.smallFont.draw( graphics, linkLines[index], fieldTextX[2] + 4, fieldTextY[2] + 4 + index * 9 );

                owner.drawSoftKeys( graphics );
                break;
            default:
                break;
            }

            // Drawn last so the pause overlay covers the whole page.
            if ( GameScreen2.paused )
                drawBackdrop( graphics );
        }
        catch ( Exception ignored )
        {
        }
    }

    // Swaps the last two slots unless neighbouring slots share a color
    private void swapIfColorsAlternate()
    {
        // With colours {0, 1, 0, 1} all four neighbour pairs around the ring 0-1, 1-2, 2-3, 3-0
        // differ, so slots 2 and 3 are exchanged and the colours become {0, 1, 1, 0}.
        if ( owner.slotC[0] == owner.slotC[3] )
            return;

        if ( owner.slotC[0] == owner.slotC[1] )
            return;

        if ( owner.slotC[1] == owner.slotC[2] )
            return;

        if ( owner.slotC[2] == owner.slotC[3] )
            return;

        swapSlots();
    }

    /**
     * All three parallel arrays are exchanged together so that each player keeps its own count and
     * colour.
     */
    private void swapSlots()
    {
        int player = owner.slotA[3];
        int color = owner.slotC[3];
        int count = owner.slotB[3];
        owner.slotA[3] = owner.slotA[2];
        owner.slotC[3] = owner.slotC[2];
        owner.slotB[3] = owner.slotB[2];
        owner.slotA[2] = player;
        owner.slotC[2] = color;
        owner.slotB[2] = count;
    }

    /**
     * Changes page without calling resetState, so cursors keep their values.
     */
    public static void setState( int state )
    {
        screen = state;
    }

    /**
     * Handles one key event per call and clears Flags.pending afterwards, so each event is acted
     * on once. Directions are matched with equality on codes 1, 2, 4 and 8, the navTable column
     * order, so a combined key value moves nothing; bits 16, 256 and 512 are tested as masks.
     * While paused only bit 512, which resumes host, is looked at.
     */
    public final void handleKeys()
    {
        if ( !GameScreen2.paused )
        {
            if ( Flags.pending == 1 )
            {
                int handled = 0;

                switch ( screen )
                {
                case 0:
                case 1:
                    if ( !exitPrompt )
                    {
                        // With a banner the six entries form two columns of three: code 1 moves up
                        // a row with wrap (0→4, 1→5, 2→0) and code 2 moves down a row (4→0, 5→1,
                        // 1→3).
                        if ( Flags.keys == 1 )
                        {
                            if ( owner.banner != null )
                            {
                                if ( mainCursor < 2 )
                                    mainCursor += 4;
                                else
                                    mainCursor -= 2;
                            }
                            else
                            {
                                // Without a banner the fifth tile is centred below both columns,
                                // so an explicit map is used: both top tiles go up to 4, and 4
                                // goes up to 3.
                                switch ( mainCursor )
                                {
                                case 0:
                                    mainCursor = 4;
                                    break;
                                case 1:
                                    mainCursor = 4;
                                    break;
                                case 2:
                                    mainCursor = 0;
                                    break;
                                case 3:
                                    mainCursor = 1;
                                    break;
                                case 4:
                                    mainCursor = 3;
                                    break;
                                default:
                                    break;
                                }
                            }
                        }

                        if ( Flags.keys == 2 )
                        {
                            if ( owner.banner != null )
                            {
                                if ( mainCursor > 3 )
                                    mainCursor -= 4;
                                else
                                    mainCursor += 2;
                            }
                            else
                            {
                                // Down map for the five-tile layout: 0→2, 1→3, both bottom-row
                                // tiles →4, and 4 wraps to 0.
                                switch ( mainCursor )
                                {
                                case 0:
                                    mainCursor = 2;
                                    break;
                                case 1:
                                    mainCursor = 3;
                                    break;
                                case 2:
                                    mainCursor = 4;
                                    break;
                                case 3:
                                    mainCursor = 4;
                                    break;
                                case 4:
                                    mainCursor = 0;
                                    break;
                                default:
                                    break;
                                }
                            }
                        }

                        // Codes 4 and 8 step through the entries in order and wrap at the last
                        // one: 5 with a banner, 4 without.
                        if ( Flags.keys == 4 )
                        {
                            if ( owner.banner != null )
                            {
                                if ( mainCursor > 0 )
                                    --mainCursor;
                                else
                                    mainCursor = 5;
                            }
                            else if ( mainCursor > 0 )
                            {
                                --mainCursor;
                            }
                            else
                            {
                                mainCursor = 4;
                            }
                        }

                        if ( Flags.keys == 8 )
                        {
                            if ( owner.banner != null )
                            {
                                if ( mainCursor < 5 )
                                    ++mainCursor;
                                else
                                    mainCursor = 0;
                            }
                            else if ( mainCursor < 4 )
                            {
                                ++mainCursor;
                            }
                            else
                            {
                                mainCursor = 0;
                            }
                        }
                    }

                    // Checked after the directions, so the press that opens the prompt does not
                    // also move the cursor.
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        if ( exitPrompt )
                            exitPrompt = false;
                        else
                            exitPrompt = true;
                    }

                    // Confirm opens the page for the entry and clears the cursor of that page
                    // first; while the exit prompt shows it requests exit instead.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        if ( !exitPrompt )
                        {
                            switch ( mainCursor )
                            {
                            case 0:
                                diffCursor = 0;
                                screen = 2;
                                break;
                            case 1:
                                modeCursor = 0;
                                screen = 3;
                                break;
                            case 2:
                                screen = 5;
                                break;
                            case 3:
                                screen = 18;
                                break;
                            case 4:
                                screen = 17;
                                break;
                            case 5:
                                // When gameLinkBrowser is "FALSE" the link entry only opens page
                                // 126; otherwise the URL for the current language is requested and
                                // the game exits whether or not the request throws.
                                if ( GameScreen2.gameLinkBrowser.equals( "FALSE" ) )
                                {
                                    screen = 126;
                                }
                                else
                                {
                                    try
                                    {
                                        switch ( owner.language )
                                        {
                                        case 0:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEn );
                                            break;
                                        case 1:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlFr );
                                            break;
                                        case 2:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlIt );
                                            break;
                                        case 3:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlDe );
                                            break;
                                        case 4:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEs );
                                            break;
                                        default:
                                            ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEn );
                                        }

                                        host.exitGame();
                                    }
                                    catch ( Exception error )
                                    {
                                        host.exitGame();
                                    }
                                }

                                break;
                            default:
                                break;
                            }
                        }
                        else
                        {
                            host.exitRequested = true;
                        }
                    }

                    break;
                case 2:
                    // Up and down jump between the two rows of the 2×2 grid, e.g. 1 ↔ 3; left and
                    // right cycle 0–3 with wrap.
                    if ( Flags.keys == 1 )
                    {
                        if ( diffCursor < 2 )
                            diffCursor += 2;
                        else
                            diffCursor -= 2;
                    }

                    if ( Flags.keys == 2 )
                    {
                        if ( diffCursor > 1 )
                            diffCursor -= 2;
                        else
                            diffCursor += 2;
                    }

                    if ( Flags.keys == 4 )
                    {
                        if ( diffCursor > 0 )
                            --diffCursor;
                        else
                            diffCursor = 3;
                    }

                    if ( Flags.keys == 8 )
                    {
                        if ( diffCursor < 3 )
                            ++diffCursor;
                        else
                            diffCursor = 0;
                    }

                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        switch ( diffCursor )
                        {
                        // Choice 0 starts at once without a detail page: no mode flag, no picture,
                        // a random toggle, and two preset slots (player 0 and player 8 with 4
                        // points each) before gameState 11 is set.
                        case 0:
                            owner.modeA = false;
                            owner.optionOn = false;
                            owner.modeB = false;
                            owner.modeC = false;
                            // skinIndex -1 matches none of page 4's cases, so that picture box
                            // stays empty.
                            owner.skinIndex = -1;

                            if ( owner.randomInt( 0, 1 ) == 1 )
                                owner.toggleOn = true;
                            else
                                owner.toggleOn = false;

                            owner.resetBoard();
                            owner.slotA[0] = 0;
                            owner.slotB[0] = 4;
                            owner.slotA[1] = 8;
                            owner.slotB[1] = 4;
                            host.gameState = 11;
                            break;
                        case 1:
                            // Choices 1–3 do nothing in demo mode. Each sets exactly one of
                            // optionOn, modeA or modeB, resets picks and board, and opens its
                            // detail page.
                            if ( !GameScreen2.mode.equals( "demo" ) )
                            {
                                owner.modeA = false;
                                owner.optionOn = true;
                                owner.modeB = false;
                                owner.modeC = false;
                                resetPlacement();
                                owner.resetBoard();
                                screen = 7;
                            }

                            break;
                        case 2:
                            if ( !GameScreen2.mode.equals( "demo" ) )
                            {
                                owner.modeA = true;
                                owner.optionOn = false;
                                owner.modeB = false;
                                owner.modeC = false;
                                resetPlacement();
                                owner.resetBoard();
                                screen = 6;
                            }

                            break;
                        case 3:
                            if ( !GameScreen2.mode.equals( "demo" ) )
                            {
                                owner.optionOn = false;
                                owner.modeA = false;
                                owner.modeB = true;
                                owner.modeC = false;
                                resetPlacement();
                                owner.resetBoard();
                                // The slots are filled now so that page 8 can list the table for
                                // the current pickC.
                                setupSlots();
                                screen = 8;
                            }

                            break;
                        default:
                            break;
                        }
                    }

                    // Back goes to page 1, which is drawn and handled the same as page 0.
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 1;
                        resetState();
                    }

                    break;
                case 3:
                    // Only two choices, so the byte cursor wraps 0 ↔ 1 in both directions.
                    if ( Flags.keys == 4 )
                        if ( --modeCursor < 0 )
                            modeCursor = 1;

                    if ( Flags.keys == 8 )
                        if ( ++modeCursor > 1 )
                            modeCursor = 0;

                    // Confirm does nothing in demo mode.
                    if ( ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 ) && !GameScreen2.mode.equals( "demo" ) )
                    {
                        switch ( modeCursor )
                        {
                        case 0:
                            owner.modeA = false;
                            owner.optionOn = false;
                            owner.modeB = false;
                            owner.modeC = false;
                            owner.resetBoard();
                            resetPlacement();
                            owner.skinIndex = 0;
                            // Setup starts focused on slot 1; slot 0 can only be focused again
                            // through resetState, because no navTable entry leads to it.
                            cellCursor = 1;
                            screen = 4;
                            break;
                        case 1:
                            owner.modeA = false;
                            owner.optionOn = false;
                            owner.modeB = false;
                            owner.modeC = true;
                            // resetCounters leaves exactly stage 1 ticked and two groups on, the
                            // starting state of page 19.
                            resetCounters();
                            owner.resetBoard();
                            stageCursor = 0;
                            screen = 19;
                            break;
                        default:
                            break;
                        }
                    }

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 1;
                        resetState();
                    }

                    break;
                case 4:
                    // Focus moves through navTable only when no slot is being chosen; while
                    // choosing, codes 1 and 2 cycle the player value.
                    if ( !choosingPlayer )
                    {
                        if ( Flags.keys == 1 )
                            cellCursor = navTable[cellCursor][0];

                        if ( Flags.keys == 2 )
                            cellCursor = navTable[cellCursor][1];

                        if ( Flags.keys == 4 )
                            cellCursor = navTable[cellCursor][2];

                        if ( Flags.keys == 8 )
                            cellCursor = navTable[cellCursor][3];
                    }
                    else
                    {
                        // Slot 0 is never changed here, so the first slot keeps whatever value it
                        // already holds.
                        if ( ( Flags.keys == 1 || Flags.keys == 1 ) && cellCursor != 0 )
                            stepDigitDown();

                        if ( ( Flags.keys == 2 || Flags.keys == 2 ) && cellCursor != 0 )
                            stepDigitUp();
                    }

                    // Bit 16 works on the focused control; any focus not listed, in practice the
                    // name slots 0–3, toggles choosingPlayer.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 )
                    {
                        switch ( cellCursor )
                        {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            // Colours cycle 0–3.
                            ++owner.slotC[cellCursor - 8];

                            if ( owner.slotC[cellCursor - 8] >= 4 )
                                owner.slotC[cellCursor - 8] = 0;

                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            // While the total of all counts is below 9 the count goes up and wraps
                            // 4 → 1. Once the total reaches 9, a count of 2 or more drops to 1,
                            // freeing points: counts {4, 4, 1, 0} pressed on slot 0 give {1, 4, 1,
                            // 0}, total 6.
                            if ( owner.slotB[0] + owner.slotB[1] + owner.slotB[2] + owner.slotB[3] < 9 )
                            {
                                ++owner.slotB[cellCursor - 12];

                                if ( owner.slotB[cellCursor - 12] >= 5 )
                                    owner.slotB[cellCursor - 12] = 1;
                            }
                            else if ( owner.slotB[cellCursor - 12] >= 2 )
                            {
                                owner.slotB[cellCursor - 12] = 1;
                            }

                            break;
                        case 17:
                            owner.toggleOn = !owner.toggleOn;
                            break;
                        case 18:
                            ++owner.variantA;

                            if ( owner.variantA >= 6 )
                                owner.variantA = 0;

                            break;
                        case 19:
                            ++owner.variantB;

                            if ( owner.variantB >= 6 )
                                owner.variantB = 0;

                            break;
                        case 20:
                            ++owner.variantC;

                            if ( owner.variantC >= 3 )
                                owner.variantC = 0;

                            break;
                        case 21:
                            ++owner.skinIndex;

                            if ( owner.skinIndex >= 4 )
                                owner.skinIndex = 0;

                            break;
                        default:
                            choosingPlayer = !choosingPlayer;
                        }
                    }

                    // Bit 512 starts the match only when isLayoutValid accepts the setup; that
                    // call also corrects slotB just before the swap and the hand-over.
                    if ( ( Flags.keys & 512 ) == 512 && isLayoutValid() )
                    {
                        swapIfColorsAlternate();
                        Level.stage = 0;
                        host.gameState = 11;
                    }

                    // Leaving clears choosingPlayer so page 4 next opens in navigation mode.
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        choosingPlayer = false;
                        screen = 3;
                        resetState();
                    }

                    break;
                case 5:
                    // Rows wrap 0–2 on codes 1 and 2.
                    if ( Flags.keys == 1 )
                    {
                        if ( optionCursor == 0 )
                            optionCursor = 2;
                        else
                            --optionCursor;
                    }

                    if ( Flags.keys == 2 )
                    {
                        if ( optionCursor == 2 )
                            optionCursor = 0;
                        else
                            ++optionCursor;
                    }

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 1;
                        resetState();
                    }

                    if ( ( Flags.keys & 512 ) == 512 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 )
                    {
                        // Rows 0 and 1 are blocked in demo mode; row 2 still works in demo mode
                        // because its check is outside this block.
                        if ( !GameScreen2.mode.equals( "demo" ) )
                        {
                            if ( optionCursor == 0 )
                            {
                                // Each buffer becomes 8 spaces with the current name written over
                                // its start, e.g. "BOB" becomes "BOB     ". Names must be at most
                                // 8 characters, since the copy writes into an 8-element array.
                                for ( int nameIndex = 0; nameIndex < 5; ++nameIndex )
                                {
                                    recNames[nameIndex] = "";

                                    for ( int column = 0; column < 8; ++column )
                                        recNames[nameIndex] = new StringBuffer().append( recNames[nameIndex] ).append( " " ).toString();

                                    char[] letters = recNames[nameIndex].toCharArray();

                                    for ( int column = 0; column < owner.playerNames[nameIndex].length(); ++column )
                                        letters[column] = owner.playerNames[nameIndex].charAt( column );

                                    recNames[nameIndex] = new String( letters );
                                }
                            }

                            if ( optionCursor == 0 )
                                screen = 10;

                            // The layout editor opens on page 11 and loads column 0 of slotCellC
                            // through fillCellLayout kind 0.
                            if ( optionCursor == 1 )
                            {
                                screen = 11;
                                fillCellLayout( (byte) 0 );
                                layoutCursor = 0;
                            }
                        }

                        if ( optionCursor == 2 && ( ( Flags.keys & 512 ) == 512 || ( Flags.keys & 16 ) == 16 || Flags.keys == 5 ) )
                        {
                            // Turning the flag off stops owner.sound; turning it on plays sound
                            // 23.
                            if ( owner.flipped )
                            {
                                owner.flipped = false;
                                owner.sound.stop();
                            }
                            else
                            {
                                owner.flipped = true;

                                if ( !GameScreen2.paused )
                                    owner.sound.play( 23 );
                            }
                        }
                    }

                    break;
                case 6:
                    // pickA wraps over 1–12, the range that resetState scans in clearedA.
                    if ( Flags.keys == 4 )
                        if ( --owner.pickA < 1 )
                            owner.pickA = 12;

                    if ( Flags.keys == 8 )
                        if ( ++owner.pickA > 12 )
                            owner.pickA = 1;

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 2;
                        resetState();
                    }

                    // Starting needs bit pickA - 1 of clearedA, the same check that makes page 6
                    // draw its soft keys; setupGroups then fills the slots for that entry.
                    if ( ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 ) && ( owner.clearedA & 1 << owner.pickA - 1 ) == 1 << owner.pickA - 1 )
                    {
                        owner.optionOn = false;
                        owner.modeA = true;
                        owner.modeB = false;
                        owner.modeC = false;
                        owner.resetBoard();
                        setupGroups();
                        host.gameState = 11;
                    }

                    break;
                case 7:
                    if ( Flags.keys == 4 )
                        if ( --owner.pickB < 1 )
                            owner.pickB = 12;

                    if ( Flags.keys == 8 )
                        if ( ++owner.pickB > 12 )
                            owner.pickB = 1;

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 2;
                        resetState();
                    }

                    // List B starts with two fixed slots, player 0 with 1 point and player 8 with
                    // 3, whatever pickB is.
                    if ( ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 ) && ( owner.clearedB & 1 << owner.pickB - 1 ) == 1 << owner.pickB - 1 )
                    {
                        owner.optionOn = true;
                        owner.modeA = false;
                        owner.modeB = false;
                        owner.modeC = false;
                        owner.slotA[0] = 0;
                        owner.slotB[0] = 1;
                        owner.slotA[1] = 8;
                        owner.slotB[1] = 3;
                        host.gameState = 11;
                    }

                    break;
                case 8:
                    // pickC wraps over 1–20, and every change rebuilds the board and slots so that
                    // page 8's table follows the new entry.
                    if ( Flags.keys == 4 )
                    {
                        if ( --owner.pickC < 1 )
                            owner.pickC = 20;

                        owner.resetBoard();
                        setupSlots();
                    }

                    if ( Flags.keys == 8 )
                    {
                        if ( ++owner.pickC > 20 )
                            owner.pickC = 1;

                        owner.resetBoard();
                        setupSlots();
                    }

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 2;
                        resetState();
                    }

                    // Starting needs bit pickC - 1 of clearedC; board and slots are rebuilt once
                    // more so play starts from fresh data.
                    if ( ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 ) && ( owner.clearedC & 1 << owner.pickC - 1 ) == 1 << owner.pickC - 1 )
                    {
                        owner.optionOn = false;
                        owner.modeA = false;
                        owner.modeB = true;
                        owner.modeC = false;
                        owner.resetBoard();
                        setupSlots();
                        host.gameState = 11;
                    }

                    break;
                case 9:
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 19;
                        resetState();
                    }

                    // Confirm on the intro sets modeC and starts the round for pickD, which page
                    // 19 already chose.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        owner.optionOn = false;
                        owner.modeA = false;
                        owner.modeB = false;
                        owner.modeC = true;
                        host.gameState = 11;
                    }

                    break;
                case 10:
                    // Outside edit mode, codes 1 and 2 move between the five rows, wrapping over
                    // 0–4.
                    if ( !editing )
                    {
                        if ( Flags.keys == 1 )
                        {
                            --editBar;

                            if ( editBar < 0 )
                                editBar = 4;
                        }

                        if ( Flags.keys == 2 )
                        {
                            ++editBar;

                            if ( editBar > 4 )
                                editBar = 0;
                        }
                    }
                    else
                    {
                        char letter;

                        if ( Flags.keys == 1 )
                        {
                            // Code 1 steps the character through the cycle space, '0'–'9',
                            // 'A'–'Z', then back to space: 'Z' + 1 = 91 becomes space, space + 1 =
                            // 33 becomes '0', and '9' + 1 = 58 becomes 'A'.
                            letter = (char) ( recNames[editBar].charAt( cursorCol ) + 1 );

                            if ( letter > 90 )
                                letter = 32;

                            if ( letter == 33 )
                                letter = 48;

                            if ( letter > 57 && letter < 65 )
                                letter = 65;

                            char[] letters = recNames[editBar].toCharArray();
                            letters[cursorCol] = letter;
                            recNames[editBar] = new String( letters );
                        }

                        if ( Flags.keys == 2 )
                        {
                            // Code 2 walks the same cycle backwards: 'A' - 1 becomes '9', '0' - 1
                            // becomes space, and space - 1 = 31 becomes 'Z'.
                            letter = (char) ( recNames[editBar].charAt( cursorCol ) - 1 );

                            if ( letter < 65 && letter > 57 )
                                letter = 57;

                            if ( letter < 48 && letter > 32 )
                                letter = 32;

                            if ( letter == 31 )
                                letter = 90;

                            // Strings are immutable, so the buffer is rebuilt from a char array
                            // with the one column replaced.
                            char[] letters = recNames[editBar].toCharArray();
                            letters[cursorCol] = letter;
                            recNames[editBar] = new String( letters );
                        }

                        // Columns clamp at 0 and 7 rather than wrapping.
                        if ( Flags.keys == 4 )
                        {
                            --cursorCol;

                            if ( cursorCol < 0 )
                                cursorCol = 0;
                        }

                        if ( Flags.keys == 8 )
                        {
                            ++cursorCol;

                            if ( cursorCol > 7 )
                                cursorCol = 7;
                        }
                    }

                    // Saving trims each buffer after the last non-space found scanning columns 7
                    // down to 1 and stores it in playerNames; "BOB     " finds column 2 and stores
                    // "BOB". Then edit mode ends, the record is saved and the options page opens
                    // again.
                    if ( ( Flags.keys & 512 ) == 512 )
                    {
                        int lastChar = 0;

                        for ( int nameIndex = 0; nameIndex < 5; ++nameIndex )
                        {
                            lastChar = 0;

                            for ( int column = 7; column > 0; --column )
                            {
                                if ( recNames[nameIndex].charAt( column ) != 32 )
                                {
                                    lastChar = column;
                                    break;
                                }
                            }

                            owner.playerNames[nameIndex] = recNames[nameIndex].substring( 0, lastChar + 1 );
                        }

                        editing = false;
                        screen = 5;
                        saveRecord();
                        resetState();
                    }

                    // Bit 16 enters or leaves edit mode; entering always starts at column 0.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 )
                    {
                        if ( !editing )
                        {
                            cursorCol = 0;
                            editing = true;
                        }
                        else
                        {
                            editing = false;
                        }
                    }

                    break;
                case 11:
                    // Cursor 0 is the header and 1–12 are table rows, wrapping in both directions.
                    if ( Flags.keys == 1 )
                    {
                        --layoutCursor;

                        if ( layoutCursor < 0 )
                            layoutCursor = 12;
                    }

                    if ( Flags.keys == 2 )
                    {
                        ++layoutCursor;

                        if ( layoutCursor > 12 )
                            layoutCursor = 0;
                    }

                    // On a row, code 4 lowers the value with wrap over -1..9, where -1 makes
                    // drawRowCell show its marker. On the header, code 4 saves column 0 and moves
                    // to page 15.
                    if ( Flags.keys == 4 )
                        if ( layoutCursor != 0 )
                        {
                            --layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] < -1 )
                                layoutTable[layoutCursor - 1][2] = 9;
                        }
                        else
                        {
                            screen = 15;
                            // layoutTable rows 0 and 1 belong to slotCellC rows 13 and 12, and
                            // rows 2–11 map straight across, the same mapping fillCellLayout reads
                            // with; slotCellC rows 0 and 1 are never touched.
                            owner.slotCellC[12][0] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][0] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][0] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 2 );
                        }

                    // Code 8 raises the value with wrap, or on the header saves column 0 and moves
                    // to page 14, which loads column 2.
                    if ( Flags.keys == 8 )
                        if ( layoutCursor != 0 )
                        {
                            ++layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] > 9 )
                                layoutTable[layoutCursor - 1][2] = -1;
                        }
                        else
                        {
                            screen = 14;
                            owner.slotCellC[12][0] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][0] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][0] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 1 );
                        }

                    // The table is written back before saveRecord so the stored record holds the
                    // edit.
                    if ( ( Flags.keys & 512 ) == 512 )
                    {
                        owner.slotCellC[12][0] = (byte) layoutTable[1][2];
                        owner.slotCellC[13][0] = (byte) layoutTable[0][2];

                        for ( int row = 2; row < 12; ++row )
                            owner.slotCellC[row][0] = (byte) layoutTable[row][2];

                        returnToOptions();
                        saveRecord();
                    }

                    break;
                case 12:
                    // Page 12 saves when left; page 13 returns to page 5 without saving.
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 5;
                        saveRecord();
                        resetState();
                    }

                    break;
                case 13:
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 5;
                        resetState();
                    }

                    break;
                case 14:
                    // Page 14 edits column 2 of slotCellC with values 0–5, matching the five marks
                    // of drawRowCell kind 0.
                    if ( Flags.keys == 1 )
                    {
                        --layoutCursor;

                        if ( layoutCursor < 0 )
                            layoutCursor = 12;
                    }

                    if ( Flags.keys == 2 )
                    {
                        ++layoutCursor;

                        if ( layoutCursor > 12 )
                            layoutCursor = 0;
                    }

                    if ( Flags.keys == 4 )
                        if ( layoutCursor != 0 )
                        {
                            --layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] < 0 )
                                layoutTable[layoutCursor - 1][2] = 5;
                        }
                        else
                        {
                            // From the header, code 4 goes to page 11 (column 0) and code 8 to
                            // page 15 (column 1), each after saving column 2.
                            screen = 11;
                            owner.slotCellC[12][2] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][2] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][2] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 0 );
                        }

                    if ( Flags.keys == 8 )
                        if ( layoutCursor != 0 )
                        {
                            ++layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] > 5 )
                                layoutTable[layoutCursor - 1][2] = 0;
                        }
                        else
                        {
                            screen = 15;
                            owner.slotCellC[12][2] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][2] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][2] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 2 );
                        }

                    // Confirm saves column 2, returns to the options page and stores the record.
                    if ( ( Flags.keys & 512 ) == 512 )
                    {
                        owner.slotCellC[12][2] = (byte) layoutTable[1][2];
                        owner.slotCellC[13][2] = (byte) layoutTable[0][2];

                        for ( int row = 2; row < 12; ++row )
                            owner.slotCellC[row][2] = (byte) layoutTable[row][2];

                        returnToOptions();
                        saveRecord();
                    }

                    break;
                case 15:
                    if ( Flags.keys == 1 )
                    {
                        --layoutCursor;

                        if ( layoutCursor < 0 )
                            layoutCursor = 12;
                    }

                    if ( Flags.keys == 2 )
                    {
                        ++layoutCursor;

                        if ( layoutCursor > 12 )
                            layoutCursor = 0;
                    }

                    // Page 15 edits column 1 of slotCellC with values 0–9; from the header, code 4
                    // goes to page 14 and code 8 to page 11, after saving column 1.
                    if ( Flags.keys == 4 )
                        if ( layoutCursor != 0 )
                        {
                            --layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] < 0 )
                                layoutTable[layoutCursor - 1][2] = 9;
                        }
                        else
                        {
                            screen = 14;
                            owner.slotCellC[12][1] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][1] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][1] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 1 );
                        }

                    if ( Flags.keys == 8 )
                        if ( layoutCursor != 0 )
                        {
                            ++layoutTable[layoutCursor - 1][2];

                            if ( layoutTable[layoutCursor - 1][2] > 9 )
                                layoutTable[layoutCursor - 1][2] = 0;
                        }
                        else
                        {
                            screen = 11;
                            owner.slotCellC[12][1] = (byte) layoutTable[1][2];
                            owner.slotCellC[13][1] = (byte) layoutTable[0][2];

                            for ( int row = 2; row < 12; ++row )
                                owner.slotCellC[row][1] = (byte) layoutTable[row][2];

                            fillCellLayout( (byte) 0 );
                        }

                    if ( ( Flags.keys & 512 ) == 512 )
                    {
                        owner.slotCellC[12][1] = (byte) layoutTable[1][2];
                        owner.slotCellC[13][1] = (byte) layoutTable[0][2];

                        for ( int row = 2; row < 12; ++row )
                            owner.slotCellC[row][1] = (byte) layoutTable[row][2];

                        returnToOptions();
                        saveRecord();
                    }

                    break;
                case 16:
                    // The record is saved on every key event on this page, and bit 512 also goes
                    // back to page 5.
                    if ( ( Flags.keys & 512 ) == 512 )
                    {
                        screen = 5;
                        resetState();
                    }

                    saveRecord();
                    break;
                case 17:
                    if ( Flags.keys == 1 )
                    {
                        --creditsScroll;

                        if ( creditsScroll < 0 )
                            creditsScroll = 0;
                    }

                    // The scroll goes up without a limit here; paint pulls it back so the window
                    // ends on the last drawable line.
                    if ( Flags.keys == 2 )
                        ++creditsScroll;

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        creditsScroll = 0;
                        screen = 1;
                        resetState();
                    }

                    break;
                case 18:
                    if ( Flags.keys == 1 )
                    {
                        --pageScroll;

                        if ( pageScroll < 0 )
                            pageScroll = 0;
                    }

                    if ( Flags.keys == 2 )
                        ++pageScroll;

                    // Codes 4 and 8 change help page over 0–3 and jump back to the top.
                    if ( Flags.keys == 4 )
                    {
                        pageScroll = 0;
                        --pageIndex;

                        if ( pageIndex < 0 )
                            pageIndex = 3;
                    }

                    if ( Flags.keys == 8 )
                    {
                        pageScroll = 0;
                        ++pageIndex;

                        if ( pageIndex > 3 )
                            pageIndex = 0;
                    }

                    // Leaving clears both the page and the scroll, so help always reopens on page
                    // 1.
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        pageIndex = 0;
                        pageScroll = 0;
                        screen = 1;
                        resetState();
                    }

                    break;
                case 19:
                    // Rows wrap over 0–5.
                    if ( Flags.keys == 1 )
                        if ( --stageCursor < 0 )
                            stageCursor = 5;

                    if ( Flags.keys == 2 )
                        if ( ++stageCursor > 5 )
                            stageCursor = 0;

                    // On a stage row both codes 4 and 8 toggle that stage's bit. On the selector,
                    // code 4 turns groups down 15 → 7 → 3 and code 8 turns them up 3 → 7 → 15, so
                    // 2 to 4 groups stay on.
                    if ( Flags.keys == 4 )
                        if ( stageCursor < 5 )
                        {
                            if ( ( owner.checked & 1 << stageCursor ) == 1 << stageCursor )
                                owner.checked &= ~( 1 << stageCursor );
                            else
                                owner.checked |= 1 << stageCursor;
                        }
                        else if ( owner.checkedGroups == 15 )
                        {
                            owner.checkedGroups = 7;
                        }
                        else if ( owner.checkedGroups == 7 )
                        {
                            owner.checkedGroups = 3;
                        }

                    if ( Flags.keys == 8 )
                        if ( stageCursor < 5 )
                        {
                            if ( ( owner.checked & 1 << stageCursor ) == 1 << stageCursor )
                                owner.checked &= ~( 1 << stageCursor );
                            else
                                owner.checked |= 1 << stageCursor;
                        }
                        else if ( owner.checkedGroups == 3 )
                        {
                            owner.checkedGroups = 7;
                        }
                        else if ( owner.checkedGroups == 7 )
                        {
                            owner.checkedGroups = 15;
                        }

                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 3;
                        resetState();
                    }

                    // Starting needs at least one ticked stage. scores and counts are sized to the
                    // number of groups, scores start at -1 (drawn as "...") and counts at 0.
                    if ( owner.checked > 0 && ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 ) )
                    {
                        int groups = 0;

                        for ( int bit = 0; bit < 4; ++bit )
                            if ( ( owner.checkedGroups & 1 << bit ) == 1 << bit )
                                ++groups;

                        owner.scores = new int[groups];
                        owner.counts = new byte[groups];

                        for ( int group = 0; group < owner.scores.length; ++group )
                        {
                            owner.scores[group] = -1;
                            owner.counts[group] = 0;
                        }

                        owner.pickD = 1;

                        // pickD becomes the first ticked stage, stepping at most 5 times; checked
                        // = 12 (stages 3 and 4) gives pickD 3.
                        for ( int step = 0; step < 5 && ( owner.checked & 1 << owner.pickD - 1 ) != 1 << owner.pickD - 1; ++step )
                            ++owner.pickD;

                        // beginRound picks page 20 or 21 depending on owner.checkedCount().
                        beginRound();
                    }

                    break;
                case 20:
                    if ( ( Flags.keys & 256 ) == 256 )
                    {
                        screen = 3;
                        resetState();
                    }

                    // Confirm on the results page goes to the intro of the next round.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                        screen = 9;

                    break;
                case 21:
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        screen = 3;
                        resetState();
                        // Leaving the ranking also calls resetCounters, dropping scores and
                        // turning groups and stages back to their starting values.
                        resetCounters();
                    }

                    break;
                case 126:
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        screen = 1;
                        resetState();
                    }

                    break;
                case 127:
                    // The link page exits in either case: at once when gameLinkBrowser is "FALSE",
                    // otherwise after requesting the URL for the language, even if the request
                    // throws.
                    if ( ( Flags.keys & 16 ) == 16 || ( Flags.keys & 16 ) == 16 || ( Flags.keys & 512 ) == 512 )
                    {
                        if ( GameScreen2.gameLinkBrowser.equals( "FALSE" ) )
                        {
                            host.exitGame();
                        }
                        else
                        {
                            try
                            {
                                switch ( owner.language )
                                {
                                case 0:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEn );
                                    break;
                                case 1:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlFr );
                                    break;
                                case 2:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlIt );
                                    break;
                                case 3:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlDe );
                                    break;
                                case 4:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEs );
                                    break;
                                default:
                                    ( (MIDlet) host.midlet ).platformRequest( GameScreen2.gameUrlEn );
                                }

                                host.exitGame();
                            }
                            catch ( Exception error )
                            {
                                host.exitGame();
                            }
                        }
                    }

                    break;
                default:
                    break;
                }

                // Cleared for every page, including pages with no handling, so an event never
                // stays pending.
                Flags.pending = 0;
            }
        }
        else if ( Flags.pending == 1 )
        {
            // While paused only bit 512 is acted on, and it resumes host; every other key is
            // dropped.
            if ( ( Flags.keys & 512 ) == 512 )
                host.resume();

            Flags.pending = 0;
        }
    }

    /**
     * Shared exit for the layout pages, so they come back to the options page with cursors
     * cleared.
     */
    private void returnToOptions()
    {
        screen = 5;
        resetState();
    }

    /**
     * Cycles the focused slot's player value upward through 0–9 with wrap, skipping values marked
     * in usedMask. The old value's bit is freed and the new one claimed, except that 9 is never
     * claimed. With slotA 2 and bits 0 and 3 taken, the value goes to 4, bit 2 is cleared and bit
     * 4 set.
     */
    private void stepDigitUp()
    {
        // An empty slot (9) may not take a player once all 9 points are placed, because
        // isLayoutValid would then give it a count of 1 and push the total to 10.
        if ( owner.slotB[0] + owner.slotB[1] + owner.slotB[2] + owner.slotB[3] == 9 && owner.slotA[cellCursor] == 9 )
            return;

        boolean found = false;
        int previous = owner.slotA[cellCursor];

        // The loop always ends, because value 9 never has a bit in usedMask, so at most ten steps
        // are taken.
        while ( !found )
        {
            ++owner.slotA[cellCursor];

            if ( owner.slotA[cellCursor] > 9 )
                owner.slotA[cellCursor] = 0;

            if ( ( usedMask & 1 << owner.slotA[cellCursor] ) != 1 << owner.slotA[cellCursor] )
            {
                usedMask &= ~( 1 << previous );

                if ( owner.slotA[cellCursor] != 9 )
                    usedMask |= 1 << owner.slotA[cellCursor];

                found = true;
            }
        }
    }

    /**
     * Mirror of stepDigitUp, stepping downward with wrap from 0 to 9; the same full-pool guard and
     * usedMask rules apply.
     */
    private void stepDigitDown()
    {
        if ( owner.slotB[0] + owner.slotB[1] + owner.slotB[2] + owner.slotB[3] == 9 && owner.slotA[cellCursor] == 9 )
            return;

        boolean found = false;
        int previous = owner.slotA[cellCursor];

        while ( !found )
        {
            --owner.slotA[cellCursor];

            if ( owner.slotA[cellCursor] < 0 )
                owner.slotA[cellCursor] = 9;

            if ( ( usedMask & 1 << owner.slotA[cellCursor] ) != 1 << owner.slotA[cellCursor] )
            {
                usedMask &= ~( 1 << previous );

                if ( owner.slotA[cellCursor] != 9 )
                    usedMask |= 1 << owner.slotA[cellCursor];

                found = true;
            }
        }
    }

    /**
     * Puts every page cursor back at 0 and turns off both edit modes. Each pick is set to the
     * highest entry whose cleared bit is set, scanning bits 0–11 for lists A and B and 0–19 for C.
     * clearedA = 11 (bits 0, 1, 3) gives pickA 4, and an empty mask leaves the pick unchanged.
     */
    public final void resetState()
    {
        diffCursor = 0;
        modeCursor = 0;
        mainCursor = 0;
        optionCursor = 0;
        editBar = 0;
        editing = false;
        cursorCol = 0;
        cellCursor = 0;
        stageCursor = 0;
        choosingPlayer = false;
        // Only slot 0's value is marked as used; the other slots are not added here.
        usedMask = 0;
        usedMask |= 1 << owner.slotA[0];

        for ( int index = 0; index < 20; ++index )
        {
            if ( index < 12 )
            {
                if ( ( owner.clearedB & 1 << index ) == 1 << index )
                     owner.pickB = (byte) ( index + 1 );

                if ( ( owner.clearedA & 1 << index ) == 1 << index )
                     owner.pickA = (byte) ( index + 1 );
            }

            if ( ( owner.clearedC & 1 << index ) == 1 << index )
                 owner.pickC = (byte) ( index + 1 );
        }

        // With list C active the board and slots are rebuilt for the pick just chosen, so page 8
        // shows a table that matches pickC.
        if ( owner.modeB )
        {
            owner.resetBoard();
            setupSlots();
        }

        // Restarting the timer gives the new page a full blink interval before the first flip.
        flashTimer = System.currentTimeMillis();
    }

    /**
     * Decides whether page 4 may start, and also corrects counts: occupied slots (slotA below 9)
     * get at least 1 point, empty slots get 0. Valid means at least two occupied slots, at least
     * two colour runs among them, and at least one slot whose slotA is below 4.
     */
    private boolean isLayoutValid()
    {
        boolean valid = true;
        int players = 0;
        int colorChanges = 0;
        int humans = 0;
        int lastColor = -1;

        int slot;

        for ( slot = 0; slot < 4; ++slot )
        {
            if ( owner.slotA[slot] < 9 )
            {
                if ( owner.slotB[slot] < 1 )
                    owner.slotB[slot] = 1;
            }
            else
            {
                owner.slotB[slot] = 0;
            }

            if ( owner.slotA[slot] < 9 )
            {
                ++players;

                // The first occupied slot always counts as a change from -1, so colorChanges below
                // 2 means every occupied slot shares one colour; colours {0, 0, 1} give 2.
                if ( owner.slotC[slot] != lastColor )
                {
                    ++colorChanges;
                    lastColor = owner.slotC[slot];
                }
            }
        }

        // This tally goes over every slot, but an empty slot holds 9, so only occupied slots can
        // add to it.
        for ( slot = 0; slot < 4; ++slot )
            if ( owner.slotA[slot] < 4 )
                ++humans;

        if ( players < 2 )
            valid = false;

        if ( colorChanges < 2 )
            valid = false;

        if ( humans == 0 )
            valid = false;

        return valid;
    }

    /**
     * Draws a three-layer box: an outer frame, an inner frame one pixel in, then a fill starting
     * two pixels in, so for width 80 the fill spans x + 2 to x + 78.
     */
    private static void drawBox( Graphics graphics, int x, int y, int boxWidth, int boxHeight )
    {
        graphics.setColor( 9211020 );
        graphics.drawRect( x, y, boxWidth, boxHeight );
        graphics.setColor( 0 );
        graphics.drawRect( x + 1, y + 1, boxWidth - 2, boxHeight - 2 );
        graphics.setColor( 5910339 );
        graphics.fillRect( x + 2, y + 2, boxWidth - 3, boxHeight - 3 );
    }

    /**
     * Moves and draws the star sprites. Elapsed time is added to cycle and reset at 100 or more,
     * dropping any overshoot; stars step only on calls where cycle then equals 0, and never while
     * paused.
     */
    private void drawStars( Graphics graphics )
    {
        cycle = (int) ( cycle + host.elapsedTime );

        if ( cycle >= 100 )
            cycle = 0;

        int starX = 0;
        int starY = 0;
        int spare = 0;

        for ( int star = 0; star < stars.length; ++star )
        {
            if ( cycle == 0 && !GameScreen2.paused )
            {
                stars[star][0] += stars[star][2];

                // Stars that leave the band between -50 and width + 10 reappear at the other edge
                // with a new random height, so a star never drifts out of sight for good.
                if ( stars[star][0] > host.screenWidth + 10 )
                {
                    stars[star][0] = -50;
                    stars[star][1] = owner.randomInt( 0, host.screenHeight - 20 );
                }

                if ( stars[star][0] < -50 )
                {
                    stars[star][0] = host.screenWidth + 10;
                    stars[star][1] = owner.randomInt( 0, host.screenHeight - 20 );
                }
            }

            // Even-indexed stars use sprite frame 1 and odd ones frame 0, alternating the look.
            int frame = 0;

            if ( star % 2 == 0 )
                frame = 1;

            starX = stars[star][0];
            starY = stars[star][1];
            owner.starSprite.draw( graphics, frame, starX, starY );
        }
    }

    /**
     * Draws one layout value as a row of marks. kind sets width, mark count, font and fill: kind 0
     * is 44 pixels with 5 marks, kind 1 is 40 with 9, kind 2 is 49 with 9. A value of -1 shows
     * owner.marker instead of marks. The border blinks with flashA when selected.
     */
    private void drawRowCell( Graphics graphics, int x, int y, byte value, byte kind, boolean selected )
    {
        int fillColor = 0;
        int cellWidth = 0;
        int marks = 0;
        Font glyphs = owner.fontQ;

        switch ( kind )
        {
        case 0:
            cellWidth = 44;
            marks = 5;
            glyphs = owner.fontT;
            fillColor = 5025348;
            break;
        case 1:
            cellWidth = 40;
            marks = 9;
            glyphs = owner.fontQ;
            fillColor = 2391732;
            break;
        case 2:
            cellWidth = 49;
            marks = 9;
            glyphs = owner.fontR;
            fillColor = 2391732;
            break;
        default:
            break;
        }

        graphics.setColor( fillColor );
        graphics.fillRect( x + 1, y, cellWidth - 2, 13 );

        for ( int mark = 0; mark < marks; ++mark )
        {
            // A value of -1 replaces the cell fill with a fixed RGB colour and shows the marker,
            // with side arrows 26 pixels to the left.
            if ( value == -1 )
            {
                graphics.setColor( 36, 126, 180 );
                graphics.fillRect( x + 1, y, cellWidth - 2, 13 );
                owner.marker.draw( graphics, x + 11, y + 2 );

                if ( selected )
                {
                    owner.arrow.draw( graphics, 3, x + cellWidth + 2, y );
                    owner.arrow.draw( graphics, 2, x - 26, y );
                }
            }
            else
            {
                // Marks below value use frame 1 and the rest frame 0; kind 0 with value 3 draws
                // three frame-1 marks, then two frame-0 marks, spaced glyphs.spacing apart.
                if ( mark < value )
                    glyphs.draw( graphics, 1, x + mark * glyphs.spacing + 2, y );
                else
                    glyphs.draw( graphics, 0, x + mark * glyphs.spacing + 2, y );

                if ( selected )
                {
                    owner.arrow.draw( graphics, 3, x + cellWidth + 2, y );
                    owner.arrow.draw( graphics, 2, x - 28, y );
                }
            }
        }

        if ( selected )
        {
            if ( flashA )
                graphics.setColor( 16776960 );
            else
                graphics.setColor( 140, 140, 140 );
        }
        else
            graphics.setColor( 140, 140, 140 );

        graphics.drawRect( x, y, cellWidth - 1, 13 );
    }

    /**
     * Loads rows 0–11 of layoutTable from one column of owner.slotCellC and marks rows 12–17
     * hidden. kind 0, 1 and 2 read columns 0, 2 and 1, matching the columns that pages 11, 14 and
     * 15 write back. Each row's first two numbers are fixed offsets into owner.cellSheet that pick
     * its 16×16 icon.
     */
    private void fillCellLayout( byte kind )
    {
        int column = 0;

        switch ( kind )
        {
        case 0:
            column = 0;
            break;
        case 1:
            column = 2;
            break;
        case 2:
            column = 1;
            break;
        default:
            break;
        }

        // Row 0 holds slotCellC row 13 and row 1 holds row 12, the reverse of the other rows; the
        // write-back in handleKeys uses the same swap.
        layoutTable[0][0] = 2;
        layoutTable[0][1] = 2;
        layoutTable[0][2] = owner.slotCellC[13][column];
        layoutTable[1][0] = 2;
        layoutTable[1][1] = 47;
        layoutTable[1][2] = owner.slotCellC[12][column];
        layoutTable[2][0] = 32;
        layoutTable[2][1] = 2;
        layoutTable[2][2] = owner.slotCellC[2][column];
        layoutTable[3][0] = 32;
        layoutTable[3][1] = 17;
        layoutTable[3][2] = owner.slotCellC[3][column];
        layoutTable[4][0] = 77;
        layoutTable[4][1] = 47;
        layoutTable[4][2] = owner.slotCellC[4][column];
        layoutTable[5][0] = 17;
        layoutTable[5][1] = 92;
        layoutTable[5][2] = owner.slotCellC[5][column];
        layoutTable[6][0] = 17;
        layoutTable[6][1] = 32;
        layoutTable[6][2] = owner.slotCellC[6][column];
        layoutTable[7][0] = 47;
        layoutTable[7][1] = 32;
        layoutTable[7][2] = owner.slotCellC[7][column];
        layoutTable[8][0] = 62;
        layoutTable[8][1] = 32;
        layoutTable[8][2] = owner.slotCellC[8][column];
        layoutTable[9][0] = 2;
        layoutTable[9][1] = 62;
        layoutTable[9][2] = owner.slotCellC[9][column];
        layoutTable[10][0] = 62;
        layoutTable[10][1] = 77;
        layoutTable[10][2] = owner.slotCellC[10][column];
        layoutTable[11][0] = 77;
        layoutTable[11][1] = 77;
        layoutTable[11][2] = owner.slotCellC[11][column];
        // -2 tells drawPattern to skip a row. Rows 8–16 fill the right column, so with these rows
        // hidden the right column shows only rows 8–11.
        layoutTable[12][2] = -2;
        layoutTable[13][2] = -2;
        layoutTable[14][2] = -2;
        layoutTable[15][2] = -2;
        layoutTable[16][2] = -2;
        layoutTable[17][2] = -2;
    }

    /**
     * Clears choosingPlayer, marks only slot 0's value as used, and picks the highest cleared
     * entry of each list, the same scan resetState does, but keeps all page cursors where they
     * are.
     */
    private void resetPlacement()
    {
        choosingPlayer = false;
        usedMask = 0;
        usedMask |= 1 << owner.slotA[0];

        for ( int index = 0; index < 20; ++index )
        {
            if ( index < 12 )
            {
                if ( ( owner.clearedB & 1 << index ) == 1 << index )
                     owner.pickB = (byte) ( index + 1 );

                if ( ( owner.clearedA & 1 << index ) == 1 << index )
                     owner.pickA = (byte) ( index + 1 );
            }

            if ( ( owner.clearedC & 1 << index ) == 1 << index )
                 owner.pickC = (byte) ( index + 1 );
        }
    }

    /**
     * Draws a layout editor page: the title, a header naming the kind through texts[72 + kind],
     * and rows of icon plus value. Rows 0–7 go in a left column at x 20 and rows 8–16 in a right
     * column at x 100, 17 pixels apart.
     */
    private void drawPattern( Graphics graphics, byte kind )
    {
        int width = host.screenWidth;
        int height = host.screenHeight;
        graphics.setColor( 6750208 );
        graphics.fillRect( 0, 0, host.screenWidth, host.screenHeight );
        graphics.drawImage( owner.panel, ( width >> 1 ) - ( owner.panel.getWidth() >> 1 ), ( height >> 1 ) - ( owner.panel.getHeight() >> 1 ), 20 );
        String title = owner.texts[21];
        owner.font.draw( graphics, title, ( width >> 1 ) - ( owner.font.width( title ) >> 1 ), 8 );
        String label;

        // When the header is selected the blink is shown by changing the spaces inside the arrows,
        // one space on the flashA phase and two otherwise, so the title shifts instead of
        // disappearing.
        if ( layoutCursor == 0 )
        {
            if ( flashA )
                label = new StringBuffer().append( "< " ).append( owner.texts[72 + kind] ).append( " >" ).toString();
            else
                label = new StringBuffer().append( "<  " ).append( owner.texts[72 + kind] ).append( "  >" ).toString();
        }
        else
            label = new StringBuffer().append( "<  " ).append( owner.texts[72 + kind] ).append( "  >" ).toString();

        owner.font.draw( graphics, label, ( width >> 1 ) - ( owner.font.width( label ) >> 1 ), 28 );

        int row;

        for ( row = 0; row < 8; ++row )
        {
            if ( layoutTable[row][2] != -2 )
            {
                // The sheet is drawn shifted by the row's offsets under a 16×16 clip, so only that
                // icon shows; offsets (77, 47) show the sheet area from (77, 47) to (93, 63).
                graphics.setClip( 20, 48 + row * 17, 16, 16 );
                // The clip is reset right after each icon so the value cell beside it is not cut
                // off.
                graphics.drawImage( owner.cellSheet, 20 - layoutTable[row][0], 48 + row * 17 - layoutTable[row][1], 0 );
                graphics.setClip( 0, 0, host.screenWidth, host.screenHeight );

                if ( layoutCursor == row + 1 )
                    drawRowCell( graphics, 40, 48 + row * 17 + 1, (byte) layoutTable[row][2], kind, true );
                else
                    drawRowCell( graphics, 40, 48 + row * 17 + 1, (byte) layoutTable[row][2], kind, false );
            }
        }

        for ( row = 8; row < 17; ++row )
        {
            if ( layoutTable[row][2] != -2 )
            {
                graphics.setClip( 100, 48 + ( row - 8 ) * 17, 16, 16 );
                graphics.drawImage( owner.cellSheet, 100 - layoutTable[row][0], 48 + ( row - 8 ) * 17 - layoutTable[row][1], 0 );
                graphics.setClip( 0, 0, host.screenWidth, host.screenHeight );

                if ( layoutCursor == row + 1 )
                    drawRowCell( graphics, 120, 48 + ( row - 8 ) * 17 + 1, (byte) layoutTable[row][2], kind, true );
                else
                    drawRowCell( graphics, 120, 48 + ( row - 8 ) * 17 + 1, (byte) layoutTable[row][2], kind, false );
            }
        }

        owner.drawSoftKeys( graphics );
    }

    /**
     * Flips both blink phases once at least 100 ms have passed since the last flip, re-reading the
     * clock so the overshoot is dropped. paint can still force the phases apart (pause clears
     * both, choosingPlayer sets flashA), after which they no longer match.
     */
    private void updateBlink()
    {
        long elapsed = 0L;

        if ( ( elapsed = System.currentTimeMillis() - flashTimer ) >= 100L )
        {
            flashTimer = System.currentTimeMillis();
            flashA = !flashA;
            flashB = !flashB;
        }
    }

    /**
     * Pause overlay: covers the screen with 14-pixel tiles, then draws texts[119] centred and
     * texts[120] placed 5 pixels in from the right edge and 14 pixels up from the bottom.
     */
    private void drawBackdrop( Graphics graphics )
    {
        for ( int x = 0; x < host.screenWidth; x += 14 )
        {
            for ( int y = 0; y < host.screenHeight; y += 14 )
                owner.bgTile.draw( graphics, 0, x, y );
        }

        owner.drawLabel( graphics, host.screenWidth >> 1, host.screenHeight >> 1, owner.texts[119], 16777215, true );
        String hint = owner.texts[120];
        owner.drawLabel( graphics, host.screenWidth - owner.smallFont.width( hint ) - 5, host.screenHeight - 14, hint, 16777215, false );
    }

    /**
     * Saving through owner.refreshSave; any failure is swallowed so the menu keeps going without
     * an error.
     */
    private void saveRecord()
    {
        try
        {
            owner.refreshSave();
        }
        catch ( Exception ignored )
        {
        }
    }

    /**
     * Builds the list C slot table for pickC from four count tables indexed by pickC - 1. Slot 0
     * always gets player 0 with colour 0; slots 1–3 get players 4, 5 and 6 with colour 1 only when
     * their count is above 0, and otherwise keep what they held. pickC 17 gives counts 3, 2, 3, 1,
     * so all four slots are filled.
     */
    private void setupSlots()
    {
        byte[] firstCounts = new byte[]
        { 4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2 };
        byte[] secondCounts = new byte[]
        { 1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3 };
        byte[] thirdCounts = new byte[]
        { 0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3 };
        byte[] fourthCounts = new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4 };
        owner.slotA[0] = 0;
        owner.slotB[0] = firstCounts[owner.pickC - 1];
        owner.slotC[0] = 0;

        if ( secondCounts[owner.pickC - 1] > 0 )
        {
            owner.slotA[1] = 4;
            owner.slotB[1] = secondCounts[owner.pickC - 1];
            owner.slotC[1] = 1;
        }

        if ( thirdCounts[owner.pickC - 1] > 0 )
        {
            owner.slotA[2] = 5;
            owner.slotB[2] = thirdCounts[owner.pickC - 1];
            owner.slotC[2] = 1;
        }

        if ( fourthCounts[owner.pickC - 1] > 0 )
        {
            owner.slotA[3] = 6;
            owner.slotB[3] = fourthCounts[owner.pickC - 1];
            owner.slotC[3] = 1;
        }
    }

    /**
     * Fills the list A slot table for pickA. Slot 0 is always player 0, and slots 1–3 take players
     * 4, 5 and 6 with fixed counts; slots a case leaves out keep their old values, and a pickA
     * outside 1–12 changes nothing.
     */
    private void setupGroups()
    {
        switch ( owner.pickA - 1 )
        {
        case 0:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 3;
            return;
        case 1:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 2;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            return;
        case 2:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 1;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            return;
        case 3:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 2;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            return;
        case 4:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 4;
            return;
        case 5:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 2;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            return;
        case 6:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 4;
            return;
        case 7:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 2;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            owner.slotA[3] = 6;
            owner.slotB[3] = 2;
            return;
        case 8:
            owner.slotA[0] = 0;
            owner.slotB[0] = 3;
            owner.slotA[1] = 4;
            owner.slotB[1] = 1;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            owner.slotA[3] = 6;
            owner.slotB[3] = 3;
            return;
        case 9:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 3;
            owner.slotA[2] = 5;
            owner.slotB[2] = 3;
            return;
        case 10:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 3;
            owner.slotA[2] = 5;
            owner.slotB[2] = 3;
            return;
        case 11:
            owner.slotA[0] = 0;
            owner.slotB[0] = 2;
            owner.slotA[1] = 4;
            owner.slotB[1] = 1;
            owner.slotA[2] = 5;
            owner.slotB[2] = 2;
            owner.slotA[3] = 6;
            owner.slotB[3] = 2;
            break;
        default:
            break;
        }
    }

    /**
     * Resets the board, then opens page 21 when owner.checkedCount() is non-zero and page 20 when
     * it is zero.
     */
    public final void beginRound()
    {
        owner.resetBoard();

        if ( owner.checkedCount() == 0 )
        {
            screen = 20;
            return;
        }

        screen = 21;
    }

    // Bubble sort of rows by their count, highest first
    private static byte[][] sortRows( byte[][] rows )
    {
        boolean swapped = true;
        int length = rows.length;

        // Bubble sort on column 1, moving both columns together and stopping after the first pass
        // without a swap. Because it swaps only on a strictly larger count, tied rows keep their
        // order: ids {0, 1, 2} with counts {1, 3, 3} end as 1, 2, 0.
        for ( int pass = 1; pass <= length && swapped; ++pass )
        {
            swapped = false;

            for ( int row = 0; row < length - 1; ++row )
            {
                if ( rows[row + 1][1] > rows[row][1] )
                {
                    byte count = rows[row][1];
                    byte id = rows[row][0];
                    rows[row][1] = rows[row + 1][1];
                    rows[row][0] = rows[row + 1][0];
                    rows[row + 1][1] = count;
                    rows[row + 1][0] = id;
                    swapped = true;
                }
            }
        }

        return rows;
    }

    static
    {
        short[] unusedPair = new short[]{ 80, 156 };
        usedMask = 0;
        // Rows are indexed by cellCursor and columns by key codes 1, 2, 4 and 8. Rows 4–7 and 16
        // appear in no other row, and no row leads to 0, so from a start of 0 or 1 the focus never
        // reaches 4–7 or 16. Row 1 shows the wrap: code 4 goes to count bar 13 and code 8 to
        // colour square 9.
        navTable = new byte[][]
        {
            { 18, 1, 12, 8 },
            { 1, 2, 13, 9 },
            { 1, 3, 14, 10 },
            { 2, 18, 15, 11 },
            { 20, 5, 1, 8 },
            { 4, 6, 1, 9 },
            { 5, 7, 2, 10 },
            { 6, 17, 3, 11 },
            { 20, 9, 1, 12 },
            { 8, 10, 1, 13 },
            { 9, 11, 2, 14 },
            { 10, 17, 3, 15 },
            { 21, 13, 8, 1 },
            { 12, 14, 9, 1 },
            { 13, 15, 10, 2 },
            { 14, 17, 11, 3 },
            { 3, 18, 17, 17 },
            { 15, 21, 17, 17 },
            { 3, 1, 21, 19 },
            { 3, 1, 18, 20 },
            { 17, 8, 19, 21 },
            { 17, 12, 20, 18 }
        };
    }
}
