/*
 * Maps data classes to encoders and returns the first registered entry whose class is the
 * requested class or a supertype of it.
 */
package registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
        entries.add(new EncoderEntry<>(dataClass, encoder));
    }

    /**
     * The first match wins, so an Object encoder registered before a String encoder also serves
     * String requests; the result is null when nothing matches.
     */
    public synchronized <T> Encoder<T> getEncoder(Class<T> dataClass) {
        for (EncoderEntry<?> entry : entries) {
            if (entry.handles(dataClass)) {
                return (Encoder<T>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        EncoderEntry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> target) {
            return dataClass.isAssignableFrom(target);
        }
    }
}
