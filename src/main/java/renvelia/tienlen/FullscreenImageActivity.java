/*
 * Builds a black-backed, fit-centred ImageView as the whole screen in onCreate, then has Picasso
 * load the image named by the launching intent into it in the background. A file path extra is
 * used first and a URL extra only when there is no path; with neither, the screen stays black.
 */
package renvelia.tienlen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows one image full screen: extra "imageUrl" (a URL) or "imageFilePath" (a local file). */
public class FullscreenImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        String imageFilePath = getIntent().getStringExtra("imageFilePath");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (imageFilePath != null)
            Picasso.get().load(new File(imageFilePath)).into(imageView);
        else if (imageUrl != null)
            Picasso.get().load(imageUrl).into(imageView);
    }
}
