/*
 * Shows a list of OptionSelectorItem objects in a bottom sheet through a RecyclerView. The adapter
 * class is chosen by newInstance and built by reflection. A tap only marks an item; the confirm
 * button then passes the marked item and its position to the listener that onAttach found, and
 * closes the sheet. The items live only in an instance field, so a fragment recreated by the
 * system closes itself at once. Closing without confirming restores each item's selected flag to
 * the first item that was selected. Every close is also passed on to the parent fragment or
 * activity when it implements OnDismissListener.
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

import br.com.caltetor.taxi.drivermachine.OptionSelectorItemRecyclerViewAdapter;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lista as opções num bottom sheet; a opção marcada é entregue ao {@link OptionSelectorItem.OnItemClickListener}
 * (o fragment pai ou a activity) ao tocar em "Confirmar".
 */
public class OptionSelectorBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = "OptionSelectorBottomSheetDialogFragment";
    private static final String ARG_ITEM_VIEW_ADAPTER_CLASS = "ARG_ITEM_VIEW_ADAPTER_CLASS";

    // As opções não são Serializable: ficam só nesta instância
    private List<OptionSelectorItem> mItems;
    /**
     * Default for when there are no arguments; onCreate replaces it with the class that
     * newInstance stored.
     */
    private Class<OptionSelectorItemRecyclerViewAdapter> itemAdapterClass = OptionSelectorItemRecyclerViewAdapter.class;
    private OptionSelectorItem.OnItemClickListener mListener;
    private OptionSelectorItem itemInicial;
    private OptionSelectorItem itemMarcado;
    private int posicaoMarcada = -1;
    private boolean confirmado;
    private Button btnSelecionar;

    public OptionSelectorBottomSheetDialogFragment() { }

    /**
     * The adapter class goes into the arguments Bundle, so it survives recreation, while the items
     * stay only in mItems. The list is new, but it holds the caller's own item objects, whose
     * selected flags onDismiss may later rewrite.
     */
    public static <Adapter extends OptionSelectorItemRecyclerViewAdapter> OptionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> adapterClass, OptionSelectorItem[] items) {
        final OptionSelectorBottomSheetDialogFragment fragment = new OptionSelectorBottomSheetDialogFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, adapterClass);
        fragment.setArguments(args);
        fragment.mItems = new ArrayList<>(Arrays.asList(items));
        return fragment;
    }

    public static OptionSelectorBottomSheetDialogFragment newInstance(OptionSelectorItem[] items) {
        return newInstance(OptionSelectorItemRecyclerViewAdapter.class, items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            itemAdapterClass = (Class<OptionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
        }
        if (mItems == null) {
            // Recriado pelo sistema sem as opções: não há o que exibir
            dismissAllowingStateLoss();
            return;
        }
        // The first item already flagged as selected is the one scrolled to and the one restored
        // when the sheet closes without confirming; if no item is flagged, itemInicial stays null.
        for (OptionSelectorItem item : mItems) {
            if (item.isSelected()) {
                itemInicial = item;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_selector_bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItems == null) {
            return;
        }

        RecyclerView layList = view.findViewById(R.id.layList);
        btnSelecionar = view.findViewById(R.id.btnSelecionar);
        btnSelecionar.setVisibility(View.VISIBLE);
        // Stays disabled until the adapter reports a tap, so confirmar normally finds itemMarcado
        // set.
        btnSelecionar.setEnabled(false);
        btnSelecionar.setOnClickListener(v -> confirmar());

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layList.setLayoutManager(layoutManager);
        if (itemInicial != null) {
            // indexOf compares with equals and finds the item, because itemInicial was taken from
            // this same list.
            layoutManager.scrollToPosition(mItems.indexOf(itemInicial));
        }

        try {
            // The adapter class must declare a constructor taking exactly (List,
            // OnItemClickListener). If it has none, or the constructor throws, the exception is
            // logged and the RecyclerView is left with no adapter, so it shows no options.
            OptionSelectorItemRecyclerViewAdapter adapter = itemAdapterClass
                    .getDeclaredConstructor(List.class, OptionSelectorItem.OnItemClickListener.class)
                    .newInstance(mItems, (OptionSelectorItem.OnItemClickListener) (item, position) -> {
                        // A tap only records the choice and enables the button; nothing reaches
                        // mListener until confirmar runs.
                        itemMarcado = item;
                        posicaoMarcada = position;
                        btnSelecionar.setEnabled(true);
                    });
            layList.setAdapter(adapter);
        } catch (ReflectiveOperationException e) {
            CrashUtil.logException(e);
        }
    }

    private void confirmar() {
        if (itemMarcado == null) {
            return;
        }
        // Set before dismiss so that onDismiss keeps the new marking instead of restoring
        // itemInicial.
        confirmado = true;
        if (mListener != null) {
            mListener.onItemSelected(itemMarcado, posicaoMarcada);
        }
        try {
            // dismiss can throw, for example once the host's state has been saved; the failure is
            // only logged, and the listener has already received the item.
            dismiss();
        } catch (Exception e) {
            CrashUtil.logException(new Throwable("Erro ao fechar o OptionSelectorBottomSheetDialogFragment: " + e));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent fragment takes priority over the host context; if neither implements the
        // interface, attaching throws.
        if (getParentFragment() instanceof OptionSelectorItem.OnItemClickListener) {
            mListener = (OptionSelectorItem.OnItemClickListener) getParentFragment();
        } else if (context instanceof OptionSelectorItem.OnItemClickListener) {
            mListener = (OptionSelectorItem.OnItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OptionSelectorItem.OnItemClickListener");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fechado sem confirmar: a marcação volta a ser a de antes
        if (!confirmado && mItems != null) {
            for (OptionSelectorItem item : mItems) {
                // Compares by identity, so only itemInicial ends up selected; with no initial
                // item, every item ends up unselected.
                item.setSelected(item == itemInicial);
            }
        }

        // Runs whether or not the choice was confirmed; when there is a parent fragment, it is
        // checked instead of the activity.
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        if (listener instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) listener).onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
