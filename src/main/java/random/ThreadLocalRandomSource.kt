/*
 * Adapts kotlin.random.Random by forwarding each overridden draw to ThreadLocalRandom.current(),
 * looked up on every call, so one shared instance keeps no generator state of its own.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : kotlin.random.Random() {

    /**
     * A getter rather than a stored field, so each read yields the calling thread's generator.
     */
    val impl: Random
        get() = ThreadLocalRandom.current()

    /**
     * The highest bitCount bits of a random int, the rest zero; 0 bits give 0.
     */
    override fun nextBits(bitCount: Int): Int =
        (ThreadLocalRandom.current().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }
}
