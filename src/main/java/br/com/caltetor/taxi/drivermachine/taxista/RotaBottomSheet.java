/*
 * Displays a caller-supplied adapter's items in a vertical list inside a dismissible bottom sheet,
 * building the content each time the sheet is shown.
 */
package br.com.caltetor.taxi.drivermachine.taxista;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.taxista.adapters.RotaAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RotaBottomSheet extends BottomSheetDialog {

    private final RotaAdapter rotaAdapter;
    private final Context ctx;

    public RotaBottomSheet(Context ctx, RotaAdapter rotaAdapter) {
        super(ctx, R.style.CustomBottomSheetDialogTheme);
        this.rotaAdapter = rotaAdapter;
        this.ctx = ctx;
    }

    @Override
    public void show() {
        // Runs on every show call, so the layout is inflated again each time; the findViewById
        // lookup below depends on this running first.
        setContentView(R.layout.rota_bottom_sheet);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        RecyclerView rvRota = findViewById(R.id.rvRota);
        rvRota.setLayoutManager(new LinearLayoutManager(ctx));
        rvRota.setAdapter(rotaAdapter);

        // Called last so the list is fully wired before the sheet appears.
        super.show();
    }
}
