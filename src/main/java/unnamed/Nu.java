package unnamed;

import nl.dionsegijn.konfetti.core.models.Size;

/** Particle size (konfetti-core's Size): size in dp, mass, mass variance. */
public class Nu {
    final Size size;

    public Nu(int sizeInDp, float mass, float massVariance) {
        size = new Size(sizeInDp, mass, massVariance);
    }
}
