/*
 * Marker interface with no members, implemented by BaseFragment.
 */
package eu.telmevik.belltimer.base;

public interface BaseView {
}
