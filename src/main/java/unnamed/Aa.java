package unnamed;

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

/** Confetti emitter settings (konfetti-core's EmitterConfig). */
public class Aa {
    final EmitterConfig config;

    Aa(EmitterConfig config) {
        this.config = config;
    }
}
