/*
 * Checks BaseFragment with a fragment that uses the main screen's layout and view model. Once it
 * is added to a bare activity, its view should be the binding's root, and the binding's view and
 * viewModel variables should hold the fragment and its view model. A click on a set button should
 * reach the fragment through MainView.
 */
package eu.telmevik.belltimer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.telmevik.belltimer.R;
import eu.telmevik.belltimer.databinding.ActivityMainBinding;
import eu.telmevik.belltimer.ui.main.MainView;
import eu.telmevik.belltimer.ui.main.MainViewModel;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class MainFragment extends BaseFragment<MainViewModel, ActivityMainBinding> implements MainView {
        /**
         * Records the bell name that a click asked for, so no screen is started.
         */
        String opened;

        @Override
        public ActivityMainBinding inflateBindingLayout(LayoutInflater inflater) {
            return ActivityMainBinding.inflate(inflater);
        }

        @Override
        public MainViewModel setupViewModel() {
            // Scoped to the fragment, so the fragment, not its activity, owns this view model.
            return ViewModelProviders.of(this).get(MainViewModel.class);
        }

        @Override
        public void startBellActivity(String bellName) {
            opened = bellName;
        }
    }

    @Test
    public void aFragmentShowsItsLayoutBoundToItselfAndItsViewModel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        // commitNow creates the fragment's view at once; the idle then runs anything the main
        // looper still has queued.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(fragment.getBinding().getRoot(), fragment.getView());
        assertSame(fragment, fragment.getBinding().getView());
        assertSame(fragment.getViewModel(), fragment.getBinding().getViewModel());
        // The click goes through the layout's click binding to startBellActivity with finish.
        fragment.getView().findViewById(R.id.rl_button_finish_set).performClick();
        assertEquals("finish", fragment.opened);
    }
}
