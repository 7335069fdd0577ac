/*
 * Runs the vehicle registration form screen: it binds the form layout to a view model shared
 * across the activity and turns the color, plate state, plate city and owned-vehicle fields into
 * tap-only fields. Tapping one of those fields opens a bottom-sheet option selector. Picks come
 * back through onItemSelected, which writes them into the view model's vehicle, and onDismiss then
 * resets focus and the city field's enabled state. LiveData observers enable or disable the state
 * and city fields and show a progress dialog while cities load. Each onResume reloads the setup
 * configuration and, in edit mode, passes true to the vehicle's validity methods for the fields
 * that configuration requires.
 */
package br.com.caltetor.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.caltetor.taxi.drivermachine.CorSelectorItemRecyclerViewAdapter;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.databinding.FragmentCadastroVeiculoFormularioBinding;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.AfirmacaoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;
import br.com.caltetor.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

public class CadastroVeiculoFormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener, DialogInterface.OnDismissListener {
    private FragmentCadastroVeiculoFormularioBinding binding;
    private CadastroVeiculoViewModel viewModel;
    private ConfiguracaoTaxistaSetupObj configObj;
    /**
     * LiveData hands an observer its current value as soon as it is registered; this flag makes
     * the city-loading observer skip that first delivery, so the progress dialog only reacts to
     * later loads.
     */
    private boolean firstObservationCidade = true;
    /**
     * Holds the open owned-vehicle sheet so repeated taps cannot stack a second one; onDismiss
     * sets it back to null so the sheet can be opened again.
     */
    private OptionSelectorBottomSheetDialogFragment dialogFragmentVeiculoProprio;
    /**
     * Created in onCreate only when a context is available; showProgressDialog does nothing while
     * it is null.
     */
    private ProgressDialog pd;

    public CadastroVeiculoFormularioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            this.pd = Util.createProgressDialog(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the inflater in a themed context makes the form's widgets use the Material
        // style whatever the hosting activity's theme is.
        LayoutInflater inflaterComTema = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppThemeMaterial));
        this.binding = DataBindingUtil.inflate(inflaterComTema, R.layout.fragment_cadastro_veiculo_formulario, container, false);
        // Scoping the view model to the activity rather than to this fragment means other
        // fragments of the same activity read and edit the same vehicle.
        this.viewModel = new ViewModelProvider(requireActivity()).get(CadastroVeiculoViewModel.class);
        this.binding.setModel(this.viewModel);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no key listener and a null input type, no keyboard appears, so these fields act
        // only as buttons that open a selector.
        this.binding.cor.setKeyListener(null);
        this.binding.cor.setInputType(InputType.TYPE_NULL);
        this.binding.veiculoProprio.setInputType(InputType.TYPE_NULL);
        this.binding.veiculoProprio.setKeyListener(null);
        this.binding.cor.setOnClickListener((v) -> {
            OptionSelectorBottomSheetDialogFragment dialogFragment = OptionSelectorBottomSheetDialogFragment.newInstance(CorSelectorItemRecyclerViewAdapter.class, this.viewModel.getOpcoesCor());
            dialogFragment.show(this.getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
        });
        // The visible-password variation suppresses keyboard suggestions, and the cap-characters
        // flag asks for upper-case letters for the plate.
        this.binding.placa.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        final String corHex = this.viewModel.getVeiculo().getCorHexadecimal();
        // setCor expects the hex value without '#' and adds it back itself; for example "#1A2B3C"
        // becomes "1A2B3C". An empty value is passed through unchanged, and setCor then clears the
        // color icon.
        String hexDecimalSemHash = corHex;
        if (!Util.ehVazio(hexDecimalSemHash)) {
            hexDecimalSemHash = hexDecimalSemHash.replace("#", "");
        }
        this.setCor(this.viewModel.getVeiculo().getCor(), hexDecimalSemHash);
        this.viewModel.getIsEditActive().observe(this.getViewLifecycleOwner(), (isEnabled) -> {
            this.binding.txtFieldCidadeEmplacamento.setEnabled(isEnabled);
            this.binding.txtFieldEstadoEmplacamento.setEnabled(isEnabled);
        });
        this.viewModel.getLoadingUFs().observe(this.getViewLifecycleOwner(), (loading) -> {
            // A null edit flag counts as not editable, so the state field stays disabled until the
            // flag has a value.
            boolean isEditActive = this.viewModel.getIsEditActive().getValue() != null ? this.viewModel.getIsEditActive().getValue() : false;
            this.binding.txtFieldEstadoEmplacamento.setEnabled(isEditActive && !loading);
        });
        this.viewModel.getLoadingCidades().observe(this.getViewLifecycleOwner(), (loading) -> {
            if (this.firstObservationCidade) {
                this.firstObservationCidade = false;
            } else {
                // The city field is disabled for as long as the load runs, so it cannot be tapped
                // against a half-loaded list.
                this.showProgressDialog(loading);
                this.binding.cidadeEmplacamento.setEnabled(!loading);
            }
        });
        this.binding.estadoEmplacamento.setKeyListener(null);
        this.binding.estadoEmplacamento.setInputType(InputType.TYPE_NULL);
        this.binding.cidadeEmplacamento.setKeyListener(null);
        this.binding.cidadeEmplacamento.setInputType(InputType.TYPE_NULL);
        this.binding.estadoEmplacamento.setOnClickListener((v) -> {
            // With no state options yet, a load is started instead of showing an empty sheet.
            // Because the sheet is not cancelable, it cannot be dismissed by touching outside it
            // or pressing back.
            if (this.viewModel.getOpcoesUF().length > 0) {
                OptionSelectorBottomSheetDialogFragment dialogFragment = OptionSelectorBottomSheetDialogFragment.newInstance(this.viewModel.getOpcoesUF());
                dialogFragment.setCancelable(false);
                dialogFragment.show(this.getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
            } else {
                this.binding.estadoEmplacamento.clearFocus();
                this.viewModel.loadUFS();
            }
        });
        this.binding.cidadeEmplacamento.setOnClickListener((v) -> {
            // A city can only be chosen after a state; cities are loaded on demand for the
            // selected state when the list is still empty.
            if (!Util.ehVazio(this.viewModel.getUfSelecionada())) {
                if (this.viewModel.getOpcoesCidade().length > 0) {
                    OptionSelectorBottomSheetDialogFragment dialogFragment = OptionSelectorBottomSheetDialogFragment.newInstance(this.viewModel.getOpcoesCidade());
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(this.getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
                } else {
                    this.binding.cidadeEmplacamento.clearFocus();
                    this.viewModel.loadCidades(this.viewModel.getUfSelecionada());
                }
            } else {
                this.binding.cidadeEmplacamento.clearFocus();
            }
        });
        // The city field starts disabled until a state has been selected.
        this.binding.cidadeEmplacamento.setEnabled(!Util.ehVazio(this.viewModel.getUfSelecionada()));

        // Pre-marks the yes/no option that matches the vehicle's current owned-vehicle value, so
        // the sheet opens with that answer checked.
        for (AfirmacaoOptionSelectorItem itemOptionSelector : this.viewModel.getOpcoesAfirmacao()) {
            itemOptionSelector.setSelected(this.viewModel.getVeiculo().getVeiculoProprioEnum() == itemOptionSelector.getAfirmacao());
        }

        this.binding.veiculoProprio.setOnClickListener((v) -> {
            if (this.dialogFragmentVeiculoProprio == null) {
                this.dialogFragmentVeiculoProprio = OptionSelectorBottomSheetDialogFragment.newInstance(this.viewModel.getOpcoesAfirmacao());
                this.dialogFragmentVeiculoProprio.show(this.getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configuration is reloaded on every resume, so changes made elsewhere take effect
        // when the user returns to this screen.
        this.configObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        if (this.viewModel.getIsEditMode().getValue() != null ? this.viewModel.getIsEditMode().getValue() : false) {
            if (this.configObj.isExigirCidadeEmplacamento()) {
                this.viewModel.getVeiculo().isEstadoValid(true);
                this.viewModel.getVeiculo().isCidadeValid(true);
            }
            if (this.configObj.isExigirNumeroCRLV()) {
                this.viewModel.getVeiculo().isCrlvValid(true);
            }
            if(this.configObj.isExigirVeiculoProprio()){
                this.viewModel.getVeiculo().isVeiculoProprioValid(true);
            }
        }
    }

    @Override
    public void onItemSelected(final OptionSelectorItem selectedItem, int selectedPos) {
        // Dispatches on the concrete option type, because one listener serves the color, state,
        // city and yes/no sheets alike.
        if (selectedItem instanceof CorOptionSelectorItem) {
            this.setCor(selectedItem.getOptionTitle(), ((CorOptionSelectorItem) selectedItem).getHexadecimalWithoutHash());
        } else if (selectedItem instanceof EstadoOptionSelectorItem) {
            selectedItem.setSelected(true);
            // A new state starts a city load and clears the stored city. The city is flagged
            // invalid so that a city must be picked again under the new state.
            this.viewModel.setUfSelecionada(selectedItem.getOptionTitle());
            this.viewModel.loadCidades(this.viewModel.getUfSelecionada());
            this.viewModel.getVeiculo().setUfEmplacamento(selectedItem.getOptionTitle());
            this.viewModel.getVeiculo().setCidadeEmplacamento(null);
            this.viewModel.getVeiculo().isEstadoValid(true);
            this.viewModel.getVeiculo().isCidadeValid(false);
        } else if (selectedItem instanceof CidadeOptionSelectorItem) {
            selectedItem.setSelected(true);
            this.viewModel.getVeiculo().setCidadeEmplacamento(selectedItem.getOptionTitle());
            // Both the city name and its id from the option's city data are stored on the vehicle.
            this.viewModel.getVeiculo().setCidadeEmplacamentoId(((CidadeOptionSelectorItem) selectedItem).getCidadeJson().getId());
            this.viewModel.getVeiculo().isEstadoValid(true);
            this.viewModel.getVeiculo().isCidadeValid(true);
        }else if(selectedItem instanceof AfirmacaoOptionSelectorItem){
            selectedItem.setSelected(true);
            this.viewModel.getVeiculo().setVeiculoProprioEnum(getContext(), ((AfirmacaoOptionSelectorItem)selectedItem).getAfirmacao());

        }
    }

    private void setCor(String corTitle, String hexDecimalWithoutHash) {
        // If either argument is empty, the icon is removed and the vehicle's color is left
        // unchanged.
        if (Util.ehVazio(corTitle) || Util.ehVazio(hexDecimalWithoutHash)) {
            this.binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            this.viewModel.getVeiculo().setCorWithHexadecimal(corTitle, hexDecimalWithoutHash);
            // White, matched in any letter case such as "FFFFFF", gets an outlined circle. Other
            // colors tint a filled circle, for example "ff0000" is parsed as "#ff0000". The value
            // must be a hex form that Color.parseColor accepts.
            if ("#ffffff".equalsIgnoreCase("#" + hexDecimalWithoutHash)) {
                this.binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circle_color_selection_outlined, 0, 0, 0);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(this.binding.cor.getResources(), R.drawable.ic_circle_color_selection_filled, null);
                if (drawable != null) {
                    drawable.setColorFilter(Color.parseColor("#" + hexDecimalWithoutHash), PorterDuff.Mode.SRC_ATOP);
                    this.binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs when a selector sheet closes. It drops focus from every selector field and
        // recomputes the city field's enabled state from the currently selected state.
        this.binding.cor.clearFocus();
        this.binding.estadoEmplacamento.clearFocus();
        this.binding.cidadeEmplacamento.clearFocus();
        this.binding.cidadeEmplacamento.setEnabled(!Util.ehVazio(this.viewModel.getUfSelecionada()));
        this.dialogFragmentVeiculoProprio = null;
        this.binding.veiculoProprio.clearFocus();
    }

    /**
     * Shows or hides the shared progress dialog; it does nothing when that dialog could not be
     * created.
     */
    private void showProgressDialog(boolean isShow) {
        if (this.pd != null) {
            if (isShow) {
                this.pd.show();
            } else {
                this.pd.dismiss();
            }
        }
    }
}
