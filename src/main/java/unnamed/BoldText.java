/*
 * Wraps the text in a SpannableString with one bold span over its full length; exclusive ends
 * leave text inserted later at either edge unbolded.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/** Styles a plain text in bold. */
public class BoldText {
    public static SpannableString of(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
