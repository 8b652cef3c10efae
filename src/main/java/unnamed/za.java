package unnamed;

import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.emitter.Emitter;

/** Confetti emitter: how long it emits. Hands on to konfetti-core's Emitter. */
public class za {
    final Emitter emitter;

    public za(long duration, TimeUnit unit) {
        emitter = new Emitter(duration, unit);
    }

    /** Particles per second. */
    public Aa c(int perSecond) {
        return new Aa(emitter.perSecond(perSecond));
    }
}
