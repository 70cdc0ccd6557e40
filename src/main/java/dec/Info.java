package dec;

/**
 * datele declaratiei, completate de programul gazda
 */

public class Info {
    /**
     * Must be numeric, otherwise createPdf refuses the period.
     */
    public String _an;      // anul perioadei de raportare
    public String _luna;    // luna perioadei de raportare
}
