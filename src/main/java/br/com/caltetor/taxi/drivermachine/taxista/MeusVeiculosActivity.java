/*
 * Lists the driver's vehicles and lets the driver choose the current one. inicializarView shows
 * the spinner and calls consultarVeiculos, which fills the RecyclerView with a VeiculoAdapter.
 * Tapping a vehicle opens a confirmation sheet; confirming runs trocarVeiculo, which on success
 * marks the vehicle in the adapter and saves its model and plate in taxiObj. Both service
 * callbacks do nothing once the activity is no longer running.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.BaseFragmentActivity;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.MeusVeiculosObj;
import br.com.caltetor.taxi.drivermachine.servico.AlterarVeiculoAtualService;
import br.com.caltetor.taxi.drivermachine.servico.ConsultarVeiculosService;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.VeiculoAdapter;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.ModalBottomSheet;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MeusVeiculosActivity extends BaseFragmentActivity {

    private AlterarVeiculoAtualService alterarVeiculoAtualService;
    private ConsultarVeiculosService consultarVeiculosService;
    private RecyclerView rvVeiculos;
    private VeiculoAdapter veiculoAdapter;
    private View clContent;
    private View pbLoading;
    private View txtMsgErro;
    /**
     * Kept so that a tap while the sheet is already showing does not open a second one.
     */
    private BottomSheetDialog bottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_veiculos);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        rvVeiculos = findViewById(R.id.rvSelecaoVeiculo);
        rvVeiculos.setLayoutManager(new LinearLayoutManager(this));
        clContent = findViewById(R.id.clContent);
        txtMsgErro = findViewById(R.id.txtMsgErro);
        pbLoading = findViewById(R.id.pbLoading);

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.meus_veiculos);
        View btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(view -> finish());
        exibirViews(false);
        consultarVeiculos();
    }

    /**
     * Switches between the content and the spinner; the error text is managed separately by
     * exibirAvisoErro and esconderAvisoErro.
     */
    private void exibirViews(boolean isVisible) {
        if (isVisible) {
            clContent.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        } else {
            clContent.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    private void consultarVeiculos() {
        consultarVeiculosService = new ConsultarVeiculosService(this, (mensagem, object) -> {
            if (!isActivityRunning())
                return;

            esconderAvisoErro();
            exibirViews(true);
            // sucesso stays false for a null object or an unsuccessful response, which shows the
            // error below; a successful response with no vehicle list logs the problem and shows
            // the error inside the branch instead.
            boolean sucesso = false;
            if (object != null) {
                MeusVeiculosObj response = (MeusVeiculosObj) object;
                sucesso = response.isSuccess();
                if (sucesso) {
                    if (response.getResponse() == null || response.getResponse().getVeiculos() == null) {
                        CrashUtil.logException(new Exception("Veículo nulo ao consultar veículos"));
                        exibirAvisoErro();
                    } else {
                        veiculoAdapter = new VeiculoAdapter(this, response.getResponse().getVeiculos(), (veiculo) -> {
                            if (bottomSheet != null && bottomSheet.isShowing())
                                return;
                            bottomSheet = ModalBottomSheet.show(this, getString(R.string.selecionar_veiculo_atual_titulo), null, false, getString(R.string.selecionar_veiculo), () -> trocarVeiculo(veiculo), getString(R.string.cancelar));
                        });

                        rvVeiculos.setAdapter(veiculoAdapter);
                    }
                }
            }

            if (!sucesso) {
                exibirAvisoErro();
            }
        });

        // When the request cannot be sent, the spinner is replaced by the error message here.
        if (!consultarVeiculosService.enviar(null)) {
            exibirViews(true);
            exibirAvisoErro();
        }
    }

    private void trocarVeiculo(MeusVeiculosObj.VeiculoObj veiculo) {
        alterarVeiculoAtualService = new AlterarVeiculoAtualService(this, (mensagem, object) -> {
            if (!isActivityRunning())
                return;

            // A null response leaves the list and the saved vehicle data unchanged.
            if (object != null) {
                MeusVeiculosObj response = (MeusVeiculosObj) object;
                if (response.isSuccess()) {
                    // The adapter is updated first, then the new model and plate are persisted
                    // through taxiObj.
                    veiculoAdapter.selecionarVeiculo(veiculo.getId());
                    taxiObj.setModelo(veiculo.getModelo());
                    taxiObj.setPlaca(veiculo.getPlaca());
                    taxiObj.salvar(this);
                } else {
                    CrashUtil.log("Erro ao trocar veículo atual: " + mensagem);
                    Dialog.message(this, getString(R.string.erro_trocar_veiculo_atual)).show();
                }
            }
        });

        MeusVeiculosObj request = new MeusVeiculosObj();
        request.setId(veiculo.getId());
        alterarVeiculoAtualService.enviar(request);
    }

    /**
     * Hides the list area so that only the error message is visible.
     */
    private void exibirAvisoErro() {
        clContent.setVisibility(View.GONE);
        txtMsgErro.setVisibility(View.VISIBLE);
    }

    private void esconderAvisoErro() {
        clContent.setVisibility(View.VISIBLE);
        txtMsgErro.setVisibility(View.GONE);
    }
}
