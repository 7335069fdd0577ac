/*
 * Shows a non-cancelable bottom sheet where the driver rates a passenger from one to five stars
 * and, for a rating of one or two, may also choose to block that passenger when the call's
 * settings allow it. show() inflates the layout, binds the views and wires all listeners. A star
 * tap sets notaPassageiro and calls preencherNota, which recolors the stars and shows or hides the
 * block option. Confirming with the block box checked first moves to a two-step message panel
 * tracked by primeiraMensagem. Each button path that closes the sheet goes through finalizar,
 * which reports the rating and the block choice to the callback and dismisses.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.IDoubleCallback;
import br.com.caltetor.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AvaliarPassageiroBottomSheet extends BottomSheetDialog {

    /**
     * Only stores the context and callback; the view fields stay null until show() binds them, so
     * the other methods must not run before show().
     */
    public AvaliarPassageiroBottomSheet(Context context, IDoubleCallback<Integer, Boolean> dadosCallback) {
        super(context);
        this.ctx = context;
        this.dadosCallback = dadosCallback;
    }

    private Context ctx;
    protected Button btnConfirmar, btnCancelar, btnAgoraNao, btnAcao;
    protected ImageButton[] btnNota;
    protected TextView txtNotaDescricao, txtBloquearPassageiro;
    protected ConstraintLayout layBloquearPassageiro;
    protected CheckBox checkBloquearPassageiro;
    protected TextView txtMensagem;
    protected LinearLayout layAvaliarPassageiro, layMensagem;
    /**
     * Reloaded on every show(); supplies the passenger name for the messages and the per-call flag
     * that decides whether the block option may appear.
     */
    private SolicitacaoSetupObj solObj;
    /**
     * Stays 0 until a star is tapped, and iniciarAvaliacao keeps Confirm disabled in that state;
     * star taps set it to 1 through 5.
     */
    protected int notaPassageiro;
    private IDoubleCallback<Integer, Boolean> dadosCallback;
    /**
     * True only while the "confirm block?" question is on screen; it decides whether the action
     * button advances to the acknowledgment or finishes.
     */
    private boolean primeiraMensagem = false;

    @Override
    public void show() {
        // The layout is inflated here rather than in the constructor, so each show() rebinds fresh
        // views and the visibility calls below reset the sheet to the rating panel.
        setContentView(R.layout.avaliacao_passageiro);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        solObj = SolicitacaoSetupObj.carregar(ctx);
        txtNotaDescricao = findViewById(R.id.txtNotaDescricao);
        txtBloquearPassageiro = findViewById(R.id.txtBloquearPassageiro);
        layBloquearPassageiro = findViewById(R.id.layBloquearPassageiro);
        txtMensagem = findViewById(R.id.txtMensagem);
        checkBloquearPassageiro = findViewById(R.id.checkBloquearPassageiro);
        layAvaliarPassageiro = findViewById(R.id.layAvaliarPassageiro);
        layMensagem = findViewById(R.id.layMensagem);

        btnNota = new ImageButton[5];
        btnNota[0] = findViewById(R.id.btnNota1);
        btnNota[1] = findViewById(R.id.btnNota2);
        btnNota[2] = findViewById(R.id.btnNota3);
        btnNota[3] = findViewById(R.id.btnNota4);
        btnNota[4] = findViewById(R.id.btnNota5);
        btnConfirmar = findViewById(R.id.btnConfirmar);
        btnAgoraNao = findViewById(R.id.btnAgoraNao);
        btnAcao = findViewById(R.id.btnAcao);
        btnCancelar = findViewById(R.id.btnCancelar);

        layAvaliarPassageiro.setVisibility(View.VISIBLE);
        layMensagem.setVisibility(View.GONE);

        // Must run after the views are bound, since it recolors the stars and disables Confirm.
        iniciarAvaliacao();
        for (int i = 0; i < 5; i++) {
            // The anonymous listener needs an effectively final copy of the index; the third star
            // (i = 2) sets a rating of 3.
            final int finalI = i;
            btnNota[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notaPassageiro = finalI + 1;
                    preencherNota();
                }
            });
        }

        btnConfirmar.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocking applies only when the rating is 1 or 2 and the box is checked, so a box
                // left checked after raising the rating to 3 or more skips the confirmation.
                if (isBloquearCliente()) {
                    layAvaliarPassageiro.setVisibility(View.GONE);
                    layMensagem.setVisibility(View.VISIBLE);

                    txtMensagem.setText(ctx.getString(R.string.confirmar_bloqueio, solObj.getNome()));
                    btnAcao.setText(ctx.getString(R.string.sim_bloquear));

                    primeiraMensagem = true;
                } else {
                    finalizar();
                }
            }
        });

        btnAcao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the sheet switches from the question to the "blocked" notice
                // with an OK button and hides Cancel; on the second tap it finishes. The block
                // choice reaches the caller only through finalizar.
                if (primeiraMensagem) {
                    txtMensagem.setText(ctx.getString(R.string.bloqueou_passageiro, solObj.getNome()));
                    btnAcao.setText(ctx.getString(R.string.ok));
                    btnCancelar.setVisibility(View.GONE);
                    primeiraMensagem = false;
                } else {
                    finalizar();
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unchecks the box first so finalizar reports no block while still
                // reporting the rating.
                checkBloquearPassageiro.setChecked(false);
                finalizar();
            }
        });

        btnAgoraNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same reasoning as Cancel applies; if no star has been chosen yet, the rating
                // reported is 0.
                checkBloquearPassageiro.setChecked(false);
                finalizar();
            }
        });

        checkBloquearPassageiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only restyles the label and the Confirm text; the actual decision is read
                // from isChecked when Confirm is pressed.
                if (checkBloquearPassageiro.isChecked()) {
                    txtBloquearPassageiro.setTypeface(Typeface.DEFAULT_BOLD);
                    btnConfirmar.setText(R.string.confirmar_e_bloquear);
                } else {
                    txtBloquearPassageiro.setTypeface(Typeface.DEFAULT);
                    btnConfirmar.setText(R.string.confirmar);
                }
            }
        });
        super.show();
    }

    /**
     * Clears any previous filter before painting all five stars gray. It disables Confirm, dims it
     * to half opacity and hides the description until a rating is picked.
     */
    protected void iniciarAvaliacao() {
        int corInativa = ctx.getResources().getColor(R.color.gray11);
        for (int i = 0; i < 5; i++) {
            btnNota[i].clearColorFilter();
            btnNota[i].setColorFilter(corInativa, PorterDuff.Mode.SRC_ATOP);
        }
        btnConfirmar.setEnabled(false);
        btnConfirmar.setAlpha(0.5f);
        txtNotaDescricao.setVisibility(View.GONE);
    }

    protected void preencherNota() {
        int corAtiva = ctx.getResources().getColor(R.color.dark_yellow2);
        int corInativa = ctx.getResources().getColor(R.color.gray11);

        txtNotaDescricao.setVisibility(View.VISIBLE);
        btnConfirmar.setEnabled(true);
        btnConfirmar.setAlpha(1.0f);
        // Stars whose index is below the rating turn yellow and the rest gray; a rating of 3
        // colors indices 0 to 2 and leaves 3 and 4 gray.
        for (int i = 0; i < btnNota.length; i++) {
            btnNota[i].clearColorFilter();
            btnNota[i].setColorFilter(notaPassageiro > i ? corAtiva : corInativa, PorterDuff.Mode.SRC_ATOP);
        }
        switch (notaPassageiro) {
            case 1:
                txtNotaDescricao.setText(R.string.muito_ruim);
                // The block row is shown only when the call permits blocking. The Confirm text is
                // re-synced with the checkbox because the driver may return to 1 or 2 after trying
                // a higher rating with the box still checked.
                if (solObj.getBandeira_chamada().getPermitir_taxista_bloquear_cliente()) {
                    layBloquearPassageiro.setVisibility(View.VISIBLE);
                    if (checkBloquearPassageiro.isChecked()) {
                        btnConfirmar.setText(R.string.confirmar_e_bloquear);
                    } else {
                        btnConfirmar.setText(R.string.confirmar);
                    }
                }
                break;
            case 2:
                txtNotaDescricao.setText(R.string.ruim);
                if (solObj.getBandeira_chamada().getPermitir_taxista_bloquear_cliente()) {
                    layBloquearPassageiro.setVisibility(View.VISIBLE);
                    if (checkBloquearPassageiro.isChecked()) {
                        btnConfirmar.setText(R.string.confirmar_e_bloquear);
                    } else {
                        btnConfirmar.setText(R.string.confirmar);
                    }
                }
                break;
            case 3:
                txtNotaDescricao.setText(R.string.poderia_melhorar);
                // Hiding the row does not uncheck the box; the rating check in isBloquearCliente
                // is what stops a stale check from causing a block.
                layBloquearPassageiro.setVisibility(View.GONE);
                btnConfirmar.setText(R.string.confirmar);
                break;
            case 4:
                txtNotaDescricao.setText(R.string.muito_bom);
                layBloquearPassageiro.setVisibility(View.GONE);
                btnConfirmar.setText(R.string.confirmar);
                break;
            case 5:
                txtNotaDescricao.setText(R.string.excelente);
                layBloquearPassageiro.setVisibility(View.GONE);
                btnConfirmar.setText(R.string.confirmar);
                break;
        }
    }

    protected boolean isBloquearCliente() {
        boolean isBloquearCliente = false;
        // A rating of 0 also passes this test; the Cancel and "Agora não" paths uncheck the box
        // beforehand, so they report false.
        if (notaPassageiro <= 2) {
            isBloquearCliente = checkBloquearPassageiro.isChecked();
        }
        return isBloquearCliente;
    }

    /**
     * Passes the current rating and block decision to the callback, then flags the app review on
     * the setup object, plays the rating sound and closes the sheet.
     */
    protected void finalizar() {
        if (dadosCallback != null) {
            dadosCallback.callback(notaPassageiro, isBloquearCliente());
        }
        solObj.setShowAppReview(true);
        SoundManager.play(ctx, "AVALIACAO_PASSAGEIRO");
        dismiss();
    }

}
