/*
 * Parses a FASTA file into a map from header text to sequence. The key is the header without its
 * leading '>', trimmed, and the value joins all the trimmed lines that follow it. Each entry is
 * stored when the next header appears, and the last one after the loop.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a FASTA file and consolidates sequences that are on multiple lines,
 * returning a HashMap with header and complete sequence
 */
public class PadronizaFasta {

    public HashMap<String, String> padroniza(String fastaB) {

        HashMap<String, String> seq = new HashMap<String, String>();
        try(BufferedReader br = new BufferedReader(new FileReader(fastaB));) {
            
            String dna = "";
            String header = null;
            while (br.ready()) {
                String line = br.readLine().trim();
                if (line.startsWith(">")) {
                    if (header != null) {
                        // A header seen twice keeps only its later sequence.
                        seq.put(header.trim(), dna);
                    }
                    //New header
                    header = line.substring(1).trim();
                    // Resetting here also discards any sequence lines that came before the first
                    // header.
                    dna = "";
                } else {
                    dna += line;
                }
            }
            if (header != null) {
                seq.put(header.trim(), dna);
            }
            
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PadronizaFasta.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PadronizaFasta.class.getName()).log(Level.SEVERE, null, ex);
        }

        return seq;
    }

}
