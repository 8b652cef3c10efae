package unnamed;

/** Created first in the lobby's onCreate; the lobby uses nothing from it. */
public class Initializer {
}
