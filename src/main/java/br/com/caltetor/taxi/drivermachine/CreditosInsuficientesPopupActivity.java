/*
 * Shows a dialog-style screen warning that the credit balance is too low and adds the configured
 * minimum balance when one exists. It offers a button that opens the credits screen and a close
 * button, and both buttons finish this screen.
 */
package br.com.caltetor.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.taxista.MeusCreditosActivity;
import br.com.caltetor.taxi.drivermachine.util.Util;

/**
 * Popup aberto pelo push de créditos insuficientes: avisa que o saldo está abaixo do limite mínimo
 * e leva o taxista aos seus créditos para adicionar mais.
 */
public class CreditosInsuficientesPopupActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_creditos_insuficientes);
        // Touches outside the window do not dismiss it, so only the two buttons close it.
        setFinishOnTouchOutside(false);

        inicializarView();
    }

    private void inicializarView() {
        ConfiguracaoTaxistaSetupObj configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        String mensagem = Util.getDynamicString(this, R.string.aviso_saldo_creditos_insuficientes);

        // Without a stored minimum, the message is only the warning text; with one, a blank line
        // and the amount formatted in the driver's currency are added.
        if (configTaxistaObj.getSaldo_minimo_corrida_presencial() != null) {
            mensagem += "\n\n" + getString(R.string.limite_minimo_valor,
                    Util.formatarMoeda(configTaxistaObj.getSaldo_minimo_corrida_presencial(), configTaxistaObj.getSiglaMoeda()));
        }

        ((TextView) findViewById(R.id.txtTituloCreditos)).setText(R.string.saldo_insuficiente);
        ((TextView) findViewById(R.id.txtMensagemCreditos)).setText(mensagem);

        Button btnAdicionarCreditos = findViewById(R.id.btnAdicionarCreditos);
        btnAdicionarCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditosInsuficientesPopupActivity.this, MeusCreditosActivity.class);
                startActivity(intent);
                // Finishing after starting the credits screen keeps this popup out of the back
                // stack.
                finish();
            }
        });

        Button btnFechar = findViewById(R.id.btnFecharCreditos);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
