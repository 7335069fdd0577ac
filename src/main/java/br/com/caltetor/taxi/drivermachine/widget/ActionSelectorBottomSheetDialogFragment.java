/*
 * Shows a list of strings in a bottom sheet, reports the tapped row's position to a listener and
 * then closes itself. newInstance stores the strings and an adapter class in the arguments bundle,
 * onCreate reads them back, and onViewCreated builds the adapter from that class by reflection.
 * The listener is taken in onAttach from the hosting context or else the parent fragment, and is
 * cleared in onDetach. When the listener also implements DialogInterface.OnDismissListener, it is
 * told of each dismissal too.
 */
package br.com.caltetor.taxi.drivermachine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class ActionSelectorBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = "ActionSelectorBottomSheetDialogFragment";
    /**
     * Bundle keys; both values are stored as Serializable in the fragment's arguments.
     */
    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_ITEM_VIEW_ADAPTER_CLASS = "ARG_ITEM_VIEW_ADAPTER_CLASS";

    private List<String> mItems;
    private Class<ActionSelectorItemRecyclerViewAdapter> itemAdapterClass;
    private OnActionSelectedListener mListener;
    private RecyclerView layList;
    private Button btnSelecionar;

    public interface OnActionSelectedListener {
        void onSelected(int itemPosition);
    }

    /**
     * Empty public constructor so the framework can recreate the fragment; its state travels in
     * the arguments.
     */
    public ActionSelectorBottomSheetDialogFragment() { }

    /**
     * The list is cast to Serializable, so a list type that is not serializable throws
     * ClassCastException here.
     */
    public static <Adapter extends ActionSelectorItemRecyclerViewAdapter> ActionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> clazz, List<String> list) {
        final ActionSelectorBottomSheetDialogFragment fragment = new ActionSelectorBottomSheetDialogFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, (Serializable) list);
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, clazz);
        fragment.setArguments(args);
        return fragment;
    }

    public static <Adapter extends ActionSelectorItemRecyclerViewAdapter> ActionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> clazz, String[] list) {
        return newInstance(clazz, Arrays.asList(list));
    }

    public static ActionSelectorBottomSheetDialogFragment newInstance(List<String> list) {
        return newInstance(ActionSelectorItemRecyclerViewAdapter.class, list);
    }

    public static ActionSelectorBottomSheetDialogFragment newInstance(String[] list) {
        // A null array gives a null fragment rather than an exception, so callers must check the
        // result.
        return list == null ? null : newInstance(ArrayUtils.toArrayList(list));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create through newInstance: without arguments both fields stay null, and onViewCreated
        // calls a method on itemAdapterClass.
        if (getArguments() != null) {
            mItems = (List<String>) getArguments().getSerializable(ARG_LIST);
            itemAdapterClass = (Class<ActionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_selector_bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layList = view.findViewById(R.id.layList);
        btnSelecionar = view.findViewById(R.id.btnSelecionar);
        // The select button is hidden because a tap on a row both selects and closes.
        btnSelecionar.setVisibility(View.GONE);

        final Context context = view.getContext();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layList.setLayoutManager(layoutManager);

        try {
            // getDeclaredConstructor looks only at constructors declared by the class itself, so
            // an adapter subclass passed to newInstance must declare its own (List,
            // OnActionItemClickListener) constructor.
            Constructor<ActionSelectorItemRecyclerViewAdapter> constructor = itemAdapterClass
                    .getDeclaredConstructor(
                            new Class[]{
                                    List.class,
                                    ActionSelectorItemRecyclerViewAdapter.OnActionItemClickListener.class});
            ActionSelectorItemRecyclerViewAdapter adapter = (ActionSelectorItemRecyclerViewAdapter) constructor.newInstance(mItems,
                    (ActionSelectorItemRecyclerViewAdapter.OnActionItemClickListener) position -> {
                // The listener is told of the choice before dismiss; an exception from dismiss is
                // logged through CrashUtil instead of being thrown.
                mListener.onSelected(position);
                try {
                    dismiss();
                } catch (Exception e) {
                    CrashUtil.logException(new Throwable("Erro ao fechar o ActionSelectorBottomSheetDialogFragment: " + e));
                }
            });
            layList.setAdapter(adapter);
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // Reflection failures only print the stack trace, leaving the list with no adapter and
            // so showing nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener already set is kept; the hosting context wins over the parent fragment, and
        // if neither implements the interface, attaching throws.
        if (mListener == null) {
            if (context instanceof OnActionSelectedListener) {
                mListener = (OnActionSelectedListener) context;
            } else if (getParentFragment() instanceof OnActionSelectedListener) {
                mListener = (OnActionSelectedListener) getParentFragment();
            } else {
                throw new RuntimeException(context.toString() + " must implement ItemClickListener");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mListener instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) mListener).onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment keeps no reference to its host after detaching.
        mListener = null;
    }
}
