package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

/** Hands on to androidx.core's window helper. */
public class WindowHelper {
    public static void setFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }
}
