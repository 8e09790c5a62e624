package eu.telmevik.belltimer.ui.main;

import android.arch.lifecycle.ViewModel;

/**
 * View model of the main screen; it holds no state yet.
 */
public class MainViewModel extends ViewModel {
}
