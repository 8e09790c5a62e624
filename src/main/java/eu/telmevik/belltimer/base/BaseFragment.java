/*
 * Generic fragment base built on a view model and data binding. onCreate obtains the view model
 * from the subclass's setupViewModel. onCreateView then inflates the subclass binding, binds the
 * fragment as "view" and the view model as "viewModel", and makes the fragment the lifecycle
 * owner. The lifecycle calls onCreate before onCreateView, so the view model is already set when
 * bound.
 */
package eu.telmevik.belltimer.base;

import android.arch.lifecycle.ViewModel;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.telmevik.belltimer.BR;

public abstract class BaseFragment<T extends ViewModel, B extends ViewDataBinding> extends Fragment implements BaseView {

    private T mViewModel;
    private B mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBinding = setupBinding(inflater);
        return mBinding.getRoot();
    }
    public B getBinding() {
        return mBinding;
    }

    private B setupBinding(LayoutInflater inflater) {
        B binding = inflateBindingLayout(inflater);
        // BR.view and BR.viewModel are the layout variables that every subclass layout must
        // declare.
        binding.setVariable(BR.view, this);
        binding.setVariable(BR.viewModel, getViewModel());
        binding.setLifecycleOwner(this);
        return binding;
    }

    public abstract B inflateBindingLayout(LayoutInflater inflater);
    public abstract T setupViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = setupViewModel();
    }
    public T getViewModel() {
        return mViewModel;
    }

    /**
     * Returns false, meaning back is not consumed; subclasses may override.
     */
    public boolean onBackPressed() {
        return false;
    }
}
