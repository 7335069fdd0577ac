/*
 * Makes the driver enter a CNH expiry date before continuing, but only when the stored status is
 * "N" and the taxi setup allows drivers to set it. exigirDataVencimento either calls the finished
 * callback at once or opens a non-cancelable sheet with a date picker. The update button sends the
 * chosen date through RegistrarVencimentoCNHService. On a successful response, posted to the main
 * thread, the controller saves the date and the new status, calls the finished callback and closes
 * the sheet. Otherwise it shows the server message and re-enables the button so the driver can
 * retry.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.VencimentoCNHObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarVencimentoCNHService;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;
import br.com.caltetor.taxi.drivermachine.util.DateUtil;
import br.com.caltetor.taxi.drivermachine.util.Dialog;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Date;

public class CNHNaoPreenchidaController {

    private Context ctx;
    /**
     * Bound to the main looper so the service response can update views and show dialogs on the UI
     * thread.
     */
    private Handler handler;
    private TaxiSetupObj taxiSetupObj;
    private BottomSheetDialog bottomSheetDialog;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    private RegistrarVencimentoCNHService registrarVencimentoCNHService;

    private Button btnAtualizar;
    private View viewFieldCNH;
    private TextView txtCnh;
    /**
     * dataFormatada is the text shown in the field, in the device's localized pattern. dataSQL is
     * the same date converted for sending and is kept so that the success handler saves exactly
     * what was sent.
     */
    private String dataSQL, dataFormatada;
    private IBasicCallback onFinishedCallback;


    public CNHNaoPreenchidaController(Context context) {
        this.ctx = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.taxiSetupObj = TaxiSetupObj.carregar(context);
        this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(context);
    }

    /**
     * The callback is stored before the checks because it is needed both for the immediate call
     * below and for the later asynchronous success.
     */
    public void exigirDataVencimento(IBasicCallback onFinishedCallback) {
        setOnFinishedCallback(onFinishedCallback);

        if ("N".equals(taxiSetupObj.getStatusVencimentoCNH()) && taxiSetupObj.isPermitirVencimentoCNHTaxista()) {
            // When a sheet from this controller is already showing, no second one is built, and
            // control falls through to the callback call at the end.
            if (bottomSheetDialog == null || !bottomSheetDialog.isShowing()) {
                bottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomSheetDialog);
                bottomSheetDialog.setContentView(R.layout.cnh_vencida_bottom_sheet);

                this.btnAtualizar = bottomSheetDialog.findViewById(R.id.btnAtualizar);
                this.viewFieldCNH = bottomSheetDialog.findViewById(R.id.viewFieldCNH);
                this.txtCnh = bottomSheetDialog.findViewById(R.id.txtCnh);

                final String dateFormat = DateUtil.getFormatoDataLocalizada(ctx);
                Date currentDate = Util.getDateFromString(configTaxistaObj.getDataHoje(), "yyyy-MM-dd");
                // The picker opens on the configuration's "today" (parsed as yyyy-MM-dd) and is
                // bounded by these two DateUtil limits.
                Date limitDateAfter = DateUtil.getDataCNHVencimentoMinimoPossivel(1);
                Date maxDate = DateUtil.getDataCNHVencimentoMaximaPossivel(10);

                DatePickerDialog datePickerDialog = DateUtil.selectDate(ctx, currentDate, limitDateAfter, maxDate, 0, date -> {
                    // A null pick is ignored, leaving the previous text and button state
                    // unchanged.
                    if (date != null) {
                        dataFormatada = DateFormat.format(dateFormat, date).toString();
                        txtCnh.setText(dataFormatada);

                        btnAtualizar.setEnabled(!Util.ehVazio(dataFormatada));
                    }
                });

                // The service is built before the button listener is attached, so a tap always
                // finds it set.
                carregarServico(ctx);

                this.viewFieldCNH.setOnClickListener(v -> datePickerDialog.show());

                this.btnAtualizar.setOnClickListener(v -> {
                    // Disabled to prevent duplicate submissions while the request is pending; the
                    // response handler turns it back on.
                    btnAtualizar.setEnabled(false);

                    VencimentoCNHObj vencimentoCNHObj = new VencimentoCNHObj();
                    // The displayed text is parsed back with the same localized pattern before
                    // being converted to the SQL date form.
                    dataSQL = Util.getSQLDate(Util.getDateFromString(dataFormatada, dateFormat));
                    vencimentoCNHObj.setDataVencimentoCnh(dataSQL);

                    registrarVencimentoCNHService.enviar(vencimentoCNHObj);
                });

                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();
                // Returns without calling the callback; it is called only after the server
                // confirms the update.
                return;
            }
        }
        this.onFinishedCallback.callback();
    }

    public boolean isBottomSheetShowing() {
        if (bottomSheetDialog == null) {
            return  false;
        } else {
            bottomSheetDialog.getBehavior();
            return bottomSheetDialog.isShowing();
        }
    }

    private void setOnFinishedCallback(IBasicCallback onFinishedCallback) {
        this.onFinishedCallback = onFinishedCallback;
    }

    private void carregarServico(Context context) {
        registrarVencimentoCNHService = new RegistrarVencimentoCNHService(context, (mensagem, response) -> {
            handler.post(() -> {
                // When the context is no longer running, the whole response is dropped: nothing is
                // saved, the callback is not called and the button stays disabled.
                if (Util.isRunning(context)) {
                    if (response != null) {
                        VencimentoCNHObj vencimentoCNHObj = (VencimentoCNHObj) response;
                        if (vencimentoCNHObj.isSuccess()) {
                            // Saves the date that was sent together with the status returned by
                            // the server, so that a later exigirDataVencimento sees the new
                            // status.
                            taxiSetupObj.setDataVencimentoCNH(dataSQL);
                            taxiSetupObj.setStatusVencimentoCNH(vencimentoCNHObj.getResponse().getStatusVencimentoCnh());
                            taxiSetupObj.salvar(ctx);
                            Toast.makeText(ctx, ctx.getString(R.string.dados_atualizados), Toast.LENGTH_SHORT).show();
                            this.onFinishedCallback.callback();

                            if (bottomSheetDialog != null) {
                                if (bottomSheetDialog.isShowing()) {
                                    bottomSheetDialog.dismiss();
                                }
                            }
                        } else {
                            // With an empty message the failure is silent, and only the button is
                            // re-enabled.
                            if (!Util.ehVazio(mensagem)) {
                                Dialog.message(ctx, mensagem).create().show();
                            }
                        }
                    } else {
                        if (!Util.ehVazio(mensagem)) {
                            Dialog.message(ctx, mensagem).create().show();
                        }
                    }
                    // Runs after both success and failure; after success the sheet has already
                    // been dismissed.
                    btnAtualizar.setEnabled(true);
                }
            });
        });
    }
}
