/*
 * Turns ul, ol and li tags, which Html passes to this handler, into bullet lines.
 */
package com.galvenix.dealalerts.utilities;

import android.text.Editable;
import android.text.Html;
import org.xml.sax.XMLReader;

/** Shows the list tags that Html leaves out as bulleted lines. */
public class CustomTagHandler implements Html.TagHandler
{
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        boolean item = tag.equalsIgnoreCase("li");
        if (!item && !tag.equalsIgnoreCase("ul") && !tag.equalsIgnoreCase("ol"))
            return;
        // A newline goes in when an li opens or a list closes, unless the text already ends a
        // line, so <ul><li>A</li><li>B</li></ul> becomes "• A\n• B\n".
        if ((item == opening) && output.length() > 0 && output.charAt(output.length() - 1) != '\n')
            output.append('\n');
        if (item && opening)
            output.append("\u2022 ");
    }
}
