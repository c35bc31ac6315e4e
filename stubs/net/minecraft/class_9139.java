package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Stand-in for Minecraft's PacketCodec: writes a value to a buffer and reads it back. */
public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    /** A codec that writes nothing and always reads the same value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        // A different value encodes here; Minecraft's throws.
        return method_56438((v, buf) -> { }, buf -> value);
    }

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }

            public V decode(B buf) {
                return decoder.apply(buf);
            }
        };
    }
}
