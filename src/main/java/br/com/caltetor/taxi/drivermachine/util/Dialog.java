package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.DialogInterface;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class Dialog {

    /**
     * Apresentação da mensagem sem callback e utilizando somente o texto de 'ok'
     */
    public static MaterialAlertDialogBuilder message(Context context, int messageRsc){
        return message(context, messageRsc, null);
    }

    /**
     * Apresentação da mensagem sem callback e utilizando somente o texto de 'ok'
     */
    public static MaterialAlertDialogBuilder message(Context context, String message){
        return message(context, message, null);
    }

    /**
     * Apresentação da mensagem com callback e utilizando somente o texto de 'ok'
     */
    public static MaterialAlertDialogBuilder message(Context context, int messageRsc, ICallback callback){
        return message(context, context.getResources().getString(messageRsc), callback);
    }

    /**
     * Apresentação da mensagem com callback e utilizando somente o texto de 'ok'
     */
    public static MaterialAlertDialogBuilder message(Context context, String message, ICallback callback){
        return message(context, context.getResources().getString(R.string.aviso), message, false, callback);
    }

    /**
     * Apresentação da mensagem com callback e utilizando somente o texto de 'ok'
     */
    public static MaterialAlertDialogBuilder message(Context context, String title, String message, boolean sairAplicacao, ICallback callback){
        return message(context, title, message, sairAplicacao, context.getString(R.string.ok), callback, null, null);
    }

    /**
     * Apresentação da mensagem com botão de confirmação e, opcionalmente, de cancelamento, cada um com seu callback
     */
    public static MaterialAlertDialogBuilder message(Context context, String title, String message, final boolean sairAplicacao, String lblOk, final ICallback callback, String lblCancelar, final ICallback callbackCancelar){
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context, R.style.AlertDialogCustom);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);

        dialog.setPositiveButton(lblOk, (dialogInterface, i) -> {
            if(sairAplicacao){
                //sair da aplicação
                System.exit(0);
            }else if(callback != null){
                callback.callback(null, null);
            }
        });

        if(!Util.ehVazio(lblCancelar)) {
            dialog.setNegativeButton(lblCancelar, (dialogInterface, i) -> {
                if (callbackCancelar != null) {
                    callbackCancelar.callback(null, null);
                }
            });
        }

        return dialog;
    }

    /**
     * Apresentação de um diálogo com opções que podem ser escolhidas
     */
    public static MaterialAlertDialogBuilder singleChoice(final Context context, String title, String[] items, int checkedItem, DialogInterface.OnClickListener onClickListener){
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context, R.style.AlertDialogCustom)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, null)
                .setPositiveButton(R.string.ok, onClickListener)
                .setNegativeButton(R.string.cancelar, (dialogInterface, i) -> dialogInterface.dismiss());

        return dialog;
    }
}
