/*
 * Describes one challenge with a target and an achieved count of requests, a start and end time, a
 * reward and a status string. The status predicates compare that string against enum constants.
 * isAnterior groups FINALIZADO, INATIVO and CANCELADO; isAtual groups DISPONIVEL, ATIVO and
 * PAUSADO; PROGRAMADO is in neither. The display helpers turn the counts into a progress label and
 * the two timestamps into a localized range.
 */
package br.com.caltetor.taxi.drivermachine.obj.telas;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusDesafioEnum;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DesafioObj  {

    private int id;
    private String nome;
    private String descricao;
    private String status;
    private int qtd_solicitacoes_objetivo;
    private int qtd_solicitacoes_realizadas;
    private String data_hora_inicio;
    private String data_hora_fim;
    private Double valor_recompensa;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getStatus() {
        return status;
    }

    public int getQtdSolicitacoesObjetivo() {
        return qtd_solicitacoes_objetivo;
    }

    public int getQtdSolicitacoesRealizadas() {
        return qtd_solicitacoes_realizadas;
    }

    public String getDataHoraInicio() {
        return data_hora_inicio;
    }

    public String getDataHoraFim() {
        return data_hora_fim;
    }

    public Double getValorRecompensa() {
        return valor_recompensa;
    }

    /**
     * Shows the goal text only when a positive target is exactly reached. Otherwise it shows
     * "realized/target": 3 of 10 gives "3/10", a target of 0 gives "0/0", and 12 of 10 gives
     * "12/10".
     */
    public String getProgresso(Context ctx){
        if (qtd_solicitacoes_objetivo > 0 && qtd_solicitacoes_realizadas == qtd_solicitacoes_objetivo)
            return ctx.getString(R.string.meta_batida);
        else
            return String.format("%d/%d", qtd_solicitacoes_realizadas, qtd_solicitacoes_objetivo);
    }

    /**
     * Both timestamps must match "yyyy-MM-dd HH:mm:ss". Any parse exception, including one from a
     * missing timestamp, is logged and null is returned.
     */
    public String getPeriodo(Context ctx){
        Date data_inicio;
        Date data_final;
        SimpleDateFormat data_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            data_inicio = data_format.parse(getDataHoraInicio());
            data_final = data_format.parse(getDataHoraFim());
        }catch (Exception e){
            CrashUtil.logException(e);
            return null;
        }

        if (data_inicio != null && data_final != null)
            return formatarPeriodoDiasHora(ctx, data_inicio, data_final);
        else
            return null;
    }

    public void setStatusPausado() { status = StatusDesafioEnum.PAUSADO.getStatus(); }
    public void setStatusAtivo() { status = StatusDesafioEnum.ATIVO.getStatus(); }

    /**
     * The constant is the receiver of equals, so a null status makes this and every other
     * predicate return false.
     */
    public boolean isAtivo(){
        return StatusDesafioEnum.ATIVO.getStatus().equals(status);
    }

    public boolean isFinalizado(){
        return StatusDesafioEnum.FINALIZADO.getStatus().equals(status);
    }

    public boolean isCancelado(){
        return StatusDesafioEnum.CANCELADO.getStatus().equals(status);
    }

    public boolean isDisponivel(){
        return StatusDesafioEnum.DISPONIVEL.getStatus().equals(status);
    }

    public boolean isAnterior(){
        return StatusDesafioEnum.FINALIZADO.getStatus().equals(status) ||
            StatusDesafioEnum.INATIVO.getStatus().equals(status) ||
            StatusDesafioEnum.CANCELADO.getStatus().equals(status);
    }

    public boolean isAtual(){
        return StatusDesafioEnum.DISPONIVEL.getStatus().equals(status) ||
            StatusDesafioEnum.ATIVO.getStatus().equals(status) ||
            StatusDesafioEnum.PAUSADO.getStatus().equals(status);
    }

    public boolean isProgramado(){
        return StatusDesafioEnum.PROGRAMADO.getStatus().equals(status);
    }

    /**
     * Builds the pattern by filling the localized resource with the day, month, hour and minute
     * pattern letters. A pattern that SimpleDateFormat rejects is logged and gives null.
     */
    private String formatarPeriodoDiasHora(Context ctx, Date data_inicio, Date data_final){
        String format_inicio = String.format(ctx.getString(R.string.dia_mes_hora_minuto), "dd", "MMM", "HH", "mm");

        String data_inicio_formatada;
        String data_final_formatada;

        try {
            SimpleDateFormat format = new SimpleDateFormat(format_inicio);
            data_inicio_formatada = format.format(data_inicio);
            data_final_formatada = format.format(data_final);
        }catch (Exception e){
            CrashUtil.logException(e);
            return null;
        }

        // The earlier date is always printed first, whatever order the challenge stores them in.
        // Equal dates give the same text either way.
        if (data_final.after(data_inicio))
            return String.format("%s - %s", data_inicio_formatada, data_final_formatada);
        else
            return String.format("%s - %s", data_final_formatada, data_inicio_formatada);
    }

}
