/*
 * Draws the first sample D100 report. It records the output and attachment names, opens the
 * document, then writes a title with the period, a framed text, a label and a fillable field, and
 * finalizes. Any non-empty string returned is an error message, and drawing failures are caught
 * and returned too.
 */
package d100;

import dec.Info;
import pdf.PdfRoot;

/**
 * exemplu de raport: prima versiune a declaratiei D100
 */

public class Pdf_v1 extends PdfRoot {
    public String createPdf (Info data, String pdfFileName, String xmlAttName, String zipAttName) {
        setParams(pdfFileName, xmlAttName, zipAttName);
        String ret = createDoc(true);
        if (! ret.equals(""))
            return ret;

        try {
            drawParag(getTitle() + " - perioada " + data._luna + "/" + data._an, 130.0, 815.0, 400.0, 20.0, O_BOLD, 14.0);
            drawParag("Text de exemplu intr-un chenar cu fundal.", 50.0, 760.0, 495.0, 20.0, O_BORDER | O_BACKGROUND_LIGHT);
            drawParag("Suma:", 50.0, 720.0, 60.0, 16.0, O_LEFT);
            drawField("suma", "0", 110.0, 720.0, 150.0, 16.0, O_BORDER | O_RIGHT);
        }
        catch (Throwable ex) {
            return "eroare scriere PDF: " + ex.toString();
        }

        return finalizeDoc();
    }

    /**
     * Pdf_v2 overrides only this and the zip option, so it draws the same page under its own
     * title.
     */
    protected String getTitle () {
        return "Declaratie D100 (exemplu), versiunea 1";
    }

    public int getZipOption () {
        return 0;
    }
}
