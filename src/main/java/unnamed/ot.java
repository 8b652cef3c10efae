package unnamed;

import nl.dionsegijn.konfetti.core.models.Shape;

/** The two particle shapes (konfetti-core's). */
public class ot {
    public static class a {
        public static final Shape a = Shape.Square.INSTANCE;
    }

    public static class b {
        public static final Shape a = Shape.Circle.INSTANCE;
    }
}
