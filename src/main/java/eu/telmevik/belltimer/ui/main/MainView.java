package eu.telmevik.belltimer.ui.main;

import eu.telmevik.belltimer.base.BaseView;

/**
 * The main screen as the layout's click bindings see it.
 */
public interface MainView extends BaseView {
    void startBellActivity(String bellName);
}
