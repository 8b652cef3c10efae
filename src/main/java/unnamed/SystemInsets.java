package unnamed;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/** Window insets as androidx.core gives them. */
public class SystemInsets {
    final WindowInsetsCompat insets;

    SystemInsets(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        return insets.getInsets(typeMask);
    }

    public static class Type {
        public static int statusBars() {
            return WindowInsetsCompat.Type.statusBars();
        }
    }
}
