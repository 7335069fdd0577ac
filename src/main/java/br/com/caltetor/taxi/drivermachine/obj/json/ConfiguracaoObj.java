/*
 * Holds one driver's configuration: an id string plus a ConfiguracaoJson payload, whose flags the
 * outer getters turn into booleans or pass through unchanged. Flags arrive in three encodings:
 * strings compared with "1", ints compared with 1, and primitive or nullable booleans. Each getter
 * hides which encoding its field uses. Every outer convenience getter reads through response, so
 * setResponse must run before any of them. PainelPersonalizado and AreaTaxista are plain holders
 * reached from the payload; all three nested types are inner, non-static classes, so each instance
 * is tied to an enclosing ConfiguracaoObj.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.calnovan.google.PlacesAutocompleteRequest;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;

public class ConfiguracaoObj extends DefaultObj {
	private static final long serialVersionUID = 5682627356343766000L;
	/**
	 * None of the convenience getters below read this field. Both setTaxistaId and setTaxista_id
	 * write it, so whichever of the two runs last decides its value.
	 */
	private String taxista_id;

	/**
	 * Backing payload for nearly every getter in this class. While it is null, any getter that
	 * reads through it throws NullPointerException.
	 */
	private ConfiguracaoJson response;

	/**
	 * Same effect as setTaxista_id; the two names write one field.
	 */
	public void setTaxistaId(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public ConfiguracaoJson getResponse() {
		return response;
	}

	public void setResponse(ConfiguracaoJson response) {
		this.response = response;
	}

	/**
	 * Returns the payload's text without parsing it, so callers must do any numeric conversion and
	 * handle null themselves.
	 */
	public String getTempoEspera() {
		return this.response.getTempo_espera();
	}

	public String getTempoInatividade(){
		return this.response.getTempo_inatividade_taxista_alerta();
	}

	/**
	 * Only the text "1" yields true; "0", "true" or null give false, since equalsIgnoreCase
	 * returns false for a null argument. Ignoring case changes nothing for a digit, so this gives
	 * the same results as the equals checks used elsewhere.
	 */
	public Boolean getPermiteCadastroTaxista() {
		return "1".equalsIgnoreCase(this.response.getPermite_cadastro_pelo_app());
	}

	/**
	 * Same "1" convention as getPermiteCadastroTaxista, applied to the permission to change
	 * registration data.
	 */
	public Boolean getPermiteAlterarCadastroTaxista() {
		return "1".equalsIgnoreCase(this.response.getPermite_alterar_cadastro_pelo_app());
	}

	/**
	 * Integer flag: only exactly 1 is true, so a stored 0, 2 or -1 all read as false.
	 */
	public boolean getExibe_taxistas_online() {
		return this.response.getExibe_taxistas_online() == 1 ? true : false;
	}

	/**
	 * Writes 1 or 0, so getExibe_taxistas_online gives back the boolean passed in. This changes
	 * the shared payload in place, so anything else holding the same ConfiguracaoJson sees the new
	 * value.
	 */
	public void setExibe_taxistas_online(boolean exibe_taxistas_online) {
		if(exibe_taxistas_online) {
			this.response.setExibe_taxistas_online(1);
		} else {
			this.response.setExibe_taxistas_online(0);
		}
	}

	/**
	 * A null field makes equals return false, so although the declared return type is Boolean this
	 * never returns null.
	 */
	public Boolean getConfirmarMudancaStatusTaxi(){
		return "1".equals(this.response.getConfirmar_mudanca_status_taxi_app_taxista());
	}

	/**
	 * The string flags from here through getTaxista_envia_mensagem_geral follow one rule: only "1"
	 * is true, and null or any other text is false.
	 */
	public Boolean getExibeCorridasProgramadas() {
		return "1".equals(this.response.getExibir_programadas());
	}

	public Boolean getExibeMapa() {
		return "1".equals(this.response.getExibir_mapa_app_taxista());
	}

	public Boolean getTaxista_envia_mensagem_geral() {
		return "1".equals(this.response.getTaxista_envia_mensagem_geral());
	}

	/**
	 * Integer flag like getExibe_taxistas_online: only the value 1 enables it.
	 */
	public boolean getVerificarRoot(){
		return this.response.getVerificar_root() == 1 ? true : false;
	}

	public boolean getHabilitaMacaneta() {
		return this.response.getHabilita_macaneta() == 1 ? true : false ;
	}

	public String getSiglaPais() {
		return this.response.getSigla_pais();
	}

	public String getSiglaMoeda() {
		return this.response.getSigla_moeda();
	}

	/**
	 * Returns the payload's own array, not a copy, so writing into it changes the configuration.
	 * It is null when no discounts were set.
	 */
	public Integer[] getListaDesconto() {
		return this.response.getDescontos_app();
	}

	/**
	 * String flags compared with "1", the same as the group above; here the result is the
	 * primitive boolean.
	 */
	public boolean getPermite_alterar_filtros() {
		return "1".equals(this.response.getPermite_alterar_filtros());
	}

	public boolean getPermite_escolher_desconto_maximo() {
		return "1".equals(this.response.getPermite_escolher_desconto_maximo());
	}

	public boolean getExibe_botao_panico() {
		return "1".equals(this.response.getExibe_botao_panico());
	}

	/**
	 * Hands out the stored array itself, which may be null, exactly as getListaDesconto does.
	 */
	public String[] getMascara_placa() {
		return response.getMascara_placa();
	}

	/**
	 * Delegates to the payload getter, which maps a null field to false.
	 */
	public boolean getGravarLogErroApp() {
		return this.response.getGravar_log_erro_app();
	}

	/**
	 * Passes the nullable wrapper through unchanged. Unboxing a null into a float throws, so
	 * callers must check for null first.
	 */
	public Float getSaldo_minimo_corrida_presencial() {
		return response.getSaldo_minimo_corrida_presencial();
	}

	/**
	 * Straight pass-throughs of primitive boolean and int fields, from here through
	 * getQuantidadeAceitesDesconectarAutomaticamente. A field that was never set reads as false or
	 * 0, the Java defaults.
	 */
	public boolean isFazSomenteEntregas() {
		return this.response.isFaz_somente_entregas();
	}

	public boolean isAceitaEticket() {
		return this.response.isAceitaEticket();
	}

	public boolean isUsarReskinEstatisticasExtrato() {
		return response.isUsarReskinEstatisticasExtrato();
	}

	public boolean getExibir_tela_dinamica_area() {
		return response.getExibir_tela_dinamica_area();
	}
	
	public boolean isUsarBotaoAceiteArrastavelReskin(){
		return this.response.isUsarBotaoAceiteArrastavelReskin();
	}

	public boolean isUsarRedesignBotaoStatus() {
		return this.response.isUsarRedesignBotaoStatus();
	}

	public boolean isUsarDesconectarTaxistasAutomaticamente() {
		return this.response.isUsarDesconectarTaxistasAutomaticamente();
	}

	public int getQuantidadeAceitesDesconectarAutomaticamente() {
		return this.response.getQuantidadeAceitesDesconectarAutomaticamente();
	}

	/**
	 * Reads the inner class's private field directly, which Java allows between an outer class and
	 * its nested classes. ConfiguracaoJson has no getter for this field.
	 */
	public boolean isExibirEnderecosAposAceite() {
		return this.response.exibir_enderecos_apos_aceite;
	}

	/**
	 * Returns the payload's text unparsed; no date handling happens here.
	 */
	public String getDataHoje() {
		return this.response.getDataHoje();
	}

	
	/**
	 * Inner class holding the raw payload. Each field keeps its source encoding, and only some
	 * accessors normalize it. Because it is non-static, creating an instance needs an enclosing
	 * ConfiguracaoObj.
	 */
	public class ConfiguracaoJson {
		private int exibe_taxistas_online;
		private String tipo_bandeira;
		private String tempo_espera;
		private String tempo_inatividade_taxista_alerta;
		private String permite_cadastro_pelo_app;
		private String taxista_envia_mensagem_geral;
		private String exibir_programadas;
		private String exibir_mapa_app_taxista;
		private String confirmar_mudanca_status_taxi_app_taxista;
		private String sigla_pais;
		private String sigla_moeda;
		private boolean aceita_eticket;
		private String nome_cidade;
		private String nome_bandeira;
		private String url_sobre;
		private int verificar_root;
		private int habilita_macaneta;
		private boolean exigir_dados_passageiro_macaneta;
		/**
		 * Boxed Integer elements, so an individual entry can be null. Unboxing such an entry
		 * throws, so readers must check each element.
		 */
		private Integer[] descontos_app;
		private String permite_alterar_filtros;
		private String permite_escolher_desconto_maximo;
		private String permite_alterar_cadastro_pelo_app;
		private String[] mascara_placa;
		private String exibe_botao_panico;
		private boolean exibir_botao_viaturas_pa_areas;
		/**
		 * One AreaTaxista per area. The array is null when nothing was set.
		 */
		private AreaTaxista[] areas_bloqueio;
		private String renovar_token_push;
		/**
		 * Boxed so that an absent value stays null; getGravar_log_erro_app reads null as false.
		 */
		private Boolean gravar_log_erro_app;
		private Float saldo_minimo_corrida_presencial;
		private boolean faz_somente_entregas;
		private TipoPagamentoObj[] tipo_pagamento;
		private Boolean termos_uso_habilitado;
		private boolean aceite_pendente;
		/**
		 * Nullable like gravar_log_erro_app; getExigir_buscar_wifi_gps maps null to false.
		 */
		private Boolean exigir_buscar_wifi_gps;
		private boolean usar_reskin_estatisticas_extrato;
		private boolean exibir_tela_dinamica_area;
		private boolean usar_botao_aceite_arrastavel_reskin;
		private boolean usar_redesign_botao_status;
		private boolean desconectar_taxistas_automaticamente;
		private int quantidade_aceites_desconectar_automaticamente;
		private PainelPersonalizado painel_personalizado;
		private Integer tempo_polling;
		private Integer tp_status_o;
		private Integer tp_status_l;
		private String url_personalizada;
		private String nome_url_personalizada;
		private String[] novidades;

		private boolean exibir_mensagem_posicao_parado;

		private boolean enviar_logs_corrida;
		private boolean exibir_valores_condutor;
		private boolean permitir_pagamento_pix_app;
		/**
		 * Null is treated as true by isPossuiCadastroCompleto, the opposite of the other nullable
		 * flags here.
		 */
		private Boolean possui_cadastro_completo;
		private boolean exibir_delecao_conta;
		private boolean exibir_desafios;
		private String data_hoje;
		private boolean gravar_logs_sqlite;

		//Grupo: Socket e Polling
		private boolean usar_websocket;
		private boolean usar_websocket_status;
		private boolean renovar_token_apos_desautorizado;
		private boolean permitir_foto_passageiro;
		private boolean permitir_selecao_veiculo;
		private String websocket_server_url;
		private String hash_mensagens;
		private Integer tempo_polling_pendencias;
		private boolean exigir_dados_bancarios;
		private boolean exigir_numero_crlv;
		private boolean exigir_veiculo_proprio;
		private boolean exigir_cidade_emplacamento;

		private Boolean exigir_endereco_passageiro_macaneta;
		private String geocode_api_url;
		private String geocode_api_key;
		private String autocomplete_api_url;
		/**
		 * A null value falls back to the delay constant in PlacesAutocompleteRequest, applied in
		 * getAutocompleteDelay.
		 */
		private Integer autocomplete_delay;
		private Boolean usar_geocode_nativo_endereco_macaneta;
		private String chave_google_api;

		private boolean exibir_pacote_som_new_presence;
		private boolean exibir_enderecos_apos_aceite;

		public boolean isUsarWebsocket() {
			return usar_websocket;
		}

		public boolean isUsarWebsocketStatus() {
			return usar_websocket_status;
		}

		public void setUsarWebsocket(boolean usarWebsocket) {
			this.usar_websocket = usarWebsocket;
		}

		public void setUsarWebsocketStatus(boolean usarWebsocketStatus) {
			this.usar_websocket_status = usarWebsocketStatus;
		}

		public String getWebsocketServerUrl() {
			return websocket_server_url;
		}

		public void setWebsocketServerUrl(String websocket_server_url) {
			this.websocket_server_url = websocket_server_url;
		}

		public String getHashMensagens() {
			return hash_mensagens;
		}

		/**
		 * Returns the raw int as stored; the outer class makes it boolean by comparing it with 1.
		 */
		public int getExibe_taxistas_online() {
			return exibe_taxistas_online;
		}
		
		public void setExibe_taxistas_online(int exibe_taxistas_online) {
			this.exibe_taxistas_online = exibe_taxistas_online;
		}

		public String getTempo_espera() {
			return tempo_espera;
		}

		public void setTempo_espera(String tempo_espera) {
			this.tempo_espera = tempo_espera;
		}
		
		public String getTempo_inatividade_taxista_alerta() {
			return tempo_inatividade_taxista_alerta;
		}

		public void setTempo_inatividade_taxista_alerta(String tempo_inatividade_taxista_alerta) {
			this.tempo_inatividade_taxista_alerta = tempo_inatividade_taxista_alerta;
		}

		public String getPermite_cadastro_pelo_app() {
			return permite_cadastro_pelo_app;
		}

		public void setPermite_cadastro_pelo_app(String permite_cadastro_pelo_app) {
			this.permite_cadastro_pelo_app = permite_cadastro_pelo_app;
		}

		public String getTaxista_envia_mensagem_geral() {
			return taxista_envia_mensagem_geral;
		}

		public void setTaxista_envia_mensagem_geral(String taxista_envia_mensagem_geral) {
			this.taxista_envia_mensagem_geral = taxista_envia_mensagem_geral;
		}

		public String getExibir_programadas() {
			return exibir_programadas;
		}

		public void setExibir_programadas(String exibir_programadas) {
			this.exibir_programadas = exibir_programadas;
		}

		public String getTipoBandeira() {
			return tipo_bandeira;
		}
		
		public void setTipoBandeira(String tipoBandeira) {
			this.tipo_bandeira = tipoBandeira;
		}
		
		public String getExibir_mapa_app_taxista() {
			return exibir_mapa_app_taxista;
		}

		public void setExibir_mapa_app_taxista(String exibir_mapa_app_taxista) {
			this.exibir_mapa_app_taxista = exibir_mapa_app_taxista;
		}

		public String getConfirmar_mudanca_status_taxi_app_taxista() {
			return confirmar_mudanca_status_taxi_app_taxista;
		}

		public void setConfirmar_mudanca_status_taxi_app_taxista(String confirmar_mudanca_status_taxi_app_taxista) {
			this.confirmar_mudanca_status_taxi_app_taxista = confirmar_mudanca_status_taxi_app_taxista;
		}

		public String getSigla_pais() {
			return sigla_pais;
		}

		public void setSigla_pais(String sigla_pais) {
			this.sigla_pais = sigla_pais;
		}

		public String getSigla_moeda() {
			return sigla_moeda;
		}

		public void setSigla_moeda(String sigla_moeda) {
			this.sigla_moeda = sigla_moeda;
		}

		public TipoPagamentoObj[] getTipo_pagamento() {
			return tipo_pagamento;
		}

		public void setTipo_pagamento(TipoPagamentoObj[] tipo_pagamento) {
			this.tipo_pagamento = tipo_pagamento;
		}

		public boolean isAceitaEticket() {
			return aceita_eticket;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}

		public String getNomeBandeira() {
			return this.nome_bandeira;
		}

		public String getUrlSobre() {
			return this.url_sobre;
		}

		public void setUrlSobre(String url_sobre) {
			this.url_sobre = url_sobre;
		}

		public int getVerificar_root() {
			return verificar_root;
		}

		public void setVerificar_root(int verificar_root) {
			this.verificar_root = verificar_root;
		}

		public int getHabilita_macaneta() {
			return habilita_macaneta;
		}

		public void setHabilita_macaneta(int habilita_macaneta) {
			this.habilita_macaneta = habilita_macaneta;
		}

		public boolean isExigirDadosMacaneta() {
			return exigir_dados_passageiro_macaneta;
		}

		public void setExigirDadosMacaneta(boolean exigirDadosPassageiroMacaneta) {
			exigir_dados_passageiro_macaneta = exigirDadosPassageiroMacaneta;
		}

		public Integer[] getDescontos_app() {
			return descontos_app;
		}

		public void setDescontos_app(Integer[] descontos_app) {
			this.descontos_app = descontos_app;
		}

		public String getPermite_alterar_filtros() {
			return permite_alterar_filtros;
		}

		public void setPermite_alterar_filtros(String permite_alterar_filtros) {
			this.permite_alterar_filtros = permite_alterar_filtros;
		}

		public String getPermite_escolher_desconto_maximo() {
			return permite_escolher_desconto_maximo;
		}

		public void setPermite_escolher_desconto_maximo(String permite_escolher_desconto_maximo) {
			this.permite_escolher_desconto_maximo = permite_escolher_desconto_maximo;
		}

		public String getPermite_alterar_cadastro_pelo_app() {
			return permite_alterar_cadastro_pelo_app;
		}

		public void setPermite_alterar_cadastro_pelo_app(String permite_alterar_cadastro_pelo_app) {
			this.permite_alterar_cadastro_pelo_app = permite_alterar_cadastro_pelo_app;
		}

		public String[] getMascara_placa() {
			return mascara_placa;
		}

		public void setMascara_placa(String[] mascara_placa) {
			this.mascara_placa = mascara_placa;
		}
		
		public String getExibe_botao_panico() {
			return exibe_botao_panico;
		}
		
		public void setExibe_botao_panico(String exibe_botao_panico) {
			this.exibe_botao_panico = exibe_botao_panico;
		}

		public AreaTaxista[] getAreas_bloqueio() {
			return this.areas_bloqueio;
		}

		public void setAreas_bloqueio(AreaTaxista[] areas_bloqueio) {
			this.areas_bloqueio = areas_bloqueio;
		}

		/**
		 * This string flag is normalized here instead of in the outer class: only "1" is true, and
		 * null or any other text is false.
		 */
		public boolean getRenovarTokenPush() {
			return "1".equals(renovar_token_push);
		}

		public void setRenovarTokenPush(String renovar_token_push) {
			this.renovar_token_push = renovar_token_push;
		}

		/**
		 * Null reads as false, so a missing setting leaves the feature off. The setter takes a
		 * primitive, so once it has run the field is never null again.
		 */
		public boolean getGravar_log_erro_app() {
			return this.gravar_log_erro_app == null ? false : this.gravar_log_erro_app;
		}

		public void setGravar_log_erro_app(boolean gravar_log_erro_app) {
			this.gravar_log_erro_app = gravar_log_erro_app;
		}

		public Float getSaldo_minimo_corrida_presencial() {
			return saldo_minimo_corrida_presencial;
		}

		public void setSaldo_minimo_corrida_presencial(Float saldo_minimo_corrida_presencial) {
			this.saldo_minimo_corrida_presencial = saldo_minimo_corrida_presencial;
		}

		public boolean isFaz_somente_entregas() {
			return faz_somente_entregas;
		}

		public void setFaz_somente_entregas(boolean faz_somente_entregas) {
			this.faz_somente_entregas = faz_somente_entregas;
		}

		public boolean isExibirBotaoViaturasPaAreas() {
			return this.exibir_botao_viaturas_pa_areas;
		}

		public Boolean getTermos_uso_habilitado() {
			return this.termos_uso_habilitado;
		}

		public void setTermos_uso_habilitado(Boolean termos_uso_habilitado) {
			this.termos_uso_habilitado = termos_uso_habilitado;
		}

		public boolean getAceite_pendente() {
			return this.aceite_pendente;
		}

		public void setAceite_pendente(boolean aceite_pendente) {
			this.aceite_pendente = aceite_pendente;
		}

		/**
		 * Same null-to-false default as getGravar_log_erro_app; the explicit null check prevents
		 * an unboxing exception.
		 */
		public boolean getExigir_buscar_wifi_gps() {
			if(this.exigir_buscar_wifi_gps == null){
				return false;
			}
			return this.exigir_buscar_wifi_gps;
		}

		public void setExigir_buscar_wifi_gps(boolean exigir_buscar_wifi_gps) {
			this.exigir_buscar_wifi_gps = exigir_buscar_wifi_gps;
		}

		public boolean isUsarReskinEstatisticasExtrato(){
			return this.usar_reskin_estatisticas_extrato;

		}

		public boolean getExibir_tela_dinamica_area() {
			return exibir_tela_dinamica_area;
		}

		public void setExibir_tela_dinamica_area(boolean exibir_tela_dinamica_area) {
			this.exibir_tela_dinamica_area = exibir_tela_dinamica_area;
		}

		public boolean isUsarBotaoAceiteArrastavelReskin(){
			return this.usar_botao_aceite_arrastavel_reskin;
		}

		public boolean isUsarRedesignBotaoStatus() {
			return this.usar_redesign_botao_status;
		}

		public boolean isUsarDesconectarTaxistasAutomaticamente() {
			return this.desconectar_taxistas_automaticamente;
		}

		public void setUsarDesconectarTaxistasAutomaticamente(boolean desconectar_taxistas_automaticamente) {
			this.desconectar_taxistas_automaticamente = desconectar_taxistas_automaticamente;
		}

		public int getQuantidadeAceitesDesconectarAutomaticamente() {
			return this.quantidade_aceites_desconectar_automaticamente;
		}

		public void setQuantidadeAceitesDesconectarAutomaticamente(int quantidade) {
			this.quantidade_aceites_desconectar_automaticamente = quantidade;
		}

		public void setExibirMensagemPosicaoParado(boolean exibir) {
			this.exibir_mensagem_posicao_parado = exibir;
		}

		public boolean isExibirMensagemPosicaoParado() {
			return this.exibir_mensagem_posicao_parado;
		}

		public boolean isExibirPacoteSomNewPresence() {
			return this.exibir_pacote_som_new_presence;
		}

		public Integer getTempoPollingPendencias() {
			return tempo_polling_pendencias;
		}

		public boolean isEnviarLogsCorrida() {
			return this.enviar_logs_corrida;
		}

		public boolean isExibirValoresCondutor() {
			return this.exibir_valores_condutor;
		}

		/**
		 * Defaults the other way from its neighbours: null or TRUE give true, and only an explicit
		 * FALSE gives false. For example, a payload without this value counts as complete.
		 */
		public boolean isPossuiCadastroCompleto() {
			return this.possui_cadastro_completo == null || this.possui_cadastro_completo;
		}

		public boolean isExibirDelecaoConta() {
			return this.exibir_delecao_conta;
		}

		public boolean isExibirDesafios() {
			return this.exibir_desafios;
		}

		public String getGeocodeApiUrl() {
			return this.geocode_api_url;
		}

		public String getChaveGoogleApi() {
			return this.chave_google_api;
		}

		public String getAutocompleteApiUrl() {
			return this.autocomplete_api_url;
		}

		/**
		 * Null or FALSE give false and only TRUE gives true. The null test runs first, so the
		 * unboxing after && never sees null.
		 */
		public boolean isUsarGeocodeNativoGps() {
			return this.usar_geocode_nativo_endereco_macaneta != null && this.usar_geocode_nativo_endereco_macaneta;
		}

		/**
		 * Any configured value, including 0, is returned unchanged; only null switches to
		 * PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY, so the result is never null.
		 */
		public Integer getAutocompleteDelay() {
			return this.autocomplete_delay == null ? PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY : this.autocomplete_delay;
		}

		/**
		 * Same null-safe pattern as isUsarGeocodeNativoGps: a missing value means the address is
		 * not required.
		 */
		public boolean isExigirEnderecoPassageiroMacaneta() {
			return this.exigir_endereco_passageiro_macaneta != null && this.exigir_endereco_passageiro_macaneta;
		}

		public String getGeocodeApiKey() {
			return this.geocode_api_key;
		}

		public String getDataHoje() {
			return data_hoje;
		}

		public boolean isGravarLogsSqlite() {
			return this.gravar_logs_sqlite;
		}

		public boolean isPermitirPagamentoPixApp() {
			return this.permitir_pagamento_pix_app;
		}

		public boolean isRenovarTokenAposDesautorizado() {
			return this.renovar_token_apos_desautorizado;
		}

		public boolean isPermitirFotoPassageiro(){
			return this.permitir_foto_passageiro;
		}

		/**
		 * Returned as a nullable wrapper; unlike the Boolean flags above, no default is applied
		 * here or in getTp_status_o.
		 */
		public Integer getTp_status_l(){
			return this.tp_status_l;
		}

		public void setTp_status_l(Integer tp_status){
			this.tp_status_l = tp_status;
		}

		public Integer getTp_status_o(){
			return this.tp_status_o;
		}

		public void setTp_status_o(Integer tp_status){
			this.tp_status_o = tp_status;
		}

		/**
		 * May be null; unlike getAutocompleteDelay, no fallback value is substituted.
		 */
		public Integer getTempoPolling() {
			return this.tempo_polling;
		}

		public boolean isPermitirSelecaoVeiculo() {
			return permitir_selecao_veiculo;
		}

		public PainelPersonalizado getPainelPersonalizado() {
			return painel_personalizado;
		}

		/**
		 * The setter name uses snake case while the getter is getPainelPersonalizado; both work on
		 * the same painel_personalizado field.
		 */
		public void setPainel_personalizado(PainelPersonalizado painel_integracao) {
			this.painel_personalizado = painel_integracao;
		}

		public String getUrlPersonalizada() {
			return url_personalizada;
		}

		public String getNomeUrlPersonalizada() {
			return nome_url_personalizada;
		}

		public boolean isExigirDadosBancarios() {
			return exigir_dados_bancarios;
		}

		public String[] getNovidades() {
			return novidades;
		}

		public boolean isExigirNumeroCrlv() {
			return this.exigir_numero_crlv;
		}

		public boolean isExigirVeiculoProprio() {
			return this.exigir_veiculo_proprio;
		}

		public boolean isExigirCidadeEmplacamento() {
			return this.exigir_cidade_emplacamento;
		}
	}

	/**
	 * Inner holder of three strings, reached through ConfiguracaoJson.getPainelPersonalizado. None
	 * of the values are checked or normalized.
	 */
	public class PainelPersonalizado{
		private String nome;
		private String url_icone;
		private String url_acesso;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getUrlIcone() {
			return url_icone;
		}

		public void setUrlIcone(String url_icone) {
			this.url_icone = url_icone;
		}

		public String getUrlAcesso() {
			return url_acesso;
		}

		public void setUrlAcesso(String url_acesso) {
			this.url_acesso = url_acesso;
		}
	}
	
	/**
	 * Inner holder for one entry of the payload's areas_bloqueio array: an id, a name and a
	 * two-dimensional vertices array.
	 */
	public class AreaTaxista {
		private String area_id;
		private String nome;
		/**
		 * The shape is not validated: rows may differ in length and the whole array may be null,
		 * so readers must check before indexing.
		 */
		private double[][] vertices;
		
		public String getArea_id() {
			return area_id;
		}
		
		public void setArea_id(String area_id) {
			this.area_id = area_id;
		}
		
		public String getNome() {
			return nome;
		}
		
		public void setNome(String nome) {
			this.nome = nome;
		}
		
		/**
		 * Returns the stored array itself, so changes made through it alter this area's vertices.
		 */
		public double[][] getVertices() {
			return vertices;
		}
		
		public void setVertices(double[][] vertices) {
			this.vertices = vertices;
		}
	}
}
