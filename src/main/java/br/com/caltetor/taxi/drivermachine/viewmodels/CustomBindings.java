/*
 * Binding adapters used by the registration form layouts: error text from a string resource id,
 * focus listeners, input filters, date display and a click-to-open date picker. Text watchers set
 * by binding are tracked per view in two static weak maps, so rebinding a view first removes the
 * watchers this class put there before adding the new ones; keys drop out once a view is garbage
 * collected. The date click adapter reads its ObservableFields at click time and writes the picked
 * date back into the value field.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.caltetor.taxi.drivermachine.util.DateUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binding adapters dos formulários de cadastro.
 */
public class CustomBindings {

    // Watchers que estes adapters puseram em cada campo, para trocá-los quando o binding muda
    private static final Map<TextView, TextWatcher> textWatchers = new WeakHashMap<>();
    /**
     * Holds the whole list of watchers built from the instantiators of one binding, so all of them
     * can be removed together on the next binding.
     */
    private static final Map<TextView, List<TextWatcher>> weakRefWatchers = new WeakHashMap<>();

    private CustomBindings() {
    }

    @BindingAdapter("errorText")
    public static void setError(TextInputLayout view, Integer errorResId) {
        // A null resource id clears the error shown on the layout.
        view.setError(errorResId == null ? null : view.getContext().getString(errorResId));
    }

    @BindingAdapter("onFocusChange")
    public static void bindFocusChange(TextInputEditText view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    /**
     * Para campos de seleção (lista, data): ao ganhar o foco, também age como um clique,
     * abrindo o seletor já no primeiro toque.
     */
    @BindingAdapter({"onFocusChange", "performClickOnFocus"})
    public static void bindFocusChangePerformClick(TextInputEditText view, View.OnFocusChangeListener listener, boolean performClick) {
        // A view has a single focus listener, so this wrapper replaces whatever was set before;
        // the bound listener runs first, then the click.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
            if (hasFocus && performClick) {
                v.performClick();
            }
        });
    }

    @BindingAdapter("textWatcher")
    public static void bindTextWatcher(TextInputEditText view, TextWatcher textWatcher) {
        // Removing the earlier watcher prevents watchers from piling up when the same view is
        // bound again with a new value.
        TextWatcher anterior = textWatchers.remove(view);
        if (anterior != null) {
            view.removeTextChangedListener(anterior);
        }
        if (textWatcher != null) {
            view.addTextChangedListener(textWatcher);
            textWatchers.put(view, textWatcher);
        }
    }

    @BindingAdapter("weakRefTextWatcher")
    public static void bindTextWeakRefWatcher(TextInputEditText view, WeakEditTextWatcherInstantiator... instantiators) {
        // Old watchers are removed even when the new binding is null, which leaves the field with
        // none from this adapter.
        List<TextWatcher> anteriores = weakRefWatchers.remove(view);
        if (anteriores != null) {
            for (TextWatcher watcher : anteriores) {
                view.removeTextChangedListener(watcher);
            }
        }
        if (instantiators == null) {
            return;
        }
        List<TextWatcher> watchers = new ArrayList<>();
        for (WeakEditTextWatcherInstantiator instantiator : instantiators) {
            if (instantiator != null) {
                // Each watcher gets only a weak reference to the field, so it does not keep the
                // view alive; null entries in the varargs are skipped.
                TextWatcher watcher = instantiator.instantiate(new WeakReference<EditText>(view));
                view.addTextChangedListener(watcher);
                watchers.add(watcher);
            }
        }
        weakRefWatchers.put(view, watchers);
    }

    @BindingAdapter("filters")
    public static void setFilters(TextInputEditText view, InputFilter[] filters) {
        // Null is turned into an empty array, which removes every input filter instead of passing
        // null to setFilters.
        view.setFilters(filters != null ? filters : new InputFilter[0]);
    }

    /**
     * Exibe a data no formato dado (vazio: o formato de data do idioma do aparelho).
     */
    @BindingAdapter({"date", "dateFormat", "dateLocale"})
    public static void bindTextViewDate(TextInputEditText view, Date date, String format, Locale locale) {
        if (date == null) {
            view.setText(null);
            return;
        }
        // An empty format falls back to the device's localized date format from DateUtil; a null
        // locale falls back to the default locale.
        String pattern = Util.ehVazio(format) ? DateUtil.getFormatoDataLocalizada(view.getContext()) : format;
        view.setText(new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault()).format(date));
    }

    /**
     * Ao clicar no campo abre o calendário (limitado a minDate/maxDate, se houver) e grava a data escolhida em value.
     */
    @BindingAdapter({"dateValue", "maxDate", "minDate", "datePickerStyle"})
    public static void bindTextViewDateClicks(TextInputEditText view, ObservableField<Date> value, ObservableField<Date> maxDate,
                                              ObservableField<Date> minDate, int style) {
        // The fields are read when the user clicks, not when bound, so later changes to value,
        // maxDate or minDate are honoured.
        view.setOnClickListener(v -> {
            Date atual = value != null ? value.get() : null;
            Date maxima = maxDate != null ? maxDate.get() : null;
            Date minima = minDate != null ? minDate.get() : null;
            if (atual == null) {
                // With no value, the calendar opens on maxDate when that is in the past, else
                // today. Example: maxDate yesterday opens on yesterday instead of today, which
                // would be out of range.
                atual = maxima != null && maxima.before(new Date()) ? maxima : new Date();
            }
            DateUtil.selectDate(view.getContext(), atual, minima, maxima, style, date -> {
                // A null result from the picker leaves value unchanged.
                if (date != null && value != null) {
                    value.set(date);
                }
                // Tira o foco para o campo ser validado e poder ser clicado de novo
                view.clearFocus();
            }).show();
        });
    }
}
