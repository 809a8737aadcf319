/*
 * Loads a tab-separated translation file into a table keyed by trimmed id, each row holding six
 * language strings, and returns texts by id and language index. An unreadable file leaves the
 * table empty, so every lookup returns its id. Empty or missing language cells fall back to the
 * first language, and an empty first cell falls back to the untrimmed id. A repeated id replaces
 * the earlier row.
 */
package dormerix.core;

import dormerix.system.Resources;

import java.util.Hashtable;

// UTF-8 lines: ID<TAB>en<TAB>fr<TAB>de<TAB>it<TAB>es<TAB>pt; '#' lines and blank lines are skipped.
public final class TextTable
{
    public static final int LANGUAGES = 6;

    private final Hashtable texts = new Hashtable();
    private int language;

    public static TextTable load(String path, int language)
    {
        TextTable table = new TextTable();
        table.language = language;
        String data = null;
        try
        {
            byte[] bytes = Resources.read(path);
            if (bytes != null)
                data = new String(bytes, "UTF-8");
        }
        catch (Exception e)
        {
            System.out.println("TextTable: cannot read " + path);
        }

        int start = 0;
        while (data != null && start < data.length())
        {
            int end = data.indexOf('\n', start);
            if (end < 0)
                end = data.length();

            String line = data.substring(start, end);
            start = end + 1;
            // A byte order mark is stripped from the start of any line, not only the first.
            if (line.length() > 0 && line.charAt(0) == '\uFEFF')
                line = line.substring(1);
            if (line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);
            if (line.trim().length() == 0 || line.charAt(0) == '#')
                continue;

            String[] columns = new String[LANGUAGES + 1];
            int from = 0;
            // Reads at most seven fields, ignoring text after a seventh tab; short lines leave
            // nulls in the later columns.
            for (int i = 0; i <= LANGUAGES && from <= line.length(); i++)
            {
                int tab = line.indexOf('\t', from);
                if (tab < 0)
                    tab = line.length();

                columns[i] = line.substring(from, tab);
                from = tab + 1;
            }

            String[] row = new String[LANGUAGES];
            for (int i = 0; i < LANGUAGES; i++)
            {
                String text = columns[i + 1];
                // For id<TAB>Yes<TAB><TAB>Ja the row is Yes, Yes, Ja, Yes, Yes, Yes.
                row[i] = (text == null || text.length() == 0) ? (i > 0 ? row[0] : columns[0]) : text;
            }
            table.texts.put(columns[0].trim(), row);
        }

        return (table);
    }

    // The same String object for an id on every call; an unknown id gives the id itself.
    public String getText(int language, String id)
    {
        String[] row = (String[]) texts.get(id);
        if (row == null)
            return (id);

        // An index outside 0 to 5 uses the language given to load.
        if (language < 0 || language >= LANGUAGES)
            language = this.language;

        return (row[language]);
    }
}
