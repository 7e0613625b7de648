// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Called once the navigator is shown by a MagicIndicator: it builds its views. */
    void onAttachToMagicIndicator();
}
