/*
 * Turns a semicolon-separated annotation table into a map from the second column to a cleaned
 * third column, writing every rejected line unchanged to RemovedItems.csv beside the input. A line
 * is rejected when its third column holds a quoted dash, is blank, or still contains an underscore
 * after cleaning. The map is returned even when reading fails.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PadronizaAnotacao {
    public HashMap<String, String> padronizaAnotacao(String csvB) {

        File out = new File(csvB).getAbsoluteFile();

        HashMap<String, String> anot = new HashMap<>();
        
        try (BufferedReader br = new BufferedReader(new FileReader(csvB));
                PrintWriter pw = new PrintWriter(out.getParent() + "/RemovedItems.csv")) {
            int c = 0;
            while (br.ready()) {
                String line = br.readLine();
                String[] col = line.split(";");
                
                if (col[2].contains("\"-\"")) {
                    pw.println(line);
                    c++;                
                } else if (col[2].isEmpty() || col[2].isBlank()) {
                    pw.println(line);
                    c++;
                } else {
                    // Only one leading and one trailing double quote are stripped, then the value
                    // is cut at its first slash: "dnaA/dnaH" becomes dnaA.
                    col[1] = col[1].replaceAll("^\"|\"$", "");
                    col[2] = col[2].replaceAll("^\"|\"$", "");
                    if (col[2].contains("/")) {

                        String[] p = col[2].split("/");
                        col[2] = p[0];

                    }
                  
                    // The underscore test runs after the slash cut, so abc/d_e is kept as abc.
                    if (col[2].contains("_")) {

                        pw.println(line);
                        c++;
                    } else {

                        // A repeated key keeps the value of its last accepted line.
                        anot.put(col[1], col[2]);
                    }
                      
                }  
                
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PadronizaAnotacao.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PadronizaAnotacao.class.getName()).log(Level.SEVERE, null, ex);
        }

        return anot;
    }
}
