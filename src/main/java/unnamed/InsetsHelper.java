package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Hands on to androidx.core's window-insets listener. */
public class InsetsHelper {
    public interface Listener {
        SystemInsets onApplyInsets(View view, SystemInsets insets);
    }

    public static void setOnApplyInsetsListener(View view, Listener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, insets) -> listener.onApplyInsets(v, new SystemInsets(insets)).insets);
    }
}
