package unnamed;

import javax.microedition.lcdui.Image;

public final class ae {
    /**
     * frame data
     */
    private short[] data;

    /**
     * number of maps in a frame
     */
    private int count;


    /**
     * decode frame
     *
     * @param img        image object
     * @param mapsData      raw data frame
     */
    public final void Code(Image img, final short[] mapsData) {


        int header, mapIndex;

        // The low 10 bits hold the count. A header with no higher bits set is taken as already
        // unpacked and used as is, without a copy.
        if (((header = mapsData[0]) & 0x03FF) == header)    // already unpacked
        {
            // each quard data divided to 6 values each
            // [x-coord,y-coord,width,height,x-offset,y-offset]
            data = mapsData;
            count = mapsData[0];
        } else {
            // packed frame
            count = (header & 0x03FF);
            // resize array
            data = new short[(count * 6) + 1];

            if ((header >> 12) == 0x02)                        // map format
            {
                // map header
                final boolean newtilemap = ((header >> 11 & 0x01) == 0x01);
                mapIndex = 0x0001;	        // map data offset

                for (int mapNum = 0; mapNum < count; ++mapNum) {
                    // A -1 key uses one input word and leaves that map's six values at 0.
                    if (mapsData[mapIndex] == -1) {        // empty key
                        mapIndex++;
                    } else {
                        int dataOffset = 0x0001 + (mapNum * 6);

                        // A first word of -2 selects the six-word layout even in a new-format
                        // frame, and the -2 is copied as the x-coord.
                        if (!newtilemap || mapsData[mapIndex] == -2) {    // old tilemap format
                            data[dataOffset] = mapsData[mapIndex++];        // x-coord
                            data[++dataOffset] = mapsData[mapIndex++];    // y-coord
                            data[++dataOffset] = mapsData[mapIndex++];    // width
                            data[++dataOffset] = mapsData[mapIndex++];    // height
                            data[++dataOffset] = mapsData[mapIndex++];    // x-offset
                            data[++dataOffset] = mapsData[mapIndex++];    // y-offset
                        } else {    // new tilemap format
                            int dx = mapsData[mapIndex++];
                            int dy = mapsData[mapIndex++];

                            // Two words pack four bytes, high byte first. For example, dx 0x1020
                            // gives x 16 and y 32.
                            data[dataOffset] = (short) ((dx >> 8) & 0xff);        // x-coord
                            data[++dataOffset] = (short) (dx & 0xff);            // y-coord
                            data[++dataOffset] = (short) ((dy >> 8) & 0xff);    // width
                            data[++dataOffset] = (short) (dy & 0xff);            // height
                            // Offsets are stored with a bias of 128. For example, the byte 0x7E
                            // gives -2 and 0x85 gives 5.
                            data[++dataOffset] = (short) (((mapsData[mapIndex] >> 8) & 0xff) - 128);    // x-offset
                            data[++dataOffset] = (short) ((mapsData[mapIndex++] & 0xff) - 128);    // y-offset
                        }
                    }
                }
            }
        }
    }
}
