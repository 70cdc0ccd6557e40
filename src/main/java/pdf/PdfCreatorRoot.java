package pdf;

import dec.Info;
import dec.LogTrace;

import java.util.Arrays;

/**
 * rutinele comune pentru toti producatorii de PDF. Clasele de dat FORM se produc
 * in mod repetat, in versiuni diferite in functie de perioada. Aici prepararea
 * listei de versiuni, si selectarea versiunii in functie de data.
 * Declaratiile FORM se creeaza prin mostenirea acesteia sub forma unei clase
 * PdfCreator (devenind astfel o clasa finala).
 */

public abstract class PdfCreatorRoot implements PdfCreation {
    private String _decName = null;  // nume declaratie/modul
    /**
     * Each row is "year-month version id x", split on single spaces; exactly four fields are
     * required.
     */
    private String[] _dateVersionTable = null;  // tabela cu ani, luni si versiunile
    private int[] _an;                // date/versiuni sub forma de coloane
    private int[] _luna;
    private String[] _version;
    private int[] _idPdf;             // identificatorul Pdf-ului+XSD-ului de lucru
    private Pdf[] _pdf;               // obiectele Pdf instantiate/salvate

    /**
     * Last failure message, returned by createPdf when no Pdf class could be obtained.
     */
    private String _error = null;

    /**
     * constructorul prin mostenirea clasei declaratiei
     */
    protected PdfCreatorRoot () {
        super();
    }

    /**
     * prepararea tabelei de lucru
     */
    protected void initialize (String pdl, String[] info)  {
        // Must run before any lookup: getPdf and getLastVersion index the arrays built here, and
        // an empty table makes them throw.
        _decName = pdl;
        _dateVersionTable = info;

        int len = _dateVersionTable.length;
        _pdf = new Pdf[len];
        // Cache slots start empty; getPdf fills each row's slot the first time that period is
        // requested.
        for (int i=0; i<len; i++) _pdf[i] = null;

        // sortarea tabelei crescator
        Arrays.sort(_dateVersionTable);

        // descompunerea fiecarui randi in componente
        _an = new int[len];
        _luna = new int[len];
        _version = new String[len];
        _idPdf = new int[len];

        // Rows are sorted as whole strings, and getPdf relies on the result being in ascending
        // year/month order. Example: "2016-01 A1 3 x" gives year 2016, month 1, version "A1" and
        // id 3; the fourth field is not read.
        for (int i=0; i<len; i++) {
            _an[i] = 0;
            _luna[i] = 0;
            _version[i] = null;
            _idPdf[i] = 0;
            String entry = _dateVersionTable[i];
            String[] parts = entry.split(" ");
            if (parts.length == 4) {
                String[] dateStr = parts[0].split("-");
                if (dateStr.length == 2) {
                    try {
                        _an[i] = Integer.parseInt(dateStr[0]);
                        _luna[i] = Integer.parseInt(dateStr[1]);
                        _version[i] = parts[1];
                        _idPdf[i] = Integer.parseInt(parts[2]);
                    }
                    catch (Throwable ex) {
                        // A bad number resets the entire row, so a partly parsed row never
                        // remains. A row with the wrong field count stays at 0/null too.
                        _an[i] = 0;
                        _luna[i] = 0;
                        _version[i] = null;
                        _idPdf[i] = 0;
                    }
                }
            }
        }
    }

    /**
     * recuperarea clasei care corespunde perioadei declaratiei
     */
    private Pdf getPdf (Info data) {
        // Picks the row whose start period is the latest one not after the period in data, and
        // instantiates its class once.
        int luna = 0;
        int an = 0;
        int len = _dateVersionTable.length;

        // preluare an/luna
        try {
            // _luna and _an are parsed as strings; non-numeric values give error -3 and null.
            luna = Integer.parseInt(data._luna);
            an = Integer.parseInt(data._an);
        }
        catch (Throwable ex) {
            _error = "creare PDF: clasa info nu contine an/luna valide";
            logError(-3,  _error);
            return null;
        }

        // Periods before the first row, years from 2100 on, and months outside 1..12 are rejected.
        // An empty table throws here and ends in the -5 branch.
        try {
            // verificarea validitatii anului si lunii in raport cu tabela
            if ((an < _an[0]) || ((an == _an[0]) && (luna < _luna[0])) || (an >= 2100) || (luna < 1) || (luna > 12))
            {
                _error = "creare PDF: perioada de raportare eronata";
                logError(-4,  _error);
                return null;
            }

            // cautarea perioadei
            int crt = 1;
            // Advances while row crt starts at or before the period. Example: with rows 2015-1 and
            // 2017-7, period 2017-6 stops at 1 and period 2017-7 at 2.
            while (
                    (crt < len) &&
                    (
                        (an > _an[crt]) ||
                        ((an == _an[crt]) && (luna >= _luna[crt]))
                    )
                  )
                crt++;
            // Steps back to the last row that starts at or before the period.
            crt--;

            // existenta obiectului de acea versiune ?
            Pdf pdfObj = _pdf[crt];
            if (pdfObj == null) {
                // Example: name "d100" with id 3 gives class "d100.Pdf_v3". It is loaded through
                // this class's loader, so it must be visible there.
                String clsName = _decName + ".Pdf_v" + Integer.toString(_idPdf[crt]);
                pdfObj = (Pdf) Class.forName(clsName, true, this.getClass().getClassLoader()).newInstance();
                _pdf[crt] = pdfObj;
            }
            return pdfObj;
        }
        catch (Throwable ex) {
            // posibil eroare in parametrii furnizati
            _error = "creare PDF: " + ex.toString();
            logError(-5,  ex);
        }
        return null;
    }

    /**
     * scrierea in log a unei erori (prima linie si stack)
     */
    private void logError (int depth, Object errObj) {
        // depth is the error code. The header goes at level 2 and each stack frame at level 3.
        if (errObj instanceof String)
            LogTrace.log("modul " + _decName.toUpperCase() + "Pdf; eroare=" + Integer.toString(depth) + ": " + errObj, 2);
        else {
            Throwable ex = (Throwable) errObj;
            StackTraceElement[] stack = ex.getStackTrace();
            LogTrace.log("modul " + _decName.toUpperCase() + "Pdf; eroare=" + Integer.toString(depth) + ": " + ex.toString(), 2);
            for (StackTraceElement el : stack)
                LogTrace.log(el.toString(), 3);
        }
    }

    /**
     * crearea efectiva a declaratiei
     */
    public String createPdf (Info data, String pdfFileName, String xmlAttachementName, String zipAttachementName) {
        // gaseste clasa Pdf instantiata pentru crearea versiunii cerute
        Pdf pdfObj = getPdf (data);
        if (pdfObj == null)
            return _error;

        // creaza un pdf
        return pdfObj.createPdf(data, pdfFileName, xmlAttachementName, zipAttachementName);
   }

    /**
     * versiunea cea mai recenta a acestui Pdf
     */
    public String getLastVersion () {
        // This is the last row after sorting; it is null if that row failed to parse.
        return _version[_version.length-1];
    }

    public abstract int getZipOption ();

    public int getZipOption (Info data) {
        // gaseste clasa Pdf instantiata pentru crearea versiunii cerute
        Pdf pdfObj = getPdf (data);
        if (pdfObj == null)
            return -2;
        return pdfObj.getZipOption();
    }
}
