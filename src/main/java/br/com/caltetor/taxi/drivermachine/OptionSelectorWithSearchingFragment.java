/*
 * Shows a searchable list of options from a view model shared with the host activity, with an
 * adapter built by reflection from a class passed in the arguments. onCreateView finds the first
 * selected option, and onViewCreated styles the search field, scrolls to that option and creates
 * the adapter. Each query change or submit runs the adapter's filter and returns the list to the
 * top.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.caltetor.taxi.drivermachine.databinding.FragmentOptionSelectorWithSearchingBinding;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This fragment requires a {@link OptionSelectorItem} instance to be stored on the {@link OptionSelectorViewModel} stored in parent activity.
 * Choose according your need and call {@link #newInstance(Class)} with the class of the {@link OptionSelectorItemRecyclerViewAdapter}.
 * This class will define the item's view layout.
 */
public class OptionSelectorWithSearchingFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Bundle key under which newInstance stores the adapter class, read back in onCreate.
     */
    private static final String ARG_ITEM_VIEW_ADAPTER_CLASS = "ARG_ITEM_VIEW_ADAPTER_CLASS";
    private Class<OptionSelectorItemRecyclerViewAdapter> itemAdapterClass = OptionSelectorItemRecyclerViewAdapter.class;
    private OptionSelectorItem selectedItem;
    private FragmentOptionSelectorWithSearchingBinding binding;
    private OptionSelectorViewModel<OptionSelectorItem> viewModel;
    private int selectedPositionInList;
    private OptionSelectorItemRecyclerViewAdapter mAdapter;

    public OptionSelectorWithSearchingFragment() { }

    /**
     * Stores the adapter class as an argument so it survives fragment recreation; the class must
     * declare a (List, OnItemClickListener) constructor, which onViewCreated looks up.
     */
    public static <Adapter extends OptionSelectorItemRecyclerViewAdapter> OptionSelectorWithSearchingFragment newInstance(Class<Adapter> adapterClass) {
        OptionSelectorWithSearchingFragment fragment = new OptionSelectorWithSearchingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, adapterClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemAdapterClass = (Class<OptionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_option_selector_with_searching, container, false);
        // Scoped to the activity, so this is the same instance the activity filled with options;
        // getOptions must already return an array here.
        viewModel = new ViewModelProvider(requireActivity(), new OptionSelectorViewModelFactory()).get(OptionSelectorViewModel.class);
        binding.setModel(viewModel);

        // Takes the first option whose isSelected is true: with options {A, B*, C*} it stores B
        // and position 1, and with none selected selectedItem stays null and no initial scroll
        // happens.
        for (int i = 0; i < viewModel.getOptions().length; i++) {
            if (viewModel.getOptions()[i].isSelected()) {
                selectedItem = viewModel.getOptions()[i];
                selectedPositionInList = i;
                break;
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The SearchView's inner text field, reached through the appcompat search_src_text id, so
        // its text colour, hint colour and font can be set directly.
        EditText txtSearchText = binding.laySearch.findViewById(R.id.search_src_text);
        txtSearchText.setTextColor(getResources().getColor(R.color.solid_black));
        txtSearchText.setHintTextColor(Color.parseColor("#B2B2B2"));
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.source_sans_pro);
        txtSearchText.setTypeface(font);
        binding.laySearch.setOnQueryTextListener(this);

        Context context = view.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Scrolls so the preselected row is shown when the list first lays out, with an offset
        // converted from 0 dp.
        if (selectedItem != null) {
            layoutManager.scrollToPositionWithOffset(selectedPositionInList, (int) Util.convertDpToPx(context, 0));
        }

        //noinspection ConstantConditions
        binding.layList.setLayoutManager(layoutManager);
        try {
            // Calls the adapter's (List, OnItemClickListener) constructor by reflection, copying
            // the options into a resizable ArrayList apart from the view model's array. If this
            // fails the stack trace is printed, mAdapter stays null and the list gets no adapter.
            mAdapter = itemAdapterClass.getDeclaredConstructor(List.class, OptionSelectorItem.OnItemClickListener.class).newInstance(new ArrayList<>(Arrays.asList(viewModel.getOptions())), viewModel.getOnItemClickListener());
            binding.layList.setAdapter(mAdapter);
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves SearchView's default submit handling in place after filtering and
        // jumping to the first row.
        mAdapter.getFilter().filter(query);
        binding.layList.scrollToPosition(0);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, so results follow the text without a submit; false lets
        // SearchView run its default change handling.
        mAdapter.getFilter().filter(newText);
        binding.layList.scrollToPosition(0);
        return false;
    }
}
