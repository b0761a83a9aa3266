/*
 * Stand-in for the GIF player's GifDrawable: the served library needs Android's native code, which
 * the JVM that runs the app under Robolectric can't load. It shows the GIF's first frame and, when
 * one loop of the animation has run (the sum of the GIF's own frame delays), calls each listener on
 * the main thread.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {

    private final List<AnimationListener> listeners = new ArrayList<>();

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(read(assets.open(assetName)));
    }

    private GifDrawable(byte[] gif) {
        super((Resources) null, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AnimationListener listener : listeners) listener.onAnimationCompleted(0);
            }
        }, loopMillis(gif));
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /**
     * Walks the GIF's blocks and adds up the delays of its graphic control extensions.
     */
    private static long loopMillis(byte[] gif) {
        long centiseconds = 0;
        int i = 13;
        if ((gif[10] & 0x80) != 0) i += 3 << ((gif[10] & 7) + 1);
        while (i < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xFF) == 0xF9) centiseconds += (gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8;
                i += 2;
            } else {
                int flags = gif[i + 9];
                i += 10;
                if ((flags & 0x80) != 0) i += 3 << ((flags & 7) + 1);
                i++;
            }
            while (gif[i] != 0) i += (gif[i] & 0xFF) + 1;
            i++;
        }
        return centiseconds * 10;
    }
}
