package unnamed;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.models.Shape;

/** Confetti burst builder. Hands on to konfetti-core's PartyFactory. */
public class Uo {
    final PartyFactory factory;

    public Uo(Aa emitter) {
        factory = new PartyFactory(emitter.config);
    }

    public Uo a(int angle) { factory.angle(angle); return this; }

    public Uo h(int spread) { factory.spread(spread); return this; }

    public Uo e(float minSpeed, float maxSpeed) { factory.setSpeedBetween(minSpeed, maxSpeed); return this; }

    public Uo i(long timeToLive) { factory.timeToLive(timeToLive); return this; }

    public Uo f(Shape first, Shape second) { factory.shapes(first, second); return this; }

    public Uo g(Nu size) { factory.sizes(size.size); return this; }

    /** Relative position range, from (x, y) to (maxX, maxY). */
    public Uo c(double x, double y, double maxX, double maxY) { factory.position(x, y, maxX, maxY); return this; }

    /** Absolute position in pixels. */
    public Uo d(float x, float y) { factory.position(x, y); return this; }

    public So b() { return new So(factory.build()); }
}
