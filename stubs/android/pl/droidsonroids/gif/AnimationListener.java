/*
 * Stand-in for the GIF player's AnimationListener, beside the stand-in GifDrawable.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
