package pdf;

import dec.Info;

/**
 * clasa furnizor al versiunii de PDF pentru declaratia in cauza
 */

public interface PdfCreation {
    public String createPdf (Info data, String pdfFileName, String xmlAttachementName, String zipAttachementName);
    public String getLastVersion ();
    public int getZipOption ();
    /**
     * PdfCreatorRoot returns -2 here when no version matches the period.
     */
    public int getZipOption (Info data);
}
