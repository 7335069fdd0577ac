/*
 * Backs a ride-offer screen that holds one chosen ride, which may be an available, a pending or a
 * scheduled ride, and shows its details. updateData must run first: it sets tipoCorrida and the
 * matching ride field, and nearly every private getter branches on tipoCorrida to read from that
 * one field. It also loads persisted setup objects, publishes formatted text through the LiveData
 * pairs and saves a corporate-ride flag. carregarRota turns the ride's departure, stops and
 * destination into rows for a RecyclerView. Callbacks set by the host receive finish, accept and
 * reject events.
 */
package br.com.caltetor.taxi.drivermachine.taxista.ui.aceite;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.caltetor.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.caltetor.taxi.drivermachine.obj.json.ParadaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class AceiteViewModel extends ViewModel {

    private FcmConfigObj configObj;
    /**
     * Loaded in updateData; its status decides whether isExibirAceitar and isExibirRejeitar return
     * true.
     */
    private TaxiSetupObj taxiObj;
    /**
     * Loaded in updateData; onClickRejeitar reads its status, and updateData writes the corporate
     * flag into it and saves it.
     */
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    /**
     * Chooses which of the three ride fields the getters read; getters send any value other than
     * DISPONIVEIS or PENDENTES, including null before updateData, to the scheduled ride.
     */
    private TipoCorridaEnum tipoCorrida;
    /**
     * updateData and calcularDistancia check this for null before calling it, so the host may
     * leave it unset.
     */
    private OnFinishCallback onFinishCallback;
    /**
     * The click handlers call these two without a null check, so the host must set them before the
     * buttons can be pressed.
     */
    private OnAceitarCallback onAceitarCallback;
    private OnRejeitarCallback onRejeitarCallback;

    /**
     * Assigned only on the available-ride branch of updateData, where its first element supplies
     * the event id for the rejected-list check.
     */
    private CorridasDisponiveisObj.EventoSolicitacao[] eventos;
    /**
     * Built by carregarRota when the route has at least one row.
     */
    private RotaAdapter rotaAdapter;

    private boolean exibirAceitar;
    private boolean exibirRejeitar;

    /**
     * Each private MutableLiveData is written only by updateData; the public field exposes the
     * same object typed as read-only LiveData for observers.
     */
    private MutableLiveData<String> _os = new MutableLiveData<>();
    public LiveData<String> os = _os;

    private MutableLiveData<String> _valorGanho = new MutableLiveData<>();
    public LiveData<String> valorGanho = _valorGanho;

    private MutableLiveData<String> _estimativaKM = new MutableLiveData<>();
    public LiveData<String> estimativaKM = _estimativaKM;

    private MutableLiveData<String> _qtdParadas = new MutableLiveData<>();
    public LiveData<String> qtdParadas = _qtdParadas;

    private MutableLiveData<String> _btnAceitar = new MutableLiveData<>();
    public LiveData<String> btnAceitar = _btnAceitar;

    /**
     * updateData assigns only the field that matches the type it receives, and the getters read
     * only the field that tipoCorrida selects.
     */
    private CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada = null;

    public AceiteViewModel() {
    }

    /**
     * Sends the ride id and the ticket and voucher flags to the host. The flags come from the
     * available ride when that field is set, otherwise from the pending ride.
     */
    public void onClickAceitar(View view) {
        onAceitarCallback.onAceitar(getId(),
                corridaEscolhidaDisponivel != null ? corridaEscolhidaDisponivel.isPedido_via_ticket() : corridaEscolhidaPendente.isPedido_via_ticket(),
                corridaEscolhidaDisponivel != null ? corridaEscolhidaDisponivel.isPedido_via_voucher() : corridaEscolhidaPendente.isPedido_via_voucher()
        );
    }

    /**
     * A reject is forwarded only when the status of the persisted solicitation loaded in
     * updateData is not EM_ANDAMENTO; otherwise the click does nothing.
     */
    public void onClickRejeitar(View view) {
        if (!StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            onRejeitarCallback.onRejeitar(getId());
        }
    }

    /**
     * The ride must be stored before anything else, because every later step reads it through
     * getId and the other getters. When the type and the object do not match, onFinish is called,
     * but execution still continues to the steps below.
     */
    public void updateData(Context activity, Serializable corrida, TipoCorridaEnum tipo, boolean ocultaRejeitadas) {
        tipoCorrida = tipo;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS && corrida instanceof CorridasDisponiveisObj.CorridaJson) {
            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) corrida;
            eventos = corridaEscolhidaDisponivel.getEventoSolicitacaos();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES && corrida instanceof CorridasPendentesObj.CorridaPendenteJson) {
            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) corrida;
        } else if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS && corrida instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) corrida;
        } else {
            if (onFinishCallback != null) {
                onFinishCallback.onFinish();
            }
        }

        // The setup objects are read from storage through the given Context on each call, so they
        // reflect what was last saved.
        configObj = FcmConfigObj.carregar(activity);
        taxiObj = TaxiSetupObj.carregar(activity);
        solObj = SolicitacaoSetupObj.carregar(activity);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(activity);

        // With ocultaRejeitadas set, the screen is finished if either the ride id or the first
        // event id is in the rejected list. Like the mismatch case, this does not return early.
        if (ocultaRejeitadas) {
            RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
            if (rejeitarListSetupObj.isSolicitacaoIDRejected(getId()) || rejeitarListSetupObj.isEventoSolicitacaoIDRejected(eventos[0].getId())) {
                if (onFinishCallback != null) {
                    onFinishCallback.onFinish();
                }
            }
        }

        // Stores the request time statically; for scheduled rides, or available rides with no
        // events, getDataHoraSolicitacao gives null.
        SolicitacaoSetupObj.setHoraSolicitacao(getDataHoraSolicitacao());
        // A gain of zero or less shows as an empty string. A positive gain is formatted with the
        // currency symbol from the driver configuration, which is loaded again here.
        String valorGanho = getValorGanho() > 0 ? Util.formatarMoeda(getValorGanho(), ConfiguracaoTaxistaSetupObj.carregar(activity).getSiglaMoeda()) : "";
        String qtdParadas = "";
        // The stop count arrives as text and Integer.parseInt throws on non-numeric text. For
        // example, "1" uses the singular string, "3" uses the plural string with 3, and "0" leaves
        // the label empty.
        if (!Util.ehVazio(getQtdParadas())) {
            int qtdParadasN = Integer.parseInt(getQtdParadas());
            if (qtdParadasN == 1) {
                qtdParadas = activity.getString(R.string.qtd_parada, qtdParadasN);
            } else if (qtdParadasN > 1) {
                qtdParadas = activity.getString(R.string.qtd_paradas, qtdParadasN);
            }
        }

        // Order number label, for example id "123" gives "#123".
        _os.setValue("#" + getId());
        _estimativaKM.setValue(Util.formatarDistanciaKm(getEstimativaKm()));
        _qtdParadas.setValue(qtdParadas);
        _valorGanho.setValue(valorGanho);

        _btnAceitar.setValue(Util.getDynamicString(activity, R.string.aceitar_corrida));

        // The ride counts as corporate when it was requested by ticket or by voucher, and the flag
        // is persisted at once so other screens reading SolicitacaoSetupObj see it.
        solObj.setCorridaCoorporativa(isPedidoViaTicket() || isPedido_via_voucher());
        solObj.salvar(activity);
    }

    /**
     * Works out the ride distance in km from the object's runtime type rather than from
     * tipoCorrida. An available ride uses the first driver entry of its first event, a pending
     * ride uses its own distance, and a scheduled ride, null or any other type gives 0.
     */
    public double calcularDistancia(
            Object corrida
    ) {
        double distancia = 0;
        if (corrida == null) {
            return distancia;
        }

        // These locals shadow the fields of the same name, so this method works only on its
        // argument.
        CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
        CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;

        TipoCorridaEnum tipoCorridaEscolhidaEnumerator;
        if (corrida instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorridaEscolhidaEnumerator = TipoCorridaEnum.DISPONIVEIS;
            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) corrida;
        } else if (corrida instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorridaEscolhidaEnumerator = TipoCorridaEnum.PENDENTES;
            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) corrida;
        } else if (corrida instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorridaEscolhidaEnumerator = TipoCorridaEnum.PROGRAMADAS;
        } else {
            return distancia;
        }

        if (tipoCorridaEscolhidaEnumerator != TipoCorridaEnum.PROGRAMADAS) {
            Double distanciaDouble = 0D;
            if (tipoCorridaEscolhidaEnumerator == TipoCorridaEnum.DISPONIVEIS) {
                CorridasDisponiveisObj.EventoSolicitacao[] eventosDisponiveis = corridaEscolhidaDisponivel.getEventoSolicitacaos();
                // Both the event array and the first event's driver array must be non-empty. When
                // either is empty, the host is asked to finish and the distance stays 0.
                if (eventosDisponiveis.length > 0 && eventosDisponiveis[0].getTaxistaEventoSolicitacaos().length > 0) {
                    distanciaDouble = eventosDisponiveis[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km();
                } else {
                    if (onFinishCallback != null) {
                        onFinishCallback.onFinish();
                    }
                }
            } else {
                distanciaDouble = corridaEscolhidaPendente.getDistancia_km();
            }

            distancia = distanciaDouble;
        }

        return distancia;
    }

    /**
     * Null or any distance up to 0.01 km gives an empty string. Below 1 km it shows whole metres,
     * for example 0.345 gives "345 m". From 1 km up it shows two decimals, for example 2.5 gives
     * "2.50 Km". String.format uses the default locale, so the decimal separator may be a comma.
     */
    protected String apresentarDistanciaKm(Double distancia) {
        String distanciaString = "";
        if (distancia != null && !(distancia <= 0.01)) {
            if (distancia < 1d) {
                distanciaString = String.format("%.0f m", distancia * 1000d);
            } else {
                distanciaString = String.format("%.2f Km", distancia);
            }
        }
        return distanciaString;
    }

    /**
     * Builds the rows in the fixed order departure, stops, destination. It reads the ride through
     * the getters, so updateData must have run.
     */
    public void carregarRota(
            Context activity,
            RecyclerView lvRota
    ) {
        ArrayList<ParadaObj> paradas = getParadas();
        ArrayList<EnderecoRota> listaRotas = new ArrayList<>();

        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(activity);

        // The departure row exists only when the address is non-empty. For example, "Rua A" with
        // neighbourhood "Centro" and city "Campinas", when the configured city name differs,
        // becomes "Rua A - Centro, Campinas". The city is left out when it matches that name,
        // ignoring case.
        if (!Util.ehVazio(getEndereco())) {
            EnderecoRota endPartida = new EnderecoRota();
            String texto = getEndereco();
            if (!Util.ehVazio(getBairro())) {
                texto += " - " + getBairro();
            }

            if (
                    !Util.ehVazio(getCidade()) && !getCidade().equalsIgnoreCase(config.getNomeCidadeBandeira())
            ) {
                texto += ", " + getCidade();
            }

            endPartida.setEndereco(texto);
            endPartida.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            listaRotas.add(endPartida);
        }

        // A listed stop becomes one row of the form "address - neighbourhood". When there is no
        // stop list but the route still counts stops, a single blank stop row is added instead.
        if (paradas != null && !paradas.isEmpty()) {
            for (ParadaObj parada : paradas) {
                EnderecoRota endParada = new EnderecoRota();
                endParada.setEndereco(parada.getEndereco_parada() + " - " + parada.getBairro_parada());
                endParada.setTipo(EnderecoRota.ENDERECO_PARADA);
                listaRotas.add(endParada);
            }
        } else if (getQtdParadasRota() > 0) {
            EnderecoRota endParada = new EnderecoRota();
            endParada.setEndereco("");
            endParada.setTipo(EnderecoRota.ENDERECO_PARADA);
            listaRotas.add(endParada);
        }

        // The destination row needs a non-empty address; its neighbourhood is joined with " - "
        // without an emptiness check.
        if (!Util.ehVazio(getEnderecoDesejado())) {
            EnderecoRota endDestino = new EnderecoRota();

            endDestino.setEndereco(getEnderecoDesejado() + " - " + getBairroDesejado());
            endDestino.setTipo(EnderecoRota.ENDERECO_DESTINO);

            listaRotas.add(endDestino);
        }

        if (listaRotas.size() > 0) {
            // The adapter gets the computed distance only for delivery operations and the
            // estimated km only for passenger operations; every other case passes 0.
            rotaAdapter = new RotaAdapter(
                    activity,
                    R.layout.list_rota_floating_aceite_row,
                    true,
                    getQtdParadasRota(),
                    listaRotas,
                    getNomeEmpresa(),
                    DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao()) ? calcularDistancia(getObjeto()) : 0,
                    DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) ? getEstimativaKm() : 0,
                    getTipoOperacao(),
                    isRetorno_rota()
            );
            lvRota.setLayoutManager(new LinearLayoutManager(activity));
            lvRota.setAdapter(rotaAdapter);
        } else {
            // With no rows at all, the list is hidden instead of being given an adapter.
            lvRota.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false while the taxi is OCUPADO; otherwise it returns true for every ride type
     * except scheduled, so pending rides can also be accepted.
     */
    public boolean isExibirAceitar() {
        return taxiObj.getStatus() != StatusTaxiEnum.OCUPADO ? tipoCorrida != TipoCorridaEnum.PROGRAMADAS : false;
    }

    /**
     * Returns true only for available rides while the taxi is not OCUPADO.
     */
    public boolean isExibirRejeitar() {
        return taxiObj.getStatus() != StatusTaxiEnum.OCUPADO ? tipoCorrida == TipoCorridaEnum.DISPONIVEIS : false;
    }

    /**
     * Like most getters below, it falls through to the scheduled ride for any type other than
     * available or pending.
     */
    private String getId() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getId();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getId();
        }

        return corridaEscolhidaProgramada.getId();
    }

    /**
     * Gives the formatted time of the first event for an available ride, or null when there are no
     * events. For a pending ride it gives the request time, and for any other type it gives null.
     */
    private String getDataHoraSolicitacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEventoSolicitacaos().length > 0 ? Util.getHoraFormatada(corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getData_hora()) : null;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return Util.getHoraFormatada(corridaEscolhidaPendente.getData_hora_solicitacao());
        }

        return null;
    }

    /**
     * Reads only the scheduled ride. A time such as "14:30:00" becomes "14h30" by taking
     * characters 0-1 and 3-4. A time shorter than five characters is kept unchanged after the
     * formatted date and " - ".
     */
    private String getDataHoraFormatada() {
        String hora = Util.getSafeString(corridaEscolhidaProgramada.getHora());
        return Util.getDataFormatada(corridaEscolhidaProgramada.getData()) + " - " + (hora.length() >= 5 ? hora.substring(0, 2) + "h" + hora.substring(3, 5) : hora);
    }

    private String getObservacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getObservacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getObservacao();
        }

        return corridaEscolhidaProgramada.getObservacao();
    }

    /**
     * The note is the ride's driver warning text.
     */
    private String getNota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getAviso_taxista();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getAviso_taxista();
        }

        return corridaEscolhidaProgramada.getAviso_taxista();
    }

    private boolean isPedidoViaTicket() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_ticket();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_ticket();
        }

        return corridaEscolhidaProgramada.isPedido_via_ticket();
    }

    private boolean isPedido_via_voucher() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_voucher();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_voucher();
        }

        return corridaEscolhidaProgramada.isPedido_via_voucher();
    }

    private String getCategoriaString() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_categoria();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_categoria();
        }

        return corridaEscolhidaProgramada.getNome_categoria();
    }

    /**
     * The discount percentage is returned as a Float object.
     */
    private Float getDesconto() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getPerc_desconto();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getPerc_desconto();
        }

        return corridaEscolhidaProgramada.getPerc_desconto();
    }

    /**
     * The operation type decides in carregarRota which distance the adapter receives.
     */
    private String getTipoOperacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getTipo_operacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getTipo_operacao();
        }

        return corridaEscolhidaProgramada.getTipo_operacao();
    }

    private String getEndereco() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_partida();
        }

        return corridaEscolhidaProgramada.getEndereco_partida();
    }

    private String getBairro() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_partida();
        }

        return corridaEscolhidaProgramada.getBairro_partida();
    }

    private String getCidade() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_cidade_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_cidade_partida();
        }

        return corridaEscolhidaProgramada.getNome_cidade_partida();
    }

    private String getApelido() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getApelido_endereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getApelido_endereco_partida();
        }

        return corridaEscolhidaProgramada.getApelido_endereco_partida();
    }

    /**
     * Unlike most getters, this one has no scheduled-ride branch and returns null for that type.
     */
    private String getBandeira() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_bandeira_chamada();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_bandeira_chamada();
        }

        return null;
    }

    private Boolean getSolicitacao_via_app() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getSolicitacao_via_app();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getSolicitacao_via_app();
        }

        return corridaEscolhidaProgramada.getSolicitacao_via_app();
    }

    /**
     * May return null or an empty list; carregarRota handles both by falling back to
     * getQtdParadasRota.
     */
    private ArrayList<ParadaObj> getParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getParadas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getParadas();
        }

        return corridaEscolhidaProgramada.getParadas();
    }

    /**
     * This numeric stop count is separate from the text count in getQtdParadas. carregarRota uses
     * it for the placeholder stop row and passes it to the adapter.
     */
    private int getQtdParadasRota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas_rota();
        }

        return corridaEscolhidaProgramada.getQtd_paradas_rota();
    }

    /**
     * This is the text count that updateData parses for the stops label.
     */
    private String getQtdParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas();
        }

        return corridaEscolhidaProgramada.getQtd_paradas();
    }

    private String getNomeEmpresa() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNomeEmpresa();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNomeEmpresa();
        }

        return corridaEscolhidaProgramada.getNomeEmpresa();
    }

    private String getEnderecoDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_desejado();
        }

        return corridaEscolhidaProgramada.getEndereco_desejado();
    }

    private String getBairroDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_desejado();
        }

        return corridaEscolhidaProgramada.getBairro_desejado();
    }

    /**
     * Returns the stored ride itself for calcularDistancia, which picks its branch by runtime type
     * and returns 0 for a scheduled ride.
     */
    private Object getObjeto() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente;
        }

        return corridaEscolhidaProgramada;
    }

    private boolean isRetorno_rota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isRetorno_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isRetorno_rota();
        }

        return corridaEscolhidaProgramada.isRetorno_rota();
    }

    /**
     * updateData treats values of zero or less as no gain to show.
     */
    private double getValorGanho() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getValor_ganho();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getValor_ganho();
        }

        return corridaEscolhidaProgramada.getValor_ganho();
    }

    /**
     * Used for the distance label in updateData and, for passenger operations, by the route
     * adapter.
     */
    private double getEstimativaKm() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEstimativa_km();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEstimativa_km();
        }

        return corridaEscolhidaProgramada.getEstimativa_km();
    }

    /**
     * The host sets these three callbacks once after creating the ViewModel and before updateData
     * or any click.
     */
    protected void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }

    protected void setOnAceitarCallback(OnAceitarCallback onAceitarCallback) {
        this.onAceitarCallback = onAceitarCallback;
    }

    protected void setOnRejeitarCallback(OnRejeitarCallback onRejeitarCallback) {
        this.onRejeitarCallback = onRejeitarCallback;
    }

    /**
     * Asks the host to close the screen: on a type mismatch, on a rejected ride or on a ride with
     * no usable distance.
     */
    protected interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Receives the chosen ride's id and whether it was requested by ticket or by voucher.
     */
    protected interface OnAceitarCallback {
        void onAceitar(String id, boolean pedido_via_ticket, boolean pedido_via_voucher);
    }

    /**
     * Receives only the id of the ride being rejected.
     */
    protected interface OnRejeitarCallback {
        void onRejeitar(String id);
    }

}
