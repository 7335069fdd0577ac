/*
 * Builds the payload used to finish a ride and holds the payment status the server sends back.
 * prepararDadosLocalizacaoFinalizacao reads the stored messaging, ride and driver setups and fills
 * the shared Solicitacao with ids, the two encoded routes, paid extra-value ids, virtual-taximeter
 * metrics in minutes and the current GPS position. It then starts an address lookup whose answer
 * fills the destination address fields before the caller's callback runs. Fare, rating and
 * blocking fields are left to other code through the Solicitacao setters, and the reply lands in
 * FinalizarCorridaJson.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;

import java.util.concurrent.TimeUnit;

/**
 * Classe responsável por poder gerar o JSON para finalizar a corrida e obter a resposta devolvida do servidor 
 * no formato de objeto.
 * 
 */
public class FinalizarCorridaObj extends DefaultObj {

	private static final long serialVersionUID = 2617959546256060734L;

	/**
	 * Codes for pending, refused and paid payment, for comparison with status_pagamento in the
	 * response.
	 */
	public static String STATUS_PAGAMENTO_PENDENTE = "P";
	public static String STATUS_PAGAMENTO_RECUSADO = "R";
	public static String STATUS_PAGAMENTO_PAGO = "A";

	private String user_id;

	/**
	 * Created up front so prepararDadosLocalizacaoFinalizacao can call setters through
	 * getSolicitacao without a null check; if setSolicitacao replaces it, the pending address
	 * lookup writes into whatever getSolicitacao returns at that later time.
	 */
	private Solicitacao solicitacao = new Solicitacao();
	
	private FinalizarCorridaJson response;


	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	public FinalizarCorridaJson getResponse() {
		return response;
	}

	public void setResponse(FinalizarCorridaJson response) {
		this.response = response;
	}

	/**
	 * Fills the request in two phases: ids, routes, metrics and coordinates are set before this
	 * returns, but the destination address fields only once the address lookup answers, so the
	 * request should be sent from the callback rather than right after the call. The callback gets
	 * null and true when an address was found, or null and false otherwise, and may itself be
	 * null.
	 */
	public void prepararDadosLocalizacaoFinalizacao(final Context ctx, final ICallback callback) {
		final FcmConfigObj fcmConfig = FcmConfigObj.carregar(ctx);
		final SolicitacaoSetupObj solicitacaoSetup = SolicitacaoSetupObj.carregar(ctx);
		final TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(ctx);

		LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(ctx);
		final GPSDataObj gpsData = locationRetriever.getCurrentGPSData();

		TrajetoManager trajetoManager = TrajetoManager.getInstance(ctx);

		// The user id is the token held in the stored FcmConfigObj, not an id from TaxiSetupObj.
		setUser_id(fcmConfig.getToken());
		getSolicitacao().setId(solicitacaoSetup.getSolicitacaoID());
		// Always cleared here, so a number set earlier on this object is discarded.
		getSolicitacao().setNumero_autorizacao(null);
		getSolicitacao().setTaxista_id(taxiSetup.getTaxistaID());
		// The route recorded under status ACEITO becomes trajeto_passageiro and the one recorded
		// under EM_ANDAMENTO becomes trajeto_corrida.
		getSolicitacao().setTrajeto_passageiro(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.ACEITO));
		getSolicitacao().setTrajeto_corrida(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));

		// Copies the ids of the stored value details in order, e.g. three details give a
		// three-element array; without extra values valor_detalhe_pagos keeps its previous value,
		// null on a fresh object.
		if (solicitacaoSetup.temValorAdicional()) {
			String[] ids = new String[solicitacaoSetup.getSolicitacaoValorDetalhe().length];
			for (int i = 0; i < solicitacaoSetup.getSolicitacaoValorDetalhe().length; i++) {
				ids[i] = solicitacaoSetup.getSolicitacaoValorDetalhe()[i].getId();
			}

			getSolicitacao().setValor_detalhe_pagos(ids);
		}

		// Any exception in these steps is logged and swallowed, so the coordinates and address
		// lookup below still run; fields set before the failure keep their new values and later
		// ones keep theirs, which is 0 for the numeric metrics on a fresh object.
		try {
			// Route durations are in milliseconds and are truncated to whole minutes, e.g. 150000
			// ms gives 2.
			getSolicitacao().setDuracao_passageiro_taximetro_virtual(TimeUnit.MILLISECONDS
					.toMinutes((long) trajetoManager.getTrajetoAceito().getDuracao()));
			getSolicitacao().setDistancia_passageiro_taximetro_virtual(
					trajetoManager.getTrajetoAceito().getDistanciaPercorrida());
			getSolicitacao().setDuracao_taximetro_virtual(TimeUnit.MILLISECONDS
					.toMinutes((long) trajetoManager.getTrajetoEmAndamento().getDuracao()));
			// Stopped time comes in seconds, unlike the durations: 150 s also truncates to 2
			// minutes.
			getSolicitacao().setTempo_parado_taximetro_virtual(
					TimeUnit.SECONDS.toMinutes(trajetoManager.getTrajetoEmAndamento().getTempoParado()));
			getSolicitacao().setDistancia_taximetro_virtual(
					trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida());

			// Attaches the ride id, stopped minutes, distance and encoded running route to
			// CrashUtil under fixed keys, recomputing each value instead of reading the fields
			// just set.
			CrashUtil.setString("solicitacao_id", solicitacaoSetup.getSolicitacaoID());
			CrashUtil.setLong("tempo_parado_taximetro_virtual",
					TimeUnit.SECONDS.toMinutes(trajetoManager.getTrajetoEmAndamento().getTempoParado()));
			CrashUtil.setDouble("distancia_taximetro_virtual",
					trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida());
			CrashUtil.setString("trajeto_polyline", trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
		} catch (Exception e) {
			CrashUtil.logException(e);
		}

		// Destination coordinates are the current GPS fix and are set synchronously, so they are
		// present even when no address is found.
		getSolicitacao().setLat_destino(gpsData.getLatitude());
		getSolicitacao().setLng_destino(gpsData.getLongitude());

		// The lambda runs later; when obj is null all five address fields stay unset and the
		// callback is told false.
		locationRetriever.getEndereco(ctx, gpsData.getLatitude(), gpsData.getLongitude(), (EnderecoObj obj) -> {
			if (obj != null) {
				getSolicitacao().setEndereco_destino(obj.getLogradouroNumero());
				getSolicitacao().setBairro_destino(obj.getBairro());
				getSolicitacao().setNome_cidade_destino(obj.getCidade());
				getSolicitacao().setNome_uf_destino(obj.getUf());
				getSolicitacao().setCep_destino(obj.getCep());

			}

			if (callback != null) {
				callback.callback(null, obj != null);
			}
		});
	}

	/**
	 * Mostly write-only: id, taxista_id and the validated flag are the only fields with getters,
	 * so the others can only be set through this class.
	 */
	public class Solicitacao {

		private String id;

		private String numero_autorizacao;

		private String taxista_id;

		private boolean valor_taximetro_virtual_validado;

		private String valor_taximetro;

		private String valor_taximetro_original;

		private String observacao_taxista;

		private String valor_corrida;

		private String valor_cupom;

		private double distancia_taximetro_virtual;

		/**
		 * Units follow prepararDadosLocalizacaoFinalizacao: durations and stopped time are whole
		 * minutes, distances are whatever getDistanciaPercorrida returns.
		 */
		private long duracao_taximetro_virtual;

		private boolean bloquear_cliente;

		private String avaliacao_cliente;

		private long tempo_parado_taximetro_virtual;

		private double distancia_passageiro_taximetro_virtual;

		private long duracao_passageiro_taximetro_virtual;

		private String trajeto_passageiro;

		private String trajeto_corrida;

		private String[] valor_detalhe_pagos;

		private String valor_desconto;

		private String valor_corrida_integral;

		/**
		 * Primitive, so it reads 0 when setValorUtilizadoCreditos was never called.
		 */
		private float valor_utilizado_creditos;

		/**
		 * Boxed, so both stay null until prepararDadosLocalizacaoFinalizacao or a setter assigns
		 * them.
		 */
		private Double lat_destino;

		private Double lng_destino;

		private String endereco_destino;

		private String bairro_destino;

		private String nome_cidade_destino;

		private String nome_uf_destino;

		private String cep_destino;

		/**
		 * Boxed, so null means never set, distinct from false; valor_taximetro_virtual_validado
		 * above is primitive and defaults to false.
		 */
		private Boolean valor_taximetro_virtual_reajustado;

		/** Metodos -- Get/Set */

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTaxista_id() {
			return taxista_id;
		}

		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}

		public void setValor_corrida(String valor_corrida) {
			this.valor_corrida = valor_corrida;
		}

		public void setObservacao_taxista(String observacao_taxista) {
			this.observacao_taxista = observacao_taxista;
		}

		public void setNumero_autorizacao(String numero_autorizacao) {
			this.numero_autorizacao = numero_autorizacao;
		}

		public void setValor_taximetro(String valor_taximetro) {
			this.valor_taximetro = valor_taximetro;
		}

		public void setLng_destino(Double lng_destino) {
			this.lng_destino = lng_destino;
		}

		public void setLat_destino(Double lat_destino) {
			this.lat_destino = lat_destino;
		}

		public void setValor_taximetro_original(String valor_taximetro_original) {
			this.valor_taximetro_original = valor_taximetro_original;
		}

		public void setDistancia_taximetro_virtual(double distancia_taximetro_virtual) {
			this.distancia_taximetro_virtual = distancia_taximetro_virtual;
		}

		public void setDuracao_taximetro_virtual(long duracao_taximetro_virtual) {
			this.duracao_taximetro_virtual = duracao_taximetro_virtual;
		}

		public void setValor_cupom(String valor_cupom) {
			this.valor_cupom = valor_cupom;
		}

		public void setValor_desconto(String valor_desconto) {
			this.valor_desconto = valor_desconto;
		}

		public void setValor_corrida_integral(String valor_corrida_integral) {
			this.valor_corrida_integral = valor_corrida_integral;
		}

		public void setTempo_parado_taximetro_virtual(long tempo_parado_taximetro_virtual) {
			this.tempo_parado_taximetro_virtual = tempo_parado_taximetro_virtual;
		}

		public void setDistancia_passageiro_taximetro_virtual(double distancia_passageiro_taximetro_virtual) {
			this.distancia_passageiro_taximetro_virtual = distancia_passageiro_taximetro_virtual;
		}

		public void setTrajeto_corrida(String trajeto_corrida) {
			this.trajeto_corrida = trajeto_corrida;
		}

		public void setTrajeto_passageiro(String trajeto_passageiro) {
			this.trajeto_passageiro = trajeto_passageiro;
		}

		public void setDuracao_passageiro_taximetro_virtual(long duracao_passageiro_taximetro_virtual) {
			this.duracao_passageiro_taximetro_virtual = duracao_passageiro_taximetro_virtual;
		}

		public void setValor_detalhe_pagos(String[] valor_detalhe_pagos) {
			this.valor_detalhe_pagos = valor_detalhe_pagos;
		}

		public void setValor_taximetro_virtual_reajustado(Boolean valor_taximetro_virtual_reajustado) {
			this.valor_taximetro_virtual_reajustado = valor_taximetro_virtual_reajustado;
		}

		public void setValor_taximetro_virtual_validado(boolean valor_taximetro_virtual_validado) {
			this.valor_taximetro_virtual_validado = valor_taximetro_virtual_validado;
		}

		public boolean getValor_taximetro_virtual_validado() {
			return valor_taximetro_virtual_validado;
		}

		public void setNome_cidade_destino(String nome_cidade_destino) {
			this.nome_cidade_destino = nome_cidade_destino;
		}

		public void setBairro_destino(String bairro_destino) {
			this.bairro_destino = bairro_destino;
		}

		public void setEndereco_destino(String endereco_destino) {
			this.endereco_destino = endereco_destino;
		}

		public void setNome_uf_destino(String nome_uf_destino) {
			this.nome_uf_destino = nome_uf_destino;
		}

		public void setCep_destino(String cep_destino) {
			this.cep_destino = cep_destino;
		}

		public void setAvaliacaoCliente(String avaliacao_cliente) {
			this.avaliacao_cliente = avaliacao_cliente;
		}

		public void setBloquearCliente(boolean bloquear_cliente) {
			this.bloquear_cliente = bloquear_cliente;
		}

		public void setValorUtilizadoCreditos(float valor_utilizado_creditos) {
			this.valor_utilizado_creditos = valor_utilizado_creditos;
		}
	}

	/**
	 * Responsável em guardar os dados retornados do servidor no json formato no
	 * objeto.
	 * 
	 */
	public class FinalizarCorridaJson {

		/**
		 * Compare with the outer STATUS_PAGAMENTO_* codes; the getter returns it as is, possibly
		 * null.
		 */
		private String status_pagamento;

		public String getStatus_pagamento() {
			return status_pagamento;
		}

		public void setStatus_pagamento(String status_pagamento) {
			this.status_pagamento = status_pagamento;
		}

	}

}
