/*
 * Factory that builds OptionSelectorViewModel with a chosen item class; without an argument it
 * uses OptionSelectorItem itself.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

public class OptionSelectorViewModelFactory implements ViewModelProvider.Factory {

    private final Class<? extends OptionSelectorItem> itemClass;

    public OptionSelectorViewModelFactory() {
        this(OptionSelectorItem.class);
    }

    public OptionSelectorViewModelFactory(Class<? extends OptionSelectorItem> itemClass) {
        this.itemClass = itemClass;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and an OptionSelectorViewModel is always returned, so this factory
        // only fits requests for that class.
        return (T) new OptionSelectorViewModel<>(itemClass);
    }
}
