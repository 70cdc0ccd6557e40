package d100;

/**
 * exemplu de raport: a doua versiune a declaratiei D100
 */

public class Pdf_v2 extends Pdf_v1 {
    /**
     * Only the title and zip option differ; drawing is inherited.
     */
    protected String getTitle () {
        return "Declaratie D100 (exemplu), versiunea 2";
    }

    public int getZipOption () {
        return 1;
    }
}
