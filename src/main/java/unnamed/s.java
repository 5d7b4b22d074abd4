/*
 * Loads a packed resource of images, placeholder objects, M3G scenes and appearances into a cache
 * keyed by object id, and returns copies of cached groups. Code(int,int,int,String) allocates
 * buffers and sets the state field to 2, and Code_2 then copies the .spg resource into memory, one
 * read per call, until fullyLoaded is set. Code(long[]) takes a list of packed entries and moves
 * to state 6, after which each InnerClasses call loads or runs one entry and returns to state 2 at
 * the end of the list. readAt decodes an entry from memory once it is fully loaded, or otherwise
 * from a newly opened stream, through parseObject or readObject. Exceptions drops the references,
 * and Exceptions_2 with readResource reads a language text file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public final class s extends l {

    /**
     * The package resource is resourcePath + modelName + modelExtension, /res/M_3D.spg by default;
     * the init Code call replaces modelName.
     */
    private static String modelName = "M_3D";
    private static String resourcePath = "/res/";
    private static String modelExtension = ".spg";
    private static String binaryExtension = ".bin";
    private InputStream input;
    private DataInputStream dataInput;
    /**
     * Number of bytes of data filled so far by Code_2.
     */
    private int dataPos = 0;
    /**
     * Set once Code_2 reaches the end; until then readAt reads entries again from the resource
     * instead of from data.
     */
    private boolean fullyLoaded;
    private byte[] data;
    private ar[] handlers;
    /**
     * Decoded objects keyed by an n wrapping the object id; InnerClasses and Code(long) read it.
     */
    private Hashtable objects;
    /**
     * Shared lookup key whose Code field is overwritten before each lookup; stored entries always
     * get their own n, so reusing this one never changes a key already in the table.
     */
    private n key;
    /**
     * Static scratch buffer, used for type 1 images and language text.
     */
    private static byte[] buffer;
    private int retries;
    /**
     * Next user ID for renumbered groups; it is static, so numbering continues across instances.
     */
    private static int nextUserId = 0xffff;
    /**
     * Each entry packs two ints: the high word is the byte offset of the object's header in the
     * package, or -1 for a handler entry, and the low word is the object id or handler index. For
     * example, (0x120L << 32) | 7 loads id 7 from offset 0x120, and 0xFFFFFFFF00000001L runs
     * handler 1.
     */
    private long[] entries;
    private int entryIndex;
    /**
     * Key of the last object loaded in the current run, passed to handler entries; -1 when there
     * is none.
     */
    private long currentKey = -1;
    private static StringBuffer nameBuffer;
    private static c[] texts;
    private int langIndex = 0;

    /**
     * Allocates the buffers, cache and handlers, then sets the state field to 2, which
     * Code(long[]) requires; model_name picks the package resource.
     */
    public final int Code(int options, int dataSize, int maxObjects, String model_name) {
        // the size arguments are ignored in favour of fixed values
        int size = 14555;

        modelName = model_name;

        if (size > 0)
            data = new byte[size];
        else
            data = null;
        // Four handler slots, of which only 0 and 1 are filled.
        handlers = new ar[4];
        handlers[1] = new au();
        handlers[0] = new f();
        nameBuffer = new StringBuffer(128);
        nameBuffer.insert(0, resourcePath);

        objects = new Hashtable(7);
        key = new n(0);
        buffer = new byte[16384];
        Code = 2;
        retries = 3;

        return 0;
    }

    /**
     * Releases references; texts and nameBuffer are static, so clearing them affects every
     * instance.
     */
    public final int Exceptions() {
        for (int i = 0; i < handlers.length; i++) {
            handlers[i] = null;
        }
        handlers = null;
        texts = null;
        objects = null;
        key = null;
        nameBuffer = null;
        data = null;
        return 0;
    }

    /**
     * Advances the run started by Code(long[]) by one entry per call while the state is 6 and does
     * nothing otherwise; returns 0, or -1 when an object cannot be loaded.
     */
    public final int InnerClasses() {
        int returnValue;
        returnValue = 0;

        if (Code == 6) {
            if (u.Code_8) {
                // If u.Code_8 is set and the current entry is an object entry past the first,
                // entryIndex moves back one and that earlier entry's object is dropped from the
                // cache, so it is loaded again below. currentKey then becomes the entry before it.
                if (entryIndex > 0 && (int) (entries[entryIndex] >> 0x20) != -1) {
                    entryIndex--;
                    removeKey(entries[entryIndex]);
                    if (entryIndex > 0) {
                        currentKey = entries[(entryIndex - 1)];
                    } else {
                        currentKey = -1;
                    }
                }
                u.Code_8 = false;
            }

            long currentEntry;
            // A zero entry is skipped. A high word of -1 marks a handler entry, which runs with
            // the key of the last object loaded, after which currentKey is cleared.
            if ((currentEntry = entries[entryIndex]) != (long) 0)
                if ((int) (currentEntry >> 0x20) == -1) {
                    runHandler(currentKey, (int) currentEntry);
                    currentKey = -1;
                } else {
                    key.Code = (int) currentEntry;

                    if (!objects.containsKey(key)) {

                        // On a cache miss, a garbage collection runs before decoding, then readAt
                        // is tried until the id appears in the cache.
                        System.gc();

                        retries = 3;
                        boolean found = false;
                        do {
                            if (!found) {
                                readAt(currentEntry);
                                key.Code = (int) currentEntry;

                                if (objects.get(key) != null) {
                                    found = true;
                                    currentKey = currentEntry;
                                } else {
                                    retries--;
                                    if (retries < 0) {
                                        // retries starts at 3, so -1 comes back on the fourth miss
                                        // with the state still 6 and entryIndex unchanged, and the
                                        // next call retries the same entry.
                                        return -1;
                                    }
                                    v.Code();
                                }
                            } else {
                                break;
                            }
                        } while (true);

                    } else {
                        currentKey = currentEntry;
                    }
                }
            // A flag raised during loading drops the object just handled and moves entryIndex back
            // one; with the increment below, the same entry is processed again on the next call.
            if (u.Code_8) {
                if (entryIndex >= 0 && (int) (entries[entryIndex] >> 0x20) != -1) {
                    removeKey(entries[entryIndex]);
                    v.Code();
                    entryIndex--;
                    if (entryIndex > 0) {
                        currentKey = entries[(entryIndex - 1)];
                    } else {
                        currentKey = -1;
                    }
                }
                u.Code_8 = false;
            }
            entryIndex++;
            // After the last entry the state returns to 2, so Code(long[]) accepts a new list.
            if (entryIndex == entries.length) {
                Code = 2;
                v.Code();
            }
        }
        return returnValue;
    }

    /**
     * Only a Group whose user ID is 1 is renumbered, taking ids from 0xffff upward; other objects
     * and other ids are left alone.
     */
    private void assignUserId(Object3D obj) {
        Group groupNode;
        int id;

        if (obj instanceof Group) {
            groupNode = (Group) obj;
            id = groupNode.getUserID();
            if (id == 1) {
                obj.setUserID(nextUserId);
                nextUserId++;
            }
        }
    }

    public final Group Code(long key) {
        Group group;
        Group duplicate = null;

        this.key.Code = (int) key;
        group = (Group) objects.get(this.key);
        if (group == null)
            return null;

        // The cached group is duplicated so callers never alter the shared original; a copy whose
        // root has user ID 1 gets a fresh ID.
        duplicate = (Group) group.duplicate();
        assignUserId(duplicate);

        return duplicate;
    }

    /**
     * Starts a run over keys only from state 2. The array is kept by reference, so it must not
     * change until InnerClasses has finished with it.
     */
    public final int Code(long[] keys) {
        if (Code == 0)
            return -1;

        if (Code != 2)
            return -1;

        v.Code();
        entries = keys;
        entryIndex = 0;
        Code = 6;

        return 0;
    }

    /**
     * Each call copies at most 0x10000 bytes of the package into data, continuing at dataPos;
     * errors are swallowed.
     */
    public final void Code_2() {
        int chunk;

        if (data == null)
            return;

        try {
            if (input == null)
                input = getClass().getResourceAsStream(resourcePath + modelName + modelExtension);

            chunk = 0x10000;
            // Clamps the request to the room left: with the 14555-byte buffer and dataPos 10000,
            // chunk becomes 4555, and once the buffer is full it becomes 0.
            if (data.length - dataPos < 0x10000)
                chunk = data.length - dataPos;

            int read;
            // End of stream, or a zero-length read once the buffer is full, finishes loading:
            // dataPos is pinned to the end, the stream is closed and fullyLoaded is set. Filling
            // the buffer therefore takes one more call before it is flagged.
            if ((read = input.read(data, dataPos, chunk)) == -1 || read == 0) {
                dataPos = data.length;
                input.close();
                fullyLoaded = true;
                return;
            }

            dataPos += read;

        } catch (Exception e) {}
    }

    /**
     * Picks a handler by index and passes it the last loaded key; any exception from the handler
     * is discarded.
     */
    private final void runHandler(long key, int index) {
        ar handler;

        handler = handlers[index];
        try {
            handler.Code(key);
        } catch (Exception e) {}
    }

    /**
     * Decodes one object from a stream positioned at its payload and stores it under the low 32
     * bits of key. Types 1 to 9, 11 and 12 consume their payload, while type 10 and unknown types
     * read nothing.
     */
    private final void readObject(byte objectType, DataInputStream in, int objectSize, long key) throws IOException {
        Object3D object;
        byte[] bytes;
        int nodes;
        Group world;
        Object3D[] loaded;
        Image2D image;

        switch (objectType) {
            case 1: // image
                // The payload goes through the shared 16384-byte buffer, so objectSize must not
                // exceed that.
                in.readFully(buffer, 0, objectSize);
                Image image_1 = Image.createImage(buffer, 0, objectSize);
                objects.put(new n((int) key), image_1);
                return;

            case 6:
            case 7:
            case 2:
            case 3:
            // These types yield no usable object, but their bytes are still read so the stream
            // advances, and an h instance marks the id as present for the cache check in
            // InnerClasses.
            case 4: // payload skipped, a placeholder is stored
                bytes = new byte[objectSize];
                in.readFully(bytes, 0, objectSize);

                objects.put(new n((int) key), new h());
                return;

            case 12: // appearance taken from the first mesh of a world
                bytes = new byte[objectSize];
                in.readFully(bytes, 0, objectSize);
                loaded = Loader.load(bytes, 0);
                object = null;

                for (nodes = 0; nodes < loaded.length; nodes++) {
                    // The first loaded root containing a node with user ID 0 is taken as a World
                    // whose child 0 is a Mesh; its first appearance is kept and unset from the
                    // mesh.
                    if (loaded[nodes].find(0) != null) {
                        world = (World) loaded[nodes];
                        object = ((Mesh) world.getChild(0)).getAppearance(0);
                        ((Mesh) world.getChild(0)).setAppearance(0, null);
                        break;
                    }
                }

                objects.put(new n((int) key), object);
                return;

            case 5: // M3G scene, the node with user ID 1 is detached and kept
                bytes = new byte[objectSize];
                in.readFully(bytes, 0, objectSize);

                loaded = Loader.load(bytes, 0);
                object = null;
                world = null;

                for (nodes = 0; nodes < loaded.length; nodes++) {
                    // The first root containing a node with user ID 1 is used, and that node is
                    // removed from the root so it can be stored on its own; if no root has one,
                    // the first loaded object is stored whole.
                    if ((object = loaded[nodes].find(1)) != null) {
                        world = (Group) loaded[nodes];
                        break;
                    }
                }

                if (object == null) {
                    object = loaded[0];
                } else {
                    world.removeChild((Node) (object));
                }

                assignUserId(object);

                objects.put(new n((int) key), object);
                return;

            case 11: // image preceded by a table of shorts
                // Layout: a 4-byte table length, the table, then image bytes. With objectSize 1000
                // and a 20-byte table, 10 shorts are decoded and the image gets the remaining 976
                // bytes.
                objectSize -= 4;

                nodes = in.readInt();
                bytes = new byte[nodes];
                in.readFully(bytes, 0, nodes);

                objectSize -= nodes;
                byte[] bytes_11 = new byte[objectSize];
                in.readFully(bytes_11, 0, objectSize);

                Image Image_11 = Image.createImage(bytes_11, 0, objectSize);

                short[] shorts;
                shorts = new short[nodes / 2];
                for (nodes = 0; nodes < shorts.length; nodes++)
                    shorts[nodes] = v.Code(bytes, nodes << 1);

                ae texture;
                texture = new ae();
                texture.Code(Image_11, shorts);

                objects.put(new n((int) key), texture);
                return;

            case 9: // container of nested entries
                // The first 4 payload bytes are skipped, then nested entries are decoded until the
                // counted bytes reach objectSize; a 113-byte container holds one nested 100-byte
                // entry (4 + 9 + 100).
                in.readFully(new byte[4], 0, 4);
                nodes = 4;
                do {

                    if (nodes >= objectSize) {
                        return;
                    }

                    int size;
                    size = in.readInt();

                    key = in.readInt();
                    byte type;
                    type = in.readByte();
                    readObject(type, in, size, key);
                    // readObject reads nothing for type 10 or an unknown type, so the nested
                    // payload is skipped here to keep the stream on the next header.
                    if (type == 10 || type < 1 || type > 12) {
                        in.readFully(new byte[size], 0, size);
                    }

                    // entry header: size, key and type
                    nodes += 9;
                    nodes += size;
                } while (true);

            case 8: // Image2D
                bytes = new byte[objectSize];
                in.readFully(bytes, 0, objectSize);
                loaded = Loader.load(bytes, 0);
                // Only the first object returned by the loader is kept, and it must be an Image2D.
                image = (Image2D) loaded[0];

                objects.put(new n((int) key), image);
                return;

            case 10: // nothing to load
                return;
        }
    }

    /**
     * In-memory counterpart of readObject: the payload starts at objectOffset within data, and
     * results go into the same cache under the low 32 bits of key.
     */
    private final void parseObject(byte objectType, int objectOffset, int objectSize, long key) throws IOException {
        Object3D object;
        int nodes;
        int size;
        Group world;
        Object3D[] loaded;

        switch (objectType) {
            case 1: // image
                objects.put(new n((int) key), Image.createImage(data, objectOffset, objectSize));
                return;

            case 6:
            case 7:
            case 2:
            case 3:
            case 4: // placeholder only
                objects.put(new n((int) key), new h());
                return;

            case 12: // appearance taken from the first mesh of a world
                // Loader.load(byte[], int) parses the M3G data from objectOffset onward;
                // objectSize is not passed to it.
                loaded = Loader.load(data, objectOffset);
                object = null;

                for (nodes = 0; nodes < loaded.length; nodes++) {
                    if (loaded[nodes].find(0) != null) {
                        world = (World) loaded[nodes];
                        // Roots are cleared from the array as they are passed over, so only the
                        // kept appearance remains referenced from here.
                        loaded[nodes] = null;
                        object = ((Mesh) world.getChild(0)).getAppearance(0);
                        ((Mesh) world.getChild(0)).setAppearance(0, null);
                        break;
                    }

                    loaded[nodes] = null;
                }

                objects.put(new n((int) key), object);
                return;

            case 5: // M3G scene, the node with user ID 1 is detached and kept
                loaded = Loader.load(data, objectOffset);
                object = null;
                world = null;

                for (nodes = 0; nodes < loaded.length; nodes++) {
                    if ((object = loaded[nodes].find(1)) != null) {
                        world = (Group) loaded[nodes];
                        break;
                    }
                }

                if (object == null) {
                    object = loaded[0];
                } else {
                    world.removeChild((Node) (object));
                }

                assignUserId(object);

                objects.put(new n((int) key), object);

                for (nodes = 0; nodes < loaded.length; nodes++)
                    loaded[nodes] = null;

                return;
            case 8: // Image2D
                // Unlike the stream path, type 8 here decodes the bytes as an lcdui image and
                // wraps it in an RGB Image2D.
                createImage2D(objectOffset, objectSize, key);
                return;
            case 11: // image preceded by a table of shorts
                // Same layout as in readObject: v.Code_2 reads the table length, shorts are read
                // every two bytes after it, and the image takes objectSize - 4 - table length
                // bytes from the offset just past the table.
                nodes = v.Code_2(data, objectOffset);
                objectSize -= 4;
                objectOffset += 4;
                short[] shorts = new short[nodes / 2];
                for (int i = 0; i < shorts.length; i++) {
                    shorts[i] = v.Code(data, objectOffset);
                    objectOffset += 2;
                }
                Image image = Image.createImage(data, objectOffset, objectSize - nodes);
                ae texture = new ae();
                texture.Code(image, shorts);

                objects.put(new n((int) key), texture);
                return;
            case 9: // container of nested entries
                nodes = 4;
                // After each 9-byte header is read, objectOffset points at the nested payload and
                // then advances by its size to the next header, while nodes counts header plus
                // payload against objectSize.
                for (objectOffset += nodes; nodes < objectSize; objectOffset += size) {
                    size = v.Code_2(data, objectOffset);
                    objectOffset += 4;
                    key = v.Code_2(data, objectOffset);
                    objectOffset += 4;
                    objectType = data[objectOffset++];
                    parseObject(objectType, objectOffset, size, key);

                    // entry header: size, key and type
                    nodes += 9;
                    nodes += size;
                }

                return;
            case 10: // nothing to load
                return;
        }
    }

    /**
     * Decodes the entry whose header lies at the high word of key: a 4-byte size, a 4-byte id and
     * a type byte. The id read there becomes the cache key, and InnerClasses looks up the low
     * word, so the two must agree. Returns the type read, which stays -1 if the failure came
     * before the header.
     */
    private final byte readAt(long key) {
        Object3D[] loaded;
        int offset;
        int size;
        int id;
        byte type;
        byte temp;
        int nodes;
        String fileName;
        int lengthOfPath;

        type = -1;

        try {

            // Read from memory
            if (fullyLoaded) {
                offset = (int) (key >> 0x20);
                size = v.Code_2(data, offset);
                offset += 4;
                id = v.Code_2(data, offset);
                offset += 4;
                type = data[offset++];

                // Bit 0x40 is dropped and bit 0x80 marks an external entry; for example, a type
                // byte of 0xC5 becomes 0x85 and then type 5 with the external branch taken.
                if ((type & 0x40) == (int) 0x40)
                    type -= (byte) 0x40;

                // high bit set: the object lives in its own resource, named in the entry
                temp = (byte) (type & (int) 0x80);
                if (temp == (byte) 0x80) {
                    type -= (byte) 0x80;
                    // For external entries the header size covers a 4-byte payload size plus the
                    // file name, so size - 4 bytes are appended as characters after the resource
                    // path already in nameBuffer.
                    nodes = v.Code_2(data, offset);
                    offset += 4;
                    lengthOfPath = resourcePath.length();
                    for (int i = 0; i < size - 4; i++)
                        nameBuffer.append((char) data[offset++]);

                    fileName = nameBuffer.toString();

                    // Type 12 is loaded straight from the named resource by the M3G loader; other
                    // types are streamed through readObject with the stored payload size.
                    if (type == 12) {

                        loaded = Loader.load(fileName);
                        Appearance appearance = null;

                        for (offset = 0; offset < loaded.length; offset++) {
                            if (loaded[offset].find(0) != null) {
                                Group world = (World) loaded[offset];
                                loaded[offset] = null;

                                Mesh mesh = (Mesh) world.getChild(0);
                                appearance = mesh.getAppearance(0);
                                mesh.setAppearance(0, null);

                                break;
                            }

                            loaded[offset] = null;
                        }

                        objects.put(new n(id), appearance);

                    } else {
                        input = getClass().getResourceAsStream(fileName);

                        if (input == null)
                            v.Code();

                        dataInput = new DataInputStream(input);
                        readObject(type, dataInput, nodes, id);
                        input.close();
                    }

                    // Trims nameBuffer back to the resource path so the next external name can be
                    // appended.
                    nameBuffer.delete(lengthOfPath, 128 - lengthOfPath);
                    return type;
                }

                // Inline entries are parsed where they sit, just after the 9-byte header.
                parseObject(type, offset, size, id);
                return type;
            }

            // Read from file
            InputStream fileInput = getClass().getResourceAsStream(resourcePath + modelName + modelExtension);

            if (fileInput != null) {
                dataInput = new DataInputStream(fileInput);
                // Without the whole package in memory, the resource is reopened and read up to the
                // entry offset. skip may advance less than asked, so a failed skip falls back to
                // reading one byte, and end of stream ends in the caught exception.
                int toSkip = (int) (key >> 0x20);
                while (toSkip > 0) {
                    long skipped = dataInput.skip(toSkip);
                    if (skipped <= 0) {
                        dataInput.readByte();
                        skipped = 1;
                    }
                    toSkip -= (int) skipped;
                }

                size = dataInput.readInt();
                id = dataInput.readInt();
                type = dataInput.readByte();
                try {
                    readObject(type, dataInput, size, id);
                } finally {
                    fileInput.close();
                }
                return type;
            }

            v.Code();

        } catch (Exception e) {}

        return type;
    }

    /**
     * Failures are swallowed and 0 is returned either way; a failure just leaves the key out of
     * the cache, which InnerClasses treats as a miss.
     */
    private final int createImage2D(int offset, int size, long key) {
        try {
            Image image = Image.createImage(data, offset, size);
            Image2D img2d = new Image2D(Image2D.RGB, image);
            objects.put(new n((int) key), img2d);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Drops the cached object for the low word of key, returning -1 if none was cached.
     */
    private int removeKey(long key) {
        this.key.Code = (int) key;
        if (!(objects.containsKey(this.key))) {
            return -1;
        }

        objects.remove(this.key);
        return 0;
    }

    public final void Exceptions_2() {
        texts = new c[0];
        String[] langFiles = new String[] {
            "en", "fr", "it", "de", "es", "nl", "pt"
        };

        // langIndex picks the file, so 0 reads /res/cUItext_en.bin into the shared buffer.
        readResource(buffer, "cUItext_" + langFiles[langIndex] + binaryExtension);
        byte[] delim;
        (delim = new byte[1])[0] = (byte) 35;

        texts[0].Code(u.Code_10.getBytes(), delim);

        v.Code();
    }

    /**
     * Fills buffer from /res/ plus path with one read call and returns 0, -3 if the read throws,
     * or -4 if opening or closing fails. A missing resource gives a null stream, so the read fails
     * and then close fails, which ends in -4.
     */
    private final int readResource(byte[] buffer, String path) {
        int returnValue;
        InputStream in;
        DataInputStream dataInput;

        returnValue = 0;
        try {
            in = getClass().getResourceAsStream(resourcePath + path);
            dataInput = new DataInputStream(in);

            try {
                dataInput.read(buffer);
            } catch (Exception e) {
                returnValue = -3;
            }

            dataInput.close();

        } catch (Exception e) {
            returnValue = -4;
        }

        return returnValue;
    }
}
