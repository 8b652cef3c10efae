package unnamed;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.core.Party;

/** One confetti burst (konfetti-core's Party), for KonfettiView.start. */
public class So {
    public final Party a;

    So(Party party) {
        a = party;
    }

    public static List<Party> list(List<So> bursts) {
        List<Party> parties = new ArrayList<>();
        for (So s : bursts) parties.add(s.a);
        return parties;
    }
}
