package d100;

import pdf.PdfCreatorRoot;

/**
 * exemplu de modul declaratie: tabela perioadelor si versiunilor D100
 */

public class PdfCreator extends PdfCreatorRoot {
    /**
     * A period uses the latest row not after it: 2017-06 gets A1, 2017-07 gets A2.
     */
    public PdfCreator () {
        // randuri "an-luna versiune id x", date in neordine: initialize le sorteaza
        initialize("d100", new String[] {
            "2017-07 A2 2 x",
            "2016-01 A1 1 x"
        });
    }

    /**
     * Overall zip option, given when no period is supplied.
     */
    public int getZipOption () {
        return 2;
    }
}
