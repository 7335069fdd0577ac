/*
 * Compound view that inflates the custom_button layout into itself and styles it from XML
 * attributes. The two-argument and three-argument constructors read the attributes into fields,
 * then apply text colours, background, icon, arrow and the value-hiding shape, all derived from
 * those fields. Public setters later change texts, visibilities and the hidden state without
 * reading the attributes again. Dark styling applies either when the system is in night mode or
 * when the contentStyle attribute selects the dark theme, except for the arrow, which only follows
 * the attribute.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import br.com.caltetor.taxi.drivermachine.R;

public class CustomButton extends RelativeLayout {

    /**
     * Assigned only in initControl(Context, AttributeSet), so a button built with the one-argument
     * constructor keeps this field null and gets no attribute-driven styling.
     */
    private Context context;

    /**
     * Constantes para setar a direção da seta
     */
    private static final int DIRECTION_RIGHT = 0;
    private static final int DIRECTION_DOWN = 1;

    /**
     * Constantes para setar o tema do botão
     */
    private static final int THEME_DARK = 0;
    private static final int THEME_LIGHT = 1;

    /**
     * Constantes para setar o tipo do botão
     */
    private static final int FORMAT_TYPE_ROUNDED = 0;
    private static final int FORMAT_TYPE_SQUARED = 1;

    /**
     * Constantes para setar as cores
     */
    private static final int COLOR_BACKGROUND_PRIMARY = 0;
    private static final int COLOR_BACKGROUND_SUCCESS = 1;
    private static final int COLOR_BACKGROUND_DESTRUCTIVE = 2;
    private static final int COLOR_BACKGROUND_NEUTRAL = 3;

    /*
     * Componentes
     */
    private TextView txtText, txtPreText;
    private ImageView imgIcon;
    private ImageView imgArror;
    private ConstraintLayout clBackground;
    private ProgressBar pbLoading;

    /*
     * Variaveis de estado
     */
    private boolean esconderValor;

    /*
     * Estilos (atributos)
     */
    private int arrowDirection;
    /**
     * Holds -1 when the attribute is absent, which matches neither THEME_DARK nor THEME_LIGHT, so
     * text colour then follows night mode alone and the arrow stays untinted.
     */
    private int contentTheme;
    private int formatType;
    /**
     * Value 3 (neutral) and the absent value -1 both reach the switch's default branch and produce
     * the neutral background.
     */
    private int colorBackground;
    /**
     * A resource ID; 0 means none, and any positive ID overrides the colour and format choice
     * entirely.
     */
    private int backgroundResource;
    private int iconDrawable;


    /**
     * Only inflates and finds the child views; no attributes are read, so the style fields keep
     * their Java defaults of 0.
     */
    public CustomButton(Context context) {
        super(context);
        initControl(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    /**
     * The style argument goes to the superclass only; attributes are read with no default style.
     */
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    /**
     * Realiza a leitura do layout
     */
    private void initControl(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (third argument true) is what lets the findViewById calls below
        // locate the children.
        inflater.inflate(R.layout.custom_button, this, true);

        //Obtencao dos componentes
        imgIcon = findViewById(R.id.imgIcon);
        imgArror = findViewById(R.id.imgArror);
        txtText = findViewById(R.id.txtText);
        txtPreText = findViewById(R.id.txtPreText);
        clBackground = findViewById(R.id.clBackground);
        pbLoading = findViewById(R.id.pbLoading);
    }

    /**
     * Recupera as informacoes passadas para o componente
     * @param context
     * @param attrs
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Inflation must come first, because the steps below write to the child views it finds.
        initControl(context);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton, 0, 0);

        iconDrawable       = a.getResourceId(R.styleable.CustomButton_iconDrawable, 0);
        backgroundResource = a.getResourceId(R.styleable.CustomButton_backgroundResource, 0);
        // Integer attributes default to -1 so that "not set" matches none of the constants
        // declared above.
        colorBackground    = a.getInt(R.styleable.CustomButton_colorBackground, -1);
        formatType         = a.getInt(R.styleable.CustomButton_formatType, -1);
        arrowDirection     = a.getInt(R.styleable.CustomButton_arrowDirection, -1);
        contentTheme       = a.getInt(R.styleable.CustomButton_contentStyle, -1);
        esconderValor      = a.getBoolean(R.styleable.CustomButton_esconderValor, false);

        String textoPreTexto = a.getString(R.styleable.CustomButton_preText);
        String texto = a.getString(R.styleable.CustomButton_text);

        txtPreText.setText(textoPreTexto);
        txtText.setText(texto);

        /*
         * Configuracao das cores, seta e icones de acordo com o tema
         */
        setTextColor();

        // Background depends on colorBackground and formatType, which must already be read at this
        // point.
        setBackgroundDrawable();

        setIconDrawable();

        setArrowImageDrawable();

        // At startup this only applies the grey shape; the text colour stays as set by
        // setTextColor.
        esconderText();
    }

    private void esconderText(){
        // Placeholder look for a hidden value: the grey rounded shape behind the text, or no
        // background when not hiding.
        txtText.setBackground(esconderValor ? getResources().getDrawable(R.drawable.rounded_gray_shape) : null);
    }

    private void setTextColor(){
        int currentNightMode = getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        // Night mode wins over contentTheme: with night mode on, even THEME_LIGHT gets the
        // dark-style colours neutral3 and neutral0.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES || contentTheme == THEME_DARK) {
            txtPreText.setTextColor(ContextCompat.getColor(context, R.color.neutral3));
            txtText.setTextColor(ContextCompat.getColor(context, R.color.neutral0));
        }else{
            txtPreText.setTextColor(ContextCompat.getColor(context, R.color.neutral4));
            txtText.setTextColor(ContextCompat.getColor(context, R.color.neutral99));
        }
    }

    /**
     * Recupera o icone passado via XML e coloca a cor correta de acordo com o tema
     */
    private void setIconDrawable(){
        // 0 is the attribute default, meaning no icon was given, so the layout's own icon state is
        // left untouched.
        if(iconDrawable == 0)
            return;

        imgIcon.setVisibility((iconDrawable > 0)?View.VISIBLE:View.GONE);
        imgIcon.setImageDrawable(ContextCompat.getDrawable(context, iconDrawable));

        int currentNightMode = getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        // With night mode off and contentTheme absent (-1), neither branch runs and the icon keeps
        // its original colours.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES || contentTheme == THEME_DARK) {
            int iconTintResourceId = ContextCompat.getColor(context, R.color.neutral0);
            ImageViewCompat.setImageTintList(imgIcon, ColorStateList.valueOf(iconTintResourceId));
        }else if (contentTheme == THEME_LIGHT) {
            int iconTintResourceId = ContextCompat.getColor(context, R.color.neutral99);
            ImageViewCompat.setImageTintList(imgIcon, ColorStateList.valueOf(iconTintResourceId));
        }
    }

    /**
     * Configuracao do background do botão
     */
    private void setBackgroundDrawable(){
        int drawable = 0;

        // An explicit background resource bypasses both colorBackground and formatType.
        if(backgroundResource>0) {
            clBackground.setBackground(ContextCompat.getDrawable(context, backgroundResource));
        }else {
            switch (colorBackground) {
                case COLOR_BACKGROUND_PRIMARY:
                    drawable = getDrawable(R.drawable.primary_squared_rounded_button,
                            R.drawable.primary_perfect_rounded_button);
                    break;
                case COLOR_BACKGROUND_SUCCESS:
                    drawable = getDrawable(R.drawable.success_squared_rounded_button,
                            R.drawable.success_perfect_rounded_button);
                    break;
                case COLOR_BACKGROUND_DESTRUCTIVE:
                    drawable = getDrawable(R.drawable.destructive_squared_rounded_button,
                            R.drawable.destructive_perfect_rounded_button);
                    break;
                default:
                    drawable = getDrawable(R.drawable.neutral_squared_rounded_button,
                            R.drawable.neutral_perfect_rounded_button);
                    break;
            }

            clBackground.setBackground(ContextCompat.getDrawable(context, drawable));
        }
    }

    private int getDrawable(int squaredDrawable, int perfectRoundedDrawable){
        // Only the value 1 selects the squared variant; 0 (rounded) and the absent value -1 both
        // give the fully rounded drawable.
        if(formatType == FORMAT_TYPE_SQUARED){
            return squaredDrawable;
        }

        return perfectRoundedDrawable;
    }

    /**
     * Configura a seta do botão
     */
    private void setArrowImageDrawable(){
        // An absent arrowDirection (-1) hides the arrow with GONE, so it takes no space in the
        // layout.
        if(arrowDirection == DIRECTION_RIGHT){
            imgArror.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_right));
        }else if(arrowDirection == DIRECTION_DOWN){
            imgArror.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down));
        }else{
            imgArror.setVisibility(View.GONE);
        }

        // Unlike the text and icon, the arrow tint ignores night mode and depends only on the
        // contentStyle attribute.
        if(contentTheme == THEME_DARK){
            int iconArrowTintResourceId = ContextCompat.getColor(context, R.color.neutral0);
            ImageViewCompat.setImageTintList(imgArror, ColorStateList.valueOf(iconArrowTintResourceId));
        }else if(contentTheme == THEME_LIGHT){
            int iconArrowTintResourceId = ContextCompat.getColor(context, R.color.neutral99);
            ImageViewCompat.setImageTintList(imgArror, ColorStateList.valueOf(iconArrowTintResourceId));
        }
    }

    /**
     * Seta o valor da caixa de texto
     * @param charSequence
     */
    public void setText(CharSequence charSequence){
        txtText.setText(charSequence);
    }
    public void setText(int stringId){
        txtText.setText(stringId);
    }

    /**
     * Seta o valor da caixa de pré-texto
     * @param charSequence
     */
    public void setPreText(CharSequence charSequence){
        txtPreText.setText(charSequence);
    }
    public void setPreText(int stringId){
        txtPreText.setText(stringId);
    }

    public void esconderText(boolean hide){
        if(hide){
            // Hiding makes the text transparent instead of removing it, so the grey shape keeps
            // the text's size.
            txtText.setTextColor(getResources().getColor(R.color.transparente));

            txtText.setBackground(getResources().getDrawable(R.drawable.rounded_gray_shape));
        }else{
            txtText.setBackground(null);
            // Restores the theme colour that the transparent colour replaced, using the same
            // night-mode rule as at startup.
            setTextColor();
        }
    }

    public void setPbLoadingVisibility(boolean apresentar){
        // The loading indicator uses GONE, while the three setters below use INVISIBLE, which
        // keeps the view's space in the layout.
        pbLoading.setVisibility((apresentar)?View.VISIBLE:View.GONE);
    }

    public void setTxtTextVisibility(boolean apresentar){ txtText.setVisibility((apresentar)?View.VISIBLE:View.INVISIBLE); }
    public void setTxtPreTextVisibility(boolean apresentar){
        txtPreText.setVisibility((apresentar)?View.VISIBLE:View.INVISIBLE);
    }
    public void setImgArrorVisibility(boolean apresentar){
        imgArror.setVisibility((apresentar)?View.VISIBLE:View.INVISIBLE);
    }

}
