/*
 * Holds the inputs for a balance query and a SaldoResponse result. The inputs are a driver id, a
 * transient user id, a date range and a PeriodoView.FiltroPeriodo, kept as the object itself
 * rather than the getSigla() code that ResumoGanhosObj stores. The result carries balances, times,
 * a jwt, a list of SaldoResumoObj lines and three MetodosRecargaSaqueObj blocks. Each
 * SaldoResumoObj looks up its rubrica_id in MchPayRubricaEnum to get a title, description or
 * payment list, and builds the text from an Android Context.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.MchPayRubricaEnum;
import br.com.caltetor.taxi.drivermachine.util.PeriodoView;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SaldoObj extends DefaultObj {

    private static final long serialVersionUID = -6824062642179209837L;

    //PARAMS
    private String taxista_id;
    /**
     * transient, so default Java serialization of this object drops user_id while the other inputs
     * are kept.
     */
    private transient String user_id;
    private String data_inicial;
    private String data_final;
    private PeriodoView.FiltroPeriodo periodo;

    //RETORNO
    private SaldoResponse response;

    public SaldoResponse getResponse() {
        return response;
    }

    public void setResponse(SaldoResponse response) {
        this.response = response;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDataInicial() {
        return data_inicial;
    }

    public void setDataInicial(String dataInicial) {
        this.data_inicial = dataInicial;
    }

    public String getDataFinal() {
        return data_final;
    }

    public void setDataFinal(String dataFinal) {
        this.data_final = dataFinal;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public PeriodoView.FiltroPeriodo getPeriodo() {
        return periodo;
    }

    public void setPeriodo(PeriodoView.FiltroPeriodo periodo) {
        this.periodo = periodo;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing SaldoObj. Only
     * getQuantidade substitutes a default; every other getter may return null.
     */
    public class SaldoResponse {
        private Float saldo;
        private String periodo_fim;
        private String periodo_inicio;
        private Float saldo_periodo;
        private Float saldo_anterior;
        private Integer quantidade_lancamentos;
        private String jwt;
        private Long tempo_trabalhado;
        private Long tempo_online;
        /**
         * resumo is returned by reference and may be null or empty; nothing in this class checks
         * it.
         */
        private SaldoResumoObj[] resumo;
        private MetodosRecargaSaqueObj metodo_recarga;
        private MetodosRecargaSaqueObj metodo_saque;
        private MetodosRecargaSaqueObj metodo_recarga_saque;

        public Float getSaldo() {
            return saldo;
        }

        public String getPeriodo_fim() {
            return periodo_fim;
        }

        public String getPeriodo_inicio() {
            return periodo_inicio;
        }

        public Float getSaldo_periodo() {
            return saldo_periodo;
        }

        public Float getSaldo_anterior() {
            return saldo_anterior;
        }

        public SaldoResumoObj[] getResumo() {
            return resumo;
        }

        public String getJwt() {
            return jwt;
        }

        public Long getTempoTrabalhado() {
            return tempo_trabalhado;
        }

        public Long getTempoOnline() {
            return tempo_online;
        }

        /**
         * A missing quantidade_lancamentos reads as 0.
         */
        public Integer getQuantidade() {
            return quantidade_lancamentos == null ? 0 : quantidade_lancamentos;
        }

        public MetodosRecargaSaqueObj getMetodoRecargaSaque() {
            return metodo_recarga_saque;
        }

        public MetodosRecargaSaqueObj getMetodoRecarga() {
            return metodo_recarga;
        }

        public MetodosRecargaSaqueObj getMetodoSaque() {
            return metodo_saque;
        }
    }


    public static class SaldoResumoObj {

        private Float saldo;
        private Integer categoria;
        private String titulo;
        private Integer rubrica_id;
        private String label;
        private Integer quantidade_lancamentos;
        /**
         * Label value that getTituloRubrica compares against to choose the localized em_corridas
         * string.
         */
        private String PARAM_LABEL_GANHO_SOLICITACAO = "ganho_em_solicitacao";

        public Float getSaldo() {
            return saldo;
        }

        /**
         * True only when categoria is exactly 1; null, 0 or any other value gives false. The null
         * test comes first so the unboxing cannot fail.
         */
        public boolean isCategoria() {
            return categoria != null && 1 == categoria;
        }

        /**
         * Resolution order: a rubrica found by MchPayRubricaEnum.getFromRubricaId wins. If none is
         * found and label equals ganho_em_solicitacao, R.string.em_corridas is read through
         * Util.getDynamicString. Otherwise the raw titulo is returned, and it may itself be null.
         */
        public String getTituloRubrica(Context ctx) {
            MchPayRubricaEnum mchPayRubricaObj = MchPayRubricaEnum.getFromRubricaId(rubrica_id);
            if (mchPayRubricaObj != null) {
                return mchPayRubricaObj.getNome(ctx);
            }
            if (PARAM_LABEL_GANHO_SOLICITACAO.equals(label)) {
                return Util.getDynamicString(ctx, R.string.em_corridas);
            }
            return titulo;
        }

        public String getLabel() {
            return label;
        }

        public MchPayRubricaEnum getRubricaEnum() {
            return MchPayRubricaEnum.getFromRubricaId(rubrica_id);
        }

        /**
         * Unlike getTituloRubrica, this has no fallback and returns null when the rubrica id
         * matches no enum value. getPagamentosRubrica below follows the same pattern.
         */
        public String getDescricaoRubrica(Context ctx) {
            MchPayRubricaEnum mchPayRubricaObj = MchPayRubricaEnum.getFromRubricaId(rubrica_id);
            if (mchPayRubricaObj != null) {
                return mchPayRubricaObj.getDescricao(ctx);
            }
            return null;
        }

        public String getPagamentosRubrica(Context ctx) {
            MchPayRubricaEnum mchPayRubricaObj = MchPayRubricaEnum.getFromRubricaId(rubrica_id);
            if (mchPayRubricaObj != null) {
                return mchPayRubricaObj.getListaPagamentos(ctx);
            }
            return null;
        }

        public Integer getQuantidade() {
            return quantidade_lancamentos == null ? 0 : quantidade_lancamentos;
        }

        /**
         * getQuantidade reports a missing count as 0, so this is how callers tell an absent count
         * from an actual zero.
         */
        public boolean temQuantidade() {
            return quantidade_lancamentos != null;
        }

    }

    /**
     * The only nested type here that implements Serializable. Its Boolean flags may be null, so
     * unboxing them directly can throw. exibir_pix is a primitive and reads false when unset.
     */
    public static class MetodosRecargaSaqueObj implements Serializable {

        private Boolean exibir_recarga;
        private Boolean exibir_saque;
        private String telefone;
        private Boolean is_whatsapp;
        private Boolean exibir_presencial;
        private String endereco;
        private boolean exibir_pix;

        public Boolean getExibirRecarga() {
            return exibir_recarga;
        }

        public Boolean getExibirSaque() {
            return exibir_saque;
        }

        public String getTelefone() {
            return telefone;
        }

        public Boolean getIsWhatsapp() {
            return is_whatsapp;
        }

        public Boolean getExibirPresencial() {
            return exibir_presencial;
        }

        public String getEndereco() {
            return endereco;
        }

        public boolean isExibirPix() {
            return exibir_pix;
        }
    }
}
