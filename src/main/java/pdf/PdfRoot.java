package pdf;

import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfFileSpecification;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * generatorul solicitat (si instantiat) de PdfCreator
 */

public abstract class PdfRoot implements Pdf {
    /**
     * Static, so it is shared by every report instance.
     */
    private static String _errMessage = null; // stringul pentru mesajele de eroare

    protected Document _document;      // accesori la obiectele PDF
    protected String _pdfFullFileName;
    protected String _xmlAttachementName;
    protected String _zipAttachementName;
    protected PdfWriter _writer = null;
    protected float defX, defY, defH, defW, defFontS;
    /**
     * The B_ bits have the same values as OpenPDF's Rectangle TOP, BOTTOM, LEFT and RIGHT, which
     * lets opt & O_BORDER go straight to setBorder.
     */
    public static final int B_UP = 0x0001;
    public static final int B_BOTTOM = 0x0002;
    public static final int B_LEFT = 0x0004;
    public static final int B_RIGHT = 0x0008;
    public static final int O_LEFT = 0x0010;
    public static final int O_CENTER = 0x0020;
    public static final int O_RIGHT = 0x0040;
    public static final int O_BOLD = 0x0080;
    public static final int O_ITALIC = 0x0100;
    public static final int O_UNDERLINE = 0x0200;
    public static final int O_INVISIBLE = 0x0400;
    public static final int O_BACKGROUND_LIGHT = 0x0800;
    public static final int O_BACKGROUND_DARK = 0x1000;
    public static final int O_BORDER = B_UP | B_BOTTOM | B_LEFT | B_RIGHT;
    protected int defOptions;
    
    /**
     * Must be called before createDoc and finalizeDoc, which read these names.
     */
    protected void setParams (String pdfName, String xmlAttName, String zipAttName) {
        _pdfFullFileName = pdfName;
        _xmlAttachementName = xmlAttName;
        _zipAttachementName = zipAttName;
    }

    /**
     * completarea unui string de path cu separator, daca nevoie
     */
    private static String padPath (String str) {
        if ((! str.endsWith("/")) && (! str.endsWith("\\")))
            return str + File.separator;
        return str;
    }

    /**
     * furnizeaza stringul cu eroarea furnizata de raport
     */
    public static String getErrorMessage () {
        return _errMessage;
    }


// metode de lucru pentru documentele PDF
////////////////////////////////////////

    /**
     *  deschiderea fisierului si scrierea antetului comum
     */
    protected String createDoc (boolean withImage) {
        // Returns "" on success, otherwise a message; callers should test for the empty string.
        try {
            // deschidere fisier pdf
            _document = new Document(PageSize.A4);
            _writer = PdfWriter.getInstance(_document, new FileOutputStream(_pdfFullFileName));
        }
        catch (FileNotFoundException ex) {
            return "eroare acces fisier: " + ex.toString();
        }
        catch (DocumentException ex) {
            return "eroare acces document: " + ex.toString();
        }
        catch (Throwable ex) {
            return "eroare document: " + ex.toString();
        }

        // initializarile documentului
        try {
            _document.open();
            // Adds content through the document so the first page is started before direct
            // drawing.
            _document.add(new Paragraph(" ")); // un paragraf vid
            // Drawing defaults are reset for each document. Units are points from the bottom-left
            // corner, so 825 lies near the top of an A4 page.
            defX = 130F;
            defY = 825F;
            defH = 13F;
            defW = 100F;
            defFontS = 12F;
            defOptions = PdfRoot.O_LEFT;
        }
        catch (Throwable ex) {
            closeDoc();
            return "eroare scriere PDF: " + ex.toString();
        }

        // imaginea antet (daca nevoie)
        if (withImage) {
            try {
                // The relative name resolves against the concrete subclass's package, so each such
                // package must hold the image.
                URL imageURL = this.getClass().getResource("images/sigla_anaf.jpg");
                Image img = Image.getInstance(imageURL);
                img.setAbsolutePosition(35F, 785F);
                _document.add(img);
            }
            catch (Throwable ex) {
                closeDoc();
                return "eroare creare sigla ANAF: " + ex.toString();
            }
        }

        return "";
    }

    /**
     * finalizarea documentului:
     * - atasarea si inchiderea documentului
     */
    protected String finalizeDoc () {
        // The XML attachment is mandatory. The ZIP attachment is added only when its name is
        // neither null nor empty. Any failure closes the document, which releases the file, and
        // returns at once.
        File file = null;
        PdfFileSpecification fs = null;

        // atasarea XML-ului
        //
        // deschiderea atasarii si atasarea documentului
        try {
            // Create a File object to access the file.
            file = new File (_xmlAttachementName);
            // create a PdfFileSpecification for the file
            fs = PdfFileSpecification.fileEmbedded (_writer, file.getPath(), file.getName(), null);
        }
        catch (java.lang.Throwable ie) {
            closeDoc();
            return "eroare fisier XML de atasat: " + ie.toString();
        }
        try {
            // add the PdfFileSpecification to the document
            _writer.addFileAttachment("XML", fs);
	}
	catch(java.lang.Throwable ioe){
            closeDoc();
            return "eroare atasare fisier XML: " + ioe.toString();
	}

        // atasarea ZIP-ului
        //
        if ((_zipAttachementName != null) && (! _zipAttachementName.equals(""))) {
            // deschiderea atasarii si atasarea documentului
            try {
		// Create a File object to access the file.
		file = new File (_zipAttachementName);
		// create a PdfFileSpecification for the file
		fs = PdfFileSpecification.fileEmbedded (_writer, file.getPath(), file.getName(), null);
            }
            catch (java.lang.Throwable ie) {
                closeDoc();
                return "eroare fisier ZIP de atasat: " + ie.toString();
            }
            try {
                // add the PdfFileSpecification to the document
                _writer.addFileAttachment("ZIP", fs);
                // Closing writes the file, so both attachments must be added before it.
                _document.close();
	    }
            catch(java.lang.Throwable ioe){
                closeDoc();
                return "eroare atasare fisier XML: " + ioe.toString();
            }
        }
        else _document.close();

        return "";
    }

    /**
     * inchiderea documentului dupa o eroare, ca fisierul sa nu ramana deschis
     */
    private void closeDoc () {
        try {
            _document.close();
        }
        catch (Throwable ex) { }
    }

    /**
     * noua pagina in cazul in care pozitia curenta a coborat sub minDelta
     */
    protected void newPage (float minDelta) {
        // Starts a new page only when the cursor has dropped below minDelta. This keeps a block
        // from starting too low on the page.
        if (defY < minDelta) {
            _document.newPage();
            defY = 825F;
        }
    }
    /**
     * forteaza o noua pagina
     */
    protected void newPage () {
        _document.newPage();
        // A forced page restarts at 800, lower than the 825 used by newPage(float).
        defY = 800F;
    }

    /**
      * adaugare paragraf (text cu chenar si fundal optionale)
      */
    protected float drawParag(String parag, Object... dim) throws DocumentException {
        // dim holds x, y, w, h and fontSize as Double and opt as Integer. A null or missing entry
        // keeps the default, and any other boxed type throws ClassCastException.
        float x = defX;
        float y = defY;
        float h = defH;
        float w = defW;
        float fontSize = defFontS;
        int opt = defOptions;

        if (dim != null) {
            int len = dim.length;
            if (len > 0) {
		if (dim[0] != null)
                    x = (float)((Double) dim[0]).doubleValue();
            }
            if (len > 1) {
                if (dim[1] != null)
                    y = (float)((Double) dim[1]).doubleValue();
            }
            if (len > 2) {
                if (dim[2] != null)
                    w = (float)((Double) dim[2]).doubleValue();
            }
            if (len > 3) {
                if (dim[3] != null)
                    h = (float)((Double) dim[3]).doubleValue();
            }
            if (len > 4) {
                if (dim[4] != null)
                    opt = ((Integer) dim[4]).intValue();
            }
            if (len > 5) {
                if (dim[5] != null)
                    fontSize = (float)((Double) dim[5]).doubleValue();
            }
        }
        // Returns the cursor as it was before the call, even when dim gave its own y.
        float iniY = defY;

        // y is the box top. Example with defaults 825/13/12: the box spans 812..825 and the
        // baseline sits at 815.
        y -= h;
        int font = 0;
        if ((opt & O_ITALIC) != 0)
            font |= Font.ITALIC;
        if ((opt & O_BOLD) != 0)
            font |= Font.BOLD;
        // Text is always left-aligned here; the O_ alignment bits are only read by drawField.
        ColumnText.showTextAligned(_writer.getDirectContent(), Element.ALIGN_LEFT,
            new Phrase(parag, new Font(Font.TIMES_ROMAN, fontSize, font)),
            x+1F, y+fontSize/4F, 0F);

        // The rectangle is added only when a border side or a background bit is set; the light
        // background wins over the dark one.
        if ((opt & (O_BORDER | O_BACKGROUND_LIGHT | O_BACKGROUND_DARK)) != 0) {
            Rectangle rect = new Rectangle(x, y, x+w, y+h);
            rect.setBorderWidth(0.5f);
            rect.setBorderColor(Color.BLACK);
            rect.setBorder(opt & O_BORDER);
            if ((opt & O_BACKGROUND_LIGHT) != 0)
                rect.setBackgroundColor(Color.LIGHT_GRAY);
            else {
                if ((opt & O_BACKGROUND_DARK) != 0)
                    rect.setBackgroundColor(Color.DARK_GRAY);
            }
            _document.add(rect);
        }
        // Moves the cursor to the bottom of the box so the next call draws below it.
        defY = y;
        return iniY;
    }

    /**
     * adaugare camp de formular (cu chenar si fundal optionale)
     */
    protected float drawField(String nume, String prompt, Object... dim) throws DocumentException, IOException {
        float x = defX;
        float y = defY;
        float h = defH;
        float w = defW;
        float fontSize = defFontS;
        int opt = defOptions;
	
        if (dim != null) {
            int len = dim.length;
            if (len > 0) {
		if (dim[0] != null)
                    x = (float)((Double) dim[0]).doubleValue();
            }
            if (len > 1) {
                if (dim[1] != null)
                    y = (float)((Double) dim[1]).doubleValue();
            }
            if (len > 2) {
                if (dim[2] != null)
                    w = (float)((Double) dim[2]).doubleValue();
            }
            if (len > 3) {
                if (dim[3] != null)
                    h = (float)((Double) dim[3]).doubleValue();
            }
            if (len > 4) {
                if (dim[4] != null)
                    opt = ((Integer) dim[4]).intValue();
            }
            if (len > 5) {
                if (dim[5] != null) {
                    fontSize = (float)((Double) dim[5]).doubleValue();
		}
            }
        }

        // daca chenarul
        if ((opt & (O_BORDER | O_BACKGROUND_LIGHT | O_BACKGROUND_DARK)) != 0){
            // The border uses width 1.0, against 0.5 in drawParag.
            Rectangle rect = new Rectangle(x, y, x+w, y-h);
            rect.setBorderWidth(1.0f);
            rect.setBorderColor(Color.BLACK);
            rect.setBorder(opt & O_BORDER);
            if ((opt & O_BACKGROUND_LIGHT) != 0)
                rect.setBackgroundColor(Color.LIGHT_GRAY);
            else {
                if ((opt & O_BACKGROUND_DARK) != 0)
                    rect.setBackgroundColor(Color.DARK_GRAY);
            }
            _document.add(rect);
        }

        // The field is raised by fontSize/8. Example with y=825, h=13, size 12: it spans
        // 813.5..826.5.
        TextField field = new TextField(_writer, new Rectangle(x, y+fontSize/8F, x+w, y-h+fontSize/8F), nume);
        field.setText(prompt);
        field.setFontSize(fontSize);
        // O_LEFT wins over O_RIGHT, and with neither set the field is centered; O_CENTER is never
        // tested.
        field.setAlignment((opt & O_LEFT) != 0 ? Element.ALIGN_LEFT : ((opt & O_RIGHT) != 0 ? Element.ALIGN_RIGHT : Element.ALIGN_CENTER));
        field.setOptions(TextField.MULTILINE | TextField.READ_ONLY);
        if ((opt & O_INVISIBLE) != 0)
            field.setVisibility(TextField.HIDDEN);
        _writer.addAnnotation(field.getTextField());
        // Moves the cursor below the field. It returns the starting y, including one given in dim,
        // unlike drawParag.
        defY = y - h;
        return y;   // y initial
    }
}
