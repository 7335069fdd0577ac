/*
 * Holds one conversation as a Serializable object, filled either from a push payload or from a
 * ConversaSolicitacao taken from a ConversaSolicitacaoObj response. The tipo code drives the
 * checks: "G" and "P" are compared ignoring case. A request conversation is recognised by "S" or
 * by a solicitacao_id.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class Conversa implements Serializable {

	private static final long serialVersionUID = -417960079108273424L;

	/**
	 * nao_lidas and ultimo_sequencial start as the string "0", and encerrada starts as false.
	 */
	public Conversa(PushPayloadObj pObj){
		this.id = pObj.getConversaId();
		this.tipo = pObj.getMensagemWAJson().tu;
		this.assunto = pObj.getMensagemWAJson().au;
		this.solicitacao_id = pObj.getSolicitacaoId();
		this.nao_lidas = "0";
		this.ultimo_sequencial = "0";
		this.encerrada = false;
	}

	/**
	 * The source's isEncerrada() turns a null flag into false, so encerrada is never null here.
	 */
	public Conversa(ConversaSolicitacaoObj.ConversaSolicitacao conversaSolicitacao){
        this.id = conversaSolicitacao.getId();
        this.tipo = conversaSolicitacao.getTipo();
        this.assunto = conversaSolicitacao.getAssunto();
        this.solicitacao_id = conversaSolicitacao.getSolicitacao_id();
        this.nao_lidas = conversaSolicitacao.getNao_lidas();
        this.ultimo_sequencial = conversaSolicitacao.getUltimo_sequencial();
        this.encerrada = conversaSolicitacao.isEncerrada();
    }

	public boolean isGrupo(){
		return "G".equalsIgnoreCase(tipo);
	}

	public boolean isPrivativa(){
		return "P".equalsIgnoreCase(tipo);
	}

	public boolean isSolicitacao(){
		// Also true for a "G" or "P" conversation whose solicitacao_id Util.ehVazio does not flag.
		return "S".equalsIgnoreCase(tipo)||!Util.ehVazio(this.solicitacao_id);
	}

	public boolean isEncerrada(){
		return this.encerrada!=null&&this.encerrada;
	}

	public void setEncerrada(Boolean encerrada){
		this.encerrada = encerrada;
	}

    public String getSolicitacao_id() {
        return solicitacao_id;
    }

    public void setSolicitacao_id(String solicitacao_id) {
        this.solicitacao_id = solicitacao_id;
    }

    private String solicitacao_id;
	private Boolean encerrada;

	public String id;
	public String tipo;
	public String assunto;
	public String nao_lidas;
	public String ultimo_sequencial;
}
