/*
 * Loads cached graphics from one packed archive, one entry per step call, either from a byte array
 * held in memory or by streaming the resource and skipping to the entry's offset. Each entry key
 * holds the offset in its high 32 bits and a cache id in its low 32 bits. An entry header is a
 * 4-byte length, a 4-byte id and a type byte, and the type picks a reader that stores an image,
 * sprite frames or a placeholder in the cache under that id. Failed loads are retried a few times
 * before step reports -1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteLoader extends Loader {
   /**
    * A zero entry is passed over; an entry whose high half is -1 loads nothing and resets lastKey.
    */
   private long[] entries;
   private int entryIndex;
   private InputStream stream;
   private DataInputStream dataStream;
   private boolean inMemory;
   private byte[] data;
   private Slot[] slots;
   private Hashtable cache;
   /**
    * One key object whose id is overwritten for each lookup or removal; stored entries get their
    * own new CacheKey.
    */
   private CacheKey probe;
   private static StringBuffer nameBuffer;
   private int retries;
   private long lastKey = -1L;
   private static byte[] buffer;
   private static String resourceName = "M_3D";
   private static String basePath = "/res/";
   private static String extension = ".spg";

   /**
    * Once slots, cache and probe are nulled, any later step that reaches isCached dereferences the
    * nulled probe. nameBuffer is static, so clearing it affects every loader.
    */
   public final int release() {
      for(int i = 0; i < this.slots.length; ++i) {
         this.slots[i] = null;
      }

      this.slots = null;
      this.cache = null;
      this.probe = null;
      nameBuffer = null;
      this.data = null;
      return 0;
   }

   /**
    * Acts only while the inherited state is 6; advance sets it to 2 after the last entry.
    */
   public final int step() {
      int result = 0;
      if (super.state == 6) {
         result = this.advance();
      }

      return result;
   }

   private final boolean isCached(long key) {
      this.probe.id = (int)key;
      return this.cache.containsKey(this.probe);
   }

   private final int advance() {
      if (Flags.pendingSkip) {
         // A pending skip steps back one entry and drops its cached object, so that entry is
         // loaded again below in this same call.
         if (this.entryIndex > 0 && (int)(this.entries[this.entryIndex] >> 32) != -1) {
            --this.entryIndex;
            this.removeEntry(this.entries[this.entryIndex]);
            if (this.entryIndex > 0) {
               this.lastKey = this.entries[this.entryIndex - 1];
            } else {
               this.lastKey = -1L;
            }
         }

         Flags.pendingSkip = false;
      }

      long key;
      if ((key = this.entries[this.entryIndex]) != 0L) {
         if ((int)(key >> 32) == -1) {
            this.lastKey = -1L;
         } else if (!this.isCached(key)) {
            System.gc();
            this.retries = 3;
            boolean loaded = false;

            // retries runs 3, 2, 1, 0, -1, so an entry gets up to four attempts before -1 is
            // returned with the index left on it, to be tried again by the next step.
            while(!loaded) {
               this.loadEntry(key);
               this.probe.id = (int)key;
               if (this.cache.get(this.probe) != null) {
                  loaded = true;
                  this.lastKey = key;
               } else {
                  --this.retries;
                  if (this.retries < 0) {
                     return -1;
                  }

                  ByteUtil.waitBriefly();
               }
            }
         } else {
            this.lastKey = key;
         }
      }

      if (Flags.pendingSkip) {
         // Drops the entry just handled and steps back; the increment below then leaves the index
         // on that same entry, so the next step reloads it.
         if (this.entryIndex >= 0 && (int)(this.entries[this.entryIndex] >> 32) != -1) {
            this.removeEntry(this.entries[this.entryIndex]);
            ByteUtil.waitBriefly();
            --this.entryIndex;
            if (this.entryIndex > 0) {
               this.lastKey = this.entries[this.entryIndex - 1];
            } else {
               this.lastKey = -1L;
            }
         }

         Flags.pendingSkip = false;
      }

      ++this.entryIndex;
      if (this.entryIndex == this.entries.length) {
         super.state = 2;
         ByteUtil.waitBriefly();
      }

      return 0;
   }

   private final void readEntry(byte type, DataInputStream in, int length, long key) throws IOException {
      // Types without a case here consume none of their payload; readEntries reads those bytes
      // itself to stay aligned.
      switch(type) {
      case 1:
         this.readRawImage(in, length, key);
         return;
      case 2:
      case 3:
      case 4:
      case 6:
      case 7:
         this.readStub(in, length, key);
         return;
      case 5:
      case 8:
      default:
         return;
      case 9:
         this.readEntries(in, length);
         return;
      case 10:
         return;
      case 11:
         this.readSpriteFrames(in, length, key);
      }
   }

   private final void readEntryBuffered(byte type, int offset, int length, long key) throws Exception {
      switch(type) {
      case 1:
         this.readRawImageBuffered(offset, length, key);
         return;
      case 2:
      case 3:
      case 4:
      case 6:
      case 7:
         this.readStubBuffered(offset, length, key);
         return;
      case 5:
      case 8:
      default:
         return;
      case 9:
         this.readEntriesBuffered(offset, length);
         return;
      case 10:
         return;
      case 11:
         this.readSpriteFramesBuffered(offset, length, key);
      }
   }

   private final byte loadEntry(long key) {
      byte type = -1;

      try {
         if (this.inMemory) {
            // the high 32 bits hold the entry's offset in the archive
            int pos = (int)(key >> 32);
            int length = ByteUtil.readInt(this.data, pos);
            pos += 4;
            int entryKey = ByteUtil.readInt(this.data, pos);
            pos += 4;
            type = this.data[pos];
            ++pos;
            // Bit 6 of the type byte is discarded before dispatch.
            if ((type & 64) == 64) {
               type = (byte)(type & -65);
            }

            // high bit set: the payload names a separate resource to read from
            if ((type & -128) == -128) {
               type = (byte)(type & 127);
               int size = ByteUtil.readInt(this.data, pos);
               pos += 4;
               int prefixLength = basePath.length();

               for(int i = 0; i < length - 4; ++i) {
                  nameBuffer.append((char)this.data[pos++]);
               }

               this.readEntryFromResource(type, nameBuffer.toString(), size, entryKey);
               // Removes the appended name and keeps the first basePath.length() characters for
               // the next lookup.
               nameBuffer.delete(prefixLength, 128 - prefixLength);
               return type;
            }

            this.readEntryBuffered(type, pos, length, entryKey);
            return type;
         }

         this.stream = this.getClass().getResourceAsStream(basePath + resourceName + extension);
         if (this.stream != null) {
            this.dataStream = new DataInputStream(this.stream);
            long toSkip = (int)(key >> 32);
            // skip may return 0 without reaching the end, so one byte is read to force progress;
            // at end of stream readByte throws and the catch below handles it.
            while(toSkip > 0L) {
               long skipped = this.dataStream.skip(toSkip);
               if (skipped <= 0L) {
                  this.dataStream.readByte();
                  skipped = 1L;
               }

               toSkip -= skipped;
            }
            int length = this.dataStream.readInt();
            int entryKey = this.dataStream.readInt();
            type = this.dataStream.readByte();
            this.readEntry(type, this.dataStream, length, entryKey);
            this.stream.close();
            return type;
         }

         ByteUtil.waitBriefly();
         return -1;
      } catch (Exception e) {
         if (this.stream != null) {
            try {
               this.stream.close();
            } catch (IOException ignored) {
            }
         }

         return type;
      }
   }

   private final void readEntryFromResource(byte type, String path, int length, int key) throws IOException {
      this.stream = this.getClass().getResourceAsStream(path);
      if (this.stream == null) {
         ByteUtil.waitBriefly();
      }

      this.dataStream = new DataInputStream(this.stream);
      try {
         this.readEntry(type, this.dataStream, length, key);
      } finally {
         this.stream.close();
      }
   }

   /**
    * length includes the 4-byte frame count; with length 1004 and frameBytes 200 there are 100
    * frame shorts and an 800-byte image.
    */
   private final int readSpriteFrames(DataInputStream in, int length, long key) throws IOException {
      int frameBytes = in.readInt();
      length -= 4;
      byte[] frameData = new byte[frameBytes];
      in.readFully(frameData, 0, frameBytes);
      int imageBytes;
      byte[] imageData = new byte[imageBytes = length - frameBytes];
      in.readFully(imageData, 0, imageBytes);
      Image image = Image.createImage(imageData, 0, imageBytes);
      short[] frames = new short[frameBytes / 2];

      for(int i = 0; i < frameBytes / 2; ++i) {
         frames[i] = ByteUtil.readShort(frameData, i * 2);
      }

      SpriteFrames sprite = new SpriteFrames();
      sprite.setup(image, frames);
      this.cache.put(new CacheKey((int)key), sprite);
      return 0;
   }

   private final int readSpriteFramesBuffered(int offset, int length, long key) throws IOException {
      int frameBytes = ByteUtil.readInt(this.data, offset);
      length -= 4;
      offset += 4;
      short[] frames = new short[frameBytes / 2];

      for(int i = 0; i < frameBytes / 2; ++i) {
         frames[i] = ByteUtil.readShort(this.data, offset);
         offset += 2;
      }

      Image image = Image.createImage(this.data, offset, length - frameBytes);
      SpriteFrames sprite = new SpriteFrames();
      sprite.setup(image, frames);
      this.cache.put(new CacheKey((int)key), sprite);
      return 0;
   }

   private final int readEntries(DataInputStream in, int length) throws IOException {
      int read = 0;
      in.readFully(new byte[4], 0, 4);
      read += 4;

      int entryLength;
      // Skips a 4-byte header, then each sub-entry costs its payload plus a 9-byte header; type 9
      // entries can nest further containers.
      for(; read < length; read += entryLength + 9) {
         entryLength = in.readInt();
         int entryKey = in.readInt();
         byte type = in.readByte();
         this.readEntry(type, in, entryLength, entryKey);
         if (type == 5 || type == 8 || type == 10 || type < 1 || type > 11) {
            in.readFully(new byte[entryLength], 0, entryLength);
         }
      }

      return 0;
   }

   private final int readEntriesBuffered(int offset, int length) throws Exception {
      int read = 4;
      offset += 4;

      while(read < length) {
         int entryLength = ByteUtil.readInt(this.data, offset);
         offset += 4;
         int entryKey = ByteUtil.readInt(this.data, offset);
         offset += 4;
         byte type = this.data[offset];
         ++offset;
         this.readEntryBuffered(type, offset, entryLength, entryKey);
         read += entryLength + 9;
         offset += entryLength;
      }

      return 0;
   }

   private final int readStub(DataInputStream in, int length, long key) throws IOException {
      in.readFully(new byte[length], 0, length);
      Placeholder placeholder = new Placeholder();
      this.cache.put(new CacheKey((int)key), placeholder);
      return 0;
   }

   /**
    * Writes no bytes; callers advance the offset themselves, so the payload needs no reading.
    */
   private final int readStubBuffered(int offset, int length, long key) throws IOException {
      Placeholder placeholder = new Placeholder();
      this.cache.put(new CacheKey((int)key), placeholder);
      return 0;
   }

   private final int readRawImage(DataInputStream in, int length, long key) throws IOException {
      // Reads into the shared static buffer, which must hold at least length bytes or readFully
      // throws.
      in.readFully(buffer, 0, length);
      Image image = Image.createImage(buffer, 0, length);
      this.cache.put(new CacheKey((int)key), image);
      return 0;
   }

   private final int readRawImageBuffered(int offset, int length, long key) throws Exception {
      Image image = Image.createImage(this.data, offset, length);
      this.cache.put(new CacheKey((int)key), image);
      return 0;
   }

   private int removeEntry(long key) {
      this.probe.id = (int)key;
      // Returns 0 when an object was removed and -1 when the id was not cached.
      return this.cache.remove(this.probe) == null ? -1 : 0;
   }
}
