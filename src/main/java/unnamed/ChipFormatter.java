package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats a raw chip count for display, e.g. "1234567" as "1,234,567". */
public class ChipFormatter {
    public static String format(String chips) {
        try {
            return NumberFormat.getIntegerInstance(Locale.US).format(Long.parseLong(chips.trim()));
        } catch (NumberFormatException e) {
            return chips;
        }
    }
}
