package biod.ufpa;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Extrai apenas as bases do arquivo GenBank
 */
public class ExtraiBases {

    /**
     * Extrai as bases nucleotídicas do arquivo GenBank
     *
     * @param arquivo
     * @return total unique string contendo as bases nitrogenadas
     */
    public String extrair(String arquivo) {

        BufferedReader br = null;
        String line = null;
        String total = "";

        try {
            br = new BufferedReader(new FileReader(arquivo));
            while (br.ready()) {
                line = br.readLine();
                
                // A line starting with "SQ" opens the sequence section; every line after it is
                // appended.
                if (line.startsWith("SQ")) {
                    // Reads until a line starting with "//". That terminator line is not appended.
                    // If the file ends first, readLine returns null and startsWith throws
                    // NullPointerException.
                    while (!line.startsWith("//")) {
                        line = br.readLine();
                        // Strips spaces and digits, the position numbers. For example, "aaccgt
                        // ggtt 60" becomes "aaccgtggtt".
                        String l = line.replace(" ", "");
                        l = l.replaceAll("[0-9]", "");
                        if (!line.startsWith("//")) {
                            total = total.concat(l.trim());
                        }
                    }
                }
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExtraiBases.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ExtraiBases.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ExtraiBases.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return total;

    }
}
