// Stand-in for net.lucode.hackware:magicindicator (not served): the indicator drawn under the
// titles (the app gives none).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
