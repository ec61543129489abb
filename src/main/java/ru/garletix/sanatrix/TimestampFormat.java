/*
 * Wraps SimpleDateFormat as a Format that takes epoch milliseconds, so a numeric timestamp can be
 * printed with any date pattern in the default locale.
 */
package ru.garletix.sanatrix;

import androidx.annotation.NonNull;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimestampFormat extends Format
{
    private final SimpleDateFormat m_dateFormat;

    TimestampFormat(String format)
    {
        m_dateFormat = new SimpleDateFormat(format, Locale.getDefault());
    }

    @Override
    public StringBuffer format(Object timestamp, @NonNull StringBuffer buffer, @NonNull FieldPosition field)
    {
        // Any Number is accepted; for example, 0L prints the epoch start in local time, while a
        // non-Number throws ClassCastException.
        long ms = ((Number)timestamp).longValue();
        return m_dateFormat.format(new Date(ms), buffer, field);
    }

    @Override
    public Object parseObject(String string, @NonNull ParsePosition position)
    {
        return null;
    }
}
