/*
 * Runs the report jobs end to end. setUp packs the compiled d100 sample classes into
 * lib/D100Pdf.jar and writes an XML file and a small zip under out/, once for all tests. Each test
 * then calls PdfSuperCreator, or a small PdfRoot or PdfCreatorRoot subclass, and checks the
 * returned string or the PDF it wrote. An empty string means success, and any other string is the
 * error text.
 */
package pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import dec.Info;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs through PdfSuperCreator with the sample plug-in of example/d100, and the rules they
 * rest on. Surefire runs in target/, so lib/ and out/ lie there.
 */
class PdfTest {
    static final Path OUT = Path.of("out");
    static Path xml, zip;

    @BeforeAll
    static void setUp () throws Exception {
        // the sample plug-in, compiled as a test source, packed as the host's lib/D100Pdf.jar
        Path classes = Path.of("test-classes");
        // The lib directory has to exist before the jar can be opened for writing.
        Files.createDirectories(Path.of("lib"));
        try (OutputStream out = Files.newOutputStream(Path.of("lib", "D100Pdf.jar"));
             JarOutputStream jar = new JarOutputStream(out);
             Stream<Path> files = Files.walk(classes.resolve("d100"))) {
            // Files.walk also yields directories, so only regular files become entries. Casting
            // the stream to Iterable lets a plain loop consume it inside the try that closes it.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names keep the d100/ package prefix relative to test-classes and use
                // forward slashes, as jar entries require.
                jar.putNextEntry(new ZipEntry(classes.relativize(f).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(f));
            }
        }
        Files.createDirectories(OUT);
        xml = Files.writeString(OUT.resolve("decl.xml"), "<decl/>");
        zip = Files.write(OUT.resolve("att.zip"), new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    static Info info (String an, String luna) {
        Info info = new Info();
        info._an = an;
        info._luna = luna;
        return info;
    }

    static List<String> attachments (PdfReader reader) {
        List<String> names = new ArrayList<>();
        // Follows catalog, then /Names, then /EmbeddedFiles, then its /Names array, which
        // alternates a name and a file specification; a PDF with no attachments makes this throw.
        PdfArray tree = reader.getCatalog().getAsDict(PdfName.NAMES).getAsDict(PdfName.EMBEDDEDFILES).getAsArray(PdfName.NAMES);
        // Odd indexes hold the file specifications. Each is resolved, and its /F string gives the
        // file name, so a four-element array yields two names.
        for (int i = 1; i < tree.size(); i += 2)
            names.add(((PdfDictionary) PdfReader.getPdfObject(tree.getPdfObject(i))).getAsString(PdfName.F).toString());
        return names;
    }

    @Test
    void createPdfWritesTheDocumentWithItsAttachmentsAndField () throws Exception {
        String pdf = OUT.resolve("d100.pdf").toString();
        assertEquals("", new PdfSuperCreator().createPdf("D100", info("2017", "8"), pdf, xml.toString(), zip.toString()));
        PdfReader reader = new PdfReader(pdf);
        // The XML comes first, then the zip, each under its bare file name.
        assertEquals(List.of("decl.xml", "att.zip"), attachments(reader));
        assertEquals("0", reader.getAcroFields().getField("suma"));
        reader.close();
    }

    @Test
    void lastVersionIsTheLatestRowOfTheTable () {
        assertEquals("A2", new PdfSuperCreator().getLastVersion("D100"));
    }

    @Test
    void zipOptionOverallAndForThePeriodsVersion () {
        PdfSuperCreator creator = new PdfSuperCreator();
        assertEquals(2, creator.getZipOption("D100"));
        // For one period the option comes from the row in force. June 2017 still falls under the
        // 2016-01 row and gives Pdf_v1's 0, while July 2017 falls under the 2017-07 row and gives
        // Pdf_v2's 1.
        assertEquals(0, creator.getZipOption("D100", info("2017", "6")));
        assertEquals(1, creator.getZipOption("D100", info("2017", "7")));
    }

    @Test
    void missingJarIsNamed () {
        String ret = new PdfSuperCreator().createPdf("D999", info("2017", "8"), OUT.resolve("x.pdf").toString(), xml.toString(), null);
        // The message ends with the jar path it looked for, built from the declaration name plus
        // Pdf.jar.
        assertTrue(ret.contains("nu gasesc") && ret.endsWith("D999Pdf.jar"), ret);
    }

    @Test
    void badPeriodsAreRefused () {
        PdfSuperCreator creator = new PdfSuperCreator();
        // A non-numeric year is refused as invalid. 2015-12 is before the first row, and month 13
        // is out of range. getZipOption answers -2 for each.
        String[][] cases = {
            {"abc", "3", "creare PDF: clasa info nu contine an/luna valide"},
            {"2015", "12", "creare PDF: perioada de raportare eronata"},
            {"2017", "13", "creare PDF: perioada de raportare eronata"}};
        for (String[] c : cases) {
            assertEquals(c[2], creator.createPdf("D100", info(c[0], c[1]), OUT.resolve("x.pdf").toString(), xml.toString(), null));
            assertEquals(-2, creator.getZipOption("D100", info(c[0], c[1])));
        }
    }

    static class Table extends PdfCreatorRoot {
        Table (String... rows) { initialize("t", rows); }
        public int getZipOption () { return 0; }
    }

    @Test
    void badRowsParseToNothing () {
        // A row with three fields, or with a non-numeric id, leaves the table with no version at
        // all, even though the other row is valid.
        assertNull(new Table("2016-01 A1 1 x", "2017-07 A2 2").getLastVersion());
        assertNull(new Table("2016-01 A1 1 x", "2017-07 A2 two x").getLastVersion());
    }

    /**
     * Opens and finalizes a document with nothing drawn on it; withImage picks the createDoc
     * argument.
     */
    static class Doc extends PdfRoot {
        boolean withImage;
        public String createPdf (Info data, String pdfFileName, String xmlAttName, String zipAttName) {
            setParams(pdfFileName, xmlAttName, zipAttName);
            String ret = createDoc(withImage);
            return ret.equals("") ? finalizeDoc() : ret;
        }
        public int getZipOption () { return 0; }
    }

    @Test
    void finalizeDocNeedsTheXmlAndAttachesTheZipOnlyWhenNamed () throws Exception {
        String pdf = OUT.resolve("doc.pdf").toString();
        // The zip exists, but the missing XML file fails the job at finalizeDoc.
        String ret = new Doc().createPdf(null, pdf, OUT.resolve("none.xml").toString(), zip.toString());
        assertTrue(ret.startsWith("eroare fisier XML de atasat: "), ret);

        // An empty zip name embeds no zip, so only the XML is attached.
        assertEquals("", new Doc().createPdf(null, pdf, xml.toString(), ""));
        PdfReader reader = new PdfReader(pdf);
        assertEquals(List.of("decl.xml"), attachments(reader));
        reader.close();
    }

    @Test
    void createDocWithoutTheLogoImageFails () {
        Doc doc = new Doc();
        doc.withImage = true;
        String ret = doc.createPdf(null, OUT.resolve("logo.pdf").toString(), xml.toString(), null);
        // With the image requested, createDoc's error is returned unchanged and finalizeDoc is
        // never reached.
        assertTrue(ret.startsWith("eroare creare sigla ANAF: "), ret);
    }
}
