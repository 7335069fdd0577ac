/*
 * Date helpers for licence-expiry entry and date formatting. selectDate builds a DatePickerDialog
 * that reports the picked day through a callback, limited by optional bounds, which the two
 * getDataCNHVencimento methods can supply relative to today. The formatting methods give a display
 * pattern chosen by device locale and today's date as a yyyy-MM-dd string.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import br.com.caltetor.taxi.drivermachine.servico.core.ISimpleCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String FORMATO_DATA_SQL = "yyyy-MM-dd";
    public static final String FORMATO_DATA_BR = "dd/MM/yyyy";


    /**
     * Returns the dialog without showing it; the caller must call show().
     */
    public static DatePickerDialog selectDate(Context context, Date currentDate, Date dataMinima, Date dataMaxima, int style, ISimpleCallback<Date> onDateCallback){
        final Calendar calendar = Calendar.getInstance();

        if(currentDate != null)
            calendar.setTime(currentDate);

        // A style of 0 or less falls back to the holo light theme; the month passed in and out is
        // zero-based, as Calendar uses it.
        DatePickerDialog dp = new DatePickerDialog(context, (style > 0)?style:AlertDialog.THEME_HOLO_LIGHT, (view, year, month, day) -> {
            // Starts from the current moment, so the returned Date carries today's time of day
            // along with the picked year, month and day.
            Calendar calendarToSend = Calendar.getInstance();

            calendarToSend.set(Calendar.YEAR, year);
            calendarToSend.set(Calendar.MONTH, month);
            calendarToSend.set(Calendar.DAY_OF_MONTH, day);

            onDateCallback.callback(calendarToSend.getTime());

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Reports null whenever the dialog is dismissed, so callers must accept a null date.
        dp.setOnDismissListener(dialogInterface -> onDateCallback.callback(null));

        if(dataMinima != null)
            dp.getDatePicker().setMinDate(dataMinima.getTime());

        if(dataMaxima != null)
            dp.getDatePicker().setMaxDate(dataMaxima.getTime());

        return dp;
    }

    public static Date getDataCNHVencimentoMaximaPossivel(int anosPossiveis){
        Calendar c = Calendar.getInstance();
        // Upper bound for the picker: today moved forward by the given number of years.
        c.add(Calendar.YEAR, anosPossiveis);
        return c.getTime();
    }

    public static Date getDataCNHVencimentoMinimoPossivel(int mesesPossiveis){
        Calendar c = Calendar.getInstance();
        // Lower bound: today moved back by the given months, so 3 gives the same day three months
        // earlier.
        c.add(Calendar.MONTH, -mesesPossiveis);
        return c.getTime();
    }

    private static String getDateFormatForLocale(Locale locale) {
        SimpleDateFormat format = (SimpleDateFormat)
                SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, locale);

        return format.toPattern();
    }

    public static String getFormatoDataLocalizada(Context context){
        Locale locBrasil = new Locale("pt", "BR");
        Locale locEUA = Locale.US;

        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);

        // Only an exact en-US first locale gets the platform's short US pattern; every other
        // locale gets dd/MM/yyyy.
        if((locale != null) && (locale.equals(locEUA)))
            return getDateFormatForLocale(locEUA);

        return FORMATO_DATA_BR;
    }

    public static String getCurrentDateSQLFormat(){
        Calendar c = Calendar.getInstance();

        // Uses the default time zone, so the day changes at local midnight.
        SimpleDateFormat sdf1 = new SimpleDateFormat(DateUtil.FORMATO_DATA_SQL);
        String currentDate = sdf1.format(c.getTime());

        return currentDate;
    }
}
