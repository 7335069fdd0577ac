/*
 * Shows a driver's account statement as a RecyclerView list whose row at position 0 is a balance
 * header and whose other rows are statement entries. The constructor loads the driver
 * configuration and taxi setup once. onBindViewHolder then uses them to format money, show the
 * minimum-balance line and colour the balance warnings. Callers set or append the entry array, can
 * update the balance text with setCreditos, and receive clicks on the top-up and withdraw areas
 * through the listener registered with setOnClickListener.
 */
package br.com.caltetor.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.SaldoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.widget.BottomSheetFragment;

import com.google.android.gms.common.util.ArrayUtils;

/**
 * Every row inflates the same layout. The holder carries both a header section and an entry
 * section, and binding toggles which one is visible.
 */
public class ExtratoAdapter extends RecyclerView.Adapter<ExtratoAdapter.ExtratoHolder> implements View.OnClickListener {
    private Context ctx;
    private ObterExtratoObj.ExtratoItem[] dados;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    private String creditos;
    private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private TaxiSetupObj taxiObj;
    private FragmentManager supportFragmentManager;
    /**
     * Currency code cached at construction and used for entry amounts. setCreditos and the
     * minimum-limit text read the code again from the configuration instead.
     */
    private String moeda;

    public ExtratoAdapter(Context applicationContext, String creditos, SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque, FragmentManager supportFragmentManager) {
        this.ctx = applicationContext;
        this.creditos = creditos;
        this.metodosRecargaSaque = metodosRecargaSaque;
        this.supportFragmentManager = supportFragmentManager;
        // The configuration and taxi setup are loaded here only, so later changes to them are not
        // seen by an existing adapter.
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        taxiObj = TaxiSetupObj.carregar(ctx);
        moeda = configTaxistaObj.getSiglaMoeda();
    }

    /**
     * Replaces the array without notifying the RecyclerView, so the caller must refresh the list
     * itself.
     */
    public void setDados(ObterExtratoObj.ExtratoItem[] dados) {
        this.dados = dados;
    }

    /**
     * Appends the new entries after the current ones and reports an inserted range of the new
     * array's length, starting at the position the caller passes.
     */
    public void addListItem(ObterExtratoObj.ExtratoItem[] dados, int position) {
        this.dados = (ObterExtratoObj.ExtratoItem[])ArrayUtils.concat(this.dados, dados);
        notifyItemRangeInserted(position, dados.length);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ExtratoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtratoAdapter.ExtratoHolder(mInflater.inflate(R.layout.list_extrato_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExtratoHolder holder, int position) {
        // Position 0 is always drawn as the header, so dados[0] is never shown as an entry even
        // though it counts toward getItemCount.
        if(position == 0) {
            holder.clToolbarContent.setVisibility(View.VISIBLE);
            holder.clContent.setVisibility(View.GONE);
            holder.txtCreditoAtualValue.setText(this.creditos);
            validarBotoesRecargaSaque(holder);
            // Both buttons route through this adapter's onClick, and the caller's listener tells
            // them apart by the clicked view.
            holder.clAdicionar.setOnClickListener(this);
            holder.clRetirar.setOnClickListener(this);
            // A null minimum balance hides the whole limit row; otherwise the value is formatted
            // with the configured currency into the limite_minimo_valor string.
            if (configTaxistaObj.getSaldo_minimo_corrida_presencial() != null) {
                String label_valor = ctx.getString(R.string.limite_minimo_valor, Util.formatarMoeda(configTaxistaObj.getSaldo_minimo_corrida_presencial(), configTaxistaObj.getSiglaMoeda()));
                holder.txtLimiteMinimo.setText(label_valor);
                holder.layLimiteMinimo.setVisibility(View.VISIBLE);
            } else {
                holder.layLimiteMinimo.setVisibility(View.GONE);
            }

            // The info icon opens a bottom sheet explaining the minimum limit, with no list
            // content, hosted by the fragment manager given to the constructor.
            holder.imgInfo.setOnClickListener(v -> {
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.setTitulo(ctx.getString(R.string.limite_minimo));
                bottomSheetFragment.setMensagem(Util.getDynamicString(ctx, R.string.rubrica_saldo_abaixo_descricao));
                bottomSheetFragment.setTxtMensagemLista(null);
                bottomSheetFragment.show(supportFragmentManager, "BOTTOM_SHEET_FRAGMENT");
            });

            // The no-credit warning is checked first and wins over the low-credit warning when
            // both flags are set. Each warning sets the text colour, icon tint, title and warning
            // text together.
            if (taxiObj.isAvisoCreditoSemCredito()) {
                holder.txtCreditoAtualValue.setTextColor(ContextCompat.getColor(ctx, R.color.red));
                holder.imgAvisoCreditos.setColorFilter(ContextCompat.getColor(ctx, R.color.red), PorterDuff.Mode.SRC_IN);
                holder.txtTituloRepasse.setText(ctx.getString(R.string.saldo_insuficiente));
                holder.txtLimiteMinimoAviso.setText(Util.getDynamicString(ctx, R.string.aviso_saldo_creditos_insuficientes));
                holder.txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
                holder.imgAvisoCreditos.setVisibility(View.VISIBLE);
            } else if (taxiObj.isAvisoCreditoAcionarRecarga()) {
                holder.txtCreditoAtualValue.setTextColor(ContextCompat.getColor(ctx, R.color.aviso_creditos_esgotando_highlight));
                holder.imgAvisoCreditos.setColorFilter(ContextCompat.getColor(ctx, R.color.aviso_creditos_esgotando_highlight), PorterDuff.Mode.SRC_IN);
                holder.txtTituloRepasse.setText(ctx.getString(R.string.saldo_esgotando));
                holder.txtLimiteMinimoAviso.setText(Util.getDynamicString(ctx, R.string.aviso_saldo_creditos_esgotando));
                holder.txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
                holder.imgAvisoCreditos.setVisibility(View.VISIBLE);
            } else {
                holder.txtCreditoAtualValue.setTextColor(ContextCompat.getColor(ctx, R.color.solid_white));
                holder.txtLimiteMinimoAviso.setVisibility(View.GONE);
            }
        } else {
            holder.clToolbarContent.setVisibility(View.GONE);
            holder.clContent.setVisibility(View.VISIBLE);
            ObterExtratoObj.ExtratoItem item = dados[position];
            // A name such as "Trip - 123" is shown as title "Trip" and a separate "123" line. Text
            // after a second " - " is dropped, and names without the separator hide that line.
            if(item.getNome().contains(" - ")) {
                String[] split = item.getNome().split(" - ");
                holder.txtTitulo.setText(split[0]);
                holder.txtOS.setText(split[1]);
                holder.txtOS.setVisibility(View.VISIBLE);
            } else {
                holder.txtTitulo.setText(item.getNome());
                holder.txtOS.setVisibility(View.GONE);
            }
            holder.txtValor.setText(Util.formatarMoeda(item.getValor(), moeda));
            holder.txtDataHora.setText(Util.formataDataHoraExtrato(item.getData_hora()));
            // Negative amounts get the gray up arrow. Zero and positive amounts get the green down
            // arrow.
            if (item.getValor() < 0) {
                holder.txtValor.setTextColor(ContextCompat.getColor(ctx, R.color.gray6));
                holder.imgStatus.setImageDrawable(ctx.getDrawable(R.drawable.ic_arrow_up_gray));
            } else {
                holder.txtValor.setTextColor(ContextCompat.getColor(ctx, R.color.green));
                holder.imgStatus.setImageDrawable(ctx.getDrawable(R.drawable.ic_arrow_down_green));
            }
        }
    }

    /**
     * A null array yields no rows at all, not even the header.
     */
    @Override
    public int getItemCount() {
        if(this.dados == null)
            return 0;
        return this.dados.length;
    }

    /**
     * Forwards clicks to the registered listener and ignores them when none is set.
     */
    @Override
    public void onClick(View view) {
        if(listener != null)
            listener.onClick(view);
    }

    /**
     * Only ever hides buttons and never makes them visible, so a shown button relies on the
     * layout's default visibility. A null method object hides both buttons. When top-up is off but
     * withdraw is on, the spacer between the buttons is hidden as well.
     */
    private void validarBotoesRecargaSaque(@NonNull ExtratoHolder holder) {
        if(this.metodosRecargaSaque != null) {
            if(!this.metodosRecargaSaque.getExibirRecarga() && !this.metodosRecargaSaque.getExibirSaque()) {
                holder.clAdicionar.setVisibility(View.GONE);
                holder.clRetirar.setVisibility(View.GONE);
            } else if (!this.metodosRecargaSaque.getExibirSaque()) {
                holder.clRetirar.setVisibility(View.GONE);
            } else if (!this.metodosRecargaSaque.getExibirRecarga()) {
                holder.clAdicionar.setVisibility(View.GONE);
                holder.viewEspacoBotoes.setVisibility(View.GONE);
            }
        } else {
            holder.clAdicionar.setVisibility(View.GONE);
            holder.clRetirar.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the formatted text. Row 0 shows it after the caller triggers a rebind, for
     * example with notifyItemChanged(0).
     */
    public void setCreditos(float creditos) {
        this.creditos = Util.formatarMoeda(creditos, configTaxistaObj.getSiglaMoeda());
    }

    /**
     * Looks up every view of both sections once per inflated row so binding does not repeat
     * findViewById.
     */
    public static class ExtratoHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clToolbarContent, clContent, clAdicionar, clRetirar;
        private View viewEspacoBotoes;
        private TextView txtTituloRepasse, txtCreditoAtualValue, txtLimiteMinimoAviso, txtLimiteMinimo;
        private TextView txtTitulo, txtValor, txtDataHora, txtOS;
        private ConstraintLayout layLimiteMinimo;
        private ImageView imgInfo, imgStatus;
        private AppCompatImageView imgAvisoCreditos;

        public ExtratoHolder(@NonNull View itemView) {
            super(itemView);
            this.clToolbarContent = itemView.findViewById(R.id.clToolbarContent);
            this.clContent = itemView.findViewById(R.id.clContent);
            this.clAdicionar = itemView.findViewById(R.id.clAdicionar);
            this.clRetirar = itemView.findViewById(R.id.clRetirar);
            this.viewEspacoBotoes = itemView.findViewById(R.id.viewEspacoBotoes);
            this.txtTituloRepasse = itemView.findViewById(R.id.txtTituloRepasse);
            this.imgInfo = itemView.findViewById(R.id.imgInfo);
            // The field name differs from the layout id, imgAvisoCarteira; this is the warning
            // icon tinted in the header.
            this.imgAvisoCreditos = itemView.findViewById(R.id.imgAvisoCarteira);
            this.txtCreditoAtualValue = itemView.findViewById(R.id.txtCreditoAtualValue);
            this.txtLimiteMinimoAviso = itemView.findViewById(R.id.txtLimiteMinimoAviso);
            this.txtLimiteMinimo = itemView.findViewById(R.id.txtLimiteMinimo);
            this.layLimiteMinimo = itemView.findViewById(R.id.layLimiteMinimo);
            this.txtTitulo = itemView.findViewById(R.id.txtTitulo);
            this.txtValor = itemView.findViewById(R.id.txtValor);
            this.txtDataHora = itemView.findViewById(R.id.txtDataHora);
            this.txtOS = itemView.findViewById(R.id.txtOS);
            this.imgStatus = itemView.findViewById(R.id.imgStatus);
        }
    }

}
