/*
 * Shared holder for a selector screen: the array of options to show and a LiveData with the chosen
 * item, which a click through getOnItemClickListener sets. The listener is created once, so every
 * view bound to it writes into the same optionSelected.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.lang.reflect.Array;

/**
 * Opções exibidas por um seletor (ex.: {@link br.com.caltetor.taxi.drivermachine.OptionSelectorWithSearchingFragment})
 * e a opção escolhida, compartilhadas entre a activity e o fragment.
 */
public class OptionSelectorViewModel<T extends OptionSelectorItem> extends ViewModel {

    private T[] options;
    private final MutableLiveData<T> optionSelected = new MutableLiveData<>();
    private final OptionSelectorItem.OnItemClickListener onItemClickListener;

    @SuppressWarnings("unchecked")
    public OptionSelectorViewModel(Class<T> itemClass) {
        // Type erasure leaves no T at runtime, so the item class is needed to create a typed empty
        // array; options is therefore non-null until setOptions is given null.
        options = (T[]) Array.newInstance(itemClass, 0);
        // The item is cast unchecked to T; setValue means clicks must be delivered on the main
        // thread.
        onItemClickListener = (item, position) -> optionSelected.setValue((T) item);
    }

    public T[] getOptions() {
        return options;
    }

    public void setOptions(T[] options) {
        this.options = options;
    }

    public LiveData<T> getOptionSelected() {
        return optionSelected;
    }

    public OptionSelectorItem.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
