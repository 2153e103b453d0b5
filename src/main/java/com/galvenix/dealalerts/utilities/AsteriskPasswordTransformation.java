/*
 * Masks a password field with one asterisk per character, while the field's own text stays
 * unchanged.
 */
package com.galvenix.dealalerts.utilities;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/** Shows an asterisk for each character of a password. */
public class AsteriskPasswordTransformation extends PasswordTransformationMethod
{
    @Override
    public CharSequence getTransformation(final CharSequence source, View view)
    {
        return new CharSequence()
        {
            @Override
            public int length()
            {
                // Same length as the source, so cursor and selection offsets still line up with
                // the real text.
                return source.length();
            }

            @Override
            public char charAt(int index)
            {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end)
            {
                return source.subSequence(start, end);
            }

            @Override
            public String toString()
            {
                // The default toString of an anonymous CharSequence would not give the stars, so
                // they are built here; a seven-character password gives seven asterisks.
                StringBuilder stars = new StringBuilder();
                for (int i = 0; i < length(); i++)
                    stars.append('*');
                return stars.toString();
            }
        };
    }
}
