/*
 * Builds a bottom-sheet modal from the bottom_sheet_modal layout, fills in a title, an optional
 * HTML description and up to two buttons, shows it and returns it. The two shorter overloads only
 * choose default arguments and delegate to the full one. Each visible button runs its callback, if
 * one was given, and then dismisses the dialog, so a dismiss listener passed in also fires after
 * button clicks.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ModalBottomSheet {

    /**
     * Shows only a message: the positive button is hidden, the negative button keeps the layout's
     * text and just closes, and the sheet can be cancelled.
     */
    public static BottomSheetDialog show(Context ctx, String titulo,
                                         String descricao){
        return show(ctx, titulo, descricao, false,
                false, null, null,
                true, null, null,
                true, null);
    }
    /**
     * Confirmation form: the positive button uses the given title and callback, the negative
     * button only closes, and the sheet stays cancelable.
     */
    public static BottomSheetDialog show(Context ctx, String titulo,
                                         String descricao,
                                         boolean isDestrutivo,
                                         String btnPositivoTitulo,
                                         IBasicCallback btnPositivoCallback,
                                         String btnNegativoTitulo){
        return show(ctx, titulo, descricao, true,
                isDestrutivo, btnPositivoTitulo, btnPositivoCallback,
                true, btnNegativoTitulo, null,
                true, null);
    }

    public static BottomSheetDialog show(Context ctx, String titulo,
                                             String descricao,
                                             boolean showBtnPositivo,
                                             boolean isDestrutivo,
                                             String btnPositivoTitulo,
                                             final IBasicCallback btnPositivoCallback,
                                             boolean showBtnNegativo,
                                             String btnNegativoTitulo,
                                             final IBasicCallback btnNegativoCallback,
                                             boolean cancelable,
                                             DialogInterface.OnDismissListener onDismiss) {
        BottomSheetDialog dialog = new BottomSheetDialog(ctx, R.style.BottomSheetDialog);
        dialog.setContentView(R.layout.bottom_sheet_modal);

        // These lookups expect the layout to contain all four ids; a missing one would return null
        // and fail at its first use below.
        TextView txtTitulo = dialog.findViewById(R.id.txtTitulo);
        TextView txtDescricao = dialog.findViewById(R.id.txtDescricao);
        Button btnPositivo = dialog.findViewById(R.id.btnPositivo);
        Button btnNegativo = dialog.findViewById(R.id.btnNegativo);

        // A null title leaves whatever text the layout defines.
        if (titulo != null)
            txtTitulo.setText(titulo);

        // The description is parsed as HTML in legacy mode; when Util.ehVazio reports it empty,
        // the view is removed from the layout.
        if (!Util.ehVazio(descricao))
            txtDescricao.setText(HtmlCompat.fromHtml(descricao, HtmlCompat.FROM_HTML_MODE_LEGACY));
        else
            txtDescricao.setVisibility(View.GONE);

        if (showBtnPositivo){
            // A destructive action tints the positive button with the destructive5 color;
            // otherwise the style's tint stays.
            if (isDestrutivo)
                btnPositivo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.destructive5)));
            if (!Util.ehVazio(btnPositivoTitulo))
                btnPositivo.setText(btnPositivoTitulo);

            // The callback runs before dismiss, so it executes while the sheet is still showing.
            btnPositivo.setOnClickListener(view -> {
                if (btnPositivoCallback != null)
                    btnPositivoCallback.callback();
                dialog.dismiss();
            });
        } else
            btnPositivo.setVisibility(View.GONE);

        if (showBtnNegativo){
            if (!Util.ehVazio(btnNegativoTitulo))
                btnNegativo.setText(btnNegativoTitulo);

            btnNegativo.setOnClickListener(view -> {
                if (btnNegativoCallback != null)
                    btnNegativoCallback.callback();
                dialog.dismiss();
            });
        } else
            btnNegativo.setVisibility(View.GONE);

        // One flag controls both back-key cancel and tapping outside the sheet.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        if (onDismiss != null)
            dialog.setOnDismissListener(onDismiss);

        dialog.show();

        // The dialog is already showing when returned, so callers can keep it to dismiss it later.
        return dialog;
    }
}
