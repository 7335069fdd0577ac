/*
 * Converts between Room's stored epoch-millisecond Long values and Date objects in both
 * directions, mapping null to null.
 */
package br.com.caltetor.taxi.drivermachine.util;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
