import dec.Info;
import pdf.PdfSuperCreator;

/**
 * partea programului gazda: cere PDF-ul unei declaratii prin PdfSuperCreator
 * argumente: <declaratie> <an> <luna> <fisier pdf> <fisier xml> [fisier zip]
 */

public class Example {
    /**
     * Needs at least five arguments; the zip file is an optional sixth.
     */
    public static void main (String[] args) {
        if (args.length < 5) {
            System.err.println("folosire: <declaratie> <an> <luna> <fisier pdf> <fisier xml> [fisier zip]");
            System.exit(1);
        }
        Info info = new Info();
        info._an = args[1];
        info._luna = args[2];
        // Without a sixth argument the zip name is null, so no zip is named.
        String zip = (args.length > 5) ? args[5] : null;

        PdfSuperCreator creator = new PdfSuperCreator();
        System.out.println("getLastVersion: " + creator.getLastVersion(args[0]));
        System.out.println("getZipOption: " + creator.getZipOption(args[0]));
        System.out.println("getZipOption(perioada): " + creator.getZipOption(args[0], info));
        // createPdf returns "" on success and the error text otherwise; the brackets keep an empty
        // result visible.
        System.out.println("createPdf: [" + creator.createPdf(args[0], info, args[3], args[4], zip) + "]");
    }
}
