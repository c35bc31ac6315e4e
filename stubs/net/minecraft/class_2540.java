package net.minecraft;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf: a byte buffer written from the front and read in order. */
public class class_2540 {
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int read;

    public void method_10797(UUID id) {
        bytes.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
    }

    public UUID method_10790() {
        read += 16;
        return new UUID(bytes.getLong(read - 16), bytes.getLong(read - 8));
    }

    public void method_52964(boolean value) {
        bytes.put((byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return bytes.get(read++) != 0;
    }

    /** Writes seven bits a byte, the low ones first; the top bit says that more follow. */
    public void method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            bytes.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        bytes.put((byte) value);
    }

    public int method_10816() {
        int value = 0;
        // This reads any number of bytes; Minecraft throws past five.
        for (int shift = 0; ; shift += 7) {
            byte b = bytes.get(read++);
            value |= (b & 0x7F) << shift;
            if (b >= 0) return value;
        }
    }
}
