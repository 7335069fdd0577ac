/*
 * Builds a cancelable bottom-sheet dialog that lists the given adapter's items vertically; create
 * does not show it, so the caller must call show().
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.IntervaloDataAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class IntervaloDataBottomSheet {

    public static BottomSheetDialog create(Context ctx, IntervaloDataAdapter intervalosDeHistorico ) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomSheetDialog);

        mBottomSheetDialog.setContentView(R.layout.intervalo_bottom_sheet);

        // This lookup must follow setContentView, because the list view exists only after the
        // layout is inflated into the dialog.
        RecyclerView recyclerView = mBottomSheetDialog.findViewById(R.id.rvPeriodosIntervalos);

        // Without a layout manager the RecyclerView lays out nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(intervalosDeHistorico);

        // Back press and outside taps both dismiss.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);

        return mBottomSheetDialog;
    }
}
