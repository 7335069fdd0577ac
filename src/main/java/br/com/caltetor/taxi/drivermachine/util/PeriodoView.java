/*
 * Custom RelativeLayout that lets the user step left and right through an ordered array of
 * FiltroPeriodo values, showing either the filter's name or an "Anterior"/"Atual" label plus a day
 * text. The field ordem tracks the index of periodoAtual in periodos: the arrow clicks move it,
 * and atualizarPeriodo refreshes the labels, enables or dims each arrow and notifies the period
 * listener. The view can also collapse into a single label panel, and expanding it resets the
 * current period to the default. setPeriodos has to be called before any method that reads
 * periodos, because those methods index the array without a null check.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.com.caltetor.taxi.drivermachine.R;

public class PeriodoView extends RelativeLayout {

	/**
	 * Alpha for an arrow that has no period to move to; an arrow that can move uses
	 * ALPHA_HABILITADO.
	 */
	private static final float ALPHA_DESABILITADO = 0.15F;
	private static final float ALPHA_HABILITADO = 1F;
	/**
	 * Compared with Periodo.getTipo() in atualizarPeriodo; the constructor sets it from the
	 * piv_periodoTipo attribute, and NOME is the default.
	 */
	private int periodoTipo = PeriodoView.Periodo.NOME.getTipo();
	private OnPeriodChangedListener onPeriodChangedListener;
	private FiltroPeriodo[] periodos;
	private OnCollapseViewListener onCollapseViewListener;
	private FiltroPeriodo periodoDefault, periodoAtual;
	private TextView txtPeriodoDia;
	/**
	 * While true, setPeriodoAtual stores the new period but does not refresh the texts, arrows or
	 * listener.
	 */
	private boolean isCollapsed = false;
	private Context context;
	/**
	 * Index of periodoAtual in periodos; setPeriodos sets it to the last index, and the arrows
	 * read it through getAnterior and getProximo.
	 */
	private int ordem;
	/**
	 * Background resource ids that collapseView applies to layContent; 0 means the attribute was
	 * absent and the background is left alone.
	 */
	private final int periodoBackground, collapsedBackgroud;

	// Layouts
	private ConstraintLayout layContent;
	private RelativeLayout layFiltro, layPeriodoEsquerda, layPeriodoDireita, layCollapsed;
	// END Layouts

	// Images
	private AppCompatImageView imgPeriodoEsquerda, imgPeriodoDireita;
	// END Images

	// TextViews
	private TextView txtPeriodoTipo, txtGanhosPeriodoViewValue, txtCollapsedLabel;
	private View viewSobreposicaoGanhosPeriodo;
	// END TextViews

	public PeriodoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init context
		this.context = context;

		// init arrays
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriodoView, 0, 0);
		boolean mostrarFiltro = a.getBoolean(R.styleable.PeriodoView_piv_alterarContrasteAoSelecionarFiltro, false);
		boolean mostrarValorPeriodo = a.getBoolean(R.styleable.PeriodoView_piv_mostrarValorPeriodo, false);
		// getDimensionPixelSize already returns pixels, which is why the sizes are applied with
		// COMPLEX_UNIT_PX; 0 means keep the layout's size.
		float diaTextSize = a.getDimensionPixelSize(R.styleable.PeriodoView_piv_diaTextSize, 0);
		float tipoTextSize = a.getDimensionPixelSize(R.styleable.PeriodoView_piv_tipoPeriodoTextSize, 0);
		float valorPeriodoTextSize = a.getDimensionPixelSize(R.styleable.PeriodoView_piv_valorPeriodoTextSize, 0);
		// Resource ids default to 0, and every use below checks for a value greater than 0 before
		// applying it.
		int periodoSideBackground = a.getResourceId(R.styleable.PeriodoView_piv_periodoSideBackground, 0);
		int periodoSideTintColor = a.getResourceId(R.styleable.PeriodoView_piv_periodoSideTintColor, 0);
		int periodoDiaTextColor = a.getResourceId(R.styleable.PeriodoView_piv_diaTextColor, 0);
		int periodoTipoTextColor = a.getResourceId(R.styleable.PeriodoView_piv_tipoPeriodoTextColor, 0);
		int txtCollapsedLabelColor = a.getResourceId(R.styleable.PeriodoView_piv_collapsedLabelColor, 0);
		int txtCollapsedLabelSize = a.getInt(R.styleable.PeriodoView_piv_collapsedLabelSize, 0);
		int ganhosValorPeriodoColor = a.getResourceId(R.styleable.PeriodoView_piv_valorPeriodoTextColor, 0);
		periodoBackground = a.getResourceId(R.styleable.PeriodoView_piv_periodoBackground, 0);
		boolean startCollapsed = a.getBoolean(R.styleable.PeriodoView_piv_startCollapsed, false);
		collapsedBackgroud = a.getResourceId(R.styleable.PeriodoView_piv_collapsedBackground, 0);
		String collapsedLabel = a.getString(R.styleable.PeriodoView_piv_collapsedLabel);
		periodoTipo = a.getInt(R.styleable.PeriodoView_piv_periodoTipo, PeriodoView.Periodo.NOME.getTipo());
		a.recycle();
		// END init arrays

		setGravity(Gravity.CENTER_VERTICAL);

		String servicePi = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(servicePi);
		// The layout is inflated with this view as its attached root, so the findViewById calls
		// below search the inflated children.
		li.inflate(R.layout.view_periodo, this, true);

		// RelativeLayout
		layPeriodoEsquerda = findViewById(R.id.PeriodoView_layPeriodoEsquerda);
		layPeriodoDireita = findViewById(R.id.PeriodoView_layPeriodoDireita);

		if (periodoSideBackground > 0) {
			layPeriodoEsquerda.setBackground(ContextCompat.getDrawable(context, periodoSideBackground));
		}
		if (periodoSideBackground > 0) {
			layPeriodoDireita.setBackground(ContextCompat.getDrawable(context, periodoSideBackground));
		}

		// Left moves to the previous (lower) index and right to the next; at either end the click
		// does nothing.
		layPeriodoEsquerda.setOnClickListener(view -> {
			if (hasAnterior()) {
				setPeriodoAtual(getAnterior());
			}
		});
		layPeriodoDireita.setOnClickListener(view -> {
			if (hasProximo()) {
				setPeriodoAtual(getProximo());
			}
		});
		// END RelativeLayout

		// ImageView
		imgPeriodoEsquerda = findViewById(R.id.PeriodoView_imgPeriodoEsquerda);
		if (periodoSideTintColor > 0) {
			imgPeriodoEsquerda.setColorFilter(ContextCompat.getColor(context, periodoSideTintColor), PorterDuff.Mode.SRC_IN);
		}

		imgPeriodoDireita = findViewById(R.id.PeriodoView_imgPeriodoDireita);
		if (periodoSideTintColor > 0) {
			imgPeriodoDireita.setColorFilter(ContextCompat.getColor(context, periodoSideTintColor), PorterDuff.Mode.SRC_IN);
		}

		// With a side background, both arrow containers become 35dp squares, and each icon gets
		// 3dp of padding on its inner side.
		if (periodoSideBackground > 0) {
			int margin = (int) Util.convertDpToPx (context, 3);
			imgPeriodoEsquerda.setPadding (0, 0, margin, 0);
			imgPeriodoDireita.setPadding (margin, 0, 0, 0);

			ViewGroup.LayoutParams layoutParamsLeft = layPeriodoEsquerda.getLayoutParams();
			ViewGroup.LayoutParams layoutParamsRight = layPeriodoDireita.getLayoutParams();
			int size = (int) Util.convertDpToPx (context, 35);
			layoutParamsLeft.height = size;
			layoutParamsLeft.width = size;
			layoutParamsRight.height = size;
			layoutParamsRight.width = size;
		}
		// END ImageView

		// TextViews
		txtPeriodoTipo = findViewById(R.id.PeriodoView_txtPeriodoTipo);
		if (periodoTipoTextColor > 0) {
			txtPeriodoTipo.setTextColor(ContextCompat.getColor(context, periodoTipoTextColor));
		} else {
			// When no color attribute is given, a text appearance style supplies the color
			// instead.
			txtPeriodoTipo.setTextAppearance (context, R.style.PreTextColor);
		}
		if (tipoTextSize > 0) {
			txtPeriodoTipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipoTextSize);
		}

		txtPeriodoDia = findViewById(R.id.PeriodoView_txtPeriodoDia);
		if (periodoDiaTextColor > 0) {
			txtPeriodoDia.setTextColor(ContextCompat.getColor(context, periodoDiaTextColor));
		} else {
			txtPeriodoDia.setTextAppearance(context, R.style.TextColor);
		}
		if (diaTextSize > 0) {
			txtPeriodoDia.setTextSize(TypedValue.COMPLEX_UNIT_PX, diaTextSize);
		}
		// END TextViews

		layContent = findViewById(R.id.PeriodoView_layContent);
		layCollapsed = findViewById(R.id.PeriodoView_layCollapsed);
		layFiltro = findViewById(R.id.PeriodoView_layFiltro);

		// This has to follow the lookups of layContent, layCollapsed and layFiltro, which
		// collapseView uses. Only a view that starts collapsed gets the tap-to-expand listener on
		// its collapsed panel.
		if (startCollapsed) {
			collapseView(true, false);

			layCollapsed.setOnClickListener(view -> collapseView(false, true));
		}

		txtCollapsedLabel = findViewById(R.id.PeriodoView_txtCollapsedLabel);
		if (txtCollapsedLabelColor > 0) {
			txtCollapsedLabel.setTextColor(ContextCompat.getColor(context, txtCollapsedLabelColor));
		} else {
			txtCollapsedLabel.setTextAppearance(context, R.style.TextColor);
		}
		if (!Util.ehVazio(collapsedLabel)) {
			txtCollapsedLabel.setText(collapsedLabel);
		}
	}

	public void setSobreposicaoGanhosVisible (boolean sobreposicaoGanhosVisible) {
		alterarVisibilidadeGanhos(sobreposicaoGanhosVisible);
	}

	private void alterarVisibilidadeGanhos (boolean sobreposicaoGanhosVisible) {

		int corSobreposicaoVisivel = getResources()
				.getColor(R.color.transparente);
		int corSobreposicaoInvisivel = getResources()
				.getColor(R.color.solid_black);
	}

	/**
	 * Records the state, swaps the background, then either animates or switches visibility at
	 * once. Collapsing rotates the right arrow 90 degrees and shows it fully opaque. Afterwards
	 * the collapse listener is notified, and expanding reloads the default period.
	 */
	public void collapseView(boolean collapsed, boolean withAnimation){
		isCollapsed = collapsed;

		if (collapsed && collapsedBackgroud > 0) {
			layContent.setBackground (ContextCompat.getDrawable(context, collapsedBackgroud));
		} else if (!collapsed && periodoBackground > 0) {
			layContent.setBackground (ContextCompat.getDrawable(context, periodoBackground));
		}

		if (withAnimation) {
			imgPeriodoDireita.animate ().rotation (!collapsed ? 0 : 90);
			layPeriodoDireita.animate ().alpha (collapsed ? ALPHA_HABILITADO : ALPHA_DESABILITADO);
			if (!collapsed) {
				Util.expand (layFiltro, layCollapsed.getHeight ());
			} else {
				Util.collapse (layFiltro);
			}

			// An appearing panel is made visible at alpha 0 and faded in. A disappearing panel is
			// hidden when its fade ends and reset to full alpha, so a later show without animation
			// is opaque.
			if (collapsed) {
				layCollapsed.setVisibility (VISIBLE);
				layCollapsed.setAlpha (0);
			}
			layCollapsed.animate ().alpha (collapsed ? ALPHA_HABILITADO : 0F).withEndAction (() -> {
				if (!collapsed) {
					layCollapsed.setVisibility (INVISIBLE);
					layCollapsed.setAlpha (ALPHA_HABILITADO);
				}
			});
			if (!collapsed) {
				layFiltro.setAlpha (0);
				layFiltro.setVisibility (VISIBLE);
			}
			layFiltro.animate ().alpha (!collapsed? ALPHA_HABILITADO : 0F).withEndAction(() -> {
				if (collapsed) {
					layFiltro.setVisibility (GONE);
					layFiltro.setAlpha (ALPHA_HABILITADO);
				}
			});

			if (!collapsed) {
				layPeriodoEsquerda.setAlpha (0);
				layPeriodoEsquerda.setVisibility (VISIBLE);
			}
			layPeriodoEsquerda.animate ().alpha (collapsed ? 0f : ALPHA_HABILITADO).withEndAction (() -> {
				if (collapsed) {
					layPeriodoEsquerda.setVisibility (INVISIBLE);
					layPeriodoEsquerda.setAlpha (ALPHA_HABILITADO);
				}
			});

		} else {
			// Without animation, the left arrow becomes GONE when collapsed, while the animated
			// path leaves it INVISIBLE.
			layPeriodoEsquerda.setVisibility (collapsed ? GONE : VISIBLE);
			imgPeriodoDireita.setRotation (!collapsed ? 0 : 90);
			layPeriodoDireita.setAlpha (collapsed ? ALPHA_HABILITADO : ALPHA_DESABILITADO);
			layFiltro.setVisibility (!collapsed ? VISIBLE : GONE);
			layCollapsed.setVisibility (!collapsed ? INVISIBLE : VISIBLE);
		}

		if (onCollapseViewListener != null) {
			onCollapseViewListener.onCollapseViewListener(collapsed);
		}

		// Expanding calls setPeriodoAtual with the default, which needs periodos to be set. Since
		// isCollapsed is already false, atualizarPeriodo runs and replaces the right arrow's alpha
		// with one based on hasProximo.
		if (!collapsed){
			setPeriodoAtual(getPeriodoDefault());
		}
	}

	public FiltroPeriodo[] getPeriodos() {
		return periodos;
	}

	/**
	 * Define o array de filtros
	 * @param periodos array de filtros
	 */
	public void setPeriodos (FiltroPeriodo... periodos) {
		this.periodos = periodos;
		ordem = periodos.length - 1;
	}

	public FiltroPeriodo getPeriodoAtual() {
		return periodoAtual;
	}

	/**
	 * Matches by identity, and the last equal entry wins. A value that is not in the array, such
	 * as null, leaves ordem unchanged.
	 */
	public void setPeriodoAtual (FiltroPeriodo periodoAtual) {
		this.periodoAtual = periodoAtual;
		for (int i = 0; i < periodos.length; i++) {
			if (this.periodoAtual == periodos[i]) {
				ordem = i;
			}
		}

		if (!isCollapsed) {
			atualizarPeriodo();
		}
	}

	/**
	 * Returns the explicit default if one was set, otherwise the last period. For example, with
	 * periodos {ULTIMO_MES, ESTE_MES} and no default, it returns ESTE_MES; with no periods it
	 * returns null.
	 */
	public FiltroPeriodo getPeriodoDefault() {
		if (periodoDefault != null) {
			return periodoDefault;
		} else if (periodos != null && periodos.length > 0) {
			return periodos[periodos.length - 1];
		} else {
			return null;
		}
	}

	/**
	 * Becomes the current period only when none has been chosen yet.
	 */
	public void setPeriodoDefault(FiltroPeriodo periodoDefault) {
		this.periodoDefault = periodoDefault;

		if (periodoAtual == null) {
			setPeriodoAtual(periodoDefault);
		}
	}

	public String getPeriodoTipo() {
		return txtPeriodoTipo.getText().toString();
	}

	public String getPeriodoDia() {
		return txtPeriodoDia.getText().toString();
	}

	public String getGanhosPeriodoValue() {
		return txtGanhosPeriodoViewValue.getText().toString();
	}

	public void setPeriodoDia(String periodoDia) {
		txtPeriodoDia.setText(periodoDia);
	}

	private PeriodoView.OnPeriodChangedListener getPeriodoViewListener() {
		return this.onPeriodChangedListener;
	}

	public void setOnPeriodChangedListener(PeriodoView.OnPeriodChangedListener mOnPeriodChangedListener) {
		this.onPeriodChangedListener = mOnPeriodChangedListener;
	}

	public OnCollapseViewListener getOnCollapseViewListener() {
		return onCollapseViewListener;
	}

	public void setOnCollapseViewListener(OnCollapseViewListener mOnCollapseViewListener) {
		this.onCollapseViewListener = mOnCollapseViewListener;
	}

	/**
	 * Example: at ordem 0 the index is -1, so the result is null and the left arrow is disabled.
	 */
	public FiltroPeriodo getAnterior() {
		return getFiltroPeriodoAtIndex(ordem - 1);
	}

	public FiltroPeriodo getProximo() {
		return getFiltroPeriodoAtIndex(ordem + 1);
	}

	/**
	 * Returns "Anterior" while a later period exists and "Atual" at the last one. For example,
	 * with 3 periods and ordem 2, index 3 is out of range, so the result is "Atual".
	 */
	public String getPeriodo (Context context) {
		return getProximo() != null ? "Anterior" : "Atual";
	}

	/**
	 * Atualiza os textos e o estado dos botões e notifica o listener.
	 */
	private void atualizarPeriodo() {
		// A null current period skips the whole refresh, including the listener call.
		if (periodoAtual == null) {
			return;
		}

		// TEMPO shows the time label. NOME and any other value show the filter's name.
		if (periodoTipo == PeriodoView.Periodo.TEMPO.getTipo()){
			txtPeriodoTipo.setText(getPeriodo(this.context));
		} else if (periodoTipo == PeriodoView.Periodo.NOME.getTipo()){
			txtPeriodoTipo.setText(periodoAtual.getNome(this.context));
		} else {
			txtPeriodoTipo.setText(periodoAtual.getNome(this.context));
		}

		// The day text shows the loading string until someone calls setPeriodoDia.
		txtPeriodoDia.setText(R.string.loading);

		// At either end of the array, the arrow is dimmed and made unclickable and unfocusable.
		boolean anterior = hasAnterior();
		layPeriodoEsquerda.setAlpha(anterior ? ALPHA_HABILITADO : ALPHA_DESABILITADO);
		layPeriodoEsquerda.setClickable(anterior);
		layPeriodoEsquerda.setFocusable(anterior);

		boolean proximo = hasProximo();
		layPeriodoDireita.setAlpha(!proximo ? ALPHA_DESABILITADO : ALPHA_HABILITADO);
		layPeriodoDireita.setClickable(proximo);
		layPeriodoDireita.setFocusable(proximo);

		// Notifica o listener
		if (this.onPeriodChangedListener != null) {
			this.onPeriodChangedListener.onPeriodChangedListener(periodoAtual);
		}
	}

	/**
	 * Returns null for any index outside the array, which makes both ends of the arrow navigation
	 * stop.
	 */
	public FiltroPeriodo getFiltroPeriodoAtIndex(int index) {
		if (index < 0 || index >= periodos.length) {
			return null;
		}
		return periodos[index];
	}

	/**
	 * Searches only this view's array, case-sensitively, and returns the first match or null.
	 */
	public FiltroPeriodo getFiltroPeriodoFromSigla(String periodoSigla) {
		for (int i = 0; i < periodos.length; i++) {
			if (periodos[i].getSigla().equals(periodoSigla)) {
				return periodos[i];
			}
		}
		return null;
	}

	private boolean hasProximo() {
		return getProximo() != null;
	}

	private boolean hasAnterior () {
		return getAnterior() != null;
	}

	/**
	 * Define o texto do tipo de período: nome do filtro, ou tempo (Anterior ou Atual)
	 */
	public enum Periodo {
		NOME(0), TEMPO(1);

		private int tipo;
		Periodo(int tipo) {
			this.tipo = tipo;
		}
		public int getTipo() {
			return tipo;
		}

		public void setTipo(int tipo) {
			this.tipo = tipo;
		}
	}

	/**
	 * Each constant pairs a one-letter code with a string resource id that getNome resolves.
	 */
	public enum FiltroPeriodo {
		PERSONALIZADO("P", 0),
		ULTIMO_MES("O", R.string.filtro_periodo_mes_passado),
		ESTE_MES("M", R.string.filtro_periodo_este_mes),
		ULTIMA_SEMANA("A", R.string.filtro_periodo_semana_passada),
		ESTA_SEMANA("S", R.string.filtro_periodo_esta_semana),
		HOJE("H", R.string.filtro_periodo_hoje);

		private String sigla;
		private int nome;

		FiltroPeriodo(String sigla, int nome) {
			this.sigla = sigla;
			this.nome = nome;
		}
		public String getSigla() {
			return sigla;
		}
		public String getNome(Context context) {
			return context.getString(nome);
		}

		/**
		 * Compares codes ignoring case; null yields false.
		 */
		public boolean isEqualTo(FiltroPeriodo filtroPeriodo) {
			if (filtroPeriodo == null) {
				return false;
			}

			return getSigla().equalsIgnoreCase(filtroPeriodo.getSigla());
		}

		/**
		 * Unlike the view method, this searches every constant rather than a view's array; the
		 * comparison is case-sensitive and returns null when nothing matches.
		 */
		public static FiltroPeriodo getFiltroPeriodoFromSigla(String periodoSigla) {
			FiltroPeriodo[] filtros = FiltroPeriodo.values();
			for (int i = 0; i < filtros.length; i++) {
				if (filtros[i].getSigla().equals(periodoSigla)) {
					return filtros[i];
				}
			}
			return null;
		}
	}

	/**
	 * Receives the new state after each collapseView call.
	 */
	public interface OnCollapseViewListener {
		void onCollapseViewListener(boolean collapsed);
	}

	/**
	 * Receives the current period whenever atualizarPeriodo completes.
	 */
	public interface OnPeriodChangedListener {
		void onPeriodChangedListener (PeriodoView.FiltroPeriodo filtroPeriodo);
	}
}
