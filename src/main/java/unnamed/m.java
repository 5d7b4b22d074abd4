/*
 * Loads an image from /res/ and cuts it into frames, either as a grid of equal cells or as
 * variable-width strips laid out by setWidths. paintFrame draws one frame by clipping to its
 * rectangle and drawing the whole image offset so that frame lands at the target point, then
 * restores the clip. drawString and stringWidth treat the frames as a bitmap font, and must
 * advance by the same amounts. The five-argument constructor also builds a Sprite over a
 * single-row strip, which paintSprite positions, mirrors and steps through.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class m {

	static {
		int[] colors = {16711935, -16086518, -5206237, -7745192, -5831932, -15512813, -13059039, -7236714, -14987852,
				-5780828, -15691542, -2436677, -2911342, -11319130, -3608646, -11760083, -7252946, -11841769, -3696104,
				-7488884, -9598808, -2994650, -16487942, -3036373, -2627590, -3618082, -11688375, -7032863, -5708136,
				-16049786, -2854906, -11045085, -15357170, -15569132, -1119009, -11033364, -13341760, -1256440,
				-11703660, -14696717, -3033426, -1125169, -16362011, -15620879, -3164321, -7038750, -5059085, -9524135,
				-5327132, -4935404, -6070917, -14455981, -11825424, -10747132, -11765778, -394504, -3117208, -2826508,
				-11637679, -2455190, -13208600, -13667025, -1133406, -197114, -9467170, -8125820, -9160060, -720123,
				-10042835, -8597876, -16777216, -13949151, -16106583, -11128305, -7213503, -7375573, -2543837, -9641913,
				-5949145, -7309954, -9709320, -15788950, -7303327, -14398108, -11449001, -798616, -7228310, -14142369,
				-11715997, -5451916, -13685014, -11692468, -5184521, -13267147, -8609573, -1075546, -5485254, -5804747,
				-9125527, -13261008, -896961, -11645470, -332168, -13392161, -9189646, -5868870, -12876299, -16118545,
				-1279990, -13676514, -5598562, -14396487, -994145, -198762, -9285849, -487926, -5131600, -611565,
				-9081308, -9277295, -14393910, -1001903, -10126632, -822677, -9342867, -815520, -839390, -5466552};
	}

	public m() {
		super();
	}
	
	Sprite sprite;
	
	private af owner;
	
	private Image       image;
    /**
     * Per-frame x, y and width, each stored minus 128 so values from 0 to 255 fit a signed byte;
     * filled by setWidths.
     */
    private byte[][]    frameData;
    /**
     * Selects how paintFrame locates a frame: equal cells from frameWidth and frameHeight when
     * true, frameData when false.
     */
    private boolean     isGrid;
    private int         frameWidth, frameHeight;
    /**
     * spacing is extra pixels added after every glyph in drawString and stringWidth.
     */
    public int          columns, rows, spacing;
    
    /**
     * Treats the image as one row of cols equal frames, and builds the Sprite from that strip.
     */
    public m(af owner, d cResources, String filename, int cols, int rows) {
        
        this.owner = owner; 
        try {
			image = Image.createImage("/res/" + filename);
		} catch (Exception e) {
		}
        isGrid = true;
        frameWidth = image.getWidth() / cols;
        frameHeight = image.getHeight();
        columns = cols;
        this.rows = 1;
        
        try
        {
        // The strip is frameWidth*cols wide, which can be narrower than the image: width 100 with
        // 3 columns gives 33-pixel frames over 99 pixels.
        sprite = new Sprite(Image.createImage(image, 0, 0, frameWidth * cols, frameHeight, Sprite.TRANS_NONE), frameWidth, frameHeight);
        sprite.setRefPixelPosition(frameWidth >> 1, frameHeight >> 1);
        }catch (Exception e){
        	
        }
        
    }
    
    public final void paintSprite(Graphics g, int index, int x, int y, byte direction)
    {
           if(direction == 0)
           sprite.setTransform(sprite.TRANS_NONE);
           else
           sprite.setTransform(sprite.TRANS_MIRROR);
            
            sprite.setPosition(x, y);
            
            // An index at or past columns leaves the sprite on its previous frame.
            if(index < columns)
            sprite.setFrame(index);
            
            sprite.paint(g);

    }
    
    /**
     * Leaves the frame layout unset, so setWidths or setGrid must run before paintFrame or
     * drawString.
     */
    public m(af owner, d cResources, String filename) {
        
        this.owner = owner; 
        try {
			image = Image.createImage("/res/" + filename);
		} catch (Exception e) {
		}
        isGrid = false;
        
    }

    public final void setWidths(byte[] wd, int height) {
        frameData = new byte[wd.length][3];

        int row = 0;
        int col = 0;

        frameHeight = height;
        
        for(int i = 0; i < wd.length; i++) {

            // Example: a frame at x 200 is stored as 72 and read back as 72 + 128 = 200.
            frameData[i][0] = (byte)(col - 128);
            frameData[i][1] = (byte)(row - 128);
            frameData[i][2] = (byte)(wd[i] - 128);
            
            col += wd[i];
            
            // Frame runs past the image edge: wrap it to the start of the next row
            if(col > image.getWidth())
            {
                row += height;
                frameData[i][1] = (byte)(row - 128);
            	frameData[i][0] = (byte)-128;

                // The wrapped frame now starts at x 0, so the next frame starts right after its
                // width.
                col = wd[i];
            }
        }
        
        isGrid = false;
        
    }
    
    public final void setGrid(int cols, int rows, boolean half) {
        
        frameWidth = image.getWidth() / cols;
        frameHeight = image.getHeight() / rows;
        columns = cols;
        this.rows = rows;
        isGrid = true;
        
    }
    
    public final void paintFrame(Graphics g, int index, int x, int y)
    {
        if(isGrid) {
        
            // Example: index 7 with 3 columns is row 2, column 1, so the image is shifted left one
            // frame width and up two frame heights.
            int row = index / columns;
            int col = index - row*columns;
            int startY = row*frameHeight;
            int startX = col*frameWidth;
        
            g.setClip(x, y, frameWidth, frameHeight);
            g.drawImage(image, x-startX, y-startY, Graphics.TOP | Graphics.LEFT);

        } else {
                    
            int startX = frameData[index][0] + 128;
            int startY = frameData[index][1] + 128;
            int width = frameData[index][2] + 128;

            g.setClip(x, y, width, frameHeight);
            g.drawImage(image, x-startX, y-startY, Graphics.TOP | Graphics.LEFT);

        }
        
        // Restores the clip to the rectangle from the origin sized owner.B by owner.Z, so later
        // drawing is not confined to this frame.
        g.setClip(0, 0, owner.B, owner.Z);
        
    }
    
    public final void paintImage(Graphics g, int x, int y)
    {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getFrameWidth() {
        return frameWidth;
    }
    
    public final int getFrameHeight() {
        return frameHeight;
    }
    
    public final void drawString(Graphics g, String name, int x, int y){
        
    	int len = name.length();
        int myX = 0;
        int c;

        for(int i = 0; i < len; i++) {
        
            c = name.charAt(i);

			// The image is drawn shifted left by half its width, so the clip exposes its right
			// half.
			if (c == '£') {
				// Special case for Sterling: left half of the currency image
				int width = d.c_2.getWidth() / 2;

				g.setClip(x + myX, y, width, d.c_2.getHeight());
				g.drawImage(d.c_2, x + myX - width, y, 0x14);
				g.setClip(0, 0, owner.B, owner.Z);
				
				myX += width+spacing;

			} else if (c == '€') {
				// Special case for Euro: right half of the currency image
				int width = d.c_2.getWidth() / 2;

				g.setClip(x + myX, y, width, d.c_2.getHeight());
				// Drawn unshifted, so the clip exposes the image's left half.
				g.drawImage(d.c_2, x + myX, y, 0x14);
				g.setClip(0, 0, owner.B, owner.Z);

				myX += width+spacing;
				
			} else if (c == '|'){
            // Skip this character 

        } else {
         
            // Convert to frame number ...
            c -= 32;
            
            // Characters map to frames from code 32, so space is frame 0 and 'A' frame 33; the
            // advance reads frameData, so setWidths must have run.
            paintFrame(g, c, x + myX, y);
            myX += frameData[c][2] + 128 + spacing;
                
        }
            
        }
    }
    
    /**
     * Must match the advances in drawString; the currency signs are measured from half the shared
     * image, as there.
     */
    public final int stringWidth(String name){
        int len = name.length();
        int width = 0;
           
        for(int i = 0; i < len; i++){
            
            int c;
            
            c = name.charAt(i);
 
            // '|' adds no width, matching drawString, which neither paints nor advances for it.
            if(c == '£' || c == '€') {
                width += d.c_2.getWidth() / 2 + spacing;
            } else if(c != '|') {
                c -= 32;
                width += frameData[c][2] + 128 + spacing;
            }
            
        }

        return width;
    }

    public final Image getImage() {
        return image;
    }

}
