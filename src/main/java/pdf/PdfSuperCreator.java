package pdf;

import dec.Info;
import dec.LogTrace;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * clase ce stie si incarca toate clasele Pdf in functide de numele declaratiei
 */

public class PdfSuperCreator {
    private static String _libPath = null;      // locatia jar-urilor
    /**
     * Static, so all instances share one creator per declaration name for the life of the class.
     */
    private static Map<String, PdfCreation> _creators = new HashMap<String, PdfCreation>(); // obiectele salvate
    /**
     * Set by prepareDoc and used right after it by the public methods.
     */
    private static PdfCreation _crtCreation = null;     // obiectul curent
    private static String _error = null;    // descrierea ultimei erori
    
    /**
     * initializare pentru accesul la bibliotecile declaratiei
     */
    public PdfSuperCreator () {
        // Recomputes the shared library path on every construction.
        findPaths();
    }

    /**
     * realizarea documentului PDF
     */
    public String createPdf (String PDL, Info data, String fileName, String xmlAttName, String zipAttName) {
        // gaseste jar-ul corespunzator sau incaraca/instantiaza unul
        int ret = prepareDoc(PDL);
        if (ret < 0)
            return _error;

        // creaza un pdf
        return _crtCreation.createPdf(data, fileName, xmlAttName, zipAttName);
    }

    /**
     * determina cea mai recenta versiune a pdf-ului asociat declaratiei
     */
    public String getLastVersion (String PDL) {
        // gaseste jar-ul corespunzator sau incaraca/instantiaza unul
        int ret = prepareDoc(PDL);
        if (ret < 0)
            return null;

        return _crtCreation.getLastVersion();
    }

    /**
     * determina optiunea de zip a pdf-ului asociat declaratiei
     */
    public int getZipOption (String PDL) {
        // gaseste jar-ul corespunzator sau incaraca/instantiaza unul
        int ret = prepareDoc(PDL);
        if (ret < 0)
            return ret;

        // Negative codes from prepareDoc (-5..-9) are returned unchanged.
        return _crtCreation.getZipOption();
    }

    /**
     * determina optiunea de zip a pdf-ului asociat declaratiei, pentru perioada data
     */
    public int getZipOption (String PDL, Info data) {
        // gaseste jar-ul corespunzator sau incaraca/instantiaza unul
        int ret = prepareDoc(PDL);
        if (ret < 0)
            return ret;

        return _crtCreation.getZipOption(data);
    }

    /**
     * locatia directoarelor cu fisierele jar ale declaratiilor
     */
    private static void findPaths () {
        int len = 0;

        try {
            // pozitionare in directorul aplicatiei
            URL url = PdfSuperCreator.class.getProtectionDomain().getCodeSource().getLocation();
            String par;
            try {
                // The URI form decodes escapes such as %20; the raw URL path is only a fallback.
                par = url.toURI().getPath();
            }
            catch (Throwable ex) {
                par = url.getPath();
            }

            // When running from the jar, the library folder is the one holding it;
            // "dir/DecPdf.jar" gives "dir/".
            len = par.indexOf("DecPdf.jar");
            if (len >= 0) {
                // program lansat din folderul jar
                _libPath = padPath(par.substring(0, len));
                if (! new File(_libPath).isDirectory())
                    return;
                return;
            }
            else {
                // altfel: directorul lib din directorul curent
                File lib = new File("lib");
                // Otherwise the "lib" folder under the working directory is used. Any failure
                // leaves the path null, and prepareDoc then returns -9.
                if (lib.isDirectory()) {
                    _libPath = padPath(lib.getCanonicalPath());
                    return;
                }
	    }
        }
        catch (Throwable ex) { }

        _libPath = null;
    }

    /**
     * completarea unui string de path cu separator, daca nevoie
     */
    private static String padPath (String str) {
        // Adds the platform separator only when the path ends in neither '/' nor '\'.
        if ((! str.endsWith("/")) && (! str.endsWith("\\")))
            return str + File.separator;
        return str;
    }

    /**
     * sincronizare: gasirea obiectului creator corespunzator in lista de obiecte creator
     * - daca exista il face curent si returneaza 1
     * - daca nu exista face noul obiect, il salveaza in lista, si returneaza 0
     */
    private int prepareDoc (String decName) {
        // Returns 1 for a cached creator, 0 for a new one, or a negative code: -5 other, -6 class
        // not found, -7 instantiation or access, -8 jar missing, -9 no library path.
        try {
            // exista obiectul creator in colectia _creators ?
            _crtCreation = _creators.get(decName);
            // A cache hit skips the jar checks entirely.
            if (_crtCreation != null)
                return 1;

            // iconstruieste clasa de pe numele jar-ului (in lib)
            if (_libPath == null) {
                _error = "eroare creare Pdf: cale lib nedeterminata";
                logError(-9, _error);
                return -9;
            }
	    // Example: "D100" needs "D100Pdf.jar" with class "d100.PdfCreator". The cache key keeps
	    // the name's case, so "D100" and "d100" are separate entries.
	    String jarName = _libPath + decName + "Pdf.jar";
            File jar = new File(jarName);
            if (! jar.exists()) {
                _error = "eroare creare Pdf: nu gasesc " + jarName;
                logError(-8, _error);
                return -8;
            }
            // Each declaration gets its own loader, whose parent is the system loader. PdfCreation
            // must therefore resolve from the application class path for the cast to succeed.
            URLClassLoader clsLoader = new URLClassLoader(new URL[]{jar.toURI().toURL()});

            // apoi se construieste numele clasei de creare
            String clsName = decName.toLowerCase() + ".PdfCreator";

            // se incarca si se instantiaza un singuru obiect pentru toata existenta sa
            try {
                _crtCreation = (PdfCreation) Class.forName(clsName, true, clsLoader).newInstance();
            }
            catch (Throwable ex) {
                // a failed load releases the jar; the next call opens it again
                clsLoader.close();
                throw ex;
            }

            // salvarea obiectului creator
            _creators.put(decName, _crtCreation);
            // Only successful loads are cached, so a failed declaration is retried on the next
            // call. The class needs a public no-argument constructor.
            return 0;
        }
        catch (ClassNotFoundException ex) {
            _error = "eroare creare Pdf: " + ex.toString();
            logError(-6, ex);
            return -6;
        }
        catch (InstantiationException ex) {
            _error = "eroare creare Pdf: " + ex.toString();
            logError(-7, ex);
            return -7;
        }
        catch (IllegalAccessException ex) {
            _error = "eroare creare Pdf: " + ex.toString();
            logError(-7, ex);
            return -7;
        }
        catch (Throwable ex) {
            _error = "eroare creare Pdf: " + ex.toString();
            logError(-5, ex);
        }
        return -5;
    }

    /**
     * scrierea in log a unei erori (prima linie si stack)
     */
    private static void logError (int depth, Object errObj) {
        if (errObj instanceof String)
            LogTrace.log("modul PdfSuperCreator; eroare=" + Integer.toString(depth) + ": " + errObj, 2);
        else {
            Throwable ex = (Throwable) errObj;
            StackTraceElement[] stack = ex.getStackTrace();
            LogTrace.log("modul PdfSuperCreator; eroare=" + Integer.toString(depth) + ": " + ex.toString(), 2);
            for (StackTraceElement el : stack)
                LogTrace.log(el.toString(), 3);
        }
    }
}
