/*
 * Shows the list of cancellation reasons as checkable rows and disables reasons that depend on the
 * wait for the passenger while that wait is still pending. getView fills each row from the reason
 * array and calls obterMsgCondicaoCancelamento, which reads the saved ride setup and the countdown
 * start time. When that method gives a non-empty message, rows with the proximity condition show
 * it and cannot be checked. The checked row is held in opcaoSelecionada and is set from outside
 * through setOpcaoSelecionada.
 */
package br.com.caltetor.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;

public class MotivoCancelamentoAdapter extends ArrayAdapter {
	
	// Constantes de motivos que possuem condições
	private static char CANCELAMENTO_POR_PROXIMIDADE='R';

    protected LayoutInflater mInflater;
    /**
     * Position of the checked row; the starting -1 matches no position, so no row is checked until
     * setOpcaoSelecionada is called.
     */
    private int opcaoSelecionada;
    private MotivoCancelamentoObj.MotivoCancelamentoJson[] motivosCancelamentoJson;
    private Context ctx;

    public MotivoCancelamentoAdapter(Context context, MotivoCancelamentoObj.MotivoCancelamentoJson[] lista) {

    	super(context, lista.length);
    	
    	ctx = context;
    	
    	motivosCancelamentoJson = lista;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        opcaoSelecionada=-1;
    }

    public int getCount() {
        return motivosCancelamentoJson.length;
    }

    public Object getItem(int position) {
        
    	return motivosCancelamentoJson[position];
    }

    public long getItemId(int position) {
        
    	// The row id is the reason's own id parsed as a long, so an id that is not a decimal
    	// number throws NumberFormatException here.
    	return Long.parseLong(motivosCancelamentoJson[position].getId()); //igual o ID do registro, não da view
    }

    protected View getRowView(ViewGroup parent) {
        return (mInflater.inflate(R.layout.motivo_cancelamento_row, parent, false));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row is reused as is; both fields are looked up and all their states are set
        // below, so no state from an earlier position remains.
        if (view == null) {

        	view = getRowView(parent);
        }

        MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamentoJson = motivosCancelamentoJson[position];
        
        CheckedTextView motivoTxt = (CheckedTextView) view.findViewById(R.id.motivoCancelamento);
        TextView condicaoTxt = (TextView) view.findViewById(R.id.condicaoCancelamento);
        
        motivoTxt.setText(motivoCancelamentoJson.getMotivo());

        // Pega a condicao e habilita para marcar quando possível
        String condicao = obterMsgCondicaoCancelamento();
        
        // Both checks are needed: a proximity reason with an empty message (no wait set, or the
        // wait already over) is shown enabled with its condition text hidden.
        if (motivoCancelamentoJson.getCondicaoCancelamento()==CANCELAMENTO_POR_PROXIMIDADE && !Util.ehVazio(condicao)){
        	condicaoTxt.setText(condicao);
            condicaoTxt.setVisibility(View.VISIBLE);
            motivoTxt.setEnabled(false);	
        }else{
        	condicaoTxt.setVisibility(View.GONE);
            motivoTxt.setEnabled(true);
        }
        
        // Compared on every bind, so a recycled row is unchecked unless it is the selected
        // position.
        motivoTxt.setChecked((position == opcaoSelecionada));

        return (view);
    }
    
    // Seta qual opção está selecionada
    public void setOpcaoSelecionada(int opcao){
    	// This only stores the position; the checked marks change the next time getView runs for
    	// the visible rows.
    	opcaoSelecionada = opcao;   	
    }
    
    // Recupera a mensagem de acordo com a condição atual
    private String obterMsgCondicaoCancelamento(){
    	
    	// The setup is loaded again on each call, and getView calls this for every row, so the
    	// message follows the countdown as rows are redrawn.
    	SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(ctx);

    	// With no call flag or a wait of 0 there is no condition and "" is returned. Example: wait
    	// 120 s and countdown started 90 s ago gives 90 < 120, so the wait message is returned; at
    	// 130 s none of the branches return and the result is "".
    	if (solicitacaoSetupObj.getBandeira_chamada()!=null && solicitacaoSetupObj.getBandeira_chamada().getTempoEsperaPartida()>0){
			// Se não iniciou o countdown
			if (!solicitacaoSetupObj.isCountdownIniciado(getContext())){
				// Before the countdown starts, the driver is told to go to the pickup point, and
				// proximity reasons stay disabled.
				return Util.getDynamicString(ctx, R.string.vaParaEmbarque);
			}else{
				// Se ainda não atingiu o tempo de countdown
				if (((System.currentTimeMillis() - solicitacaoSetupObj.getTempoCountdownIniciado(ctx)) / 1000) < solicitacaoSetupObj.getBandeira_chamada().getTempoEsperaPartida()){
					// Elapsed time is cut to whole seconds by integer division before it is
					// compared with the wait time in seconds.
					return Util.getDynamicString(ctx, R.string.aguardeTempoEmbarque);
				}	
			}	
		}
		
		// An empty result is what getView reads as "no condition", which enables every row.
		return "";
    }
}
