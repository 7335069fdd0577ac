/*
 * Shows the selected bar's value above it in a bar chart, formatted with pt-BR number rules. The
 * offset places the marker's bottom centre on the highlighted point.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.widget.TextView;

import br.com.caltetor.taxi.drivermachine.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Marcador dos gráficos de barras: mostra o valor da barra selecionada, centralizado acima dela.
 */
public class CustomChartMarker extends MarkerView {

    private final TextView txtMarcador;
    private final NumberFormat formatoValor;

    public CustomChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        txtMarcador = findViewById(R.id.txtMarcador);
        formatoValor = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
        // Caps the text at two decimals, so 1234.5 shows as "1.234,5" and 2.456 as "2,46".
        formatoValor.setMaximumFractionDigits(2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before super, which measures and lays out the marker with the new
        // content.
        txtMarcador.setText(formatoValor.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // For a 100 by 40 marker the offset is (-50, -40): half its width to the left and its full
        // height up.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
