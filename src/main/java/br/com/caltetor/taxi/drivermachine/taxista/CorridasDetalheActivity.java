/*
 * Shows the details of one ride offer received in the launching Intent and lets the driver accept
 * or reject it with two slide bars. An int extra selects one of three ride JSON types, and
 * setContentView stores the matching object in one of three fields, closing the screen when the
 * extras disagree. inicializarView then fills every section of the layout through private getters.
 * Each getter branches on tipoCorrida to read whichever field was set. Accepting builds an
 * AceitarCorridaObj for the inherited aceitarCorrida(obj), and its callbacks close the screen.
 * Rejecting records the ride id in RejeitarListSetupObj and closes the screen.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.ServicesControllerActivity;
import br.com.caltetor.taxi.drivermachine.obj.EnderecoRota;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.caltetor.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AceitarCorridaObj;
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
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listens for status, chat and solicitation notifications only while resumed: onResume registers
 * it with mc and onPause removes it.
 */
public class CorridasDetalheActivity extends ServicesControllerActivity implements IStatusChangeReceiver,
    IChatReceiver, ISolicitacaoReceiver {
  /**
   * Hidden in inicializarView and not shown again anywhere in this class.
   */
  private TextView txtCountdown;
  private TextView txtTipoOperacao, txtNota, txtObs, txtObsTop, txtNovaSolicitacao, txtOS, txtDataHora, txtMinutosAntecedencia;
  private TextView txtBandeira, txtPagamento, txtValorKm, txtCategoria;
  private AppCompatImageView imgCategoria;
  private View laySlideRejeitar;
  private View laySlideAceitar;
  private LinearLayout laySolicitacaoViaApp;
  private LinearLayout layAvaliacaoMedia;
  private TextView txtAvaliacaoMedia;

  private LinearLayout layValorKm;

  private RecyclerView rvRota;

  private SeekBar seekAceitar;
  private SeekBar seekRejeitar;

  /**
   * After a successful setContentView, only the field matching tipoCorrida is non-null and the
   * other two stay null. Every getter below depends on this, because it branches on tipoCorrida
   * and never checks the fields for null.
   */
  private CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
  private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;
  private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada = null;
  /**
   * Converted from the int extra in setContentView and read by every getter to choose one of the
   * three ride fields.
   */
  private TipoCorridaEnum tipoCorrida;

  /**
   * Adds nothing to the parent's onCreate; the layout and views are set up in the setContentView
   * and inicializarView overrides.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Handles an Intent delivered to this running instance. If its solicitation id matches the
   * pending ride on screen (ignoring case), the ride is reported as unavailable. Otherwise the
   * mismatch is logged and the screen is left unchanged. When the screen shows an available or
   * scheduled ride, corridaEscolhidaPendente is null, so this method always takes the logging
   * branch.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Bundle bundle = intent.getExtras();
    String idSolicitacao = bundle.getString(
        "br.com.caltetor.drivermachine.tipo.corridas.solicitacaoId", "");

    if (corridaEscolhidaPendente != null && idSolicitacao.equalsIgnoreCase(corridaEscolhidaPendente.getId())) {
      // nova notificacao da mesma solicitacao: ela nao esta mais disponivel
      exibirAvisoSolicitacaoIndisponivel();
    } else {
      CrashUtil.log("Solicitacao " + idSolicitacao + " é diferente da atual, que é " +
          (corridaEscolhidaPendente == null? "nula" : corridaEscolhidaPendente.getId()));

      // The exception is only created to carry a stack trace into the crash log; it is never
      // thrown.
      Exception ex = new Exception("Tentando atualizar solicitação diferente");

      CrashUtil.logException(ex);
    }
  }

  /**
   * The dialog's callback finishes the activity, so dismissing it closes the detail screen.
   */
  private void exibirAvisoSolicitacaoIndisponivel() {
    Util.showMessage(this, R.string.solicitacao_indisponivel_titulo, 0,
        R.string.solicitacao_indisponivel_mensagem, (value, serializable) -> finish());
  }

  /**
   * Both extras must agree before a ride is kept. For example, a type id for PENDENTES paired with
   * a CorridasDisponiveisObj.CorridaJson extra falls through to the final else and finishes. A
   * missing object or a type id of zero or less also finishes immediately.
   */
  @Override protected void setContentView() {
    setContentView(R.layout.corrida_taxista_detalhe);
    int intentExtraInt = 0;
    intentExtraInt = getIntent().getIntExtra("br.com.caltetor.drivermachine.tipo.corridas", 0);

    tipoCorrida = TipoCorridaEnum.getEnumFromID(intentExtraInt);

    // The standard EXTRA_INTENT key is reused here to carry the serialized ride object.
    Serializable extra = (Serializable) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
    if (extra == null || intentExtraInt <= 0) {
      finish();
      return;
    } else if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS && extra instanceof
        CorridasDisponiveisObj.CorridaJson) {
      this.corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) extra;
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES && extra instanceof
        CorridasPendentesObj.CorridaPendenteJson) {
      this.corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) extra;
    } else if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS && extra instanceof
        CorridasProgramadasObj.CorridaProgramadaJson) {
      this.corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) extra;
    } else {
      finish();
      return;
    }
  }

  /**
   * Fills the whole screen from the chosen ride. The sections are set in order: slides, header,
   * labels, payment, route summary, scheduling, visibility of the slides by taxi status, distance
   * and finally the route list.
   */
  @Override protected void inicializarView() {
    super.inicializarView();

    // Returns when setContentView has already called finish. At that point no ride field is set,
    // and the getters below would dereference null.
    if (this.isFinishing()) {
      return;
    }

    txtCountdown = (TextView) this.findViewById(R.id.txtCountdown);
    txtCountdown.setVisibility(View.GONE);

    laySlideRejeitar = this.findViewById(R.id.laySlideRejeitar);
    laySlideAceitar = this.findViewById(R.id.laySlideAceitar);
    laySolicitacaoViaApp = (LinearLayout) findViewById(R.id.laySolicitacaoViaApp);

    layAvaliacaoMedia = (LinearLayout) this.findViewById(R.id.layAvaliacaoMedia);
    txtAvaliacaoMedia = (TextView) this.findViewById(R.id.txtAvaliacaoMedia);

    seekAceitar = (SeekBar) this.findViewById(R.id.seekAceitar);
    seekRejeitar = (SeekBar) this.findViewById(R.id.seekRejeitar);
    // Both sliders start at zero, so a restored progress value cannot count as a drag past the
    // thresholds.
    resetSlide(seekAceitar);
    resetSlide(seekRejeitar);

    // hasAccepted belongs to this listener instance. It makes one drag trigger at most one
    // acceptance, even though onProgressChanged fires for every intermediate value.
    SeekBar.OnSeekBarChangeListener aceitarListener = new SeekBar.OnSeekBarChangeListener() {
      boolean hasAccepted = false;

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, progress at or below 85 snaps back to zero; above 85 it stays until the
        // delayed reset. Acceptance has already fired at 51, so a drag released at 60 still
        // accepts and then snaps back.
        if (seekAceitar.getProgress() <= 85)
          resetSlide(seekAceitar);
        // Cleared on each release so that a later drag can accept again, for example after a
        // failed request.
        hasAccepted = false;
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching one slider resets the other, so both are never partly dragged at the same time.
        resetSlide(seekRejeitar);
      }

      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // aceita uma unica vez ao passar da metade do slide
        if (progress > 50 && !hasAccepted) {
          hasAccepted = true;
          aceitarCorrida(0);

          // Posted on the inherited handler, so the slider returns to zero one second after the
          // acceptance call, whatever the outcome of the request.
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              resetSlide(seekAceitar);
            }
          }, 1000);
        }
      }
    };

    seekAceitar.setOnSeekBarChangeListener(aceitarListener);

    SeekBar.OnSeekBarChangeListener rejeitarListener = new SeekBar.OnSeekBarChangeListener() {
      // Unlike the accept listener, this one keeps no flag. Crossing 50 stores the ride id as
      // rejected, finishes the screen and schedules a reset one second later.
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress > 50) {
          rejeitarCorrida();

          handler.postDelayed(new Runnable() {
            @Override public void run() {
              resetSlide(seekRejeitar);
            }
          }, 1000);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        resetSlide(seekAceitar);
      }

      // Uses the same 85 release threshold as the accept slider.
      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekRejeitar.getProgress() <= 85)
          resetSlide(seekRejeitar);
      }
    };

    seekRejeitar.setOnSeekBarChangeListener(rejeitarListener);

    // The header back button only finishes the screen and uses the shared touch listener from
    // SoundManager.
    Button btnVoltar = (Button) this.findViewById(R.id.btnBackHeader);
    btnVoltar.setText(R.string.voltar);
    btnVoltar.setVisibility(View.VISIBLE);
    btnVoltar.setOnTouchListener(SoundManager.touchListenerSoundButton);
    btnVoltar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    // The header continue button has no use on this screen and is hidden.
    View btnContinuar = this.findViewById(R.id.btnContinueHeader);
    btnContinuar.setVisibility(View.GONE);

    txtTipoOperacao = (TextView) this.findViewById(R.id.txtTipoOperacao);
    txtNota = (TextView) this.findViewById(R.id.txtNota);
    txtObs = (TextView) this.findViewById(R.id.observacao);
    txtObsTop = (TextView) this.findViewById(R.id.observacao_top);
    txtNovaSolicitacao = (TextView) this.findViewById(R.id.txtNovaSolicitacao);
    txtOS = (TextView) this.findViewById(R.id.os);
    txtDataHora = (TextView) this.findViewById(R.id.txtDataHora);
    txtMinutosAntecedencia = (TextView) this.findViewById(R.id.txtMinutosAntecedencia);

    txtBandeira = (TextView) this.findViewById(R.id.txtBandeira);
    txtPagamento = (TextView) this.findViewById(R.id.txtPagamento);
    layValorKm = (LinearLayout) findViewById(R.id.layValorKm);
    txtValorKm = (TextView) layValorKm.findViewById(R.id.txtValorKmAceitarCorrida);

    txtCategoria = (TextView) this.findViewById(R.id.txtCategoria);
    imgCategoria = (AppCompatImageView) this.findViewById(R.id.imgCategoria);
    rvRota = (RecyclerView) this.findViewById(R.id.rvRota);

    TextView txtHeader = (TextView) this.findViewById(R.id.txtHeader);

    // The header text is chosen by Util.getDynamicString from the operation type, with
    // detalhesCorrida as the given string resource.
    txtHeader.setText(Util.getDynamicString(this, getTipoOperacao(), R.string.detalhesCorrida));

    // The operation label is shown and filled only for delivery operations; for any other type it
    // stays hidden.
    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
      txtTipoOperacao.setVisibility(View.VISIBLE);
    } else {
      txtTipoOperacao.setVisibility(View.GONE);
    }

    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
      txtTipoOperacao.setText(R.string.entrega);
    }

    // The note section is hidden when the ride carries no driver notice; the text is set either
    // way.
    String nota = getNota();
    this.findViewById(R.id.layNota).setVisibility(
        Util.ehVazio(nota) ? View.GONE : View.VISIBLE);
    txtNota.setText(nota);

    String pagamento = getPagamentoString();
    // solObj is inherited. When it allows credits, the payment label is embedded in
    // carteira_credito_e and lowercased, so the empty check below sees the combined text.
    if (solObj.podeUsarCreditos()) {
      pagamento = getString(R.string.carteira_credito_e, pagamento.toLowerCase());
    }

    this.findViewById(R.id.layPagamento).setVisibility(
        Util.ehVazio(pagamento) ? View.GONE : View.VISIBLE);
    txtPagamento.setText(pagamento);

    // The per-km value appears only when the ride itself asks for it and the value is positive. It
    // is formatted with the currency symbol from the driver configuration.
    if (isExibirValorKm() && getValorKm() > 0) {
      txtValorKm.setText(
          this.getString(R.string.valor_km,
              Util.formatarMoeda(getValorKm(),
                  ConfiguracaoTaxistaSetupObj.carregar(this).getSiglaMoeda())));
      layValorKm.setVisibility(View.VISIBLE);
    } else {
      layValorKm.setVisibility(View.GONE);
    }

    // An empty category hides its row. For deliveries the icon is replaced with the delivery
    // drawable; other types keep the icon from the layout.
    String categoria = getCategoriaString();
    View layCategoria = this.findViewById(R.id.layCategoria);
    layCategoria.setVisibility(
        Util.ehVazio(categoria) ? View.GONE : View.VISIBLE);
    txtCategoria.setText(getString(R.string.categoria, categoria));
    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
      imgCategoria.setImageDrawable(
          ResourcesCompat.getDrawable(layCategoria.getResources(),
              R.drawable.ic_categoria_entrega, null));
    }

    String obs = getObservacao();
    // The raw observation is enriched by Util.getInfoExtraObservacao with the ride factor, a fixed
    // 0d and the operation type before the empty check.
    obs = Util.getInfoExtraObservacao(getApplicationContext(), obs, getFator(), 0d, getTipoOperacao());
    String obsTop = "";

    this.findViewById(R.id.layObservacao).setVisibility(
        Util.ehVazio(obs) ? View.GONE : View.VISIBLE);
    txtObs.setText(obs);

    // The top line differs by type. Deliveries get a summary built from earnings, km estimate,
    // stop count and the return flag. Other types show only the formatted earnings, and only when
    // they are above zero. Otherwise the line stays empty and is hidden.
    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
      obsTop = Util.gerarObservacaoSolicitacao(this, getValorGanho(), getEstimativaKm(),
          getQtdParadas(), this.isRetorno());
    } else if (getValorGanho() > 0) {
      obsTop = Util.formatarMoeda(getValorGanho(),
          ConfiguracaoTaxistaSetupObj.carregar(this.getApplicationContext()).getSiglaMoeda());
    }

    if (!Util.ehVazio(obsTop)) {
      txtObsTop.setText(obsTop);
      txtObsTop.setVisibility(View.VISIBLE);
    } else {
      txtObsTop.setVisibility(View.GONE);
    }

    // The new-solicitation label is shown when there is no pickup address, or when a passenger
    // ride has a top line. This method never hides it, so in other cases it keeps its layout
    // visibility.
    if (Util.ehVazio(getEndereco()) ||
        (DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) &&
            !Util.ehVazio(obsTop))) {
      txtNovaSolicitacao.setVisibility(View.VISIBLE);
    }

    String os = getCorridaID();
    this.findViewById(R.id.layOS).setVisibility(Util.ehVazio(os) ? View.GONE : View.VISIBLE);
    txtOS.setText(os);

    // Scheduled rides always return null here, so their bandeira label is hidden and never turns
    // the accept thumb yellow.
    String bandeira = getBandeira();
    boolean requestBandeira;
    if (bandeira != null && bandeira.length() > 0) {
      txtBandeira.setVisibility(View.VISIBLE);
      txtBandeira.setText(bandeira);
      requestBandeira = true;
    } else {
      txtBandeira.setVisibility(View.GONE);
      requestBandeira = false;
    }

    boolean requestDesconto;
    // The discount is a nullable Float; null and zero both count as no discount.
    if (getDesconto() != null && getDesconto().floatValue() > 0f) {
      requestDesconto = true;
    } else {
      requestDesconto = false;
    }

    // bandeira ou desconto destacam o botao de aceite em amarelo
    int resId = (requestBandeira || requestDesconto) ? R.drawable.yellow_seeker_big_btn :
        R.drawable.green_seeker_big_btn;
    // setThumb recomputes the thumb offset from the new drawable, so the previous offset is saved
    // and restored to keep the thumb's position.
    int offset = seekAceitar.getThumbOffset();
    seekAceitar.setThumb(ResourcesCompat.getDrawable(getResources(), resId, null));
    seekAceitar.setThumbOffset(offset);

    // Scheduled rides replace the distance and OS row with the scheduled date and time and the
    // lead time in minutes.
    if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
      this.findViewById(R.id.layDistOS).setVisibility(View.GONE);
      this.findViewById(R.id.layAgendamento).setVisibility(View.VISIBLE);
      txtDataHora.setText(getDataHoraFormatada());
      txtMinutosAntecedencia.setText(corridaEscolhidaProgramada.getAntecedencia() + " " +
      this.getResources().getString(R.string.minutos));
    }

    // Stores the request time for use outside this screen. It is null for scheduled rides and for
    // available rides without events.
    SolicitacaoSetupObj.setHoraSolicitacao(getDataHoraSolicitacao());

    // The Boolean from the ride is auto-unboxed here.
    if (getSolicitacao_via_app()) {
      laySolicitacaoViaApp.setVisibility(View.VISIBLE);
    } else {
      laySolicitacaoViaApp.setVisibility(View.GONE);
    }

    // The inherited taxiObj is reloaded from storage, so the status check below sees the latest
    // saved status.
    taxiObj = TaxiSetupObj.carregar(this);

    // A zero average hides the rating. Any other value is formatted with one decimal in the
    // default locale, so 4.66f becomes "4.7" (or "4,7" where the comma is the separator).
    if (getAvaliacaoMedia() != 0) {
      layAvaliacaoMedia.setVisibility(View.VISIBLE);
      String avaliacaoMedia = String.format("%.01f", getAvaliacaoMedia());
      txtAvaliacaoMedia.setText(avaliacaoMedia);
    } else {
      layAvaliacaoMedia.setVisibility(View.GONE);
    }

    // A busy driver sees neither slider. Otherwise, scheduled rides show neither, pending rides
    // show only accept, and available rides show both.
    if (taxiObj.getStatus() != StatusTaxiEnum.OCUPADO) {
      if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
        laySlideAceitar.setVisibility(View.GONE);
        laySlideRejeitar.setVisibility(View.GONE);
      } else if (tipoCorrida != TipoCorridaEnum.DISPONIVEIS) {
        laySlideRejeitar.setVisibility(View.GONE);
      }
    } else {
      laySlideAceitar.setVisibility(View.GONE);
      laySlideRejeitar.setVisibility(View.GONE);
    }

    // The distance comes from the raw ride object through the inherited calcularDistancia and
    // apresentarDistanciaKm.
    apresentarDistanciaKm(calcularDistancia(getObjeto()));

    this.findViewById(R.id.layAceitarCorrida).setVisibility(View.VISIBLE);

    this.carregarRota();
  }

  /**
   * Any type other than DISPONIVEIS or PENDENTES reads the scheduled ride, as the getters below
   * do.
   */
  private double getValorKm() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getValorKm();

    } else {
      if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
        return corridaEscolhidaPendente.getValorKm();
      } else {
        return corridaEscolhidaProgramada.getValorKm();
      }
    }
  }

  private boolean isExibirValorKm() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.isExibirValorKmAceiteApp();

    } else {
      if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
        return corridaEscolhidaPendente.isExibirValorKmAceiteApp();
      } else {
        return corridaEscolhidaProgramada.isExibirValorKmAceiteApp();
      }
    }
  }

  /**
   * Builds the ordered route: pickup, then stops, then destination, each entry tagged with its
   * EnderecoRota type. For example, "Rua A" with neighbourhood "Centro" and a city "Campinas" that
   * differs from the configured bandeira city gives "Rua A - Centro, Campinas". The adapter
   * receives the km estimate only for passenger rides and 0 otherwise. An empty list hides the
   * RecyclerView instead.
   */
  private void carregarRota() {
    ArrayList<ParadaObj> paradas = getParadas();
    ArrayList<EnderecoRota> enderecosRota = new ArrayList<>();
    ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(
        CorridasDetalheActivity.this);

    // The pickup entry exists only when the street is present; a neighbourhood or city alone never
    // produces an entry.
    if (!Util.ehVazio(getEndereco())) {
      EnderecoRota p = new EnderecoRota();
      String partida = getEndereco();
      if (!Util.ehVazio(getBairro())) {
        partida = partida + (Util.ehVazio(partida) ? "" : " - ") + getBairro();
      }

      // a cidade so aparece quando difere da cidade da bandeira
      if (!Util.ehVazio(getCidade()) && !getCidade().equalsIgnoreCase(
          configuracaoTaxistaSetupObj.getNomeCidadeBandeira())) {
        partida = partida + (Util.ehVazio(partida) ? "" : ", ") + getCidade();
      }

      p.setEndereco(partida);
      p.setTipo(EnderecoRota.ENDERECO_PARTIDA);

      enderecosRota.add(p);
    }

    if (paradas != null && !paradas.isEmpty()) {
      for (ParadaObj paradaObj : paradas) {
        EnderecoRota p = new EnderecoRota();
        String parada = paradaObj.getEndereco_parada();
        if (!Util.ehVazio(paradaObj.getBairro_parada())) {
          parada = parada + (Util.ehVazio(parada) ? "" : " - ") + paradaObj.getBairro_parada();
        }
        p.setEndereco(parada);
        p.setTipo(EnderecoRota.ENDERECO_PARADA);
        enderecosRota.add(p);
      }
    } else if (getQtdParadasRota() > 0) {
      EnderecoRota p = new EnderecoRota();
      p.setEndereco("");
      p.setTipo(EnderecoRota.ENDERECO_PARADA);
      enderecosRota.add(p);
    }

    // The destination is included only when its street is present; its city is never appended.
    if (!Util.ehVazio(getEnderecoDesejado())) {
      EnderecoRota p = new EnderecoRota();
      String destino = getEnderecoDesejado();
      if (!Util.ehVazio(getBairroDesejado())) {
        destino = destino + (Util.ehVazio(destino) ? "" : " - ") + getBairroDesejado();
      }
      p.setEndereco(destino);
      p.setTipo(EnderecoRota.ENDERECO_DESTINO);
      enderecosRota.add(p);
    }

    if (enderecosRota.size() > 0) {
      RotaAdapter rotaAdapter;
      rotaAdapter = new RotaAdapter(CorridasDetalheActivity.this, R.layout.list_rota_row,
          true, getQtdParadasRota(), enderecosRota, getNomeEmpresa(),
          calcularDistancia(getObjeto()),
          DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) ?
              getEstimativaKm() : 0, getTipoOperacao(), isRetornoRota());

      rvRota.setLayoutManager(new LinearLayoutManager(this));
      rvRota.setAdapter(rotaAdapter);

    } else {
      rvRota.setVisibility(View.GONE);
    }
  }

  /**
   * Progress 0 is the rest position that both listeners compare against 50 and 85.
   */
  private void resetSlide(SeekBar slide) {
    slide.setProgress(0);
  }

  /**
   * Available rides use the time of their first request event, or null when the array is empty.
   * Pending rides use their own request time field. Every other type gets null.
   */
  private String getDataHoraSolicitacao() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getEventoSolicitacaos().length > 0 ? Util.getHoraFormatada(
          corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getData_hora()) : null;
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return Util.getHoraFormatada(corridaEscolhidaPendente.getData_hora_solicitacao());
    } else {
      return null;
    }
  }

  /**
   * Joins the formatted date and time with " - ". A time such as "14:30:00" becomes "14h30" from
   * characters 0-1 and 3-4; a time shorter than five characters is shown as it is.
   */
  private String getDataHoraFormatada() {
    String hora = Util.getSafeString(corridaEscolhidaProgramada.getHora());
    return Util.getDataFormatada(corridaEscolhidaProgramada.getData()) + " - "
        + (hora.length() >= 5 ? hora.substring(0, 2) + "h" + hora.substring(3, 5) : hora);
  }

  /**
   * This getter and the ones that follow all use the same three-way branch on tipoCorrida, with
   * the scheduled ride as the fallback.
   */
  private String getObservacao() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getObservacao();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getObservacao();
    } else {
      return corridaEscolhidaProgramada.getObservacao();
    }
  }

  private String getNota() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getAviso_taxista();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getAviso_taxista();
    } else {
      return corridaEscolhidaProgramada.getAviso_taxista();
    }
  }

  private String getPagamentoString() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return Util.formatTipoPagamento(corridaEscolhidaDisponivel.getTipo_pagamento(),
          corridaEscolhidaDisponivel.getNomeEmpresa(),
          corridaEscolhidaDisponivel.getPerc_desconto(), this);
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return Util.formatTipoPagamento(corridaEscolhidaPendente.getTipo_pagamento(),
          corridaEscolhidaPendente.getNomeEmpresa(),
          corridaEscolhidaPendente.getPerc_desconto(), this);
    } else {
      return Util.formatTipoPagamento(corridaEscolhidaProgramada.getTipo_pagamento(),
          corridaEscolhidaProgramada.getNomeEmpresa(),
          corridaEscolhidaProgramada.getPerc_desconto(), this);
    }
  }

  private String getCategoriaString() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getNome_categoria();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getNome_categoria();
    } else {
      return corridaEscolhidaProgramada.getNome_categoria();
    }
  }

  /**
   * May return null. The caller in inicializarView checks for null before calling floatValue.
   */
  private Float getDesconto() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getPerc_desconto();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getPerc_desconto();
    } else {
      return corridaEscolhidaProgramada.getPerc_desconto();
    }
  }

  private String getTipoOperacao() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getTipo_operacao();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getTipo_operacao();
    } else {
      return corridaEscolhidaProgramada.getTipo_operacao();
    }
  }

  private String getEndereco() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getEndereco_partida();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getEndereco_partida();
    } else {
      return corridaEscolhidaProgramada.getEndereco_partida();
    }
  }

  private String getBairro() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getBairro_partida();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getBairro_partida();
    } else {
      return corridaEscolhidaProgramada.getBairro_partida();
    }
  }

  private String getCidade() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getNome_cidade_partida();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getNome_cidade_partida();
    } else {
      return corridaEscolhidaProgramada.getNome_cidade_partida();
    }
  }

  private String getApelido() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getApelido_endereco_partida();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getApelido_endereco_partida();
    } else {
      return corridaEscolhidaProgramada.getApelido_endereco_partida();
    }
  }

  /**
   * Unlike its neighbours, this getter has no scheduled-ride branch and returns null for that
   * type.
   */
  private String getBandeira() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getNome_bandeira_chamada();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getNome_bandeira_chamada();
    } else {
      return null;
    }
  }

  private Boolean getSolicitacao_via_app() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getSolicitacao_via_app();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getSolicitacao_via_app();
    } else {
      return corridaEscolhidaProgramada.getSolicitacao_via_app();
    }
  }

  private ArrayList<ParadaObj> getParadas() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getParadas();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getParadas();
    } else {
      return corridaEscolhidaProgramada.getParadas();
    }
  }

  /**
   * The int count of route stops drives the blank placeholder stop and is passed to RotaAdapter.
   */
  private int getQtdParadasRota() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getQtd_paradas_rota();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getQtd_paradas_rota();
    } else {
      return corridaEscolhidaProgramada.getQtd_paradas_rota();
    }
  }

  /**
   * The String stop count is used only for the delivery summary in the top observation line.
   */
  private String getQtdParadas() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getQtd_paradas();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getQtd_paradas();
    } else {
      return corridaEscolhidaProgramada.getQtd_paradas();
    }
  }

  private String getNomeEmpresa() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getNomeEmpresa();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getNomeEmpresa();
    } else {
      return corridaEscolhidaProgramada.getNomeEmpresa();
    }
  }

  private String getEnderecoDesejado() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getEndereco_desejado();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getEndereco_desejado();
    } else {
      return corridaEscolhidaProgramada.getEndereco_desejado();
    }
  }

  private String getBairroDesejado() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getBairro_desejado();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getBairro_desejado();
    } else {
      return corridaEscolhidaProgramada.getBairro_desejado();
    }
  }

  private float getAvaliacaoMedia() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getAvaliacaoMedia();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getAvaliacaoMedia();
    } else {
      return corridaEscolhidaProgramada.getAvaliacaoMedia();
    }
  }

  /**
   * Returns the chosen ride untyped for calcularDistancia, which receives all three ride classes.
   */
  private Object getObjeto() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel;
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente;
    } else {
      return corridaEscolhidaProgramada;
    }
  }

  /**
   * The return flag used for the delivery summary; isRetornoRota below is the separate flag passed
   * to RotaAdapter.
   */
  private boolean isRetorno() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.isRetorno();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.isRetorno();
    } else {
      return corridaEscolhidaProgramada.isRetorno();
    }
  }

  private boolean isRetornoRota() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.isRetorno_rota();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.isRetorno_rota();
    } else {
      return corridaEscolhidaProgramada.isRetorno_rota();
    }
  }

  private double getValorGanho() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getValor_ganho();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getValor_ganho();
    } else {
      return corridaEscolhidaProgramada.getValor_ganho();
    }
  }

  private double getEstimativaKm() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getEstimativa_km();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getEstimativa_km();
    } else {
      return corridaEscolhidaProgramada.getEstimativa_km();
    }
  }

  private String getFator() {
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
      return corridaEscolhidaDisponivel.getFator();
    } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
      return corridaEscolhidaPendente.getFator();
    } else {
      return corridaEscolhidaProgramada.getFator();
    }
  }

  /**
   * Unregistering here pairs with the registration in onResume, so no notifications reach a paused
   * screen.
   */
  @Override public void onPause() {
    super.onPause();
    mc.removeClientReceiver(this);
  }

  /**
   * A logged-out session closes the screen at once. Otherwise the window is unlocked through
   * ManagerUtil and the activity registers again for notifications.
   */
  @Override public void onResume() {
    super.onResume();
    if (loggedOut) {
      finish();
    } else {
      ManagerUtil.unlockPhone(getWindow());
      mc.addClientReceiver(this);
    }
  }

  /**
   * Returns true only for CorridasDisponiveisObj payloads and false for everything else, including
   * null.
   */
  @Override public boolean notificationCallback(final Object payload) {
    if (payload instanceof CorridasDisponiveisObj) {
      return true;
    }
    return false;
  }

  /**
   * Records the ride id in the shared RejeitarListSetupObj instance with this context before
   * closing, so the id is stored even though the screen is gone.
   */
  private void rejeitarCorrida() {
    RejeitarListSetupObj rejeitarobj = RejeitarListSetupObj.getInstance();
    rejeitarobj.addSolicitacaoID(this, getCorridaID());

    finish();
  }

  /**
   * Builds the accept request from the ride id, the FCM token as user id, the driver id from
   * TaxiSetupObj, the app version and the given accept state; the slider always passes 0. It saves
   * whether the ride is corporate before delegating to the inherited aceitarCorrida(obj).
   */
  @Override protected void aceitarCorrida(final int estadoAceite) {
    FcmConfigObj gcm = FcmConfigObj.carregar(this);
    TaxiSetupObj taxi = TaxiSetupObj.carregar(this);
    SolicitacaoSetupObj solSetup = SolicitacaoSetupObj.carregar(this);

    AceitarCorridaObj obj = new AceitarCorridaObj();
    obj.setId(this.getCorridaID());
    obj.setUser_id(gcm.getToken());
    obj.setTaxista_id(taxi.getTaxistaID());
    obj.setVersao(ManagerUtil.getAppVersion(this));
    obj.setEstadoAceite(estadoAceite);

    // Reads the available ride when it is set and the pending ride otherwise; the Boolean results
    // are unboxed in the next expression.
    Boolean estaCorrindoTicket = (corridaEscolhidaDisponivel != null?
        corridaEscolhidaDisponivel.isPedido_via_ticket() :
        corridaEscolhidaPendente.isPedido_via_ticket());

    Boolean estaCorrindoVoucher = (corridaEscolhidaDisponivel != null ?
        corridaEscolhidaDisponivel.isPedido_via_voucher() :
        corridaEscolhidaPendente.isPedido_via_voucher());

    // A ride counts as corporate when it was ordered by ticket or by voucher.
    boolean isCorridaCorporativa = estaCorrindoTicket || estaCorrindoVoucher ? true : false;

    // The corporate flag is saved to SolicitacaoSetupObj before the request is sent, whatever the
    // request's outcome.
    solSetup.setCorridaCoorporativa(isCorridaCorporativa);
    solSetup.salvar(this);

    aceitarCorrida(obj);
  }

  /**
   * The screen closes on every outcome, whether or not there is an error message. The finish call
   * is posted to the inherited handler.
   */
  @Override protected void onPostAceitarCorrida(String errorMessage, final Serializable resposta) {
    handler.post(new Runnable() {
      @Override public void run() {
        finish();
      }
    });
  }

  /**
   * When another driver wins the ride, the screen is closed the same way.
   */
  @Override protected void onPostDerrotaAceite() {
    handler.post(new Runnable() {
      @Override public void run() {
        finish();
      }
    });
  }

  /**
   * Uses the same three-way choice as the private getters, with the scheduled ride as the
   * fallback.
   */
  @Override protected String getCorridaID() {
    return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ?
        corridaEscolhidaDisponivel.getId() :
        (tipoCorrida == TipoCorridaEnum.PENDENTES ?
            corridaEscolhidaPendente.getId() : corridaEscolhidaProgramada.getId());
  }

  /**
   * Only available rides with a non-empty event array give an id, taken from their first event;
   * every other case returns null.
   */
  @Override protected String getCorridaEventoSolicitacaoID() {
    String id;
    if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS &&
        corridaEscolhidaDisponivel.getEventoSolicitacaos() != null &&
        corridaEscolhidaDisponivel.getEventoSolicitacaos().length > 0) {
      id = corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getId();
    } else {
      id = null;
    }

    return id;
  }
}
