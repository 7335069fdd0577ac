/*
 * Holds one ride request as a mutable data object: passenger, client, departure and destination
 * with coordinates, prices kept as text, payment, status, stops and display flags, plus nested
 * types for fare rules, tiered fare rows, coupon, flag settings, stops, status and related
 * records. Many getters turn a null field into a fixed default (false, true or 0), so the getter,
 * not the field, decides what an absent value means. The one real computation is
 * TarifaCategoria.calcularValorCorrida, which picks a fare formula from metodo_calculo_tarifa,
 * applies the minimum and per-stop charge and rounds to cents. Other helpers find the next active
 * stop, hash addresses and strip payment text from the dispatcher notice.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.TipoTaximetroEnum;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.Objects;

public class DetalhesCorridaJson {
    /**
     * Possible codes for origem_solicitacao_id, which getOrigemSolicitacaoId returns unchecked;
     * nothing in this class validates the stored number against these.
     */
    public static final int ORIGEM_SOLICITACAO_APP_ANDROID = 1;
    public static final int ORIGEM_SOLICITACAO_APP_IOS = 2;
    public static final int ORIGEM_SOLICITACAO_APP_MOTORISTA = 3;
    public static final int ORIGEM_SOLICITACAO_WEB_CENTRAL = 4;
    public static final int ORIGEM_SOLICITACAO_WEB_EMPRESA = 5;
    public static final int ORIGEM_SOLICITACAO_WEB_ESTABELECIMENTO = 6;
    public static final int ORIGEM_SOLICITACAO_INTEGRACAO_API = 7;
    public static final int ORIGEM_SOLICITACAO_INTEGRACAO_IFOOD = 8;
    public static final int ORIGEM_SOLICITACAO_WEB_EMPRESA_SOLICITACAO_RAPIDA = 9;
    public static final int ORIGEM_SOLICITACAO_INTEGRACAO_PARCEIRA = 10;
    /**
     * isEntrega tests tipo_operacao against this with case-sensitive equals, so only an exact "E"
     * marks a delivery; "P" has no matching helper here.
     */
    public static String TIPO_OPERACAO_ENTREGA = "E";
    public static String TIPO_OPERACAO_PASSAGEIRO = "P";
    /**
     * isValorLiquido matches tipo_valor_exibido_taxista_app against this code exactly; any other
     * value, including null or a lowercase "l", means gross.
     */
    private static final String TIPO_VALOR_LIQUIDO = "L";
    private static final String TIPO_VALOR_BRUTO = "B";
    private static final long serialVersionUID = -5084546022225788721L;
    private String id;
    private String nome_passageiro; // Nome do cliente
    private String telefone_passageiro; //telefone do cliente
    /**
     * Primitive, so an absent value is false; getExibirFotoCliente returns it directly.
     */
    private boolean exibir_foto_cliente;
    /**
     * Has a getter (getFotoClienteUrl) but no setter in this class.
     */
    private String foto_cliente_url;
    private String passageiros;
    private String observacao;
    private String data_hora_solicitacao;
    /**
     * Has a getter (getTotalObservacao) but no setter in this class.
     */
    private String total_observacao; // Justificativa de valor
    private String endereco_partida;
    private String complemento_partida;
    private String bairro_partida;
    private String bairro_desejado;
    private String cep_partida;
    private String referencia_partida;
    private String endereco_destino;
    private String endereco_desejado;
    private String bairro_destino;
    /**
     * Kept as the raw text received; getFatorDinamica returns it without parsing, so any numeric
     * use needs a conversion by the caller.
     */
    private String fator_dinamica;
    /**
     * Boxed coordinates are null when absent; enderecoPartidaHash feeds them to Objects.hash,
     * which accepts nulls, so a missing point still hashes.
     */
    private Double lat_partida;
    private Double lng_partida;
    private Double lat_desejado;
    private Double lng_desejado;
    /**
     * Monetary values (fare, full fare, discount, coupon) are stored as strings and returned
     * unparsed; this class does no arithmetic on them.
     */
    private String valor_corrida;
    private String valor_corrida_integral;
    private String valor_desconto; //valor em R$
    private String tipo_pagamento;
    private String tipo_pagamento_tipo;
    private String valor_cupom;
    private String cliente_id;

    /**
     * Read through getSaldoCreditosMpay, which reports 0 when null; the setter takes a primitive
     * float, so once set through it the field cannot go back to null.
     */
    private Float saldo_creditos_mpay;

    /**
     * O que exibir no campo de valor do taxímetro
     * L - Valor liquido
     * Diferente de L - Valor bruto
     */
    private String tipo_valor_exibido_taxista_app;
    /**
     * Primitive boolean, so an absent value is false rather than null.
     */
    private boolean permite_mensagem_empresa;
    private Cidade cidadePartida;
    /**
     * May be null; the getter hands back the same array reference, so changes to its elements show
     * up in this object too.
     */
    private SolicitacaoValorDetalhe[] solicitacao_valor_detalhes;
    private String valor_ganho;
    private String numero_autorizacao; // Autorização do pagamento.
    private Boolean solicitacao_via_app; // Valida se a corrida foi solicitada pelo Aplicativo do Cliente
    private String aviso_taxista; // Aviso do despachante
    private Boolean cliente_especificou_taxista; // Cliente escolheu o taxista da corrida
    private String cancelamento;
    private Cliente cliente;
    /**
     * When null, isCancelada treats the request as cancelled.
     */
    private StatusSolicitacao statusSolicitacao;
    /**
     * @see DetalhesCorridaJson.SolicitacaoParada
     */
    private SolicitacaoParada[] solicitacao_paradas;
    /**
     * No setter; getOrigemSolicitacaoId returns it possibly null, unlike the duration fields below
     * whose getters map null to 0.
     */
    private Integer origem_solicitacao_id;
    /**
     * Both duration getters return 0 when these are null.
     */
    private Integer duracao_em_andamento;
    private Integer duracao_aceite;
    /**
     * getQtd_paradas_adicionais returns 0 when null.
     */
    private Integer qtd_paradas_adicionais;
    private Boolean cancelada_pelo_cliente;
    private String responsavel_cancelamento;
    private RegistroCorridaObj registroCorrida;
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private Boolean requer_finalizacao;
    /**
     * When non-null, getAviso_taxista routes the notice through Util.removerPagamentoDeAlerta
     * together with this company's name.
     */
    private Empresa empresa; // Nome da empressa a qual o taxista pertence
    private Boolean retorno;
    private Cupom cupom;
    private Float perc_desconto; //valor em %
    private String nome_cidade_partida;
    /**
     * Flag settings; may be null, as no default instance is built here.
     */
    private DadosBandeira bandeira_chamada;
    private String modelo;
    private String placa;
    private String checksum;
    private String nome_categoria;
    private Double estimativa_km_passageiro;
    private Float estimativa_km;
    private Double estimativa_segundos_passageiro;

    /**
     * Source of the rates for calcularValorCorrida; may be null, and hasTarifaCategoria tells
     * whether it carries any positive rate.
     */
    private TarifaCategoria tarifaCategoria;
    private Boolean exibir_telefone_passageiro;
    private Boolean permite_mensagem_cliente;
    private Boolean ligacao_via_integracao;
    private Boolean passou_arredores_local;
    private String tipo_operacao;
    /**
     * isExibirValorCorrida treats null as true, so the fare is shown unless this is explicitly
     * false.
     */
    private Boolean exibir_valor_corrida;
    /**
     * isSolicitacaoMacaneta returns this boxed value as is, so null reaches the caller.
     */
    private Boolean solicitacao_macaneta;
    /**
     * Both getters treat null as true: presence charging and the central Pix destination are on
     * unless explicitly false.
     */
    private Boolean cobrar_cliente_presencial;
    private Boolean destino_pagamento_pix_central;
    /**
     * Stored as the enum's text code; setMetodo_calculo_corrida writes "" for a null enum, and
     * getMetodoCalculoCorrida converts back through MetodoCalculoCorridaEnum.fromString on every
     * call.
     */
    private String metodo_calculo_corrida;
    private Integer quantidade_corridas_passageiro;
    private String apelido_endereco_partida;
    private String apelido_endereco_desejado;
    /**
     * Only read, never set in this class; the getter defaults null to true.
     */
    private Boolean exibir_tipo_pagamento_antes_embarque;
    /**
     * Primitives, so absent means false; each has only an is- getter.
     */
    private boolean exibir_codigo_inicio_solicitacao;
    private boolean habilitar_envio_comprovante;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome_passageiro() {
        return nome_passageiro;
    }

    public void setNome_passageiro(String nome_passageiro) {
        this.nome_passageiro = nome_passageiro;
    }

    public String getTelefone_passageiro() {
        return telefone_passageiro;
    }

    public void setTelefone_passageiro(String telefone_passageiro) {
        this.telefone_passageiro = telefone_passageiro;
    }

    public String getPassageiros() {
        return passageiros;
    }

    public void setPassageiros(String passageiros) {
        this.passageiros = passageiros;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getData_hora_solicitacao() {
        return data_hora_solicitacao;
    }

    public void setData_hora_solicitacao(String data_hora_solicitacao) {
        this.data_hora_solicitacao = data_hora_solicitacao;
    }

    public String getEndereco_partida() {
        return endereco_partida;
    }

    public void setEndereco_partida(String endereco_partida) {
        this.endereco_partida = endereco_partida;
    }

    public String getComplemento_partida() {
        return complemento_partida;
    }

    public void setComplemento_partida(String complemento_partida) {
        this.complemento_partida = complemento_partida;
    }

    public String getBairro_partida() {
        return bairro_partida;
    }

    public void setBairro_partida(String bairro_partida) {
        this.bairro_partida = bairro_partida;
    }

    public String getCep_partida() {
        return cep_partida;
    }

    public void setCep_partida(String cep_partida) {
        this.cep_partida = cep_partida;
    }

    public Double getLat_partida() {
        return lat_partida;
    }

    public void setLat_partida(Double lat_partida) {
        this.lat_partida = lat_partida;
    }

    public Double getLng_partida() {
        return lng_partida;
    }

    public void setLng_partida(Double lng_partida) {
        this.lng_partida = lng_partida;
    }

    public String getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(String cancelamento) {
        this.cancelamento = cancelamento;
    }

    public Boolean getCliente_especificou_taxista() {
        return cliente_especificou_taxista;
    }

    public void setCliente_especificou_taxista(Boolean cliente_especificou_taxista) {
        this.cliente_especificou_taxista = cliente_especificou_taxista;
    }

    public StatusSolicitacao getStatusSolicitacao() {
        return statusSolicitacao;
    }

    public void setStatusSolicitacao(StatusSolicitacao statusSolicitacao) {
        this.statusSolicitacao = statusSolicitacao;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public String getResponsavelCancelamento() {
        return responsavel_cancelamento;
    }

    public void setResponsavelCancelamento(String responsavelCancelamento) {
        this.responsavel_cancelamento = responsavelCancelamento;
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public Cidade getCidadePartida() {
        return cidadePartida;
    }

    public void setCidadePartida(Cidade cidadePartida) {
        this.cidadePartida = cidadePartida;
    }

    public Boolean getCancelada_pelo_cliente() {
        return cancelada_pelo_cliente;
    }

    public void setCancelada_pelo_cliente(Boolean cancelada_pelo_cliente) {
        this.cancelada_pelo_cliente = cancelada_pelo_cliente;
    }

    /**
     * Only when empresa is set is the notice filtered: the stored text, the payment type and the
     * company name go to Util.removerPagamentoDeAlerta and its result is returned. The field
     * itself is never changed, so each call filters the raw notice again, and setAviso_taxista
     * always stores the raw text.
     */
    public String getAviso_taxista() {
        if (empresa != null) {
            return Util.removerPagamentoDeAlerta(this.aviso_taxista, getTipo_pagamento(), empresa.getNome());
        } else {
            return this.aviso_taxista;
        }
    }

    public void setAviso_taxista(String aviso_taxista) {
        this.aviso_taxista = aviso_taxista;
    }

    public String getReferencia_partida() {
        return referencia_partida;
    }

    public void setReferencia_partida(String referencia_partida) {
        this.referencia_partida = referencia_partida;
    }

    public String getTipo_pagamento() {
        return tipo_pagamento;
    }

    public void setTipo_pagamento(String tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    public String getBairro_destino() {
        return bairro_destino;
    }

    public void setBairro_destino(String bairro_destino) {
        this.bairro_destino = bairro_destino;
    }

    public String getEndereco_destino() {
        return endereco_destino;
    }

    public void setEndereco_destino(String endereco_destino) {
        this.endereco_destino = endereco_destino;
    }

    public String getValor_corrida() {
        return valor_corrida;
    }

    public void setValor_corrida(String valor_corrida) {
        this.valor_corrida = valor_corrida;
    }

    public String getTotalObservacao() {
        return total_observacao;
    }

    public String getValorGanho() {
        return valor_ganho;
    }

    public String getFatorDinamica() {
        return fator_dinamica;
    }

    public void setFator_dinamica(String fator_dinamica) {
        this.fator_dinamica = fator_dinamica;
    }

    public String getClienteId() {
        return cliente_id;
    }

    public void setClienteId(String clienteId) {
        cliente_id = clienteId;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public String getNumero_autorizacao() {
        return numero_autorizacao;
    }

    public void setNumero_autorizacao(String numero_autorizacao) {
        this.numero_autorizacao = numero_autorizacao;
    }

    public Boolean getRequer_finalizacao() {
        return requer_finalizacao;
    }

    public void setRequer_finalizacao(Boolean requer_finalizacao) {
        this.requer_finalizacao = requer_finalizacao;
    }

    public String getEnderecoDesejado() {
        return endereco_desejado;
    }

    public void setEnderecoDesejado(String enderecoDesejado) {
        this.endereco_desejado = enderecoDesejado;
    }

    public String getBairroDesejado() {
        return bairro_desejado;
    }

    public void setBairroDesejado(String bairro_desejado) {
        this.bairro_desejado = bairro_desejado;
    }

    public Double getLatDesejado() {
        return lat_desejado;
    }

    public void setLatDesejado(Double lat_desejado) {
        this.lat_desejado = lat_desejado;
    }

    public Double getLngDesejado() {
        return lng_desejado;
    }

    public void setLngDesejado(Double lng_desejado) {
        this.lng_desejado = lng_desejado;
    }

    /**
     * Declared Boolean but never returns null: a missing flag reads as false.
     */
    public Boolean getSolicitacao_via_app() {
        return solicitacao_via_app != null && solicitacao_via_app;
    }

    public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
        this.solicitacao_via_app = solicitacao_via_app;
    }

    public Float getPerc_desconto() {
        return perc_desconto;
    }

    public void setPerc_desconto(Float perc_desconto) {
        this.perc_desconto = perc_desconto;
    }

    public String getTipo_pagamento_tipo() {
        return tipo_pagamento_tipo;
    }

    public void setTipo_pagamento_tipo(String tipoPagamentoTipo) {
        this.tipo_pagamento_tipo = tipoPagamentoTipo;
    }

    /**
     * Calling equals on the constant keeps a null field from throwing; null reads as gross value.
     */
    public boolean isValorLiquido() {
        return TIPO_VALOR_LIQUIDO.equals(this.tipo_valor_exibido_taxista_app);
    }

    public TarifaCategoria getTarifaCategoria() {
        return tarifaCategoria;
    }

    public void setTarifaCategoria(TarifaCategoria tarifaCategoria) {
        this.tarifaCategoria = tarifaCategoria;
    }

    /**
     * Null means hide the phone; the return type is primitive.
     */
    public boolean getExibir_telefone_passageiro() {
        return exibir_telefone_passageiro != null && exibir_telefone_passageiro;
    }

    public void setExibir_telefone_passageiro(Boolean exibir_telefone_passageiro) {
        this.exibir_telefone_passageiro = exibir_telefone_passageiro;
    }

    public DadosBandeira getBandeira_chamada() {
        return bandeira_chamada;
    }

    public void setBandeira_chamada(DadosBandeira bandeira_chamada) {
        this.bandeira_chamada = bandeira_chamada;
    }

    public String getNome_cidade_partida() {
        return nome_cidade_partida;
    }

    public void setNome_cidade_partida(String nome_cidade_partida) {
        this.nome_cidade_partida = nome_cidade_partida;
    }

    public Double getEstimativa_km_passageiro() {
        return estimativa_km_passageiro;
    }

    public void setEstimativa_km_passageiro(Double estimativa_km_passageiro) {
        this.estimativa_km_passageiro = estimativa_km_passageiro;
    }

    public Float getEstimativaKm() {
        return estimativa_km;
    }

    public void setEstimativaKm(Float estimativaKm) {
        this.estimativa_km = estimativaKm;
    }

    public Double getEstimativa_segundos_passageiro() {
        return estimativa_segundos_passageiro;
    }

    public void setEstimativa_segundos_passageiro(Double estimativa_segundos_passageiro) {
        this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
    }

    public Boolean getPermite_mensagem_cliente() {
        return permite_mensagem_cliente;
    }

    /**
     * Unlike most flag getters here, no null default is applied.
     */
    public Boolean isSolicitacaoMacaneta() {
        return solicitacao_macaneta;
    }

    /**
     * The client id must be exactly "1" and the passenger name exactly "Maçaneta", case and accent
     * sensitive. The id check tolerates null, but when the id is "1" the passenger name must be
     * non-null, since equals is called on it.
     */
    public boolean isClienteMacaneta() {
        return "1".equals(getClienteId()) && getNome_passageiro().equals("Maçaneta");
    }

    public void setPermite_mensagem_cliente(Boolean permite_mensagem_cliente) {
        this.permite_mensagem_cliente = permite_mensagem_cliente;
    }

    public boolean isPermiteMensagemEmpresa() {
        return permite_mensagem_empresa;
    }

    public void setPermiteMensagemEmpresa(boolean permiteMensagemEmpresa) {
        this.permite_mensagem_empresa = permiteMensagemEmpresa;
    }

    public Cupom getCupom() {
        return cupom;
    }

    public void setCupom(Cupom cupom) {
        this.cupom = cupom;
    }

    public String getValor_corrida_integral() {
        return valor_corrida_integral;
    }

    public void setValor_corrida_integral(String valor_corrida_integral) {
        this.valor_corrida_integral = valor_corrida_integral;
    }

    public String getValor_desconto() {
        return valor_desconto;
    }

    public void setValor_desconto(String valor_desconto) {
        this.valor_desconto = valor_desconto;
    }

    public String getValor_cupom() {
        return valor_cupom;
    }

    public void setValor_cupom(String valor_cupom) {
        this.valor_cupom = valor_cupom;
    }

    public Boolean getPassou_arredores_local() {
        return passou_arredores_local;
    }

    public void setPassou_arredores_local(Boolean passou_arredores_local) {
        this.passou_arredores_local = passou_arredores_local;
    }

    /**
     * Converts the stored code on each call; what fromString yields for "" or an unknown code is
     * decided by the enum.
     */
    public MetodoCalculoCorridaEnum getMetodoCalculoCorrida() {
        return MetodoCalculoCorridaEnum.fromString(metodo_calculo_corrida);
    }

    /**
     * A null argument stores "" rather than null, so the field is non-null after this setter runs.
     */
    public void setMetodo_calculo_corrida(MetodoCalculoCorridaEnum metodoCalculoCorrida) {
        if (metodoCalculoCorrida != null) {
            this.metodo_calculo_corrida = metodoCalculoCorrida.getData();
        } else {
            this.metodo_calculo_corrida = "";
        }
    }

    public Integer getQuantidade_corridas_passageiro() {
        return quantidade_corridas_passageiro;
    }

    public void setQuantidade_corridas_passageiro(Integer quantidade_corridas_passageiro) {
        this.quantidade_corridas_passageiro = quantidade_corridas_passageiro;
    }

    public String getApelido_endereco_desejado() {
        return apelido_endereco_desejado;
    }

    public void setApelido_endereco_desejado(String apelido_endereco_desejado) {
        this.apelido_endereco_desejado = apelido_endereco_desejado;
    }

    public String getApelido_endereco_partida() {
        return apelido_endereco_partida;
    }

    public void setApelido_endereco_partida(String apelido_endereco_partida) {
        this.apelido_endereco_partida = apelido_endereco_partida;
    }

    public SolicitacaoValorDetalhe[] getSolicitacao_valor_detalhes() {
        return solicitacao_valor_detalhes;
    }

    public void setSolicitacao_valor_detalhes(SolicitacaoValorDetalhe[] solicitacao_valor_detalhes) {
        this.solicitacao_valor_detalhes = solicitacao_valor_detalhes;
    }

    /**
     * Null defaults to true: the payment type is shown before boarding unless explicitly disabled.
     */
    public Boolean getExibir_tipo_pagamento_antes_embarque() {
        return this.exibir_tipo_pagamento_antes_embarque == null ? true : this.exibir_tipo_pagamento_antes_embarque;
    }

    public SolicitacaoParada[] getSolicitacao_paradas() {
        return solicitacao_paradas;
    }

    public void setSolicitacao_paradas(SolicitacaoParada[] solicitacao_paradas) {
        this.solicitacao_paradas = solicitacao_paradas;
    }

    public String getTipo_operacao() {
        return tipo_operacao;
    }

    public void setTipo_operacao(String tipo_operacao) {
        this.tipo_operacao = tipo_operacao;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public void setNome_categoria(String nome_categoria) {
        this.nome_categoria = nome_categoria;
    }

    /**
     * This counter and the two durations below read 0 when absent, so callers can unbox them
     * without a null check.
     */
    public Integer getQtd_paradas_adicionais() {
        return qtd_paradas_adicionais == null ? 0 : qtd_paradas_adicionais;
    }

    public void setQtd_paradas_adicionais(Integer qtd_paradas_adicionais) {
        this.qtd_paradas_adicionais = qtd_paradas_adicionais;
    }

    public Integer getDuracao_em_andamento() {
        return duracao_em_andamento != null ? duracao_em_andamento : 0;
    }

    public void setDuracao_em_andamento(Integer duracao_em_andamento) {
        this.duracao_em_andamento = duracao_em_andamento;
    }

    /**
     * Returns null when absent; there is no setter in this class.
     */
    public Integer getOrigemSolicitacaoId() {
        return this.origem_solicitacao_id;
    }

    public Integer getDuracao_aceite() {
        return duracao_aceite != null ? duracao_aceite : 0;
    }

    public void setDuracao_aceite(Integer duracao_aceite) {
        this.duracao_aceite = duracao_aceite;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    /**
     * Scans stops in array order and returns the first whose status equals "A" (STATUS_ATIVO)
     * ignoring case. Returns null for a null array or when no stop is active. Each element and its
     * status must be non-null, as the status is dereferenced directly. Example: statuses [S, C, a,
     * A] return the third stop, because "a" matches ignoring case.
     */
    public SolicitacaoParada getProximoEndereco() {
        if (solicitacao_paradas == null) return null;

        for (DetalhesCorridaJson.SolicitacaoParada parada : solicitacao_paradas) {
            if (parada.getStatus().equalsIgnoreCase("A"))
                return parada;
        }
        return null;
    }

    /**
     * Hashes address, neighbourhood and coordinates only; complement and reference are left out,
     * so two departures differing only there hash alike. Objects.hash accepts nulls, and equal
     * hashes do not prove equal addresses.
     */
    public int enderecoPartidaHash() {
        return Objects.hash(getEndereco_partida(), getBairro_partida(), getLat_partida(), getLng_partida());
    }

    /**
     * Same four-part formula as enderecoPartidaHash and SolicitacaoParada.enderecoHash, so a stop
     * whose four values equal the destination's yields the same number.
     */
    public int enderecoDesejadoHash() {
        return Objects.hash(getEnderecoDesejado(), getBairroDesejado(), getLatDesejado(), getLngDesejado());
    }

    /**
     * A missing status object counts as cancelled. Otherwise the status code is compared ignoring
     * case with StatusSolicitacaoEnum.CANCELADO's code; a null code compares false, so the request
     * then reads as not cancelled.
     */
    public boolean isCancelada() {
        if (getStatusSolicitacao() == null)
            return true;

        return StatusSolicitacaoEnum.CANCELADO.getData().equalsIgnoreCase(getStatusSolicitacao().getStatus());
    }

    /**
     * Returns the boxed flag unchanged; null is possible.
     */
    public Boolean isLigacaoViaIntegracao() {
        return ligacao_via_integracao;
    }

    public void setLigacaoVia_Integracao(Boolean ligacao_via_integracao) {
        this.ligacao_via_integracao = ligacao_via_integracao;
    }

    /**
     * Returns the boxed flag unchanged; null is possible.
     */
    public Boolean isRetorno() {
        return retorno;
    }

    public void setRetorno(Boolean retorno) {
        this.retorno = retorno;
    }

    public boolean getExibirFotoCliente() {
        return this.exibir_foto_cliente;
    }

    /**
     * Null means show the fare.
     */
    public boolean isExibirValorCorrida() {
        return this.exibir_valor_corrida == null || this.exibir_valor_corrida;
    }

    public void setExibirValorCorrida(Boolean exibirValorCorrida) {
        this.exibir_valor_corrida = exibirValorCorrida;
    }

    /**
     * Null reads as 0.
     */
    public float getSaldoCreditosMpay() {
        return saldo_creditos_mpay != null ? saldo_creditos_mpay : 0;
    }

    public void setSaldoCreditosMpay(float saldoCreditosMpay) {
        this.saldo_creditos_mpay = saldoCreditosMpay;
    }

    public boolean isCobrarClientePresencial() {
        return this.cobrar_cliente_presencial == null || this.cobrar_cliente_presencial;
    }

    public boolean isDestinoPagamentoPixCentral() {
        return this.destino_pagamento_pix_central == null || this.destino_pagamento_pix_central;
    }

    public String getFotoClienteUrl() {
        return foto_cliente_url;
    }

    public boolean isEntrega() {
        return TIPO_OPERACAO_ENTREGA.equals(tipo_operacao);
    }

    public boolean isExibirCodigoInicioSolicitacao() {
        return exibir_codigo_inicio_solicitacao;
    }

    /**
     * Has only a getter, which returns the array reference itself, possibly null.
     */
    private ItemExtratoObj[] detalhes_pagamento;

    public ItemExtratoObj[] getDetalhesPagamento() {
        return this.detalhes_pagamento;
    }

    public boolean isHabilitarEnvioComprovante() {
        return habilitar_envio_comprovante;
    }

    /**
     * Primitive, so absent means false.
     */
    private boolean exigir_comprovante_parada;

    public boolean isExigirComprovanteParada() {
        return exigir_comprovante_parada;
    }

    /**
     * Like detalhes_pagamento: getter only, array returned by reference, possibly null.
     */
    private ItemExtratoObj[] detalhes_ganhos;

    public ItemExtratoObj[] getDetalhesGanhos() {
        return this.detalhes_ganhos;
    }

    /**
     * Rates of one fare category and the formula that combines them. Five method codes are
     * defined, but calcularValorCorrida branches only on "V" (tiered per km plus start fee and
     * time) and "T" (flat table price); every other code, including "B", "D", "P" and null, falls
     * to the start fee plus per-km plus time formula. Each rate getter maps null to 0.
     */
    public static class TarifaCategoria {
        public static String METODO_CALCULO_TARIFA_BAIRRO = "B";
        public static String METODO_CALCULO_TARIFA_DURACAO = "D";
        public static String METODO_CALCULO_TARIFA_HORA_PARADA = "P";
        public static String METODO_CALCULO_TARIFA_TABELADO = "T";
        public static String METODO_CALCULO_TARIFA_TABELADO_VARIAVEL = "V";
        /**
         * An id of 0 makes hasTarifaCategoria false whatever the rates are.
         */
        private int id;
        private String nome;
        /**
         * Boxed so absence is representable; each getter returns 0 for null, while most setters
         * take a primitive float and cannot restore null.
         */
        private Float valor_bandeirada;
        private Float valor_km;
        private Float valor_minuto;
        private Float valor_hora_parada;
        private Float valor_minimo;
        private Float valor_parada_adicional;

        /**
         * Compared ignoring case with the METODO_CALCULO_TARIFA_ codes.
         */
        private String metodo_calculo_tarifa;

        /**
         * Rows are read in array order and both tabled methods assume distancia_km rises from row
         * to row; each row's limit and price must be non-null, as they are unboxed in arithmetic
         * and comparisons.
         */
        private TarifaValorTabelado[] valor_tabelado;

        /**
         * True only when the id is non-zero and at least one of the six rates is positive. The
         * table and method code are not checked, so a purely tabled category with no positive rate
         * reports false. Example: id 3, valor_km 0, valor_minimo 8 gives true.
         */
        public boolean hasTarifaCategoria() {
            if (id != 0) {
                if (valor_km != null && valor_km > 0) return true;
                if (valor_minuto != null && valor_minuto > 0) return true;
                if (valor_minimo != null && valor_minimo > 0) return true;
                if (valor_bandeirada != null && valor_bandeirada > 0) return true;
                if (valor_hora_parada != null && valor_hora_parada > 0) return true;
                if (valor_parada_adicional != null && valor_parada_adicional > 0) return true;
                return false;
            }
            return false;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public float getValor_bandeirada() {
            return valor_bandeirada == null ? 0 : valor_bandeirada;
        }

        public void setValor_bandeirada(float valor_bandeirada) {
            this.valor_bandeirada = valor_bandeirada;
        }

        public float getValor_km() {
            return valor_km == null ? 0 : valor_km;
        }

        public void setValor_km(float valor_km) {
            this.valor_km = valor_km;
        }

        public float getValor_minuto() {
            return valor_minuto == null ? 0 : valor_minuto;
        }

        public void setValor_minuto(float valor_minuto) {
            this.valor_minuto = valor_minuto;
        }

        public float getValor_minimo() {
            return valor_minimo == null ? 0 : valor_minimo;
        }

        /**
         * Unlike its neighbours, takes a Float, so null can be set and is then read as 0.
         */
        public void setValor_minimo(Float valor_minimo) {
            this.valor_minimo = valor_minimo;
        }

        public float getValor_hora_parada() {
            return valor_hora_parada == null ? 0 : valor_hora_parada;
        }

        public void setValor_hora_parada(float valor_hora_parada) {
            this.valor_hora_parada = valor_hora_parada;
        }

        /**
         * Per-minute waiting rate derived from the hourly one: 30 per hour gives 0.5 per minute,
         * and a null or 0 hourly rate gives 0.
         */
        public float getValor_minuto_parado() {
            return getValor_hora_parada() / 60f;
        }

        /**
         * Logs the inputs and every rate via CrashUtil.log, computes a base fare by method, raises
         * it to valor_minimo, adds qtd_paradas times valor_parada_adicional and rounds to cents.
         * Distance is in metres, durations in minutes. Example for the default formula: start fee
         * 5, 2 per km, 0.5 per minute, no waiting rate, minimum 20, 3 per stop; 3500 m, 10 min, 2
         * stops gives 5 + 7 + 5 = 17, raised to 20, plus 6 = 26.0.
         */
        public double calcularValorCorrida(double distancia_em_metros, long duracao_em_minutos, long duracao_parado_em_minuto, int qtd_paradas) {
            CrashUtil.log("calcVal(dist:" + distancia_em_metros +
                            ", dur:" + duracao_em_minutos +
                            ", parado:" + duracao_parado_em_minuto +
                            ", qtdPrdas:" + qtd_paradas +
                            ", tarCat:" + this.getId() + ")");


            CrashUtil.log("TarCat: {Id:" + this.getId() +
                    ", Nm:" + this.getNome() +
                    ", valBand:" + this.getValor_bandeirada() +
                    ", valHrPrd:" + this.getValor_hora_parada() +
                    ", valKm:" + this.getValor_km() +
                    ", valMin:" + this.getValor_minuto() +
                    ", valMinPrd:" + this.getValor_minuto_parado() +
                    ", valMini:" + this.getValor_minimo() +
                    ", valPrda:" + this.getValor_parada_adicional() +
                    ", metCalTar:" + this.getMetodoCalculoTarifa() +
                    "}");


            // Base fare before the minimum and stop charges are applied.
            double total = 0;
            // Tiered per-km method: each band's rate applies only to the kilometres inside that
            // band. A null table logs an exception and returns 0 straight away, skipping the
            // minimum, stop charges and rounding.
            if (DetalhesCorridaJson.TarifaCategoria.METODO_CALCULO_TARIFA_TABELADO_VARIAVEL.equalsIgnoreCase(getMetodoCalculoTarifa())) {
                if (this.valor_tabelado == null) {
                    CrashUtil.logException(new Exception("Corrida em Tabela por Km variável com Tarifa_valor_tabelado_variavel vazio"));
                    return 0;
                }
                // Metres to kilometres as a double; distancia_em_metros is double, so 3500 becomes
                // 3.5, not 3.
                double distancia_km = distancia_em_metros / 1000;
                // Example with rows (5 km, 2), (10 km, 1.5), (20 km, 1) and 12 km: the first band
                // adds 2 × 5 = 10, the second 1.5 × 5 = 7.5, the third is last and adds 1 × 2 = 2,
                // total 19.5. At 7 km the loop stops at the second row: 10 + 1.5 × 2 = 13. An
                // empty table adds nothing here.
                for (int i = 0; i < valor_tabelado.length; i++) {
                    // A última faixa cobre também a distância além do seu limite
                    if (distancia_km > valor_tabelado[i].getDistancia_km() && i < valor_tabelado.length - 1) {
                        // The first band starts at 0, so its full width is its own limit.
                        if (i == 0) {
                            total += valor_tabelado[i].getValor() * valor_tabelado[i].getDistancia_km();
                        } else {
                            total += valor_tabelado[i].getValor() * (valor_tabelado[i].getDistancia_km() - valor_tabelado[i - 1].getDistancia_km());
                        }
                    } else {
                        // Partial band, or the last row: charges from the previous limit (or 0) up
                        // to the actual distance and ends the loop. With a single row this charges
                        // its rate over the whole distance, whatever its limit.
                        if (i == 0) {
                            total += valor_tabelado[i].getValor() * distancia_km;
                        } else {
                            total += valor_tabelado[i].getValor() * (distancia_km - valor_tabelado[i - 1].getDistancia_km());
                        }
                        break;
                    }
                }
                // The tiered method adds the start fee and the moving-time charge but no valor_km
                // and no waiting-minute charge; duracao_parado_em_minuto is not used on this path.
                total = total + getValor_bandeirada() + duracao_em_minutos * getValor_minuto();
            } else if (DetalhesCorridaJson.TarifaCategoria.METODO_CALCULO_TARIFA_TABELADO.equalsIgnoreCase(getMetodoCalculoTarifa())) {
                // Flat table method: the table price is the whole base, with no start fee or time
                // charge; the minimum and stop charges still follow.
                total = getValorPorKm(distancia_em_metros / 1000);
            } else {
                // Default formula for any other method code: start fee plus kilometres times
                // valor_km.
                total = getValor_bandeirada() + (distancia_em_metros / 1000 * getValor_km());
                // Time is charged one way only: with a positive hourly waiting rate just the
                // stopped minutes count, otherwise all minutes at valor_minuto. Example: 30 per
                // hour and 8 stopped minutes add 4, whatever the total duration.
                if (getValor_hora_parada() > 0) {
                    total += duracao_parado_em_minuto * getValor_minuto_parado();
                } else {
                    total += duracao_em_minutos * getValor_minuto();
                }
            }

            // Converte o total para ter no máximo 2 casas decimais após a virgula
            double totalCorrida = Math.max(total, getValor_minimo())
                    + qtd_paradas * getValor_parada_adicional();
            // The minimum applies to the base before stop charges, so stops always add on top of
            // it. Math.round on the cent value rounds to the nearest cent: 19.456 becomes 1945.6,
            // then 1946, then 19.46.
            double totalCorridaFormatado = Math.round(totalCorrida * 100.0) / 100.0;

            CrashUtil.log("calcVal(): return " + totalCorridaFormatado);

            return totalCorridaFormatado;
        }

        /**
         * Returns a boxed Float but never null; a missing charge reads as 0.
         */
        public Float getValor_parada_adicional() {
            return this.valor_parada_adicional == null ? 0 : this.valor_parada_adicional;
        }

        public void setValor_parada_adicional(Float valor_parada_adicional) {
            this.valor_parada_adicional = valor_parada_adicional;
        }

        public TarifaValorTabelado[] getValor_tabelado() {
            return valor_tabelado;
        }

        public void setValor_tabelado(TarifaValorTabelado[] valor_tabelado) {
            this.valor_tabelado = valor_tabelado;
        }

        /**
         * Flat table lookup: returns the price of the first row whose limit is strictly above the
         * distance, not multiplied by kilometres. Beyond every limit it falls back to valor_km per
         * km. A null table logs an exception and returns 0. Example with rows (5, 20) and (10, 35)
         * and valor_km 3: 3 km gives 20, exactly 5 km gives 35, 12 km gives 36.
         */
        public double getValorPorKm(double distanciaPercorridaKm) {
            if (this.valor_tabelado == null) {
                CrashUtil.logException(new Exception("Corrida em Tabela por Km com Tarifa_valor_tabelado vazio"));
                return 0;
            }
            for (TarifaValorTabelado kmBandeira : valor_tabelado) {
                if (distanciaPercorridaKm < kmBandeira.distancia_km) {
                    return kmBandeira.valor;
                }
            }
            return getValor_km() * distanciaPercorridaKm;
        }

        public String getMetodoCalculoTarifa() {
            return metodo_calculo_tarifa;
        }

        public void setMetodo_calculo_tarifa(String metodo_calculo_tarifa) {
            this.metodo_calculo_tarifa = metodo_calculo_tarifa;
        }
    }

    /**
     * One table row: a distance limit in km and a price, read as a rate per km by the tiered
     * method and as a flat fare by the table method.
     */
    public static class TarifaValorTabelado {
        private Float distancia_km;
        private Float valor;

        /**
         * The distancia_max argument becomes distancia_km; nulls are accepted here but throw
         * NullPointerException once unboxed in fare arithmetic.
         */
        public TarifaValorTabelado(Float distancia_max, Float valor) {
            this.distancia_km = distancia_max;
            this.valor = valor;
        }

        public Float getValor() {
            return valor;
        }

        public void setValor(Float valor) {
            this.valor = valor;
        }

        public Float getDistancia_km() {
            return distancia_km;
        }

        public void setDistancia_km(Float distancia_max) {
            this.distancia_km = distancia_max;
        }
    }

    /**
     * Coupon data with a fixed discount, a percentage discount and a cap; the three numeric
     * getters map null to 0.
     */
    public static class Cupom {
        private String id;
        private String codigo;
        private Double valor_desconto; //valor em R$
        private Float perc_desconto; //valor em %
        private Float valor_maximo; //valor em R$

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public Double getValorDesconto() {
            return valor_desconto == null ? 0 : valor_desconto;
        }

        public void setValorDesconto(Double valor_desconto) {
            this.valor_desconto = valor_desconto;
        }

        public Float getPerc_desconto() {
            return perc_desconto == null ? 0 : perc_desconto;
        }

        public void setPerc_desconto(Float perc_desconto) {
            this.perc_desconto = perc_desconto;
        }

        public Float getValorMaximo() {
            return valor_maximo == null ? 0 : valor_maximo;
        }

        public void setValorMaximo(Float valor_maximo) {
            this.valor_maximo = valor_maximo;
        }
    }

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * DetalhesCorridaJson; Empresa and StatusSolicitacao below are the same.
     */
    public class Cidade {
        private String id;
        private String nome_cidade;
        private DetalhesCorridaClienteObj.UF uf;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public DetalhesCorridaClienteObj.UF getUf() {
            return uf;
        }

        public void setUf(DetalhesCorridaClienteObj.UF uf) {
            this.uf = uf;
        }
    }

    /**
     * Coupon kind codes; getData returns the one-letter code. Nothing in this class links the enum
     * to the Cupom fields.
     */
    public enum TipoCupomEnum {
        VALOR("V"),
        PERCENTUAL("P");

        private String tc;

        TipoCupomEnum(String forma) {
            this.tc = forma;
        }

        public String getData() {
            return this.tc;
        }
    }

    /**
     * Settings of one flag: meter type, permissions, display options, waiting-time and
     * recalculation parameters. The constructor sets defaults through the setters and copy
     * duplicates every field; many getters map null to false or 0, while some return the boxed
     * value as stored.
     */
    public static class DadosBandeira {
        public static final String TIPO_CALCULO_VARIAVEL_TEMPO = "T";
        public static final String TIPO_CALCULO_VARIAVEL_DISTANCIA = "D";
        public static final String TIPO_CALCULO_VARIAVEL_PORCENTAGEM = "P";

        /**
         * Defaults: virtual meter, technical sheet and app discount shown, percentage variable
         * calculation; nome and the cancellation permission null; other flags false and numbers 0.
         * Primitive ints not set here start at 0 anyway.
         */
        public DadosBandeira() {
            setTipo_taximetro(TipoTaximetroEnum.VIRTUAL);
            setNome(null);
            setPermitirCancelamentoTaxista(null);
            setPermite_alterar_valor_pre(false);
            setExibir_telefone_passageiro(false);
            setSolicitar_observacao_taxista(false);
            setBandeira_app(false);
            setRaio_arredores_partida(0);
            setVariacaoRecalculoSolicitacaoMaior(0F);
            setVariacaoRecalculoSolicitacaoMenor(0F);
            setExibirFichaTecnica(true);
            setDesconto_ignora_valor_minimo(false);
            setDistancia_km_solicitacao_espera(0F);
            setPermitir_solicitacao_espera(false);
            setPermitir_taxista_avaliar_cliente(false);
            setPermitir_taxista_bloquear_cliente(false);
            setExibirValoresCondutor(false);
            setExibirDescontoAppTaxista(true);
            setExibirDistanciaEstimativaAceiteApp(false);
            setTipoCalculoVariavel(TIPO_CALCULO_VARIAVEL_PORCENTAGEM);
        }

        /**
         * Starts from a defaulted instance, then overwrites every field with this one's value, so
         * nulls are copied as nulls, not defaults. The meter type goes through getTipo_taximetro
         * and the enum setter rather than as raw text. A field added to the class must be added
         * here too, or copies keep the constructor default.
         */
        public DadosBandeira copy() {
            DadosBandeira novaBandeira = new DadosBandeira();
            novaBandeira.setTipo_taximetro(this.getTipo_taximetro());
            novaBandeira.setNome(nome);
            novaBandeira.setPermitirCancelamentoTaxista(getPermitirCancelamentoTaxista());
            novaBandeira.setPermite_alterar_valor_pre(permite_alterar_valor_pre);
            novaBandeira.setExibir_telefone_passageiro(exibir_telefone_passageiro);
            novaBandeira.setSolicitar_observacao_taxista(solicitar_observacao_taxista);
            novaBandeira.setBandeira_app(bandeira_app);
            novaBandeira.setRaio_arredores_partida(raio_arredores_partida);
            novaBandeira.setVariacaoRecalculoSolicitacaoMaior(variacao_recalculo_solicitacao_maior);
            novaBandeira.setVariacaoRecalculoSolicitacaoMenor(variacao_recalculo_solicitacao_menor);
            novaBandeira.setExibirDistanciaEstimativaAceiteApp(exibir_distancia_estimativa_aceite_app);
            novaBandeira.setExibirFichaTecnica(exibir_ficha_tecnica);
            novaBandeira.setDesconto_ignora_valor_minimo(desconto_ignora_valor_minimo);
            novaBandeira.setDistancia_km_solicitacao_espera(distancia_km_solicitacao_espera);
            novaBandeira.setPermitir_solicitacao_espera(permitir_solicitacao_espera);
            novaBandeira.setPermitir_taxista_avaliar_cliente(permitir_taxista_avaliar_cliente);
            novaBandeira.setPermitir_taxista_bloquear_cliente(permitir_taxista_bloquear_cliente);
            novaBandeira.setTempoEsperaPartida(tempo_espera_partida);
            novaBandeira.setRaioPermitidoPartida(raio_tempo_espera_partida);
            novaBandeira.setExibirValoresCondutor(exibir_valores_condutor);
            novaBandeira.setExibirDescontoAppTaxista(exibir_desconto_app_taxista);
            novaBandeira.setTipoCalculoVariavel(tipo_calculo_variavel);
            novaBandeira.setEstimativaTempoMinutos(estimativa_tempo_minutos);
            return novaBandeira;
        }

        /**
         * Virtual ou Físico
         */
        private String tipo_taximetro;
        private String nome;
        /**
         * Held as text, not Boolean; returned without interpretation.
         */
        private String permitir_cancelamento_taxista;
        private Boolean permite_alterar_valor_pre;
        private Boolean exibir_telefone_passageiro;
        private Boolean solicitar_observacao_taxista;
        private Boolean bandeira_app;
        private Integer raio_arredores_partida;
        private Float variacao_recalculo_solicitacao_maior;
        private Float variacao_recalculo_solicitacao_menor;
        private Boolean exibir_ficha_tecnica;
        private Boolean desconto_ignora_valor_minimo;
        private Float distancia_km_solicitacao_espera;
        private Boolean permitir_solicitacao_espera;
        private Boolean permitir_taxista_avaliar_cliente;
        private Boolean permitir_taxista_bloquear_cliente;
        /**
         * Primitives, 0 when absent; copy carries them through setTempoEsperaPartida and
         * setRaioPermitidoPartida.
         */
        private int tempo_espera_partida;
        private int raio_tempo_espera_partida;
        private Boolean exibir_valores_condutor;
        private Boolean exibir_desconto_app_taxista;
        private Boolean exibir_distancia_estimativa_aceite_app;
        private int estimativa_tempo_minutos;

        /**
         * The constructor default is TIPO_CALCULO_VARIAVEL_PORCENTAGEM.
         */
        private String tipo_calculo_variavel;


        /**
         * Converts the stored code on each call through TipoTaximetroEnum.fromString.
         */
        public TipoTaximetroEnum getTipo_taximetro() {
            return TipoTaximetroEnum.fromString(tipo_taximetro);
        }

        /**
         * The argument must be non-null, since getData is called on it; the String overload below
         * stores the code without conversion.
         */
        public void setTipo_taximetro(TipoTaximetroEnum taximetro) {
            this.tipo_taximetro = taximetro.getData();
        }

        public void setTipo_taximetro(String taximetro) {
            this.tipo_taximetro = taximetro;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getPermitirCancelamentoTaxista() {
            return this.permitir_cancelamento_taxista;
        }

        public void setPermitirCancelamentoTaxista(String permitir_cancelamento_taxista) {
            this.permitir_cancelamento_taxista = permitir_cancelamento_taxista;
        }

        /**
         * Returns the stored Boolean as is, unlike getExibir_telefone_passageiro below; null is
         * possible.
         */
        public Boolean getPermite_alterar_valor_pre() {
            return permite_alterar_valor_pre;
        }

        public void setPermite_alterar_valor_pre(Boolean permite_alterar_valor_pre) {
            this.permite_alterar_valor_pre = permite_alterar_valor_pre;
        }

        /**
         * Null reads as false.
         */
        public boolean getExibir_telefone_passageiro() {
            return exibir_telefone_passageiro != null && exibir_telefone_passageiro;
        }

        public void setExibir_telefone_passageiro(Boolean exibir_telefone_passageiro) {
            this.exibir_telefone_passageiro = exibir_telefone_passageiro;
        }

        public Boolean isSolicitar_observacao_taxista() {
            return solicitar_observacao_taxista;
        }

        public void setSolicitar_observacao_taxista(Boolean solicitar_observacao_taxista) {
            this.solicitar_observacao_taxista = solicitar_observacao_taxista;
        }

        public Boolean getBandeira_app() {
            return this.bandeira_app;
        }

        public void setBandeira_app(Boolean bandeira_app) {
            this.bandeira_app = bandeira_app;
        }

        /**
         * Compares the converted enum, so the result follows whatever fromString returns for the
         * stored code.
         */
        public boolean isTaximetroVirtual() {
            return TipoTaximetroEnum.VIRTUAL.equals(getTipo_taximetro());
        }

        public boolean isTaximetroFisico() {
            return TipoTaximetroEnum.FISICO.equals(getTipo_taximetro());
        }

        /**
         * Null reads as 0; the return type is primitive int.
         */
        public int getRaio_arredores_partida() {
            return raio_arredores_partida == null ? 0 : raio_arredores_partida;
        }

        public void setRaio_arredores_partida(Integer raio_arredores_partida) {
            this.raio_arredores_partida = raio_arredores_partida;
        }

        /**
         * Both variation getters read null as 0.
         */
        public Float getVariacaoRecalculoSolicitacaoMaior() {
            return variacao_recalculo_solicitacao_maior == null ? 0 : variacao_recalculo_solicitacao_maior;
        }

        public void setVariacaoRecalculoSolicitacaoMaior(Float variacao_recalculo_solicitacao_maior) {
            this.variacao_recalculo_solicitacao_maior = variacao_recalculo_solicitacao_maior;
        }

        public Float getVariacaoRecalculoSolicitacaoMenor() {
            return variacao_recalculo_solicitacao_menor == null ? 0 : variacao_recalculo_solicitacao_menor;
        }

        public void setVariacaoRecalculoSolicitacaoMenor(Float percentualVariacaoRecalculoCorridaMenor) {
            this.variacao_recalculo_solicitacao_menor = percentualVariacaoRecalculoCorridaMenor;
        }

        /**
         * Null reads as false here, as in the two permission getters below;
         * getDesconto_ignora_valor_minimo and getExibirDistanciaEstimativaAceiteApp instead return
         * null unchanged.
         */
        public Boolean getExibirFichaTecnica() {
            return exibir_ficha_tecnica == null ? false : exibir_ficha_tecnica;
        }

        public void setExibirFichaTecnica(Boolean exibir_ficha_tecnica) {
            this.exibir_ficha_tecnica = exibir_ficha_tecnica;
        }

        public Boolean getDesconto_ignora_valor_minimo() {
            return desconto_ignora_valor_minimo;
        }

        public void setDesconto_ignora_valor_minimo(Boolean desconto_ignora_valor_minimo) {
            this.desconto_ignora_valor_minimo = desconto_ignora_valor_minimo;
        }

        public Float getDistancia_km_solicitacao_espera() {
            return distancia_km_solicitacao_espera == null ? 0 : distancia_km_solicitacao_espera;
        }

        public void setDistancia_km_solicitacao_espera(Float distancia_km_solicitacao_espera) {
            this.distancia_km_solicitacao_espera = distancia_km_solicitacao_espera;
        }

        public Boolean getPermitir_solicitacao_espera() {
            return permitir_solicitacao_espera == null ? false : permitir_solicitacao_espera;
        }

        public void setPermitir_solicitacao_espera(Boolean permitir_solicitacao_espera) {
            this.permitir_solicitacao_espera = permitir_solicitacao_espera;
        }

        public boolean getPermitir_taxista_avaliar_cliente() {
            return permitir_taxista_avaliar_cliente == null ? false : permitir_taxista_avaliar_cliente;
        }

        public void setPermitir_taxista_avaliar_cliente(Boolean permitir_taxista_avaliar_cliente) {
            this.permitir_taxista_avaliar_cliente = permitir_taxista_avaliar_cliente;
        }

        public boolean getPermitir_taxista_bloquear_cliente() {
            return permitir_taxista_bloquear_cliente == null ? false : permitir_taxista_bloquear_cliente;
        }

        public void setPermitir_taxista_bloquear_cliente(Boolean permitir_taxista_bloquear_cliente) {
            this.permitir_taxista_bloquear_cliente = permitir_taxista_bloquear_cliente;
        }

        public int getTempoEsperaPartida(){
            return this.tempo_espera_partida;
        }

        public void setTempoEsperaPartida(int tempo_espera_partida){
            this.tempo_espera_partida = tempo_espera_partida;
        }

        public int getRaioPermitidoPartida(){
            return this.raio_tempo_espera_partida;
        }

        public void setRaioPermitidoPartida(int raio_tempo_espera_partida){
            this.raio_tempo_espera_partida = raio_tempo_espera_partida;
        }

        public Boolean isExibirValoresCondutor() {
            return exibir_valores_condutor != null && exibir_valores_condutor;
        }

        public void setExibirValoresCondutor(Boolean exibir_valores_condutor) {
            this.exibir_valores_condutor = exibir_valores_condutor;
        }

        public void setExibirDescontoAppTaxista(Boolean exibir_desconto_app_taxista) {
            this.exibir_desconto_app_taxista = exibir_desconto_app_taxista;
        }

        public boolean isExibirDescontoAppTaxista() {
            return exibir_desconto_app_taxista != null && exibir_desconto_app_taxista;
        }

        public Boolean getExibirDistanciaEstimativaAceiteApp() {
            return exibir_distancia_estimativa_aceite_app;
        }

        public void setExibirDistanciaEstimativaAceiteApp(Boolean exibir_distancia_estimativa_aceite_app) {
            this.exibir_distancia_estimativa_aceite_app = exibir_distancia_estimativa_aceite_app;
        }

        public int getEstimativaTempoMinutos() {
            return this.estimativa_tempo_minutos;
        }

        public void setEstimativaTempoMinutos(int estimativa_tempo_minutos) {
            this.estimativa_tempo_minutos = estimativa_tempo_minutos;
        }

        /**
         * Usa as constantes da mesma classe que iniciam por TIPO_CALCULO_VARIAVEL_
         */
        public String getTipoCalculoVariavel() {
            return this.tipo_calculo_variavel;
        }

        public void setTipoCalculoVariavel(String tipo_calculo_variavel) {
            this.tipo_calculo_variavel = tipo_calculo_variavel;
        }
    }

    /**
     * One intermediate stop of the ride, with status codes "A" active, "C" cancelled and "S"
     * confirmed. The Processed getters replace values Util.ehVazio reports empty with "", and
     * equals and hashCode compare the stop's content, not its id.
     */
    public static class SolicitacaoParada {
        public static final String STATUS_ATIVO = "A";
        public static final String STATUS_CANCELADO = "C";
        public static final String STATUS_CONFIRMADO = "S";

        /**
         * Compared ignoring case by getProximoEndereco ("A") and isCancelado ("C").
         */
        private String status;
        private String nome_cliente;
        private String telefone_cliente;
        private String endereco;
        private String complemento;
        private String bairro;
        private String nome_cidade;
        private String referencia;
        private String apelido_endereco;
        private Double lat;
        private Double lng;
        private String observacao;
        private String id;
        private String id_externo;
        private String total_cobrado;
        /**
         * Primitives, false when absent.
         */
        private boolean exibir_codigo_confirmacao;
        private boolean codigo_confirmado;

        public String getNome_cliente() {
            return nome_cliente;
        }

        public void setNome_cliente(String nomeCliente) {
            this.nome_cliente = nomeCliente;
        }

        public String getTelefoneCliente() {
            return telefone_cliente;
        }

        public void setTelefoneCliente(String telefoneCliente) {
            this.telefone_cliente = telefoneCliente;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public String getEndereco() {
            return endereco;
        }

        /**
         * Returns "" whenever Util.ehVazio judges the value empty, otherwise the value itself; the
         * other Processed getters follow the same rule.
         */
        public String getProcessedEndereco() {
            return Util.ehVazio(endereco) ? "" : endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        /**
         * No setter; returned as stored text.
         */
        public String getTotalCobrado() {
            return total_cobrado;
        }

        public String getComplemento() {
            return complemento;
        }

        public String getProcessedComplemento() {
            return Util.ehVazio(complemento) ? "" : complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getBairro() {
            return bairro;
        }

        public String getProcessedBairro() {
            return Util.ehVazio(bairro) ? "" : bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public String getProcessedNome_cidade() {
            return Util.ehVazio(nome_cidade) ? "" : nome_cidade;
        }

        public void setNome_cidade(String nome_cidade) {
            this.nome_cidade = nome_cidade;
        }

        public String getReferencia() {
            return referencia;
        }

        public void setReferencia(String referencia) {
            this.referencia = referencia;
        }

        public String getApelido_endereco() {
            return apelido_endereco;
        }

        public void setApelido_endereco(String apelido_endereco) {
            this.apelido_endereco = apelido_endereco;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Joins alias, address, complement and neighbourhood: ", " after the alias, ", " before
         * the complement and " - " before the neighbourhood, the latter two only when the text
         * built so far is not empty per Util.ehVazio. Example: "Casa", "Rua A 10", "Apto 2",
         * "Centro" gives "Casa, Rua A 10, Apto 2 - Centro".
         */
        public String getFormatedEndereco() {
            String enderecoFormatado = "";
            if (!Util.ehVazio(apelido_endereco)) {
                enderecoFormatado += apelido_endereco + ", ";
            }
            enderecoFormatado += endereco;

            if (!Util.ehVazio(complemento)) {
                enderecoFormatado += Util.ehVazio(enderecoFormatado) ? "" : ", ";
                enderecoFormatado += complemento;
            }
            if (!Util.ehVazio(bairro)) {
                enderecoFormatado += Util.ehVazio(enderecoFormatado) ? "" : " - ";
                enderecoFormatado += bairro;
            }
            return enderecoFormatado;
        }

        public String getObservacao() {
            return observacao;
        }

        public String getProcessedObservacao() {
            return Util.ehVazio(observacao) ? "" : observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getIdExterno() {
            return id_externo;
        }

        public String getProcessedIdExterno() {
            return Util.ehVazio(id_externo) ? "" : id_externo;
        }

        public void setIdExterno(String idExterno) {
            this.id_externo = idExterno;
        }

        /**
         * Matches "C" ignoring case; a null status reads as not cancelled.
         */
        public boolean isCancelado() {
            return SolicitacaoParada.STATUS_CANCELADO.equalsIgnoreCase(this.status);
        }

        /**
         * Compares eleven content fields; id, id_externo, phone, total charged and the
         * confirmation flags are ignored, so two stops differing only there are equal. endereco,
         * lat and lng of this instance must be non-null, since equals is called on them directly.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SolicitacaoParada that = (SolicitacaoParada) o;
            return Objects.equals(status, that.status)
                    && Objects.equals(nome_cliente, that.nome_cliente)
                    && endereco.equals(that.endereco)
                    && Objects.equals(complemento, that.complemento)
                    && Objects.equals(bairro, that.bairro)
                    && Objects.equals(nome_cidade, that.nome_cidade)
                    && Objects.equals(referencia, that.referencia)
                    && Objects.equals(apelido_endereco, that.apelido_endereco)
                    && lat.equals(that.lat)
                    && lng.equals(that.lng)
                    && Objects.equals(observacao, that.observacao);
        }

        /**
         * Hashes the same eleven fields as equals, so equal stops get equal hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(status, nome_cliente, endereco, complemento, bairro, nome_cidade, referencia,
                    apelido_endereco, lat, lng, observacao);
        }

        /**
         * Same four-value formula as DetalhesCorridaJson.enderecoDesejadoHash and
         * enderecoPartidaHash, so equal values yield equal numbers across them.
         */
        public int enderecoHash() {
            return Objects.hash(getEndereco(), getBairro(), getLat(), getLng());
        }

        /**
         * No setter for this flag; codigo_confirmado has one.
         */
        public boolean isExibirCodigoConfirmacao() {
            return exibir_codigo_confirmacao;
        }

        public boolean isCodigoConfirmado() {
            return codigo_confirmado;
        }

        public void setCodigoConfirmado(boolean codigo_confirmado) {
            this.codigo_confirmado = codigo_confirmado;
        }
    }

    /**
     * Only the name is held; getAviso_taxista passes it to Util.removerPagamentoDeAlerta.
     */
    public class Empresa {
        private String nome;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * A status code plus a display name and client message in three variants each; the two
     * "Correta/Correto" getters leave the choice among them to Util.getMessageFromIdioma.
     */
    public class StatusSolicitacao {
        private String status;
        private String nome;
        private String mensagem_cliente;
        private String nome_en;
        private String nome_es;
        private String mensagem_cliente_es;
        private String mensagem_cliente_en;
        /**
         * Package-private primitives, false when absent.
         */
        boolean requer_valor;
        boolean requer_obs;

        public boolean getRequer_valor() {
            return requer_valor;
        }

        public void setRequer_valor(boolean requer_valor) {
            this.requer_valor = requer_valor;
        }

        public boolean getRequer_obs() {
            return requer_obs;
        }

        public void setRequer_obs(boolean requer_obs) {
            this.requer_obs = requer_obs;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getMensagem_cliente() {
            return mensagem_cliente;
        }

        public void setMensagem_cliente(String mensagem_cliente) {
            this.mensagem_cliente = mensagem_cliente;
        }

        public String getNome_es() {
            return nome_es;
        }

        public void setNome_es(String nome_es) {
            this.nome_es = nome_es;
        }

        public String getNome_en() {
            return nome_en;
        }

        public void setNome_en(String nome_en) {
            this.nome_en = nome_en;
        }

        public String getMensagem_cliente_es() {
            return mensagem_cliente_es;
        }

        public void setMensagem_cliente_es(String mensagem_cliente_es) {
            this.mensagem_cliente_es = mensagem_cliente_es;
        }

        public String getMensagem_cliente_en() {
            return mensagem_cliente_en;
        }

        public void setMensagem_cliente_en(String mensagem_cliente_en) {
            this.mensagem_cliente_en = mensagem_cliente_en;
        }

        /**
         * Passes the default, English and Spanish names in that order; the selection rule lives in
         * Util.getMessageFromIdioma.
         */
        public String getNomeCorreto() {
            return Util.getMessageFromIdioma(nome, nome_en, nome_es);
        }

        /**
         * Same delegation as getNomeCorreto, over the three client-message variants.
         */
        public String getMensagem_clienteCorreta() {
            return Util.getMessageFromIdioma(mensagem_cliente, mensagem_cliente_en, mensagem_cliente_es);
        }
    }

    /**
     * Plain client record; each getter returns its field unchanged.
     */
    public static class Cliente {
        private String id;
        private String tipo_cliente;
        private String nome_razao;
        private String sobrenome_fantasia;
        private String telefone;
        private String nome_contato;
        private String email;
        private String endereco;
        private String bairro;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTipo_cliente() {
            return tipo_cliente;
        }

        public void setTipo_cliente(String tipo_cliente) {
            this.tipo_cliente = tipo_cliente;
        }

        public String getNome_razao() {
            return nome_razao;
        }

        public void setNome_razao(String nome_razao) {
            this.nome_razao = nome_razao;
        }

        public String getSobrenome_fantasia() {
            return sobrenome_fantasia;
        }

        public void setSobrenome_fantasia(String sobrenome_fantasia) {
            this.sobrenome_fantasia = sobrenome_fantasia;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getNome_contato() {
            return nome_contato;
        }

        public void setNome_contato(String nome_contato) {
            this.nome_contato = nome_contato;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }
    }

    /**
     * A named value line; valor is returned boxed and may be null.
     */
    public static class SolicitacaoValorDetalhe {
        private String id;
        private String nome;
        private Float valor;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Float getValor() {
            return valor;
        }

        public void setValor(Float valor) {
            this.valor = valor;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
