/*
 * Draws frames from one image, either as a uniform grid or as variable-width glyphs packed into
 * rows, and renders text with them. The five-argument constructor sets up a grid plus a Sprite for
 * optionally mirrored frames. The three-argument constructor loads only the image, so
 * setFrameMetrics or setGrid must follow before paintCell. paintText and measureText map each
 * character through a character table string to a glyph and read its width from frameMetrics.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet
{
    
    Sprite             sprite;
    private GameCanvas  context;
    private WormsGame   charTable;
    
    private Image            image;
    /**
     * Each glyph's x, y and width, read back by adding 128, so each value must lie in 0..255.
     */
    private byte[][]         frameMetrics;
    /**
     * Chooses between the grid and the per-glyph layout in paintCell.
     */
    private boolean          fixedGrid;
    
    public int               frameWidth;
    public int               frameHeight;
    public int               columns;
    public int               rows;
    /**
     * Extra horizontal gap in pixels added after each glyph.
     */
    public int               spacing;
    
    
    public SpriteSheet()
    {
    }
    
    /**
     * Loads an image laid out as a grid of equally sized frames.
     * @param gc The game canvas.
     * @param charTable The game instance.
     * @param charDictImg The resource path of the image.
     * @param glyphWidth The number of columns in the image.
     * @param glyphHeight The number of rows in the image.
     */
    public SpriteSheet(GameCanvas gc, WormsGame charTable, String charDictImg, int glyphWidth, int glyphHeight)
    {
        this.context = gc;
        this.charTable = charTable;
        try{
        	image = Image.createImage(charDictImg);

        } catch (Exception e) { }
        fixedGrid = true;
        // Integer division: a 120-pixel-wide image with 8 columns gives 15-pixel frames, and
        // leftover pixels are never shown.
        frameWidth = image.getWidth() / glyphWidth;
        frameHeight = image.getHeight() / glyphHeight;
        columns = glyphWidth;
        rows = glyphHeight;
        try {
        	sprite = new Sprite(image, frameWidth, frameHeight);
        	sprite.setRefPixelPosition(frameWidth>>1, frameHeight>>1);
        }
        catch (Exception e) { }
    }
    
    /**
     * A direction of 0 draws the frame as is and any other value mirrors it. The frame changes
     * only for i below columns, so larger indices keep the current frame.
     */
    public final void paintFrame(Graphics g, int i, int x, int y, byte direction){
    	if (direction == 0)
    		sprite.setTransform(Sprite.TRANS_NONE);
    	else
    		sprite.setTransform(Sprite.TRANS_MIRROR);
    	sprite.setPosition(x, y);
    	if (i < columns)
			sprite.setFrame(i);
    	sprite.paint(g);
    }
    
    /**
     * Loads the image only; the frame layout is set later.
     */

    public SpriteSheet(GameCanvas gc, WormsGame charTable, String charDictImg)
    {
        this.context = gc;
        this.charTable = charTable;
        try{
        	image = Image.createImage(charDictImg);

        } catch (Exception e) { }
        fixedGrid = false;

    }
    
    /**
     * Glyphs are laid left to right and wrap to a new row fHeight lower when one would pass the
     * image's right edge. For example, with an image 20 wide and widths {8,8,8}, glyph 2 would end
     * at 24, so it moves to (0, fHeight) and the next glyph starts at x 8. A glyph ending exactly
     * at the edge stays on its row.
     */
    public final void setFrameMetrics(byte[] widths, int fHeight)
    {
        frameMetrics = new byte[widths.length][3];
        int x = 0; // x position of next glyph
        int y = 0; // y position of next glyph
        frameHeight = fHeight;
        for(int i = 0; i < widths.length; i++){
            // values are stored offset by -128 to fit in a byte
            frameMetrics[i][0] = (byte)(x - 128);
            frameMetrics[i][1] = (byte)(y - 128);
            frameMetrics[i][2] = (byte)(widths[i] - 128);
            x += widths[i];
            if(x > this.image.getWidth()){
                // glyph wraps to the start of the next row
                x = 0 + widths[i];
                y = y + fHeight;
                frameMetrics[i][1] = (byte)(y - 128);
                frameMetrics[i][0] = -128;
            }
        }
        fixedGrid = false;
    }
    
    public final void setGrid(int sheetColumns, int sheetRows)
    {
        frameWidth = image.getWidth() / sheetColumns;
        frameHeight = image.getHeight() / sheetRows;
        columns = sheetColumns;
        rows = sheetRows;
        fixedGrid = true;
    }
    
    /**
     * In grid mode, a cell with columns 10 and iCell 23 is row 2, column 3. The whole image is
     * drawn shifted by 3 frame widths and 2 frame heights, with the clip showing only that cell at
     * (x, y).
     */
    public final void paintCell(Graphics g, int iCell, int x, int y)
    {
        if(fixedGrid){
            int iRow = iCell / this.columns;
            iCell = iCell - iRow * this.columns;
            int vOff = iRow * frameHeight;
            int hOff = iCell * frameWidth;
            g.setClip(x, y, frameWidth, frameHeight);
            g.drawImage(image, x - hOff, y - vOff, Graphics.LEFT | Graphics.TOP);
        }
        else{
            int xOff = frameMetrics[iCell][0]+128;
            int yOff = frameMetrics[iCell][1]+128;
            g.setClip(x, y, frameMetrics[iCell][2]+128, frameHeight);
            g.drawImage(image, x - xOff, y - yOff, Graphics.LEFT | Graphics.TOP);
        }
        // Resets the clip to a fixed 176 by 205 area, so any clip the caller had set is lost.
        g.setClip(0, 0, 176, 205);
    }
    
    public final void paint(Graphics g, int x, int y){
        g.drawImage(image,x, y, Graphics.LEFT|Graphics.TOP);
    }
    
    /**
     * A character's cell is its index in the table string plus one, so characters missing from the
     * table draw cell 0. Each advance is that glyph's width plus spacing, which requires
     * setFrameMetrics even if the grid layout draws the cells.
     */
    public final void paintText(Graphics g, String text, int x, int y)
    {
        int length = text.length();
        int xOff = 0;
        int iCell=0;
        System.out.println("new"+text);
        for(int i = 0; i < length; i++){
        	iCell = (WormsGame.texts[78].indexOf(text.charAt(i)));
        	iCell++;
        	System.out.println("charater "+text.charAt(i));
        	System.out.println(" value c"+iCell);
            paintCell(g, iCell, x + xOff, y);
            xOff += frameMetrics[iCell][2]+128 + spacing;
        }
    }
    
    /**
     * Sums the same advances paintText uses, so the result is how far paintText moves. For glyph
     * widths 5 and 6 with spacing 1, it returns 13.
     */
    public final int measureText(String text)
    {
        int length = text.length();
        int xOff = 0;
        int iCell=0;
        for(int i = 0; i < length; i++){
			iCell = (WormsGame.texts[78].indexOf(text.charAt(i)));
			iCell++;
            xOff += frameMetrics[iCell][2]+128 + spacing;
        }
        return xOff;
    }
    
}
