package pdf;

import dec.Info;

/**
 * clase ce implementeaza direct contiutul raportului de tip PDF
 */

public interface Pdf {
    /**
     * Called by PdfCreatorRoot on the class chosen for the report period.
     */
    public String createPdf (Info data, String pdfFileName, String xmlAttName, String zipAttName);
    public int getZipOption ();
}
