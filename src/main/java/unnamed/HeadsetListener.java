package unnamed;

/**
 * Media-button commands found by MediaButtonHelper. Headset-hook clicks: a double click (a), a
 * single click (b), a triple click (d). Dedicated keys: play/pause (c), next (e), previous (f),
 * play (onPlay), pause (onPause).
 */
public interface HeadsetListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onPlay();

    void onPause();
}
